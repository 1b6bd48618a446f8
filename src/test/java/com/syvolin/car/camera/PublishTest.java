package com.syvolin.car.camera;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.syvolin.car.camera.activity.PublishMediaListActivity;
import com.syvolin.car.camera.activity.YiPlayerForPublishActivity;
import com.syvolin.car.camera.model.SnsUser;
import com.syvolin.car.camera.service.TransCodingService;
import com.syvolin.car.camera.sns.CarShareActivity;
import com.syvolin.car.camera.utils.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.AccountServer;
import standin.AppServer;
import standin.SnsServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing from the main toolbar: the album to choose from, the share page, the uploads and the post on the community server. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    @After
    public void reset() {
        UserManager.getInstance().setSnsUser(null);
        AccountServer.accounts.clear();
        SnsServer.posts.clear();
        SnsServer.tags.clear();
    }

    /** Signs in as the login screen leaves it: the account's ids and tokens in the session. */
    static AccountServer.Account signIn() {
        AccountServer.Account me = new AccountServer.Account("bob@mail.example", "", "x");
        AccountServer.accounts.add(me);
        SnsUser user = UserManager.getInstance().getSnsUser();
        user.setUserid(String.valueOf(me.userId));
        user.setToken(me.token);
        user.setTokenSecret(me.tokenSecret);
        user.setName(me.name);
        user.setEmail(me.email);
        return me;
    }

    /** The main screen with the phone's media store, storage allowed and the app's transcoding service. */
    static Activity mainScreen() throws Exception {
        Activity main = AppHost.mainScreen();
        PhoneMediaStore.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.bindable(TransCodingService.class);
        return main;
    }

    /** The toolbar's publish button: the album to choose from, once it lists count files. */
    static RecyclerView publishList(Activity main, int count) throws Exception {
        main.findViewById(R.id.ivRight).performClick();
        Activity list = AppHost.next();
        assertTrue(list instanceof PublishMediaListActivity);
        RecyclerView grid = list.findViewById(R.id.recyclePhotoList);
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getItemCount() == count && grid.getChildCount() == count, 10));
        return grid;
    }

    @Test
    public void publishesAPhotoAndAVideoWithTextAndTagRetryingAFailedUpload() throws Exception {
        AccountServer.Account me = signIn();
        SnsServer.tags.add(new SnsServer.Tag("Road trip"));
        SnsServer.tags.add(new SnsServer.Tag("Night drive"));
        long now = System.currentTimeMillis();
        File photo = AppHost.photo("snap_2.jpg", 320, 240, now - 1000);
        File video = AppHost.recording("rec_2.mp4", 320, 240, 2, "libx264");
        Activity main = mainScreen();
        RecyclerView grid = publishList(main, 2);

        // the photo (second, the older) opens the share page
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivAlbumItem).performClick();
        Activity share = AppHost.next();
        assertTrue(share instanceof CarShareActivity);
        // also to Twitter, which is installed and takes shared media
        ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.composer.ComposerShareActivity");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(twitter);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("*/*");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(twitter, send);
        GridView platforms = share.findViewById(R.id.gridSharePlatformList);
        platforms.performItemClick(platforms.getChildAt(4), 4, 0);   // WeChat, Moments, Weibo, QQ, Twitter, Facebook
        post(share, "Sunset on the coast");
        assertTrue(AppHost.waitFor(() -> SnsServer.posts.size() == 1, 20));
        SnsServer.Post post = SnsServer.posts.get(0);
        assertEquals(me.userId, post.userId);
        assertEquals(2, post.mediaType);
        assertEquals("Sunset on the coast  #Road trip", post.mediaMemo);
        assertEquals(SnsServer.tags.get(0).id, (int) post.tagIds.get(0));
        // the photo goes up with the app's watermark, at its size, and a thumbnail beside it
        assertEquals(320, post.width);
        assertEquals(240, post.height);
        assertEquals(320, bounds(post.mediaUrl).outWidth);
        assertTrue(bounds(post.thumbnailUrl).outWidth > 0);
        assertTrue(AppHost.waitFor(share::isFinishing, 10));
        assertTrue(((Activity) grid.getContext()).isFinishing());
        Intent tweet = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals(share.getString(R.string.share_content) + " " + post.mediaId, tweet.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(new File(((Uri) tweet.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());

        // a short video goes from the trim page straight to the share page
        publishList(main, 2).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivAlbumItem).performClick();
        assertTrue(AppHost.next() instanceof YiPlayerForPublishActivity);
        Activity share2 = AppHost.next();
        assertTrue(share2 instanceof CarShareActivity);
        // with the server down the post fails and the page stays; posting again sends it
        AppServer.stop();
        post(share2, "Coast road");
        assertTrue(AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(share2.getString(R.string.share_community_fail)), 60));
        assertFalse(share2.isFinishing());
        AppHost.startServers();
        AppHost.tap(share2, share2.getString(R.string.post));
        assertTrue(AppHost.waitFor(() -> SnsServer.posts.size() == 2, 30));
        SnsServer.Post clip = SnsServer.posts.get(1);
        assertEquals(1, clip.mediaType);
        assertEquals("Coast road  #Road trip", clip.mediaMemo);
        assertArrayEquals(Files.readAllBytes(video.toPath()), upload(clip.mediaUrl));
        assertTrue(bounds(clip.thumbnailUrl).outWidth > 0);
        assertTrue(AppHost.waitFor(share2::isFinishing, 10));

        // a photo whose thumbnail is already 100x100 goes to a WeChat chat as a card with that thumbnail
        AppHost.photo("snap_3.jpg", 100, 100, System.currentTimeMillis());
        publishList(main, 3).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivAlbumItem).performClick();
        Activity share3 = AppHost.next();
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(wechat);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(wechat, send);
        platforms = share3.findViewById(R.id.gridSharePlatformList);
        platforms.performItemClick(platforms.getChildAt(0), 0, 0);
        post(share3, "Small");
        assertTrue(AppHost.waitFor(share3::isFinishing, 20));
        Intent card = shadowOf(share3).getNextStartedActivity();
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.plugin.base.stub.WXEntryActivity"), card.getComponent());
        assertTrue(card.getByteArrayExtra("_wxobject_thumbdata").length > 0);

        // the community tab has moved to the feed, which has the post
        ((TabLayout) main.findViewById(R.id.bottomTabLayout)).getTabAt(1).select();
        assertTrue(AppHost.waitFor(() -> AppHost.texts(main.getWindow().getDecorView()).contains("[Sunset on the coast  #Road trip ]"), 15));
    }

    static void post(Activity share, String text) throws Exception {
        RecyclerView tags = share.findViewById(R.id.tagList);
        // the hot tags stand side by side, each as wide as its word
        assertTrue(AppHost.waitFor(() -> tags.getChildCount() == SnsServer.tags.size()
                && tags.getChildAt(tags.getChildCount() - 1).getRight() <= tags.getWidth(), 10));
        ((EditText) share.findViewById(R.id.etReportContent)).setText(text);
        tags.getChildAt(0).performClick();
        AppHost.show(share);
        AppHost.tap(share, share.getString(R.string.post));
    }

    static byte[] upload(String url) {
        return AppServer.uploads.get(url.replaceFirst(".*/upload/", ""));
    }

    static BitmapFactory.Options bounds(String url) {
        byte[] b = upload(url);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(b, 0, b.length, o);
        return o;
    }
}
