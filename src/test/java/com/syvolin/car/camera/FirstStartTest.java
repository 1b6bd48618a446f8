/*
 * Runs a first launch from SplashActivity as a new user would. When the splash finishes, the area
 * screen follows; the test opens its list, picks the fifth entry and goes on to the agreement.
 * There it opens the terms and privacy links, checks each started WebViewActivity and its title,
 * and accepts. Finally it checks that EaraSelectModel holds the chosen area and the acceptance,
 * and that the main screen comes next.
 */
package com.syvolin.car.camera;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.activity.SplashActivity;
import com.syvolin.car.camera.activity.WebViewActivity;
import com.syvolin.car.camera.activity.login.AreaSelectionActivity;
import com.syvolin.car.camera.model.EaraSelectModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void firstStartChoosesAreaAcceptsAgreementAndOpensMainScreen() throws Exception {
        // The servers and the home Wi-Fi are set up before the splash starts, since the splash
        // runs as soon as it is created.
        AppHost.startServers();
        AppHost.wifi("HomeWifi", "02:00:00:00:00:01");
        Activity splash = AppHost.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(AppHost.waitFor(splash::isFinishing, 10));

        Activity area = AppHost.next();
        assertTrue(area instanceof AreaSelectionActivity);
        AppHost.tap(area, "North America");   // the area shown, which opens the list
        // The condition is never true, so this only lets the app run for the wait's full length
        // while the list opens; the result is ignored.
        AppHost.waitFor(() -> false, 1);
        ListView list = area.findViewById(R.id.area_list);
        // Index 4 is the fifth row; the next line checks that it is Oceania.
        list.getChildAt(4).performClick();
        assertEquals("Oceania", ((TextView) area.findViewById(R.id.selected_eara)).getText().toString());
        area.findViewById(R.id.next).performClick();
        AppHost.waitFor(() -> false, 1);
        AppHost.show(area);
        // the terms and the privacy policy open from their links
        AppHost.tap(area, area.getString(R.string.admission_pact));
        // getNextStartedActivity removes the intent it returns, so the check after the next tap
        // sees only the privacy link's intent.
        Intent terms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(area.getString(R.string.admission_pact), terms.getStringExtra("title"));
        AppHost.tap(area, area.getString(R.string.privacy_pact));
        Intent policy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(area.getString(R.string.privacy_pact), policy.getStringExtra("title"));
        // Accepting is what stores the area and the agreement checked below.
        area.findViewById(R.id.agreement_next).performClick();

        assertEquals("Oceania", EaraSelectModel.getEara());
        assertTrue(EaraSelectModel.isAgreement());
        // The main screen comes next only after the area and the agreement are stored.
        assertTrue(AppHost.next() instanceof MainMaterialActivity);
    }
}
