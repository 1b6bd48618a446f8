/*
 * Puts two days of recordings, each with an "_s" twin, and a photo on the temporary card with set
 * modification times, connects as a C15 camera serving that folder, and opens the album tab
 * through the base class helpers. The one test then deletes a day's recording in the list's select
 * mode, downloads the photo from the viewer and compares its bytes, and opens a recording's media
 * info. All steps share one album and run in this order, so each later list assertion counts on
 * the delete before it.
 */
package com.syvolin.car.camera;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.activity.OnlineAlbumViewActivity;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.fragment.AlbumFragment;
import com.syvolin.car.camera.fragment.CameraFragment;
import com.syvolin.car.camera.items.AlbumHeaderItem;
import com.syvolin.car.camera.items.AlbumItem;
import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraAlbumC15Test extends CameraAlbumBase {

    @Test
    public void c15PhotoDownloadCameraMediaInfoAndSelectModeDelete() throws Exception {
        // The "_s" twin of each recording is not listed on its own; the expected list shows just
        // the main file per day.
        File video = card("YiCarCam/Movie/2020_01_01_120000_001.MP4", DAY1);
        card("YiCarCam/Movie/2020_01_01_120000_001_s.MP4", DAY1);
        // An hour before DAY1, so still dated the first day, yet it is listed under "bottom"
        // rather than under 2020-01-01.
        File photo = card("YiCarCam/Photo/2020_01_01_110000_002.JPG", DAY1 - 3600000);
        File other = card("YiCarCam/Movie/2020_01_02_120000_003.MP4", DAY2);
        File otherSub = card("YiCarCam/Movie/2020_01_02_120000_003_s.MP4", DAY2);
        Activity main = AppHost.connectCamera("C15", sd.getRoot());
        AlbumFragment album = openAlbum(main);
        assertEquals("[2020-01-02, 2020_01_02_120000_003.MP4, 2020-01-01, 2020_01_01_120000_001.MP4, bottom, 2020_01_01_110000_002.JPG]", listed(album));

        // select mode in the list: a tap expands the grid, a long click selects, the snackbar's delete, confirm
        int pos = position(album, other.getName());
        // The first tap only expands the grid; the long click below needs the expanded holder, so
        // the wait checks both.
        album.mRecyclerView.findViewHolderForAdapterPosition(pos).itemView.performClick();
        assertTrue(AppHost.waitFor(() -> album.mRecyclerAdapter.isExpandMode() && album.mRecyclerView.findViewHolderForAdapterPosition(pos) != null, 5));
        album.mRecyclerView.findViewHolderForAdapterPosition(pos).itemView.performLongClick();
        View decor = main.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> decor.findViewById(android.support.design.R.id.snackbar_action) != null, 5));
        decor.findViewById(android.support.design.R.id.snackbar_action).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting the recording from the list also removes its "_s" twin on the card.
        assertTrue("deleted on the card", AppHost.waitFor(() -> !other.exists() && !otherSub.exists(), 20));
        // The 2020-01-02 header stays even though its only file is gone.
        assertEquals("[2020-01-02, 2020-01-01, 2020_01_01_120000_001.MP4, bottom, 2020_01_01_110000_002.JPG]", listed(album));

        Activity viewer = view(album, photo.getName(), null);
        viewer.findViewById(R.id.ivDownload).performClick();
        // The saved copy takes a "_1" suffix and a lower-case extension rather than the card's
        // name.
        File saved = new File(Constants.MEDIA_PATH, "2020_01_01_110000_002_1.jpg");
        assertTrue("photo downloaded", AppHost.waitFor(saved::exists, 20));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(saved.toPath()));
        back(viewer);

        // a recording's facts come from the camera
        viewer = view(album, video.getName(), "/sd/YiCarCam/Movie/2020_01_01_120000_001_s.MP4");
        viewer.findViewById(R.id.ivInfo).performClick();
        Activity info = AppHost.next();
        // The info screen shows resolution, size and duration separated by double tabs, as
        // reported by the camera for the 6 s clip.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(info.getWindow().getDecorView()).contains("[1280x720\t\t43KB\t\t00:06]"), 20));
    }
}
