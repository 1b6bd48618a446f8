/*
 * Seeds AppServer with two ads and opens the main screen. Only the first ad has a picture file; it
 * is written as a PNG into a per-test files folder. The test checks that the ad carousel shows
 * both ads, that its first page gets a drawable, and that both ads are cached in Realm. A tap on
 * that page must register one click on the server and open the ad's link. The drawer's forum,
 * store and instruction rows and the store button must each open a fixed URL in WebViewActivity,
 * read back through loaded(). AppServer.files is replaced for the test, and reset() restores it
 * and clears the ads and click counts.
 */
package com.syvolin.car.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.syvolin.car.camera.activity.WebViewActivity;
import com.syvolin.car.camera.view.ImageCycleView;
import com.syvolin.carcamerabase.model.ADInfo;
import com.syvolin.carcamerabase.realm.RealmHelper;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer: the server's ads (cached in Realm, a tap counts it and opens its link) and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Captured when the test object is built, before the test replaces AppServer.files, so reset()
     * can put the original folder back.
     */
    private final File files = AppServer.files;

    @After
    public void reset() {
        AppServer.ads.clear();
        AppServer.adClicks.clear();
        AppServer.files = files;
    }

    /**
     * Builds one ad in the server's map form. mediaUrl comes from the id, so id "31" gives
     * ".../files/ad31.png", the name of the file the test writes; mediaType and showTime are
     * passed through as fixed values.
     */
    private static Map<String, Object> ad(String id, String link) {
        Map<String, Object> ad = new HashMap<>();
        ad.put("id", id);
        ad.put("mediaUrl", "http://api.dashcam.example/files/ad" + id + ".png");
        ad.put("linkUrl", link);
        ad.put("mediaType", 1);
        ad.put("showTime", 3);
        return ad;
    }

    @Test
    public void drawerShowsTheServersAdsCountsATapAndOpensTheWebPagesAsTheShopButtonDoes() throws Exception {
        AppServer.files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "server");
        // The folder must exist before the FileOutputStream below can create ad31.png in it.
        AppServer.files.mkdirs();
        Bitmap picture = Bitmap.createBitmap(320, 120, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(AppServer.files, "ad31.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppServer.ads.add(ad("31", "http://www.carcam.example/deal"));
        // This ad has an empty link and no picture file, yet it still counts toward the two pages
        // the adapter must report.
        AppServer.ads.add(ad("32", ""));
        Activity main = AppHost.mainScreen();
        ImageCycleView cycle = main.findViewById(R.id.ad_cycle);
        // The ViewPager is taken as the cycle view's first child; if that layout changes, this
        // cast fails.
        ViewPager pager = (ViewPager) cycle.getChildAt(0);
        // The drawable on the first page shows that its picture was actually fetched and decoded,
        // not only that the pages were created.
        assertTrue(AppHost.waitFor(() -> cycle.getVisibility() == View.VISIBLE && pager.getAdapter().getCount() == 2
                && pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null, 10));
        assertTrue(AppHost.waitFor(() -> RealmHelper.getInstance().getAllObjects(ADInfo.class).size() == 2, 10));

        pager.getChildAt(0).performClick();
        // getOrDefault treats an ad that was never clicked as 0, so the wait keeps polling instead
        // of throwing on a missing key.
        assertTrue(AppHost.waitFor(() -> AppServer.adClicks.getOrDefault("31", 0) == 1, 10));
        assertEquals("http://www.carcam.example/deal", loaded(AppHost.next()));

        main.findViewById(R.id.llForums).performClick();
        assertEquals("http://www.dashcam.example/en/", loaded(AppHost.next()));
        main.findViewById(R.id.llStore).performClick();
        assertEquals("https://shop.dashcam.example/amazon.html", loaded(AppHost.next()));
        main.findViewById(R.id.llInstruction).performClick();
        assertEquals("https://intl.dashcam.example/dashcam/index.php?lang=us", loaded(AppHost.next()));
        main.findViewById(R.id.btn_first_go_store).performClick();
        // The store button on the main screen opens the same page as the drawer's store row.
        assertEquals("https://shop.dashcam.example/amazon.html", loaded(AppHost.next()));
    }

    /**
     * Fails if the screen that opened is not WebViewActivity; otherwise returns the URL that
     * Robolectric recorded as last loaded into its WebView.
     */
    private static String loaded(Activity page) {
        assertTrue(page instanceof WebViewActivity);
        return shadowOf((WebView) page.findViewById(R.id.webviewFaq)).getLastLoadedUrl();
    }
}
