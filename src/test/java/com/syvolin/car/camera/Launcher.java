package com.syvolin.car.camera;

import android.app.Activity;
import android.content.Intent;

import com.syvolin.car.camera.activity.SplashActivity;
import com.syvolin.car.camera.activity.login.AreaSelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: runs the app under Robolectric as Android would, from the launcher to the
 * main screen, as a new user goes (choose the area, accept the agreement). Each screen reached is
 * printed and saved as target/screens/<Activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        AppHost.startServers();
        AppHost.wifi("HomeWifi", "02:00:00:00:00:01");
        Activity screen = AppHost.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        AppHost.show(screen);
        while (screen != null) {
            Activity current = screen;
            AppHost.waitFor(() -> current.isFinishing(), 10);
            screen = AppHost.next();
            if (screen == null) break;
            AppHost.waitFor(() -> false, 1);
            AppHost.show(screen);
            if (screen instanceof AreaSelectionActivity) {
                screen.findViewById(R.id.next).performClick();
                AppHost.waitFor(() -> false, 1);
                AppHost.show(screen);
                screen.findViewById(R.id.agreement_next).performClick();
            }
        }
    }
}
