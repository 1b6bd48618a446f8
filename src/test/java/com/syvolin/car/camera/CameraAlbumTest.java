/*
 * Drives a C10 camera's album from a card of three recordings, a sub stream and a snapshot. It
 * checks the day-grouped listing and the thumbnails, then works one viewer through several steps:
 * a range download of one recording, its info screen, a refused delete and a refused download, and
 * a real delete. Last it returns to the album for edit mode. Each step depends on the one before:
 * the refused delete needs a file removed from the card behind the app, and the final listing
 * reflects the real delete.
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

public class CameraAlbumTest extends CameraAlbumBase {

    @Test
    public void c10AlbumListsByDayPlaysRangeDownloadsShowsInfoAndDeletes() throws Exception {
        card("CARDV/MOVIE/2020_0101_120000_001.MP4", DAY1);
        // Kept so it can later be removed from the card directly, making both the camera's
        // download and its delete of it fail.
        File gone = card("CARDV/MOVIE/2020_0101_120100_002.MP4", DAY1 + 60000);
        // as a camera writes it: a plain MP4, its index after the data (the range download needs byte ranges)
        File video = new File(sd.getRoot(), "CARDV/MOVIE/2020_0102_120000_003.MP4");
        Files.move(AppHost.recording(video.getName(), 1280, 720, 6, "libx264").toPath(), video.toPath());
        // Set after the move so the recording falls under the 2020-01-02 header in the listing.
        video.setLastModified(DAY2);
        card("CARDV/MOVIE_s/2020_0102_120000_003_s.MP4", DAY2);  // its sub stream
        card("CARDV/PHOTO/2020_0101_110000_004.JPG", DAY1 - 3600000);  // this family's snapshots go to the phone: not listed
        Activity main = AppHost.connectCamera("C10", sd.getRoot());
        AlbumFragment album = openAlbum(main);
        // Days run newest first, and so do files within a day (120100 before 120000); the sub
        // stream and the JPG are absent.
        assertEquals("[2020-01-02, 2020_0102_120000_003.MP4, 2020-01-01, 2020_0101_120100_002.MP4, 2020_0101_120000_001.MP4]", listed(album));
        // Header rows fail the instanceof test and pass, so only AlbumItem rows must report a
        // loaded thumbnail.
        assertTrue("thumbnails from the camera", AppHost.waitFor(() -> ((List<?>) album.mAlbumItems).stream()
                .allMatch(i -> !(i instanceof AlbumItem) || ((AlbumItem) i).thumnailLoaded), 20));

        // the recording plays its sub stream; its download is a chosen range of the recording itself
        Activity viewer = view(album, video.getName(), "/CARDV/MOVIE_s/2020_0102_120000_003_s.MP4");
        viewer.findViewById(R.id.ivDownload).performClick();
        // The edit bar offers 5s of the 6 s recording, and the saved clip is then measured with
        // ffprobe to within half a second.
        assertTrue("edit bar", AppHost.waitFor(() -> viewer.findViewById(R.id.tvSelectedVideoDuration) != null
                && "5s".equals(((TextView) viewer.findViewById(R.id.tvSelectedVideoDuration)).getText().toString()), 20));
        viewer.findViewById(R.id.downloadPb).performClick();
        File clip = awaitSaved("2020_0102_120000_003_1");
        // Needs an ffprobe executable on the test machine's path; its output is the clip's
        // duration in seconds as plain text.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", clip.getPath()).start();
        assertEquals("the 5 s range", 5.0, Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim()), 0.5);
        viewer.onBackPressed();  // leaves edit mode
        viewer.findViewById(R.id.ivInfo).performClick();
        Activity info = AppHost.next();
        // The info line is width x height, the file size in whole KB by integer division
        // (3,000,000 bytes gives 2929KB), and the duration, separated by double tabs.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(info.getWindow().getDecorView()).contains("[1280x720\t\t" + video.length() / 1024 + "KB\t\t00:06]"), 20));

        // a delete that the camera refuses (the file went from the card meanwhile) keeps the item; then a real one
        assertTrue(gone.delete());
        swipeTo(viewer, gone.getName());
        // its download (the camera answers 404) fails: no copy saved
        viewer.findViewById(R.id.ivDownload).performClick();
        assertTrue("download fails", AppHost.waitFor(() -> AppHost.texts(viewer.getWindow().getDecorView())
                .contains("[" + viewer.getString(R.string.message_download_fail) + "]"), 20));
        AppHost.waitFor(() -> false, 3);  // leaves edit mode
        // File.list gives null when the media folder does not exist, so both null and empty count
        // as nothing saved.
        String[] saved = new File(Constants.MEDIA_PATH).list((d, n) -> n.startsWith("2020_0101_120100_002"));
        assertTrue("nothing saved", saved == null || saved.length == 0);
        confirmDelete(viewer);
        // Before this, gone (002) sat at index 3 behind two headers, so a position above 0 shows
        // it is still listed; the viewer also keeps all three recordings.
        assertTrue("kept", position(album, gone.getName()) > 0 && ((OnlineAlbumViewActivity) viewer).videoItems.size() == 3);
        swipeTo(viewer, video.getName());
        confirmDelete(viewer);
        assertFalse("deleted on the card", video.exists());
        // The 2020-01-02 header stays even with no recording left under it.
        assertEquals("[2020-01-02, 2020-01-01, 2020_0101_120100_002.MP4, 2020_0101_120000_001.MP4]", listed(album));

        // back in the album: a long press starts edit mode (its delete bar comes 200 ms later), a tap at once ends it
        back(viewer);
        View item = album.mRecyclerView.findViewHolderForAdapterPosition(position(album, "2020_0101_120000_001.MP4")).itemView;
        item.performLongClick();
        assertTrue("edit mode", album.canGoBack());
        item.performClick();
        // A condition that never holds makes waitFor run to its limit, a fixed pause that lets the
        // 200 ms delay of the delete bar pass.
        AppHost.waitFor(() -> false, 1);
        assertFalse("edit mode ended", album.canGoBack());
        assertFalse("no delete bar", AppHost.texts(main.getWindow().getDecorView()).contains("[" + main.getString(R.string.album_snack_del) + "]"));
    }
}
