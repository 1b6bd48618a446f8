/*
 * Drives the video editor from the local album. In one test a 15-second recording is trimmed to
 * its default middle 5 seconds and saved as a new file; in the other a 5-second recording is
 * refused with a snackbar. Each test opens the main screen, installs PhoneMediaStore, grants
 * storage permissions and binds TransCodingService before edit() walks the album grid, the viewer
 * and the edit button in that order. The saved clip's real length is measured with ffprobe through
 * duration().
 */
package com.syvolin.car.camera;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.syvolin.car.camera.activity.LocalAlbumViewActivity;
import com.syvolin.car.camera.service.TransCodingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoClipTest {

    /** Opens the file from the local album in the viewer and taps its edit button. */
    private static Activity edit(Activity main) throws Exception {
        main.findViewById(R.id.llLocalAlbum).performClick();
        Activity album = AppHost.next();
        RecyclerView grid = album.findViewById(R.id.recyclePhotoList);
        // The album fills asynchronously, so the grid is polled until it has at least one child
        // before the first item is tapped.
        assertTrue(AppHost.waitFor(() -> grid.getChildCount() > 0, 10));
        // The trim test relies on the first grid child being its recording, which is why its extra
        // videos are dated a minute earlier.
        grid.getChildAt(0).findViewById(R.id.ivAlbumItem).performClick();
        Activity view = AppHost.next();
        assertTrue(view instanceof LocalAlbumViewActivity);
        view.findViewById(R.id.ivRight).performClick();
        return view;
    }

    private static double duration(File f) throws Exception {
        // format=duration with csv=p=0 prints only the container duration in seconds as a decimal,
        // which Scanner reads as a single token.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", f.getPath()).start();
        return Double.parseDouble(new Scanner(p.getInputStream()).next());
    }

    @Test
    public void trimmedClipOfTheChosenRangeIsSavedAsANewFile() throws Exception {
        Activity main = AppHost.mainScreen();
        PhoneMediaStore.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.bindable(TransCodingService.class);
        File rec = AppHost.recording("trip.mp4", 320, 240, 15, "libx264");
        // older videos whose names start like the clip's but carry no copy number
        AppHost.video("tripA.mp4", 320, 240, 15000, rec.lastModified() - 60000);
        AppHost.video("trip.mpeg", 320, 240, 15000, rec.lastModified() - 60000);

        Activity view = edit(main);
        // edit mode: a 15 s video gets the middle 5 s (5 s to 10 s) chosen
        android.view.View save = view.findViewById(R.id.ivSaveBtn);
        android.widget.TextView chosen = view.findViewById(R.id.tvSelectedVideoDuration);
        // The save button and the selected-duration label are ready only after the editor has
        // loaded the video, so both are polled in one condition.
        assertTrue(AppHost.waitFor(() -> save.isShown() && chosen.getText().toString().equals(view.getString(R.string.secondFormat, "5")), 10));
        save.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Choosing the save-as-new-name entry keeps the original recording, which the rec.exists()
        // check below confirms.
        sheet.findViewById(R.id.ll_save_new_name).performClick();
        File clip = new File(rec.getParent(), "trip_1.mp4");
        // The clip counts as saved only once it holds more than 10000 bytes and a broadcast
        // carrying its path as data has been sent, so a file still being written does not pass.
        assertTrue(AppHost.waitFor(() -> clip.length() > 10000 && shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> i.getData() != null && i.getData().getPath().equals(clip.getPath())), 20));
        // A tolerance of 0.1 s allows the cut points to land slightly off the 5 s to 10 s range.
        assertEquals(5.0, duration(clip), 0.1);
        assertTrue(rec.exists());
        AppHost.show(view);
    }

    @Test
    public void videoOfFiveSecondsOrLessCannotBeEdited() throws Exception {
        Activity main = AppHost.mainScreen();
        PhoneMediaStore.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.bindable(TransCodingService.class);
        // A recording of exactly 5 seconds is the boundary case that must still be refused.
        AppHost.recording("short.mp4", 320, 240, 5, "libx264");
        Activity view = edit(main);
        // the refusal shows for a moment (the looper's clock stays put)
        assertTrue(AppHost.settle(() -> view.getWindow().getDecorView().findViewById(R.id.snackbar_text) != null, 5));
        // Refusal also means the save control never becomes visible.
        assertFalse(view.findViewById(R.id.ivSaveBtn).isShown());
        android.widget.TextView snackbar = view.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals(view.getString(R.string.unsupported_less_10s), snackbar.getText().toString());
    }
}
