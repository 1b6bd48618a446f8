/*
 * Exercises the firmware path for two camera models. AppServer offers version NEW as a gzipped
 * image, and the camera screen then shows a tip. The app downloads the file while off the camera's
 * Wi-Fi, and after reconnecting it sends the file to the camera from the settings' firmware row.
 * Both tests call the helpers in the order offer, connectCamera, download, reconnect, upgradePage.
 * The C10 test also checks that a card too small for the image is refused with a toast before any
 * upload command, and the C15 test checks the byte count in the upload command. tearDown stops the
 * camera and restores AppServer's shared state.
 */
package com.syvolin.car.camera;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syvolin.car.camera.activity.FirmwareDownloadActivity;
import com.syvolin.car.camera.activity.FirmwareUpgradeActivity;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.carcamerabase.model.FirmwareDownloadedInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import standin.AppServer;
import standin.CameraStandIn;

import static com.syvolin.car.camera.CameraSettingsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The server's newer firmware is offered, downloaded and sent to the camera, which upgrades. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    /**
     * This same string is written into image() and offered by the server, so a match in the
     * camera's "3012" setting shows that the image was unpacked and read.
     */
    static final String NEW = "V-1.03.000";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * oldFiles keeps the AppServer.files value from before offer(), and stays null if offer()
     * never ran, in which case tearDown leaves AppServer.files alone.
     */
    private File serverFiles, oldFiles;

    @After
    public void tearDown() {
        // The camera is null when connectCamera failed or was never reached, so stop() is skipped.
        if (AppHost.camera != null) AppHost.camera.stop();
        AppHost.camera = null;
        AppServer.firmware.clear();
        if (oldFiles != null) AppServer.files = oldFiles;
    }

    @Test
    public void c10TipDownloadThenMultipartUploadAndUpgrade() throws Exception {
        byte[] gz = offer("C10");
        Activity main = AppHost.connectCamera("C10", tmp.newFolder("sd"));
        CameraStandIn cam = AppHost.camera;
        FirmwareDownloadedInfo info = download(main, gz);

        // back on the camera: the settings' firmware row offers the upgrade; a full card is refused first
        reconnect(main);
        // 8L << 20 is 8 MiB (8 × 1,048,576 bytes), small enough for the app's card check to refuse
        // the upload.
        cam.cardCapacity = 8L << 20;
        FirmwareUpgradeActivity upgrade = upgradePage(main);
        assertEquals(NEW, ((TextView) upgrade.findViewById(R.id.tvFirmwareVersion)).getText().toString());
        Button button = upgrade.findViewById(R.id.btnUpload);
        button.performClick();
        assertTrue(AppHost.waitFor(() -> text(R.string.sd_not_enough).equals(ShadowToast.getTextOfLatestToast()), 10));
        // The refusal must happen before the transfer: no command starting with "upload" may have
        // reached the camera.
        assertFalse(cam.commands.stream().anyMatch(c -> c.startsWith("upload")));

        // 32L << 30 is 32 GiB, enough for the check to pass on the second click of the same
        // button.
        cam.cardCapacity = 32L << 30;
        button.performClick();
        // The button's label turning into back_home marks the end of the upgrade; the wait allows
        // up to 30 for the transfer and the camera's reply.
        assertTrue(AppHost.waitFor(() -> text(R.string.back_home).equals(button.getText().toString()), 30));
        assertEquals(NEW, cam.settings.get("3012"));   // read from the unpacked image the camera received
        assertTrue(cam.commands.contains("3013"));
        // The downloaded package is still on the phone after the upgrade.
        assertTrue(new File(info.realmGet$savePath()).exists());
    }

    @Test
    public void c15UploadOverTcpFromTheSettingsRow() throws Exception {
        byte[] gz = offer("C15");
        Activity main = AppHost.connectCamera("C15", tmp.newFolder("sd"));
        CameraStandIn cam = AppHost.camera;
        download(main, gz);

        reconnect(main);
        FirmwareUpgradeActivity upgrade = upgradePage(main);
        Button button = upgrade.findViewById(R.id.btnUpload);
        button.performClick();
        assertTrue(AppHost.waitFor(() -> text(R.string.back_home).equals(button.getText().toString()), 30));
        // The logged length is that of the unpacked image, 64 << 10 = 65,536 bytes, not the
        // gzip's, so the camera received the unpacked file.
        assertTrue(cam.commands.contains("upload firmware.bin " + image().length + " ok"));
        assertEquals(NEW, cam.settings.get("3012"));
    }

    // ----

    /** The unpacked firmware image: its version string is what the camera takes as its new version. */
    static byte[] image() {
        // 65,536 bytes in a fixed pattern; for example i = 7 gives 7*31 + 7/7 = 218, stored as the
        // byte -38.
        byte[] b = new byte[64 << 10];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (i * 31 + i / 7);
        // ISO-8859-1 turns each character into one byte, so "FW V-1.03.000 " fills 14 bytes from
        // offset 4096 to 4109.
        byte[] v = ("FW " + NEW + " ").getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(v, 0, b, 4096, v.length);
        return b;
    }

    /** The server offers NEW, gzipped, for this model's serials; returns the packed bytes. */
    byte[] offer(String model) throws Exception {
        // TemporaryFolder refuses to create the same folder twice, so offer() can run only once
        // per test.
        serverFiles = tmp.newFolder("server");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream z = new GZIPOutputStream(out)) { z.write(image()); }
        byte[] gz = out.toByteArray();
        // The packed bytes must not contain the version text, so the camera can only report NEW
        // after unpacking the image.
        assertFalse(new String(gz, StandardCharsets.ISO_8859_1).contains(NEW));
        new File(serverFiles, "fw").mkdirs();
        Files.write(new File(serverFiles, "fw/" + model + ".gz").toPath(), gz);
        // The previous folder is saved before the swap so that tearDown can restore it.
        oldFiles = AppServer.files;
        AppServer.files = serverFiles;
        // The offer maps the model to its version, its release note and a path relative to
        // AppServer.files, which matches the file written above.
        AppServer.firmware.put(model, new AppServer.Offer(NEW, "Faster start", "fw/" + model + ".gz"));
        return gz;
    }

    /** Off the camera's Wi-Fi: the camera screen's tip opens the download page; its button fetches the firmware. */
    static FirmwareDownloadedInfo download(Activity main, byte[] gz) throws Exception {
        View tip = AppHost.cameraFragment(main).getView().findViewById(R.id.llNewVersionTip);
        assertTrue(AppHost.waitFor(() -> tip.getVisibility() == View.VISIBLE, 15));
        // The tip is tapped only after the session has ended, so the download goes to the server
        // over the home network.
        leaveCameraWifi();
        tip.performClick();
        FirmwareDownloadActivity page = (FirmwareDownloadActivity) AppHost.next();
        String sn = page.getIntent().getStringExtra("deviceSn");
        assertEquals(NEW, ((TextView) page.findViewById(R.id.tvNewVersionNo)).getText().toString());
        // This is the camera's current version as the app shows it, next to NEW.
        assertEquals("V-1.02.010", ((TextView) page.findViewById(R.id.tvNowVersionNo)).getText().toString());
        page.findViewById(R.id.btnDownload).performClick();
        // The Realm record is looked up by the serial that the page was started with; the page
        // finishing marks the end of the download.
        assertTrue(AppHost.waitFor(() -> CameraUtil.findFirmwareDownloadInfoByDeviceSn(sn) != null && page.isFinishing(), 20));
        FirmwareDownloadedInfo info = CameraUtil.findFirmwareDownloadInfoByDeviceSn(sn);
        assertEquals(NEW, info.realmGet$firmwareVersion());
        // The saved file is the packed gzip, byte for byte; unpacking happens only when the file
        // is sent to the camera.
        assertArrayEquals(gz, Files.readAllBytes(new File(info.realmGet$savePath()).toPath()));
        // Once the download is done, the camera screen hides its tip.
        assertEquals(View.GONE, tip.getVisibility());
        return info;
    }

    /** The settings tab's firmware row, marked new, opens the upgrade page. */
    static FirmwareUpgradeActivity upgradePage(Activity main) throws Exception {
        ListView list = CameraSettingsTest.settingsList(main);
        // The "3012" row must show its new-version mark before it is tapped.
        assertTrue(AppHost.waitFor(() -> CameraSettingsTest.rowView(list, "3012").findViewById(R.id.ivNew).getVisibility() == View.VISIBLE, 5));
        CameraSettingsTest.click(list, "3012");
        return (FirmwareUpgradeActivity) AppHost.next();
    }

    /** The phone goes back to the home network (the firmware server is on the internet). */
    static void leaveCameraWifi() throws Exception {
        AppHost.wifiLost();
        // Returns only once the app has seen the session end, so callers act off the camera's
        // Wi-Fi.
        assertTrue(AppHost.waitFor(() -> !CameraStateUtil.getInstance().isSessionStart, 10));
    }

    /** The camera screen's connect button, and Android joining the camera's Wi-Fi again. */
    static void reconnect(Activity main) throws Exception {
        CameraStandIn cam = AppHost.camera;
        // The same SSID and BSSID as the first connection, so Android can join the network it was
        // asked for.
        AppHost.cameraInRange(cam.ssid, AppHost.CAMERA_BSSID);
        AppHost.cameraFragment(main).getView().findViewById(R.id.btn_connect_device).performClick();
        Activity connect = AppHost.next();
        assertTrue(AppHost.joinRequestedWifi(cam.ssid, AppHost.CAMERA_BSSID, cam.password, 20));
        // Both the session starting and the connect page closing are required before the settings
        // tab is used.
        assertTrue(AppHost.waitFor(() -> CameraStateUtil.getInstance().isSessionStart && connect.isFinishing(), 40));
    }
}
