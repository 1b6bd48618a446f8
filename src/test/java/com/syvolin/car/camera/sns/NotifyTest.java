/*
 * Tests community notifications end to end. A comment by another account on my post, delivered as
 * a pass-through push, must raise a system notification and a dot on the main screen. It must also
 * appear in the message list with the commenter's name coloured, be deletable from a row menu, and
 * let the notification reopen the messages. A push at night shows nothing, and pull-to-refresh
 * drops notices the server no longer holds. post() sends a request as another account, and push()
 * shifts the default time zone so the phone reads a chosen hour before broadcasting; reset()
 * restores the zone and the shared server lists.
 */
package com.syvolin.car.camera.sns;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syvolin.car.camera.AppHost;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.activity.NotifyForCarActivity;
import com.syvolin.car.camera.utils.UserManager;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.TimeZone;

import standin.AccountServer;
import standin.SnsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotifyTest {
    /**
     * Captured when the test object is built so reset() can undo push()'s change of the default
     * zone.
     */
    final TimeZone zone = TimeZone.getDefault();
    AccountServer.Account me, ann;
    SnsServer.Post mine;

    @Before
    public void seed() {
        me = new AccountServer.Account("me@mail.example", null, "x");
        ann = new AccountServer.Account("ann@mail.example", null, "x");
        AccountServer.accounts.add(me);
        AccountServer.accounts.add(ann);
        mine = new SnsServer.Post();
        mine.userId = me.userId;
        mine.mediaType = 2;
        mine.mediaUrl = mine.thumbnailUrl = "http://cdn.media.example/upload/b.jpg";
        SnsServer.posts.add(mine);
    }

    @After
    public void reset() {
        TimeZone.setDefault(zone);
        UserManager.getInstance().getSnsUser().logout();
        AccountServer.accounts.clear();
        SnsServer.posts.clear();
        SnsServer.comments.clear();
        SnsServer.notices.clear();
    }

    @Test
    public void commentNoticeAndPush() throws Exception {
        CommunityTest.signIn(me);
        Activity main = AppHost.mainScreen();

        // ann comments on my post from her phone; the server pushes it to mine at noon
        post(ann, "comments", "mediaId=" + mine.mediaId + "&content=Nice+car&userId=0");
        // Hour 12 counts as daytime, so exactly one notification is expected.
        push(12, "{\"type\":\"comment\",\"data\":{\"userName\":\"ann\",\"mediaType\":2}}");
        ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivNotifyDot).getVisibility());

        // the bell opens the messages; the dot goes
        main.findViewById(R.id.flNotify).performClick();
        Activity notify = AppHost.next();
        assertTrue(notify instanceof NotifyForCarActivity);
        // Opening the messages clears the dot at once, before the list loads.
        assertEquals(View.GONE, main.findViewById(R.id.ivNotifyDot).getVisibility());
        ((TabLayout) notify.findViewById(R.id.tabLayout)).getTabAt(1).select();
        ViewPager pager = notify.findViewById(R.id.viewPager);
        // Tab 1 selects the pager's second page, which holds the community message list.
        ListView list = pager.getChildAt(1).findViewById(R.id.lvCommunityMsgList);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10));
        assertTrue(AppHost.texts(list).contains("[Nice car]"));
        // the message begins with the commenter's name, which is the coloured part
        Spanned desc = (Spanned) ((TextView) list.findViewById(R.id.tvUserDesc)).getText();
        ForegroundColorSpan[] name = desc.getSpans(0, desc.length(), ForegroundColorSpan.class);
        assertEquals(1, name.length);
        // Exactly one coloured span exists, and it covers the commenter's name and nothing else.
        assertEquals("ann", desc.subSequence(desc.getSpanStart(name[0]), desc.getSpanEnd(name[0])).toString());
        AppHost.show(notify);

        // a long press opens the row's menu; its delete removes the notice on the server
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(AppHost.waitFor(() -> SnsServer.notices.isEmpty() && list.getAdapter().getCount() == 0, 10));

        // tapping the push opens the main screen with my messages on top
        Notification shown = notifications.getAllNotifications().get(0);
        // The notification's PendingIntent targets MainMaterialActivity, which is expected to
        // forward to NotifyForCarActivity on page 1.
        assertEquals(MainMaterialActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntents()[0].getComponent().getClassName());
        shown.contentIntent.send();
        Activity opened = AppHost.next();
        assertTrue(opened instanceof NotifyForCarActivity);
        assertEquals(1, ((ViewPager) opened.findViewById(R.id.viewPager)).getCurrentItem());

        // at night a push shows nothing
        push(22, "{\"type\":\"like\",\"data\":{\"userName\":\"ann\",\"mediaType\":2}}");
        // Still one notification, the one from noon.
        assertEquals(1, notifications.size());
    }

    @Test
    public void pullToRefreshClearsNoticesGoneFromServer() throws Exception {
        CommunityTest.signIn(me);
        Activity main = AppHost.mainScreen();
        post(ann, "comments", "mediaId=" + mine.mediaId + "&content=Nice+car&userId=0");
        main.findViewById(R.id.flNotify).performClick();
        Activity notify = AppHost.next();
        ((TabLayout) notify.findViewById(R.id.tabLayout)).getTabAt(1).select();
        View page = ((ViewPager) notify.findViewById(R.id.viewPager)).getChildAt(1);
        ListView list = page.findViewById(R.id.lvCommunityMsgList);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10));

        // the notice is gone on the server; pulling the list down shows no messages
        SnsServer.notices.clear();
        pullDown(page.findViewById(R.id.swipe_refresh_widget));
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 0, 10));
        // With no messages left, the error view is what shows.
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_view).getVisibility());
    }

    /** A finger drags the refresh layout down from its top and lets go; the spinner then settles. */
    static void pullDown(ViewGroup v) throws Exception {
        // Down at y=10, then 16 moves from y=60 to y=810 in 50-pixel steps, each timed y/5 ms
        // after t (12 to 162 ms), then up at t+200, an 800-pixel drag.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 810; y += 50)
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y / 5, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, 100, 810, 0));
        AppHost.waitFor(() -> false, 1);
        // Robolectric ends the spinner's animation without the view's onAnimationEnd, which starts the refresh
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < v.getChildCount(); i++)
            if (!(v.getChildAt(i) instanceof ListView)) end.invoke(v.getChildAt(i));
    }

    /** The community server's request from another user's phone. */
    static void post(AccountServer.Account as, String path, String form) throws Exception {
        // Posts form-encoded data to the community API under /car/; the Authorization header is
        // Base64 of "token=" plus the account's token and "&signature=x".
        HttpURLConnection c = (HttpURLConnection) new URL("http://snsapisg.example/car/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setRequestProperty("Authorization", Base64.getEncoder().encodeToString(("token=" + as.token + "&signature=x").getBytes(StandardCharsets.UTF_8)));
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test at once.
        assertEquals(200, c.getResponseCode());
    }

    /** A pass-through push reaching the phone when its clock shows the given hour. */
    static void push(int hour, String content) throws Exception {
        // The offset is (hour − current UTC hour) × 3600000 ms: at 09 UTC, hour 12 gives 3 ×
        // 3600000 = 10800000, so local time reads 12 with the same minutes.
        int now = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new java.util.SimpleTimeZone((hour - now) * 3600000, "Phone"));
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        // The message travels under the extra key_message on the push library's receive action, so
        // the app's registered receiver handles it as a pass-through message.
        Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
        intent.putExtra("key_message", message);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // The pause lets the receiver run and post any notification before the caller checks the
        // count.
        AppHost.waitFor(() -> false, 1);
    }
}
