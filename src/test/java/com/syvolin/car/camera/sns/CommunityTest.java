/*
 * Exercises the car community screens against accounts, posts, tags, comments, reports, banners
 * and visit counts held in static collections of AccountServer and SnsServer. seed() creates two
 * accounts and one tagged post by the second account before each test, and reset() signs out and
 * clears the shared collections afterwards, so state does not leak between tests. Tests sign in by
 * writing an account into the shared SnsUser, open screens through AppHost, and assert both on the
 * views and on the server collections the app changed. The helpers tap, confirm and reopen cover
 * raw touches, confirmation panels and reloading a detail page.
 */
package com.syvolin.car.camera.sns;

import android.app.Activity;
import android.support.design.widget.TabLayout;

import com.syvolin.car.camera.AppHost;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.WebViewActivity;
import com.syvolin.car.camera.model.SnsUser;
import com.syvolin.car.camera.utils.UserManager;

import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvolin.car.camera.sns.report.ReportActivity;
import com.syvolin.snssdk.community.follows.FansOrFollowsActivity;
import com.syvolin.snssdk.community.image.FullScreenImageActivity;
import com.syvolin.snssdk.community.videoplayer.FullScreenVideoPlayerActivity;
import com.syvolin.snssdk.community.videoplayer.VideoPlayerActivity;
import com.syvolin.snssdk.fragment.DimPanelFragment;
import com.syvolin.snssdk.fragment.ProgressDialogFragment;
import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;
import com.syvolin.snssdk.widget.EdittextLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Map;

import standin.AccountServer;
import standin.SnsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    /**
     * me is the account the tests sign in as; other is the author of the seeded post.
     */
    AccountServer.Account me, other;
    /**
     * Kept so tests can remove and re-add the seeded post and read its likes and mediaId.
     */
    SnsServer.Post post;

    @Before
    public void seed() {
        me = new AccountServer.Account("me@mail.example", null, "x");
        other = new AccountServer.Account("ann@mail.example", null, "x");
        AccountServer.accounts.add(me);
        AccountServer.accounts.add(other);
        SnsServer.Tag tag = new SnsServer.Tag("Sunset");
        SnsServer.tags.add(tag);
        SnsServer.Post p = new SnsServer.Post();
        p.userId = other.userId;
        p.mediaType = 2;
        p.mediaMemo = "Evening drive";
        // Media and thumbnail point at the same image; the full-screen image test compares against
        // mediaUrl.
        p.mediaUrl = p.thumbnailUrl = "http://cdn.media.example/upload/a.jpg";
        // Linking the post to the tag is what puts it on the tag page; a post without tag ids is
        // expected not to appear there.
        p.tagIds.add(tag.id);
        SnsServer.posts.add(p);
        post = p;
    }

    @After
    public void reset() {
        // Logging out first clears the process-wide user that signIn filled, otherwise the next
        // test would start signed in.
        UserManager.getInstance().getSnsUser().logout();
        AccountServer.accounts.clear();
        SnsServer.posts.clear();
        SnsServer.tags.clear();
        SnsServer.comments.clear();
        SnsServer.notices.clear();
        SnsServer.reports.clear();
        SnsServer.banners.clear();
        SnsServer.visitCounts.clear();
    }

    /**
     * Copies the account's id (as a string), token, secret and name into the shared SnsUser,
     * skipping any login screen so the app's later requests act as this account.
     */
    static void signIn(AccountServer.Account a) {
        SnsUser u = UserManager.getInstance().getSnsUser();
        u.setUserid(String.valueOf(a.userId));
        u.setToken(a.token);
        u.setTokenSecret(a.tokenSecret);
        u.setName(a.name);
    }

    /** Signed in as me, the community tab's first post opens its detail page. */
    Activity openPost() throws Exception {
        signIn(me);
        Activity main = AppHost.mainScreen();
        ((TabLayout) main.findViewById(R.id.bottomTabLayout)).getTabAt(1).select();
        RecyclerView grid = main.findViewById(R.id.flDiscovery).findViewById(R.id.mRecyclerView);
        // seed() leaves exactly one post, so a count of 1 means the feed has finished loading.
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 1, 10));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = AppHost.next();
        assertTrue(detail instanceof CarCommunityDetailActivity);
        // The detail fills in after a network load, so the memo text is polled across every text
        // under the decor view.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(detail.getWindow().getDecorView()).contains("Evening drive"), 10));
        return detail;
    }

    @Test
    public void postDetailCommentLikeFollowAndReport() throws Exception {
        Activity detail = openPost();

        ((EdittextLayout) detail.findViewById(R.id.etCommentEdit)).getEdittext().setText("Nice view");
        detail.findViewById(R.id.tvSendComment).performClick();
        detail.findViewById(R.id.like_icon).performClick();
        detail.findViewById(R.id.attention_button).performClick();
        // Comment, like and follow go out as separate requests that may finish in any order, so
        // one wait checks all three server-side effects.
        assertTrue(AppHost.waitFor(() -> SnsServer.comments.size() == 1 && post.likes.contains(me.userId) && me.follows.contains(other.userId), 10));
        assertEquals("Nice view", SnsServer.comments.get(0).content);

        // after a reload the page shows them; then each is undone
        Activity again = reopen(detail);
        ListView list = again.findViewById(R.id.list_view);
        // The comment is read from adapter position 1, not 0; getView with a null convertView
        // builds a fresh row to inspect.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Nice view", ((TextView) row.findViewById(R.id.mUserDesc)).getText().toString());
        assertTrue(again.findViewById(R.id.like_icon).isActivated());
        assertEquals("1 Praise", ((TextView) again.findViewById(R.id.tvLikeCount)).getText().toString());
        // Tapping the like icon again removes the like without a confirmation panel.
        again.findViewById(R.id.like_icon).performClick();
        // Tapping the comment row asks to delete it and confirm() accepts; unfollowing below
        // likewise needs a confirmation.
        row.performClick();
        confirm(again);
        again.findViewById(R.id.attention_button).performClick();
        confirm(again);
        assertTrue(AppHost.waitFor(() -> SnsServer.comments.isEmpty() && post.likes.isEmpty() && me.follows.isEmpty(), 10));

        // report the post; a reason under ten letters is refused
        again.findViewById(R.id.more).performClick();
        // The more menu shows a panel whose confirming button opens ReportActivity.
        confirm(again);
        Activity report = AppHost.next();
        assertTrue(report instanceof ReportActivity);
        // A never-true condition makes waitFor a plain pause, here letting the report screen
        // finish starting.
        AppHost.waitFor(() -> false, 1);
        ((EditText) report.findViewById(R.id.etReportContent)).setText("Bad");
        report.findViewById(R.id.btn_report).performClick();
        AppHost.waitFor(() -> false, 2);
        assertTrue(SnsServer.reports.isEmpty() && !report.isFinishing());
        // signed out, nothing is sent and the spinner goes away
        UserManager.getInstance().getSnsUser().logout();
        ((EditText) report.findViewById(R.id.etReportContent)).setText("Dangerous driving shown");
        report.findViewById(R.id.btn_report).performClick();
        AppHost.waitFor(() -> false, 1);
        assertTrue(SnsServer.reports.isEmpty() && report.getFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ProgressDialogFragment));
        // Signing in again and tapping once more sends the text already entered; success finishes
        // the screen.
        signIn(me);
        report.findViewById(R.id.btn_report).performClick();
        assertTrue(AppHost.waitFor(() -> SnsServer.reports.size() == 1 && report.isFinishing(), 10));
        // The stored report holds its values as strings, so mediaId is compared through
        // String.valueOf.
        assertEquals(String.valueOf(post.mediaId), SnsServer.reports.get(0).get("id"));
        assertEquals("Dangerous driving shown", SnsServer.reports.get(0).get("content"));
    }

    @Test
    public void commentThatFailedToPostCanBeSentAgain() throws Exception {
        Activity detail = openPost();

        // the server refuses the first send; the second tap sends the comment
        SnsServer.posts.remove(post);
        ((EdittextLayout) detail.findViewById(R.id.etCommentEdit)).getEdittext().setText("Nice view");
        detail.findViewById(R.id.tvSendComment).performClick();
        AppHost.waitFor(() -> false, 2);
        assertTrue(SnsServer.comments.isEmpty());
        // Re-adding the same object restores the post with its original mediaId, so the retry
        // targets it again.
        SnsServer.posts.add(post);
        detail.findViewById(R.id.tvSendComment).performClick();
        assertTrue(AppHost.waitFor(() -> SnsServer.comments.size() == 1, 10));
        assertEquals("Nice view", SnsServer.comments.get(0).content);
    }

    @Test
    public void tagProfileFansAndDeleteOwnPost() throws Exception {
        AccountServer.Account bob = new AccountServer.Account("bob@mail.example", null, "x");
        AccountServer.accounts.add(bob);
        // This third account following the author is what makes her profile show "Fans 1".
        bob.follows.add(other.userId);
        SnsServer.Post mine = new SnsServer.Post();
        mine.userId = me.userId;
        mine.mediaType = 2;
        mine.mediaMemo = "My car";
        mine.mediaUrl = mine.thumbnailUrl = "http://cdn.media.example/upload/b.jpg";
        SnsServer.posts.add(mine);
        Map<String, Object> wash = new HashMap<>();
        wash.put("id", 7);
        wash.put("name", "Car wash");
        wash.put("linkUrl", "http://market.example/wash");
        wash.put("clickType", 1);
        SnsServer.banners.add(wash);
        signIn(me);
        Activity main = AppHost.mainScreen();
        ((TabLayout) main.findViewById(R.id.bottomTabLayout)).getTabAt(1).select();
        RecyclerView grid = main.findViewById(R.id.flDiscovery).findViewById(R.id.mRecyclerView);
        // Two posts now exist, the seeded one and mine, so a count of 2 means the feed has loaded.
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 2, 10));

        // the banner opens its web page and is counted
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.mImageCycleView)).getChildAt(0);
        assertTrue(AppHost.waitFor(() -> banner.getChildCount() == 1, 10));
        banner.getChildAt(0).performClick();
        Activity web = AppHost.next();
        assertTrue(web instanceof WebViewActivity);
        assertEquals("http://market.example/wash", web.getIntent().getStringExtra("url"));
        // The click is counted under "carousel:" plus the banner's id, here "carousel:7".
        assertTrue(AppHost.waitFor(() -> SnsServer.visitCounts.containsKey("carousel:7"), 10));

        // a hot tag opens the tag's page with its posts
        RecyclerView hotTags = main.findViewById(R.id.flHotTags).findViewById(R.id.mRecycerView);
        // Only one tag exists, so position 0 is the seeded tag.
        hotTags.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity tag = AppHost.next();
        assertTrue(tag instanceof TagDetailActivity);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(tag.getWindow().getDecorView()).contains("Evening drive"), 10));
        // My post carries no tag ids, so the tag page must not list it.
        assertFalse(AppHost.texts(tag.getWindow().getDecorView()).contains("My car"));

        // the author's profile, and her fans
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity detail = AppHost.next();
        // The pause lets the detail load before the author's icon is tapped.
        AppHost.waitFor(() -> false, 3);
        detail.findViewById(R.id.ivUserIcon).performClick();
        Activity profile = AppHost.next();
        assertTrue(profile instanceof UserProfileActivity);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(profile.getWindow().getDecorView()).contains("[ann]"), 10));
        RecyclerView posts = profile.findViewById(R.id.mrecycler);
        // The profile lists the one post by that author.
        assertTrue(AppHost.waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 1, 10));
        assertEquals("Fans 1", ((TextView) profile.findViewById(R.id.fans_label)).getText().toString());
        profile.findViewById(R.id.follow_layout).performClick();
        Activity fans = AppHost.next();
        assertTrue(fans instanceof FansOrFollowsActivity);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(fans.getWindow().getDecorView()).contains("[bob]"), 10));
        // following bob there leaves ann's follows count as it was
        ListView fanList = fans.findViewById(R.id.list);
        // Following from the fans list changes only my follows, so the profile's attention_count,
        // the author's own follows, must stay "0".
        fanList.getAdapter().getView(0, null, fanList).findViewById(R.id.attention_button).performClick();
        assertTrue(AppHost.waitFor(() -> me.follows.contains(bob.userId), 10));
        // The pause gives the profile time to refresh before its count is read.
        AppHost.waitFor(() -> false, 1);
        assertEquals("0", ((TextView) profile.findViewById(R.id.attention_count)).getText().toString());

        // delete my own post
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity own = AppHost.next();
        AppHost.waitFor(() -> false, 3);
        own.findViewById(R.id.more).performClick();
        confirm(own);
        // Deleting removes the post on the server and closes the detail page.
        assertTrue(AppHost.waitFor(() -> !SnsServer.posts.contains(mine) && own.isFinishing(), 10));
    }

    @Test
    public void recommendedListOpensImageAndVideoPlayers() throws Exception {
        SnsServer.Post video = new SnsServer.Post();
        video.userId = other.userId;
        video.mediaType = 1;
        video.length = 10;
        video.mediaMemo = "Highway";
        video.mediaUrl = "http://cdn.media.example/upload/v.mp4";
        video.thumbnailUrl = "http://cdn.media.example/upload/v.jpg";
        SnsServer.posts.add(video);
        // Registers a 10000 ms duration with no preparation delay for the video URL, so playback
        // in the player can reach completion.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.mediaUrl), new ShadowMediaPlayer.MediaInfo(10000, 0));
        signIn(me);
        Activity main = AppHost.mainScreen();
        ((TabLayout) main.findViewById(R.id.bottomTabLayout)).getTabAt(1).select();
        ((TabLayout) main.findViewById(R.id.mTabLayout)).getTabAt(1).select();
        RecyclerView list = main.findViewById(R.id.list_view);
        // At least 2 because the list holds the video and the seeded image post.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2, 10));
        // tap() sends raw down and up events rather than performClick, then waits so a single tap
        // is told apart from a double tap.
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivShowImage));
        Activity player = AppHost.next();
        assertTrue(player instanceof VideoPlayerActivity);
        IjkVideoView view = player.findViewById(R.id.video_view);
        // Waits up to 20 for the player to report completion of the registered 10-second video.
        assertTrue(AppHost.waitFor(() -> view.getmCurrentState() == IjkVideoView.STATE_PLAYBACK_COMPLETED, 20));

        list.scrollToPosition(1);
        // Scrolling binds the second row so findViewHolderForAdapterPosition no longer returns
        // null for it.
        assertTrue(AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null, 5));
        tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivShowImage));
        Activity image = AppHost.next();
        assertTrue(image instanceof FullScreenImageActivity);
        // The second row is the seeded image post, whose mediaUrl is passed as IMAGE_URL.
        assertEquals(post.mediaUrl, image.getIntent().getStringExtra("IMAGE_URL"));

        // the video's detail page plays it in place; its switch opens the full-screen player
        RecyclerView grid = main.findViewById(R.id.flDiscovery).findViewById(R.id.mRecyclerView);
        // Position 0 of the discovery grid is the video post in this test.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = AppHost.next();
        AppHost.waitFor(() -> false, 3);
        detail.findViewById(R.id.ivFullSwitch).performClick();
        Activity full = AppHost.next();
        assertTrue(full instanceof FullScreenVideoPlayerActivity);
        IjkVideoView fullView = full.findViewById(R.id.video_view);
        assertTrue(AppHost.waitFor(() -> fullView.getmCurrentState() == IjkVideoView.STATE_PLAYBACK_COMPLETED, 20));
    }

    /** A single tap, confirmed once the double-tap time has passed. */
    static void tap(View v) throws Exception {
        // Both events share down time t; the up follows 50 ms later, a short press, and the pause
        // after it lets the double-tap window expire.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        AppHost.waitFor(() -> false, 1);
    }

    /** Taps the right (confirming) button of the dialog the screen shows. */
    static void confirm(Activity a) throws Exception {
        // The first pause lets the panel fragment attach and inflate; fragments with no view yet
        // are skipped.
        AppHost.waitFor(() -> false, 1);
        // Every DimPanelFragment with a view gets its right button clicked, so if several panels
        // are showing each is confirmed.
        for (android.app.Fragment f : a.getFragmentManager().getFragments())
            if (f instanceof DimPanelFragment && f.getView() != null) f.getView().findViewById(R.id.right_button).performClick();
        AppHost.waitFor(() -> false, 1);
    }

    /**
     * Finishes the page and starts a new one with the same intent so its data comes from a fresh
     * load, then waits until the list has more than one row.
     */
    Activity reopen(Activity detail) throws Exception {
        detail.finish();
        Activity again = AppHost.start(CarCommunityDetailActivity.class, detail.getIntent());
        AppHost.waitFor(() -> ((ListView) again.findViewById(R.id.list_view)).getAdapter().getCount() > 1, 10);
        return again;
    }
}
