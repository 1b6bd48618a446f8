package com.syvolin.car.camera;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.activity.SplashActivity;
import com.syvolin.car.camera.activity.login.AreaSelectionActivity;
import com.syvolin.car.camera.model.EaraSelectModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void firstStartChoosesAreaAcceptsAgreementAndOpensMainScreen() throws Exception {
        AppHost.startServers();
        AppHost.wifi("HomeWifi", "02:00:00:00:00:01");
        Activity splash = AppHost.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(AppHost.waitFor(splash::isFinishing, 10));

        Activity area = AppHost.next();
        assertTrue(area instanceof AreaSelectionActivity);
        area.findViewById(R.id.selected_ll).performClick();
        AppHost.waitFor(() -> false, 1);
        ListView list = area.findViewById(R.id.area_list);
        list.getChildAt(4).performClick();
        assertEquals("Oceania", ((TextView) area.findViewById(R.id.selected_eara)).getText().toString());
        area.findViewById(R.id.next).performClick();
        AppHost.waitFor(() -> false, 1);
        area.findViewById(R.id.agreement_next).performClick();

        assertEquals("Oceania", EaraSelectModel.getEara());
        assertTrue(EaraSelectModel.isAgreement());
        assertTrue(AppHost.next() instanceof MainMaterialActivity);
    }
}
