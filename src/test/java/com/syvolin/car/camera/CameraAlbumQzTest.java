/*
 * Connects a QZ camera whose card holds two recordings on different days and one photo, then opens
 * the album. It checks the album's listing, opens the photo in the viewer and downloads it, then
 * deletes it. The steps share one viewer and run in order: the saved copy must match the card's
 * bytes, and the delete must remove the card file and the album item.
 */
package com.syvolin.car.camera;

import android.app.Activity;

import com.syvolin.car.camera.fragment.AlbumFragment;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CameraAlbumQzTest extends CameraAlbumBase {

    @Test
    public void qzAlbumListsByDayDownloadsAPhotoAndDeletes() throws Exception {
        card("Normal/Front/20200101_120000_F.MP4", DAY1);
        card("Normal/Rear/20200102_120000_R.MP4", DAY2);
        File photo = card("Photo/Front/20200101_110000_F.JPG", DAY1 - 3600000);
        Activity main = AppHost.connectCamera("QZ", sd.getRoot());
        AlbumFragment album = openAlbum(main);
        // The photo comes after a "bottom" entry rather than under 2020-01-01, though its time
        // falls on that day.
        assertEquals("[2020-01-02, 20200102_120000_R.MP4, 2020-01-01, 20200101_120000_F.MP4, bottom, 20200101_110000_F.JPG]", listed(album));

        Activity viewer = view(album, photo.getName(), null);
        viewer.findViewById(R.id.ivDownload).performClick();
        File saved = awaitSaved("20200101_110000_F");
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(saved.toPath()));
        confirmDelete(viewer);
        assertTrue("deleted on the card", AppHost.waitFor(() -> !photo.exists(), 20));
        assertEquals(-1, position(album, photo.getName()));
    }
}
