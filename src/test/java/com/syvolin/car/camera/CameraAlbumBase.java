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
import com.syvolin.car.camera.adapter.CameraFragmentPagerAdapter;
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

/** The camera's SD album (list by day, view, play, download, delete, media info) against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
// a test class each, so each runs in a fresh JVM (a second album test in one JVM never got its thumbnails)
public abstract class CameraAlbumBase {
    static final long DAY1 = 1577880000000L, DAY2 = DAY1 + 86400000L;  // 2020-01-01 12:00 UTC, a day later

    @Rule
    public TemporaryFolder sd = new TemporaryFolder();

    @After
    public void tearDown() {
        if (AppHost.camera != null) AppHost.camera.stop();
        AppHost.camera = null;
    }

    /** A recording (a 1280x720, 6 s clip) or a photo on the card, recorded at time. */
    File card(String path, long time) throws Exception {
        File f = new File(sd.getRoot(), path);
        f.getParentFile().mkdirs();
        if (path.endsWith(".MP4")) {
            try (InputStream in = getClass().getResourceAsStream("/album/clip.mp4")) {
                Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } else {
            Bitmap b = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.rgb(200, 80, 40));
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        f.setLastModified(time);
        return f;
    }

    /** The album tab of the connected camera (a tap on its tab, as the user does), once its files are listed. */
    AlbumFragment openAlbum(Activity main) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraFragment camera = AppHost.cameraFragment(main);
        TabLayout tabs = camera.getView().findViewById(R.id.tabLayout);
        ((View) tabs.getTabAt(CameraFragmentPagerAdapter.TAB_SD).getCustomView().getParent()).performClick();
        assertTrue("playback mode", AppHost.waitFor(() -> "2".equals(AppHost.camera.mode), 20));
        AlbumFragment album = (AlbumFragment) camera.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AlbumFragment).findFirst().get();
        assertTrue("album listed", AppHost.waitFor(() -> album.mAlbumItems != null && album.mAlbumItems.size() > 0, 30));
        return album;
    }

    /** The list as shown: each section's date (or "bottom" for the emergency/photo section), then its files. */
    static String listed(AlbumFragment album) {
        List<String> shown = new ArrayList<>();
        for (Object o : album.mAlbumItems) {
            if (o instanceof AlbumHeaderItem && !((AlbumHeaderItem) o).isFooterView()) {
                long t = ((AlbumHeaderItem) o).getTitleTime();
                shown.add(t == -1 ? "bottom" : com.syvolin.car.camera.utils.DateUtil.formatDateToString(t, "yyyy-MM-dd"));
            } else if (o instanceof AlbumItem) {
                shown.add(((AlbumItem) o).getInfo().fileName);
            }
        }
        return shown.toString();
    }

    static int position(AlbumFragment album, String name) {
        for (int i = 0; i < album.mAlbumItems.size(); i++) {
            Object o = album.mAlbumItems.get(i);
            if (o instanceof AlbumItem && ((AlbumItem) o).getInfo().fileName.equals(name)) return i;
        }
        return -1;
    }

    /**
     * Taps the file in the album (the first tap expands the grid, the next opens the viewer); a recording plays
     * from the camera (played: the path of the file it streams).
     */
    Activity view(AlbumFragment album, String name, String played) throws Exception {
        String url = "http://" + Constants.DEFAULT_HOST + played;
        if (played != null) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(6000, 0));
        for (int tap = 0; tap < 2; tap++) {
            int pos = position(album, name);
            album.mRecyclerView.scrollToPosition(pos);
            AppHost.waitFor(() -> album.mRecyclerView.findViewHolderForAdapterPosition(pos) != null, 5);
            album.mRecyclerView.findViewHolderForAdapterPosition(pos).itemView.performClick();
            AppHost.waitFor(() -> false, 1);
        }
        Activity viewer = AppHost.next();
        assertNotNull(viewer);
        if (played != null) {
            IjkVideoView player = find(viewer.getWindow().getDecorView(), IjkVideoView.class);
            assertTrue("playing " + url, AppHost.waitFor(() -> player.isPlaying() && player.getDuration() == 6000, 5));
        }
        return viewer;
    }

    /** Back, as the user presses it, until the viewer closes (the first one may leave edit mode). */
    static void back(Activity viewer) throws Exception {
        for (int i = 0; i < 3 && !viewer.isFinishing(); i++) {
            viewer.onBackPressed();
            AppHost.waitFor(viewer::isFinishing, 3);
        }
        assertTrue(viewer.isFinishing());
    }

    /** Pages the viewer to this file. */
    static void swipeTo(Activity viewer, String name) throws Exception {
        OnlineAlbumViewActivity v = (OnlineAlbumViewActivity) viewer;
        for (int i = 0; i < v.videoItems.size(); i++) {
            if (v.videoItems.get(i).fileName.equals(name)) ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.mViewPager)).setCurrentItem(i);
        }
        AppHost.waitFor(() -> false, 1);
    }

    /** The viewer's delete button and the dialog's confirm. */
    static void confirmDelete(Activity viewer) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        viewer.findViewById(R.id.ivDelete).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != before, 5));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.waitFor(() -> false, 3);
    }

    /** The downloaded copy in the phone's gallery folder (the media store names it from this base name). */
    static File awaitSaved(String base) throws Exception {
        File[] found = new File[1];
        assertTrue("saved " + base, AppHost.waitFor(() -> {
            File[] files = new File(Constants.MEDIA_PATH).listFiles((d, n) -> n.startsWith(base));
            found[0] = files != null && files.length > 0 ? files[0] : null;
            return found[0] != null && found[0].length() > 0;
        }, 30));
        AppHost.waitFor(() -> false, 2);
        return found[0];
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
