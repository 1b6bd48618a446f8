/*
 * Signs in and registers one mirror with two trips on MirrorServer, then checks the dashboard
 * cards. The cards are this month's total, the last seven days, with each day a seventh of the
 * strip, and the last trip; the month card opens a statistics URL for this user and mirror. The
 * test then starts a camera object on the mirror host and moves a recording onto its card. It
 * joins the mirror's Wi-Fi with a typed password and checks that the password is kept with the
 * device. It opens the mirror album, downloads the file into the phone's media folder, checks it
 * byte for byte and deletes it from the card. Last, it opens the album again and leaves the
 * dashboard at once, and expects no screen to start afterwards. reset() stops the mirror, signs
 * the user out and clears the servers' static lists.
 */
package com.syvolin.car.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.activity.ConnectMirrorActivity;
import com.syvolin.car.camera.activity.MirrorAlbumActivity;
import com.syvolin.car.camera.activity.OnlineAlbumViewActivity;
import com.syvolin.car.camera.activity.WebViewActivity;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.fragment.InputWifiPasswordFragment;
import com.syvolin.car.camera.fragment.MirrorAlbumFragment;
import com.syvolin.car.camera.items.AlbumItem;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.utils.UserManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.AccountServer;
import standin.CameraStandIn;
import standin.MirrorServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mirror's dashboard (the cloud's figures, the statistics pages) and its album over the mirror's Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MirrorDashboardTest.FreshScanResults.class)
public class MirrorDashboardTest {
    /** Android hands every getScanResults() caller its own copies (they come through Binder); the map SDK rewrites the SSIDs of the ones it gets. */
    @Implements(android.net.wifi.WifiManager.class)
    public static class FreshScanResults extends ShadowWifiManager {
        /**
         * Each ScanResult is copied with its copy constructor, so a change that one caller makes
         * to its list never reaches the next caller; a null list stays null.
         */
        @Implementation
        @Override
        protected List<ScanResult> getScanResults() {
            List<ScanResult> list = super.getScanResults(), copies = new ArrayList<>();
            if (list != null) for (ScanResult r : list) copies.add(new ScanResult(r));
            return list == null ? null : copies;
        }
    }

    @Rule
    public TemporaryFolder sd = new TemporaryFolder();
    /**
     * Set only partway through the test, so reset() checks for null before stopping it.
     */
    private CameraStandIn mirror;

    @After
    public void reset() {
        if (mirror != null) mirror.stop();
        // Both users are cleared so a later test does not start signed in.
        UserManager.getInstance().setSnsUser(null);
        UserManager.getInstance().setUser(null);
        AccountServer.accounts.clear();
        MirrorServer.devices.clear();
        MirrorServer.trips.clear();
    }

    @Test
    public void dashboardShowsTheTripsAndTheAlbumViewsDownloadsAndDeletes() throws Exception {
        AccountServer.Account me = MirrorDevicesTest.signIn();
        // The mirror's IMEI, IMEIC0003, is the key that the trips, the statistics URL and the
        // album all share.
        MirrorServer.addDevice(new MirrorServer.Device("QR-C", "IMEIC0003", "Mirror C", 2));
        long now = System.currentTimeMillis();
        // The first trip runs from 3 h to 2 h ago (1 h, 30.5 km) and the last from 30 to 10 min
        // ago (20 min, 12 km). Together they give 42.5 km and 1 h 20 min, shown as 1.3 h.
        MirrorServer.Trip first = new MirrorServer.Trip("IMEIC0003", now - 3 * 3600_000L, now - 2 * 3600_000L, 30.5f);
        // The last trip gives the route card its figures: it ended 10 min ago, lasted 20 min and
        // covered 12 km, so 12 km in a third of an hour is 36.0 km/h.
        MirrorServer.Trip last = new MirrorServer.Trip("IMEIC0003", now - 1800_000L, now - 600_000L, 12f);
        last.beginAddress = "Harbour Road";
        last.endAddress = "Station Square";
        last.pointList.add(new MirrorServer.Point(now - 600_000L, 31.2, 121.5, 0));
        MirrorServer.trips.add(first);
        MirrorServer.trips.add(last);
        Activity main = AppHost.mainScreen();
        MirrorDevicesTest.scan("QR-C");
        assertTrue(AppHost.waitFor(() -> MirrorDevicesTest.mirrorFragment(main) != null, 10));

        // the cards: this month's total, the last seven days, the last trip
        assertTrue(AppHost.waitFor(() -> AppHost.texts(main.findViewById(R.id.flMounthTotal)).contains("[42.5 km] [1.3 h]"), 10));
        // The week's driving time is the two trips together: 60 + 20 min, shown as 1:20:00.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(main.findViewById(R.id.flLastWeek)).contains("[1:20:00]"), 10));
        // the seven days stand side by side, each a seventh of the strip, so the days with trips are on screen too
        RecyclerView week = main.findViewById(R.id.flLastWeek).findViewById(R.id.mRecyclerView);
        // All seven days are laid out as children at once, none of them recycled off screen.
        assertEquals(7, week.getChildCount());
        for (int i = 0; i < 7; i++) {
            View day = week.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) day.getLayoutParams();
            // Integer division: on a strip 1000 px wide, each day with its margins must take
            // exactly 142 px.
            assertEquals(week.getWidth() / 7, lp.leftMargin + day.getWidth() + lp.rightMargin);
            assertTrue(day.getLeft() >= 0 && day.getRight() <= week.getWidth() && day.findViewById(R.id.tvDate).getHeight() > 0);
        }
        AppHost.show(main);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(main.findViewById(R.id.flLastRoute)).contains("Station Square"), 10));
        String route = AppHost.texts(main.findViewById(R.id.flLastRoute));
        // The route text is passed as the failure message, so a mismatch shows what the card
        // actually held.
        assertTrue(route, route.contains("[Harbour Road]") && route.contains("[10 min ago] [20 min] [12.0 km] [36.0 km/h]"));

        // a card opens its statistics page for this user and mirror
        main.findViewById(R.id.flMounthTotal).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        // The month card's page is yue.html, with the signed-in user's id and the mirror's IMEI as
        // query parameters.
        assertTrue(url, url.startsWith("http://mirrorapi.example/tongji/yue.html?") && url.contains("userid=" + me.userId) && url.contains("imei=IMEIC0003"));

        // the album: the phone joins the mirror's Wi-Fi (its password typed in), then the mirror answers its version
        File video = AppHost.recording("mirror_rec.mp4", 320, 240, 2, "libx264");
        // The recording is placed under front/ on the mirror's card root.
        File onCard = new File(sd.getRoot(), "front/" + video.getName());
        // The mirror is started on Constants.MIRROR_HOST and serves from the temporary sd folder.
        mirror = CameraStandIn.start("MIRROR", sd.getRoot(), Constants.MIRROR_HOST);
        // The recording is moved rather than copied, so the only copy of the file is the one on
        // the card.
        Files.move(video.toPath(), onCard.toPath());
        AppHost.cameraInRange("Mirror-0003", "10:fa:ce:b0:00:03");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_WIFI_STATE, android.Manifest.permission.CHANGE_WIFI_STATE);
        // Same as in the other tests: a frame has to pass before the next click is taken.
        AppHost.waitFor(() -> true, 1);   // ButterKnife takes one click per frame
        main.findViewById(R.id.rlMirrorAlbum).performClick();
        Activity connect = AppHost.next();
        assertTrue(connect instanceof ConnectMirrorActivity);
        connect.findViewById(R.id.btnNext).performClick();
        ListView wifis = connect.findViewById(R.id.wifiListView);
        // Only the mirror's network may be listed; a count other than 1 means the scan results
        // were filtered wrongly.
        assertTrue(AppHost.waitFor(() -> wifis.getAdapter() != null && wifis.getAdapter().getCount() == 1, 10));
        // The row view is built from the adapter, since performItemClick needs a view for position
        // 0.
        wifis.performItemClick(wifis.getAdapter().getView(0, null, wifis), 0, 0);
        AppHost.waitFor(() -> true, 1);
        // The password dialog is a platform fragment, so it is looked up in getFragmentManager(),
        // not in the support manager.
        android.app.Fragment ask = connect.getFragmentManager().getFragments().stream().filter(f -> f instanceof InputWifiPasswordFragment).findFirst().get();
        ((EditText) ask.getView().findViewById(R.id.edtPsw)).setText("mirror123");
        ask.getView().findViewById(R.id.right_button).performClick();
        assertTrue(AppHost.joinRequestedWifi("Mirror-0003", "10:fa:ce:b0:00:03", "mirror123", 10));
        assertTrue(AppHost.waitFor(connect::isFinishing, 10));
        // the mirror's Wi-Fi is kept with the device, so the next time it joins without asking
        assertTrue(AppHost.waitFor(() -> "mirror123".equals(CameraDeviceManager.getInstance().getCurrentDevice().realmGet$wifiPsw()), 5));
        MirrorAlbumActivity album = (MirrorAlbumActivity) AppHost.next();
        MirrorAlbumFragment loop = null;
        // Keeps the first MirrorAlbumFragment found; later ones are ignored because loop is
        // already set.
        for (Fragment f : album.getSupportFragmentManager().getFragments()) if (f instanceof MirrorAlbumFragment && loop == null) loop = (MirrorAlbumFragment) f;
        // The lambdas below need an effectively final reference, so the result is copied into tab.
        MirrorAlbumFragment tab = loop;
        assertTrue(AppHost.waitFor(() -> ((java.util.List<?>) tab.mAlbumItems).stream().anyMatch(o -> o instanceof AlbumItem), 10));
        assertTrue("its one file shown", tab.mRecyclerView.getVisibility() == View.VISIBLE && tab.rlNoPhoto.getVisibility() == View.GONE);
        // pos moves to the first entry that is an AlbumItem, skipping entries of other types
        // before it.
        int pos = 0;
        while (!(((java.util.List<?>) tab.mAlbumItems).get(pos) instanceof AlbumItem)) pos++;
        // Taps at most twice and stops as soon as a screen start is queued;
        // peekNextStartedActivity leaves the intent in the queue for AppHost.next().
        for (int tap = 0; tap < 2 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; tap++) {
            int at = pos;
            AppHost.waitFor(() -> tab.mRecyclerView.findViewHolderForAdapterPosition(at) != null, 5);
            tab.mRecyclerView.findViewHolderForAdapterPosition(at).itemView.performClick();
            AppHost.waitFor(() -> false, 1);
        }
        Activity viewer = AppHost.next();
        // On failure, the message shows the album's items.
        assertTrue(String.valueOf(tab.mAlbumItems), viewer instanceof OnlineAlbumViewActivity);
        viewer.findViewById(R.id.ivDownload).performClick();
        // A one-element array lets the lambda hand the file it found to the byte comparison below.
        File[] saved = new File[1];
        assertTrue(AppHost.waitFor(() -> {
            // listFiles returns null while the media folder does not exist yet, so that case
            // counts as not yet saved.
            File[] files = new File(Constants.MEDIA_PATH).listFiles((d, n) -> n.startsWith("mirror_rec"));
            saved[0] = files != null && files.length > 0 ? files[0] : null;
            // A matching length shows the download has finished, not just that the file was
            // created.
            return saved[0] != null && saved[0].length() == onCard.length();
        }, 30));
        // The saved file must equal the card's file byte for byte.
        assertArrayEquals(Files.readAllBytes(onCard.toPath()), Files.readAllBytes(saved[0].toPath()));

        viewer.findViewById(R.id.ivDelete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Deletion from the viewer removes the file from the mirror's card.
        assertTrue(AppHost.waitFor(() -> !onCard.exists(), 10));

        // on the mirror's Wi-Fi the album asks the mirror its version first; the dashboard is left before it answers
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The queue of started screens was just emptied, so the final check sees only screens
        // started after this point.
        AppHost.waitFor(() -> false, 1);
        main.findViewById(R.id.rlMirrorAlbum).performClick();
        // Finishing and destroying the dashboard right after the tap puts the mirror's version
        // reply after the screen is gone.
        main.finish();
        AppHost.destroyFinished(main, viewer);
        AppHost.waitFor(() -> false, 2);
        // No screen may be started once the dashboard is gone, even though the album was asked
        // for.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
