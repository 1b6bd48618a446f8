package com.syvolin.car.camera;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.syvolin.car.camera.activity.LocalAlbumViewActivity;
import com.syvolin.car.camera.activity.SimpleScannerActivity;
import com.syvolin.car.camera.fragment.CameraPlayerFragment;
import com.syvolin.car.camera.fragment.WifiConnectSpecificDeviceFragment;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.service.GPSProviderService;
import com.syvolin.car.camera.service.NotifyStatusService;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.carcamerabase.model.CameraDevice;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.CameraStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Adding and connecting a dash camera and its live view: snapshot and the camera's events. */
@RunWith(RobolectricTestRunner.class)
public class CameraConnectTest {
    @Rule
    public TemporaryFolder sd = new TemporaryFolder();

    @After
    public void tearDown() {
        if (AppHost.camera != null) AppHost.camera.stop();
        AppHost.camera = null;
    }

    @Test
    public void xmlCameraIsAddedAndSnapshotSaved() throws Exception {
        addsCameraTakesSnapshotAndGetsEvents("C10");
    }

    @Test
    public void c15CameraIsAddedAndSnapshotSaved() throws Exception {
        addsCameraTakesSnapshotAndGetsEvents("C15");
    }

    @Test
    public void qzCameraIsAddedAndSnapshotTakenOnItsCard() throws Exception {
        addsCameraTakesSnapshotAndGetsEvents("QZ");
    }

    private void addsCameraTakesSnapshotAndGetsEvents(String protocol) throws Exception {
        PhoneMediaStore.install();
        Activity main;
        if ("C10".equals(protocol)) {
            // connectCamera's steps, with the camera's SD card out while the app connects
            AppHost.newProcess();
            main = AppHost.mainScreen();
            Activity connect = AppHost.addDevice(main, protocol, sd.getRoot());
            AppHost.camera.sdCard = false;
            AppHost.camera.clockOffset = -86400000L;  // and its clock a day behind
            assertTrue(AppHost.joinRequestedWifi(AppHost.camera.ssid, AppHost.CAMERA_BSSID, AppHost.camera.password, 20));
            assertTrue(AppHost.waitFor(() -> AppHost.cameraFragment(main) != null && connect.isFinishing(), 40));
            AppHost.destroyFinished(connect, main);
            AppHost.runService(NotifyStatusService.class);
            AppHost.runService(GPSProviderService.class);
            assertFalse(CameraStateUtil.getInstance().getCameraInfo().hasSDCard());
        } else {
            main = AppHost.connectCamera(protocol, sd.getRoot());
        }
        CameraStandIn cam = AppHost.camera;

        // the device is stored with the serial and firmware that the camera reported, and the main screen shows it
        String sn = "QZ".equals(protocol) ? "12345678" + AppHost.CAMERA_BSSID.replace(":", "") : cam.serial;
        CameraDevice device = CameraDeviceManager.getInstance().getCurrentDevice();
        assertEquals(sn, device.realmGet$deviceSn());
        // (the QZ camera tells its firmware version only in the probe's reply, which the app does not read)
        assertEquals("QZ".equals(protocol) ? "" : cam.settings.get("3012"), device.realmGet$deviceSwVersion());
        assertEquals(AppHost.CAMERA_BSSID, device.realmGet$deviceMac());
        assertEquals(sn, AppHost.cameraFragment(main).getDeviceSn());
        assertTrue(cam.session || "QZ".equals(protocol));

        // live view: the stream is opened, the camera's clock set, heartbeats sent; a one-time hint offers to change the Wi-Fi password
        assertTrue(AppHost.waitFor(() -> cam.liveViews > 0, 10));
        String setClock = "QZ".equals(protocol) ? "3006 " : "3034 ";
        assertTrue(cam.commands.stream().anyMatch(c -> c.startsWith(setClock)));
        assertTrue(Math.abs(cam.clockOffset) < 60000);
        if (!"QZ".equals(protocol)) assertTrue(AppHost.waitFor(() -> cam.heartbeats > 0, 10));
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && AppHost.texts(d.getWindow().getDecorView()).contains(main.getString(R.string.wifi_setting_dialog_content))), 10));

        // snapshot: the XML and C15 cameras send the picture, which lands in the phone's media folder and opens in the album
        CameraPlayerFragment player = player(main);
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/YiCarCamera");
        File[] before = new File(sd.getRoot(), "Photo/Front").listFiles();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View snap = player.getView().findViewById(R.id.flSnap);
        snap.performClick();
        if ("QZ".equals(protocol)) {
            // the QZ camera keeps the picture on its own card
            assertTrue(AppHost.waitFor(() -> new File(sd.getRoot(), "Photo/Front").listFiles().length > before.length, 20));
            // a snapshot the camera fails to write (its photo folder spoilt): the snap button comes back, and the next tap takes one
            File photos = new File(sd.getRoot(), "Photo/Front"), kept = new File(sd.getRoot(), "Photo/Kept");
            assertTrue(AppHost.waitFor(snap::isEnabled, 10) && photos.renameTo(kept) && photos.createNewFile());
            snap.performClick();
            assertTrue(AppHost.waitFor(() -> cam.commands.stream().filter(c -> c.startsWith("1101")).count() == 2 && snap.isEnabled(), 10));
            assertTrue(photos.delete() && kept.renameTo(photos));
            cam.clockOffset += 1000;  // a second later on the camera's clock, which names the pictures by the second
            snap.performClick();
            assertTrue(AppHost.waitFor(() -> photos.listFiles().length > before.length + 1, 20));
        } else {
            assertTrue(AppHost.waitFor(() -> main.findViewById(android.support.design.R.id.snackbar_action) != null, 20));
            File[] shots = dir.listFiles();
            assertEquals(1, shots.length);
            byte[] jpeg = Files.readAllBytes(shots[0].toPath());
            assertTrue(jpeg.length > 100 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
            main.findViewById(android.support.design.R.id.snackbar_action).performClick();
            Activity album = AppHost.next();
            assertTrue(album instanceof LocalAlbumViewActivity);
        }

        if ("QZ".equals(protocol)) {
            // the QZ camera's event: its SD card out (the app reads the QZ socket between 30 s pauses)
            cam.setSdCard(false);
            assertTrue(AppHost.waitFor(() -> !CameraStateUtil.getInstance().getCameraInfo().hasSDCard(), 45));
            return;
        }
        // the camera's events: a rear camera plugged in and out shows and hides the switch button; the SD card goes in
        View switchCamera = player.getView().findViewById(R.id.ivSwitchCamera);
        assertEquals(View.GONE, switchCamera.getVisibility());
        cam.setRearCamera(true);
        assertTrue(AppHost.waitFor(() -> switchCamera.getVisibility() == View.VISIBLE, 10));
        cam.setRearCamera(false);
        assertTrue(AppHost.waitFor(() -> switchCamera.getVisibility() == View.GONE, 10));
        cam.setSdCard(true);
        assertTrue(AppHost.waitFor(() -> CameraStateUtil.getInstance().getCameraInfo().hasSDCard(), 10));
    }

    @Test
    public void wrongWifiPasswordIsReportedAndTheTypedOneConnects() throws Exception {
        AppHost.newProcess();
        Activity main = AppHost.mainScreen();
        Activity connect = AppHost.addDevice(main, "C15", sd.getRoot());
        CameraStandIn cam = AppHost.camera;
        cam.password = "Garage2026";  // the owner changed it; the app tries the camera's default one
        assertFalse(AppHost.joinRequestedWifi(cam.ssid, AppHost.CAMERA_BSSID, cam.password, 20));
        assertTrue(AppHost.texts(connect.getWindow().getDecorView()).contains(connect.getString(R.string.first_connect_failure_psw_error)));

        Dialog dialog = ShadowDialog.getLatestDialog();  // the app asks for the password
        ((EditText) dialog.findViewById(R.id.edtPsw)).setText("Garage2026");
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppHost.joinRequestedWifi(cam.ssid, AppHost.CAMERA_BSSID, cam.password, 20));
        assertTrue(AppHost.waitFor(() -> AppHost.cameraFragment(main) != null && connect.isFinishing(), 40));
        assertEquals("Garage2026", CameraDeviceManager.getInstance().getCurrentDevice().realmGet$wifiPsw());
    }

    @Test
    public void knownCameraReconnectsFromLiveViewAfterItsWifiDropped() throws Exception {
        Activity main = AppHost.connectCamera("C10", sd.getRoot());
        CameraStandIn cam = AppHost.camera;
        View page = player(main).getView();
        AppHost.wifiLost();  // the camera is switched off: the phone is back on its home Wi-Fi
        assertTrue(AppHost.waitFor(() -> page.findViewById(R.id.container_error).getVisibility() == View.VISIBLE, 10));

        page.findViewById(R.id.btn_error).performClick();
        Activity connect = AppHost.next();
        assertTrue(((FragmentActivity) connect).getSupportFragmentManager().getFragments().get(0) instanceof WifiConnectSpecificDeviceFragment);
        int views = cam.liveViews;
        assertTrue(AppHost.joinRequestedWifi(cam.ssid, AppHost.CAMERA_BSSID, cam.password, 20));
        assertTrue(AppHost.waitFor(() -> connect.isFinishing() && page.findViewById(R.id.container_normal).getVisibility() == View.VISIBLE
                && cam.liveViews > views, 40));
        assertEquals(1, CameraDeviceManager.getInstance().getLocalDeviceList().size());
    }

    @Test
    public void qrCodeCameraJoinsWithTheScannedNameAndPassword() throws Exception {
        AppHost.newProcess();
        Activity main = AppHost.mainScreen();
        CameraStandIn cam = AppHost.camera = CameraStandIn.start("C1Z", sd.getRoot(), com.syvolin.car.camera.base.Constants.DEFAULT_HOST);
        AppHost.cameraInRange(cam.ssid, AppHost.CAMERA_BSSID);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        main.findViewById(R.id.btn_first_add_device).performClick();
        Activity choose = AppHost.next();
        ((android.support.v7.widget.RecyclerView) choose.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(5).itemView.performClick();
        Activity teach = AppHost.next();
        teach.findViewById(R.id.btnNextStep).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        teach.findViewById(R.id.btnNextStep).performClick();
        Activity scanner = AppHost.next();
        assertTrue(scanner instanceof SimpleScannerActivity);
        // the scanner library decodes the camera's QR code and hands it over
        ((SimpleScannerActivity) scanner).handleResult(new Result(cam.ssid + ";" + cam.password, null, null, BarcodeFormat.QR_CODE));
        Activity connect = AppHost.next();
        assertTrue(AppHost.joinRequestedWifi(cam.ssid, AppHost.CAMERA_BSSID, cam.password, 20));
        assertTrue(AppHost.waitFor(() -> AppHost.cameraFragment(main) != null && connect.isFinishing(), 40));
        assertEquals(cam.serial, CameraDeviceManager.getInstance().getCurrentDevice().realmGet$deviceSn());
    }

    private static CameraPlayerFragment player(Activity main) {
        List<Fragment> tabs = AppHost.cameraFragment(main).getChildFragmentManager().getFragments();
        for (Fragment f : tabs) if (f instanceof CameraPlayerFragment) return (CameraPlayerFragment) f;
        throw new AssertionError("no live view in " + tabs);
    }
}
