package com.syvolin.car.camera;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.activity.LocalAlbumActivity;
import com.syvolin.car.camera.activity.LocalAlbumViewActivity;
import com.syvolin.car.camera.activity.MediaInfoActivity;
import com.syvolin.car.camera.fragment.ShareDialogFragment;
import com.syvolin.car.camera.service.TransCodingService;
import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone's album from the drawer: list, multi-select delete, view and play, media info, share to another app, delete. */
@RunWith(RobolectricTestRunner.class)
public class LocalAlbumTest {

    @Test
    public void albumListsDeletesPlaysShowsInfoAndShares() throws Exception {
        Activity main = AppHost.mainScreen();
        PhoneMediaStore.install();
        // the user allows the storage access that the album asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.bindable(TransCodingService.class);
        // WeChat is installed and takes shared media
        ComponentName wechat = new ComponentName(ShareDialogFragment.WECHAT_PACKAGE, ShareDialogFragment.WECHAT_ACTIVITY_NAME);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(wechat);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("video/mp4");
        send.addDataType("image/jpeg");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(wechat, send);

        long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
        File video = AppHost.recording("rec_1.mp4", 320, 240, 2, "libx264");
        video.setLastModified(now - day);
        File photo = AppHost.photo("snap_1.jpg", 640, 480, now - 2 * day);
        File older = AppHost.photo("snap_0.jpg", 640, 480, now - 3 * day);

        main.findViewById(R.id.llLocalAlbum).performClick();
        Activity album = AppHost.next();
        assertTrue(album instanceof LocalAlbumActivity);
        RecyclerView grid = album.findViewById(R.id.recyclePhotoList);
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3, 10));
        AppHost.show(album);
        // newest first: the video with its length, then the photos
        assertEquals("00:02", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivVideoFlag)).getText().toString());

        // edit mode started again while its title was still leaving: the title stays, filled by its reveal
        cell(grid, 2).performLongClick();
        AppHost.waitFor(() -> grid.findViewHolderForAdapterPosition(2) != null, 2);
        cell(grid, 2).performClick();
        // pressed again just after the bus has ended edit mode, before the title's animation has run a frame
        Handler later = new Handler(Looper.getMainLooper());
        later.post(() -> later.post(() -> cell(grid, 2).performLongClick()));
        AppHost.waitFor(() -> false, 2);
        View title = album.findViewById(R.id.bezierLinearLayout), screen = (View) title.getParent();
        assertEquals(View.VISIBLE, title.getVisibility());
        Bitmap drawn = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(drawn));
        assertEquals(album.getResources().getColor(R.color.accent), drawn.getPixel(title.getLeft() + 2, title.getTop() + 2));
        cell(grid, 2).performClick();
        AppHost.waitFor(() -> false, 1);

        // select the oldest photo by a long press, delete it from the bar and confirm
        cell(grid, 2).performLongClick();
        AppHost.waitFor(() -> false, 1);
        album.findViewById(R.id.snackbar_action).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2, 10));
        assertFalse(older.exists());

        // the video opens in the viewer and plays; its info has its resolution, size and length
        cell(grid, 0).performClick();
        Activity view = AppHost.next();
        assertTrue(view instanceof LocalAlbumViewActivity);
        IjkVideoView videoView = view.findViewById(R.id.video_view);
        assertTrue(AppHost.waitFor(videoView::isPlaying, 10));
        AppHost.show(view);
        view.findViewById(R.id.ivInfo).performClick();
        Activity info = AppHost.next();
        assertTrue(info instanceof MediaInfoActivity);
        assertEquals("320x240\t\t" + video.length() / 1024 + "KB\t\t00:02", ((TextView) info.findViewById(R.id.tvMediaInfo)).getText().toString());

        // on to the photo: shared to WeChat with the file attached, then deleted
        ((ViewPager) view.findViewById(R.id.mViewPager)).setCurrentItem(1);
        view.findViewById(R.id.ivShare).performClick();
        AppHost.waitFor(() -> false, 1);
        RecyclerView targets = ShadowDialog.getLatestDialog().findViewById(R.id.mRecyclerView);
        targets.getChildAt(1).performClick();   // QQ, WeChat, ...
        Intent share = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(wechat, share.getComponent());
        assertEquals(Uri.fromFile(photo), share.getParcelableExtra(Intent.EXTRA_STREAM));

        view.findViewById(R.id.ivDelete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(photo.exists());
        assertTrue(video.exists());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    static View cell(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivAlbumItem);
    }
}
