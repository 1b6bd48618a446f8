/*
 * Drives the add-device flow four times against a camera Wi-Fi that is in range but where no
 * camera answers, then checks that AppServer receives exactly one log upload. Each pass goes
 * through the same screens: main screen, device choice, teaching page, connect page, joining the
 * requested Wi-Fi, then cancelling and returning to the home network. After each pass the test
 * counts the started services that carry the connect-failure extra. AppServer.logs is static, so
 * it is cleared before each test and the final size check counts only this run's uploads.
 */
package com.syvolin.car.camera;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.syvolin.car.camera.service.UploadStatService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After more than three failed connects to one camera the app records its log and uploads it. */
@RunWith(RobolectricTestRunner.class)
public class ConnectFailureLogTest {

    @Before
    public void reset() {
        // The list is static and shared by every test in the JVM, so without this a log left by an
        // earlier test would make the final size check fail.
        AppServer.logs.clear();
    }

    @Test
    public void fourthFailedConnectToOneCameraUploadsTheLog() throws Exception {
        Activity main = AppHost.mainScreen();
        // the camera's Wi-Fi is in range, but no camera answers on it
        AppHost.cameraInRange("YI-00000001", AppHost.CAMERA_BSSID);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        for (int attempt = 1; attempt <= 4; attempt++) {
            main.findViewById(R.id.btn_first_add_device).performClick();
            Activity choose = AppHost.next();
            ((RecyclerView) choose.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
            Activity teach = AppHost.next();
            teach.findViewById(R.id.btnNextStep).performClick();
            AppHost.waitFor(() -> true, 1);   // the button takes one click per frame
            teach.findViewById(R.id.btnNextStep).performClick();
            Activity connect = AppHost.next();
            assertTrue(AppHost.joinRequestedWifi("YI-00000001", AppHost.CAMERA_BSSID, "1234567890", 20));
            // The lambda below needs an effectively final copy of the loop counter.
            int n = attempt;
            // The count is cumulative: each failed attempt adds one more started intent with this
            // extra, so after attempt 3 the wait needs exactly 3.
            assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                    .filter(i -> i.hasExtra("connect_failure_device")).count() == n, 30));
            assertNotNull(AppHost.service(UploadStatService.class));
            connect.findViewById(R.id.iv_cancel).performClick();
            // Puts the phone back on the home network, so the next pass starts off the camera's
            // Wi-Fi as the first one did.
            AppHost.wifi("HomeWifi", "02:00:00:00:00:01");
        }
        // the fourth failure records the log for 10 s, then uploads it
        assertTrue(AppHost.waitFor(() -> AppServer.logs.size() == 1, 40));
        // Only the fixed header is checked; the errorStatus value after it is left open.
        assertTrue(AppServer.logs.get(0).get("text").startsWith("Contact: connect failure log\r\n\r\nAdvice: errorStatus = "));
    }
}
