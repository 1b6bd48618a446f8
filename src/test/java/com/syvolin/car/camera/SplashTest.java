/*
 * Each test launches SplashActivity through start and checks which server calls the launch makes,
 * what it caches and which screen follows. start sets up Wi-Fi, the area, agreement acceptance and
 * a stored agreement version. The ad test publishes a PNG through AppServer.files together with an
 * ad config. It expects the download service to cache the picture, then a second start to show the
 * ad, and a tap on it to record a visit and open the link. reset restores every AppServer setting
 * a test changes and starts the servers again.
 */
package com.syvolin.car.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.activity.SplashActivity;
import com.syvolin.car.camera.activity.WebViewActivity;
import com.syvolin.car.camera.activity.login.AreaSelectionActivity;
import com.syvolin.car.camera.config.YiConfig;
import com.syvolin.car.camera.model.EaraSelectModel;
import com.syvolin.car.camera.service.SplashDownloadService;
import com.syvolin.car.camera.utils.CachePreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import standin.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first start's server calls: country, product list, splash ad, agreement version; and a start with the server down. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Captured when the test instance is created, before the ad test swaps in its own directory,
     * so reset can put the original back.
     */
    private final File files = AppServer.files;

    @After
    public void reset() throws Exception {
        AppServer.splash = null;
        AppServer.agreementVersion = 1;
        AppServer.visits.clear();
        AppServer.files = files;
        // The servers are started again because serverDownStillReachesMain leaves AppServer
        // stopped.
        AppHost.startServers();
    }

    /** A user who chose the area and accepted agreement version 1 starts the app. */
    private static Activity start() throws Exception {
        AppHost.wifi("HomeWifi", "02:00:00:00:00:01");
        EaraSelectModel.setEara("Europe");
        EaraSelectModel.setAgreement(true);
        // A version is only seeded when none is stored (0), so a version saved by an earlier start
        // in the same test is kept.
        if (EaraSelectModel.getVersion() == 0) EaraSelectModel.setVersion(1);
        return AppHost.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    @Test
    public void splashAdIsFetchedCachedAndShownOnTheNextStartWithItsLink() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "server");
        dir.mkdirs();
        // A 90 by 160 red PNG is written into files/server, whose file name matches the imageUrl
        // below.
        Bitmap picture = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "ad.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppServer.files = dir;
        Map<String, Object> ad = new HashMap<>();
        ad.put("id", 7);
        ad.put("imageUrl", "http://api.dashcam.example/files/ad.png");
        ad.put("linkUrl", "http://www.carcam.example/offer");
        // The end time is one day ahead (86400000 ms is 24 hours), given as epoch milliseconds in
        // a string, so the ad is still valid on the second start.
        ad.put("endTime", String.valueOf(System.currentTimeMillis() + 86400000L));
        AppServer.splash = ad;
        AppHost.startServers();

        Activity splash = start();
        // the country and the product list are cached; the splash config makes the app download the picture
        assertTrue(AppHost.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(i -> SplashDownloadService.class.getName().equals(i.getComponent().getClassName())), 20));
        assertEquals("US", CachePreferenceUtil.getInstance().getCache("is_language_access"));
        // The cached product list is checked as text for the quoted entry.
        assertTrue(CachePreferenceUtil.getInstance().getCache("is_devices_access").contains("\"C15\""));
        assertNotNull(AppHost.service(SplashDownloadService.class));
        // The picture path stays empty until the download service has saved the file.
        assertTrue(AppHost.waitFor(() -> !TextUtils.isEmpty(YiConfig.getSplashPicPath()), 20));
        assertTrue(new File(YiConfig.getSplashPicPath()).length() > 0);
        assertTrue(AppHost.waitFor(splash::isFinishing, 10));
        assertTrue(AppHost.next() instanceof MainMaterialActivity);

        // the next start shows the ad with its countdown; a tap counts the visit and opens the link over the main screen
        Activity second = start();
        // The countdown becoming visible shows that the cached ad is being displayed.
        assertTrue(AppHost.waitFor(() -> second.findViewById(R.id.rlTimeCount).getVisibility() == View.VISIBLE, 10));
        second.findViewById(R.id.llSplash).performClick();
        // Visits are keyed by the ad id 7; getOrDefault reads 0 until the tap is counted.
        assertTrue(AppHost.waitFor(() -> AppServer.visits.getOrDefault(7, 0) == 1, 10));
        // The link page is the newest started activity, with the main screen started beneath it.
        Activity web = AppHost.next();
        assertTrue(web instanceof WebViewActivity);
        assertEquals("http://www.carcam.example/offer", shadowOf((WebView) web.findViewById(R.id.webviewFaq)).getLastLoadedUrl());
        assertTrue(AppHost.next() instanceof MainMaterialActivity);
    }

    @Test
    public void serverDownStillReachesMain() throws Exception {
        // With AppServer stopped before launch, every call fails, yet the splash still finishes
        // into the main screen.
        AppServer.stop();
        Activity splash = start();
        assertTrue(AppHost.waitFor(splash::isFinishing, 10));
        assertTrue(AppHost.next() instanceof MainMaterialActivity);
    }

    @Test
    public void newerAgreementVersionLeadsBackToTheAgreement() throws Exception {
        // the server publishes agreement version 2: the start fetches it, the start after leads to the agreement
        AppServer.agreementVersion = 2;
        AppHost.startServers();
        Activity splash = start();
        // The server's version 2 is kept as the new version while the accepted one stays 1, so
        // this first start still goes to the main screen.
        assertTrue(AppHost.waitFor(() -> EaraSelectModel.getNewVersion() == 2, 10));
        assertTrue(AppHost.waitFor(splash::isFinishing, 10));
        assertTrue(AppHost.next() instanceof MainMaterialActivity);
        // The second start compares the two versions and leads to AreaSelectionActivity with the
        // agreement-update text.
        splash = start();
        assertTrue(AppHost.waitFor(splash::isFinishing, 10));
        Activity area = AppHost.next();
        assertTrue(area instanceof AreaSelectionActivity);
        // The condition never holds, so this waits out its whole timeout before the screen's texts
        // are read; its result is ignored.
        AppHost.waitFor(() -> false, 1);
        assertTrue(AppHost.texts(area.getWindow().getDecorView()).contains(area.getString(R.string.agreenment_update)));
        area.findViewById(R.id.agreement_next).performClick();
        // Accepting on the agreement screen stores the server's version 2 as the accepted one.
        assertEquals(2, EaraSelectModel.getVersion());
        assertTrue(AppHost.next() instanceof MainMaterialActivity);
    }
}
