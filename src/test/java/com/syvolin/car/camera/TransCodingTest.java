/*
 * Checks that an H.265 recording placed in Constants.H265_MEDIA_DIR shows in the local album with
 * a progress view, and that TransCodingService then turns it into an H.264 file in
 * Constants.MEDIA_PATH. The recording is made on disk first, and its metadata is registered with
 * Robolectric's MediaMetadataRetriever shadow. The service is bound before the album opens.
 * Robolectric only records startService calls, so the test hands the captured intent to
 * onStartCommand itself. It then waits for the copy and inspects it with ffprobe.
 */
package com.syvolin.car.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.service.TransCodingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransCodingTest {

    @Test
    public void h265RecordingGetsAnH264CopyInTheMediaFolder() throws Exception {
        Activity main = AppHost.mainScreen();
        PhoneMediaStore.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The copy is later expected at this 1280x720 size, not at the 320x240 of the source
        // recording.
        AppHost.h264Encoder(1280, 720);
        // an H.265 recording waiting in the H.265 folder
        File made = AppHost.recording("h265.mp4", 320, 240, 2, "libx265", "-x265-params", "log-level=error");
        File h265 = new File(Constants.H265_MEDIA_DIR, "rec.mp4");
        h265.getParentFile().mkdirs();
        // renameTo moves the file, so the H.265 folder holds it as rec.mp4 and the later check
        // that h265 is gone proves the service removed it.
        assertTrue(made.renameTo(h265));
        DataSource ds = DataSource.toDataSource(h265.getPath());
        // The shadow answers only for metadata registered under this exact data source, so the key
        // must be built from h265.getPath(); the duration is in milliseconds, 2000 for the
        // 2-second recording.
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        // The service instance is obtained before the album opens so the start command can be
        // delivered to it by hand later.
        TransCodingService service = AppHost.bindable(TransCodingService.class);

        main.findViewById(R.id.llLocalAlbum).performClick();
        Activity album = AppHost.next();
        RecyclerView grid = album.findViewById(R.id.recyclePhotoList);
        // the queued H.265 file comes first, with its progress view
        assertTrue(AppHost.waitFor(() -> grid.getChildCount() == 1, 10));
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.transCodingProgress).getVisibility());

        // the app started the service: Android hands the start to the running service
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .filter(i -> TransCodingService.class.getName().equals(i.getComponent().getClassName())).findFirst().orElse(null);
        assertNotNull(started);
        // The recorded intent is replayed into the bound instance with flags 0 and startId 1,
        // since Robolectric does not run started services itself.
        service.onStartCommand(started, 0, 1);
        // The copy takes a _1 suffix: rec.mp4 in the H.265 folder becomes rec_1.mp4 in MEDIA_PATH.
        File copy = new File(Constants.MEDIA_PATH, "rec_1.mp4");
        // Both conditions are polled together for up to 60 because transcoding runs off the test
        // thread, and the source disappears only once the copy is done.
        assertTrue(AppHost.waitFor(() -> copy.exists() && !h265.exists(), 60));
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=codec_name,width,height",
                "-of", "csv=p=0", copy.getPath()).start();
        // With csv=p=0, ffprobe prints codec name, width and height of the first video stream with
        // no section prefix, giving exactly "h264,1280,720".
        assertEquals("h264,1280,720", new String(probe.getInputStream().readAllBytes()).trim());
        // The conversion must leave no rec.mp4 in H264_MEDIA_DIR; the renamed file in MEDIA_PATH
        // is the only result.
        assertFalse(new File(Constants.H264_MEDIA_DIR, "rec.mp4").exists());
    }
}
