package com.syvolin.car.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.car.camera.activity.SplashActivity;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.fragment.CameraFragment;
import com.syvolin.car.camera.fragment.MainFragment;
import com.syvolin.car.camera.model.EaraSelectModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import standin.AppServer;
import standin.CameraStandIn;

import static org.robolectric.Shadows.shadowOf;

/** The host's part for the launcher and the tests: stand-ins, the phone's Wi-Fi, starting screens. */
public class AppHost {

    public static void startServers() throws Exception {
        AppServer.start(System.getProperty("server.address", "127.0.0.2"), 80);
    }

    /** The phone is on an ordinary Wi-Fi network. */
    public static void wifi(String ssid, String bssid) {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(net);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net);
    }

    /** The app as a user who chose the area and accepted the agreement before: splash, then the main screen. */
    public static Activity mainScreen() throws Exception {
        startServers();
        wifi("HomeWifi", "02:00:00:00:00:01");
        EaraSelectModel.setEara("Europe");
        EaraSelectModel.setAgreement(true);
        EaraSelectModel.setVersion(AppServer.agreementVersion);
        Activity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        waitFor(splash::isFinishing, 10);
        return next();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The screen that the app started last, started as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) return null;
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Runs the main looper until the condition holds (background threads post their results). */
    public static boolean waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** Runs the main looper's due tasks without moving its clock (no timeouts fire) until the condition holds. */
    public static boolean settle(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** Creates and starts, as Android would, the service cls with the last Intent the app started it with; null if none. */
    public static <T extends android.app.Service> T service(Class<T> cls) {
        Intent last = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (cls.getName().equals(i.getComponent().getClassName())) last = i;
        }
        return last == null ? null : Robolectric.buildService(cls, last).create().startCommand(0, 1).get();
    }

    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /**
     * Taps what a user sees as word under root: a shown text that reads word (blanks around it aside), laid out wider than
     * 0 px, through the nearest clickable view that holds it. Fails when no such word is on the screen to tap.
     */
    public static void tap(View root, String word) {
        shadowOf(Looper.getMainLooper()).idle();
        View target = tappable(root, root, word.trim());
        if (target == null) throw new AssertionError("no \"" + word + "\" to tap on the screen:" + texts(root));
        target.performClick();
    }

    public static void tap(Activity a, String word) {
        tap(a.getWindow().getDecorView(), word);
    }

    private static View tappable(View root, View v, String word) {
        if (v.isShown() && v.getWidth() > 0 && v instanceof TextView && ((TextView) v).getText().toString().trim().equals(word)) {
            View c = v;
            while (!c.isClickable() && c != root && c.getParent() instanceof View) c = (View) c.getParent();
            if (c.isClickable()) return c;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = tappable(root, ((ViewGroup) v).getChildAt(i), word);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int shots;

    /** Prints the screen (activity and visible texts) and saves a screenshot under target/screens. */
    public static void show(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("== " + a.getClass().getName() + ":" + texts(root));
        if (root.getWidth() == 0) return;
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // one folder a test class (each runs in a JVM of its own, and counts its screens from 1)
        String test = java.util.Arrays.stream(Thread.currentThread().getStackTrace()).map(StackTraceElement::getClassName)
                .filter(c -> c.endsWith("Test") || c.endsWith("Launcher")).findFirst().orElse("screens");
        File dir = new File("target/screens", test.substring(test.lastIndexOf('.') + 1));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shots, a.getClass().getSimpleName())))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The camera stand-in that connectCamera started (stop it after the test), and its Wi-Fi BSSID. */
    public static CameraStandIn camera;
    public static final String CAMERA_BSSID = "02:1a:11:c0:00:01";
    private static Pair<Integer, Boolean> handledJoin;

    /**
     * A dash camera of this protocol (C10, C12, C1A, C1B, C1C, C15, QZ) with its SD card in folder, added as a user does:
     * main screen, "add device", the model, the two guide pages; the app finds the camera's Wi-Fi, joins it and opens the
     * session. Returns the main screen once it shows CameraFragment for the camera (AppHost.camera is the stand-in).
     */
    public static Activity connectCamera(String protocol, File folder) throws Exception {
        newProcess();
        Activity main = mainScreen();
        Activity connect = addDevice(main, protocol, folder);
        if (!joinRequestedWifi(camera.ssid, CAMERA_BSSID, camera.password, 20)) throw new AssertionError("the app did not join the camera's Wi-Fi");
        if (!waitFor(() -> cameraFragment(main) != null && connect.isFinishing(), 40)) throw new AssertionError("no connected camera on the main screen");
        destroyFinished(connect, main);
        // Android runs the services that the app started for the session: the camera's notification socket, the heartbeats
        runService(com.syvolin.car.camera.service.NotifyStatusService.class);
        runService(com.syvolin.car.camera.service.GPSProviderService.class);
        return main;
    }

    /**
     * The first half of connectCamera: starts the camera stand-in (AppHost.camera) with its Wi-Fi in range and goes from the
     * main screen's "add device" to ConnectCameraActivity, which it returns; the app then asks to join the camera's Wi-Fi.
     */
    public static Activity addDevice(Activity main, String protocol, File folder) throws Exception {
        camera = CameraStandIn.start(protocol, folder, "QZ".equalsIgnoreCase(protocol) ? Constants.DEFAULT_HOST_QZ : Constants.DEFAULT_HOST);
        cameraInRange(camera.ssid, CAMERA_BSSID);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        main.findViewById(R.id.btn_first_add_device).performClick();
        Activity choose = next();
        RecyclerView types = choose.findViewById(R.id.recyclerView);
        // the international list: C10, C1A, C15, C1C, C1B, C1Z (QR code); a QZ camera is found by its reply, picked as C10
        int item = Math.max(0, Arrays.asList("C10", "C1A", "C15", "C1C", "C1B").indexOf(camera.protocol));
        types.findViewHolderForAdapterPosition(item).itemView.performClick();
        Activity teach = next();
        teach.findViewById(R.id.btnNextStep).performClick();
        shadowOf(Looper.getMainLooper()).idle();  // ButterKnife takes one click per frame
        teach.findViewById(R.id.btnNextStep).performClick();
        return next();
    }

    /** The CameraFragment that the main screen's devices tab shows, or null. */
    public static CameraFragment cameraFragment(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment && ((MainFragment) f).getCurrentCameraFragment() instanceof CameraFragment) {
                CameraFragment c = (CameraFragment) ((MainFragment) f).getCurrentCameraFragment();
                return c.isAdded() ? c : null;
            }
        }
        return null;
    }

    /** A Wi-Fi access point in range: the phone's scans find it. */
    public static void cameraInRange(String ssid, String bssid) {
        ScanResult r = ShadowScanResult.newInstance(ssid, bssid, "[WPA2-PSK-CCMP][ESS]", -40, 2437);
        shadowOf(wifiManager()).setScanResults(Collections.singletonList(r));
    }

    private static WifiManager wifiManager() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Android's part once the app asks WifiManager to join a network (addNetwork, enableNetwork): waits for a new request,
     * then joins the access point ssid/bssid if the saved key is its password (connection info, then the
     * NETWORK_STATE_CHANGED broadcast), or fails authentication as Android reports it (SUPPLICANT_STATE_CHANGED: associated,
     * then disconnected with ERROR_AUTHENTICATING). True when the phone joined.
     */
    public static boolean joinRequestedWifi(String ssid, String bssid, String password, int seconds) throws InterruptedException {
        ShadowWifiManager wm = shadowOf(wifiManager());
        if (!waitFor(() -> wm.getLastEnabledNetwork() != null && wm.getLastEnabledNetwork() != handledJoin, seconds)) return false;
        handledJoin = wm.getLastEnabledNetwork();
        WifiConfiguration config = wm.getWifiConfiguration(handledJoin.first);
        if (config == null || !("\"" + ssid + "\"").equals(config.SSID)) return false;
        if (!("\"" + password + "\"").equals(config.preSharedKey)) {
            supplicant(ssid, bssid, SupplicantState.ASSOCIATED, -1);
            supplicant(ssid, bssid, SupplicantState.DISCONNECTED, WifiManager.ERROR_AUTHENTICATING);
            return false;
        }
        wifi(ssid, bssid);
        shadowOf(wifiManager().getConnectionInfo()).setSupplicantState(SupplicantState.COMPLETED);
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        intent.putExtra(WifiManager.EXTRA_BSSID, bssid);
        intent.putExtra(WifiManager.EXTRA_WIFI_INFO, wifiManager().getConnectionInfo());
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        return waitFor(() -> true, 1);
    }

    /**
     * Android's part once the app forgets the network ssid it is on and disconnects (e.g. WifiHelper.disconnectCameraWifi):
     * the phone falls back to the home Wi-Fi (wifiLost). False if the app did not ask within the time.
     */
    public static boolean leaveRequestedWifi(String ssid, int seconds) throws InterruptedException {
        if (!waitFor(() -> wifiManager().getConfiguredNetworks().stream().noneMatch(c -> ("\"" + ssid + "\"").equals(c.SSID)), seconds)) return false;
        wifiLost();
        return true;
    }

    /** The phone's Wi-Fi link goes (NETWORK_STATE_CHANGED: disconnected) and it is back on the home network. */
    public static void wifiLost() throws InterruptedException {
        wifi("HomeWifi", "02:00:00:00:00:01");
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        waitFor(() -> true, 1);
    }

    /**
     * Android's part once activity a has finished (Robolectric leaves it running): it is paused, the activity below it
     * comes back to the front (resumed), and a is stopped and destroyed.
     */
    public static void destroyFinished(Activity a, Activity below) {
        if (!a.isFinishing() || a.isDestroyed()) return;
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(a);
        in.callActivityOnResume(below);
        in.callActivityOnStop(a);
        in.callActivityOnDestroy(a);
    }

    private static final java.util.List<org.robolectric.android.controller.ServiceController<?>> running = new java.util.ArrayList<>();

    /** Android's part for a started service: creates cls once and hands it every start Intent the app sent it, in order. */
    public static <T extends android.app.Service> T runService(Class<T> cls) {
        org.robolectric.android.controller.ServiceController<T> service = null;
        int id = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (!cls.getName().equals(i.getComponent().getClassName())) continue;
            if (service == null) running.add(service = Robolectric.buildService(cls, i).create());
            service.withIntent(i).startCommand(0, ++id);
        }
        return service == null ? null : service.get();
    }

    /** A supplicant state change on the network ssid/bssid; waits until the app's Wi-Fi receiver has read it (it logs it). */
    private static void supplicant(String ssid, String bssid, SupplicantState state, int error) throws InterruptedException {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);  // WifiInfo.getSSID() quotes it
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setSupplicantState(state);
        shadowOf(wifiManager()).setConnectionInfo(info);
        int seen = ShadowLog.getLogsForTag("wifi").size();
        Intent intent = new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) state);
        if (error != -1) intent.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, error);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        waitFor(() -> ShadowLog.getLogsForTag("wifi").size() > seen, 10);
    }

    /** A JPEG of w x h in the app's media folder, last modified at time. */
    public static File photo(String name, int w, int h, long time) throws Exception {
        File f = new File(Constants.MEDIA_PATH, name);
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        f.setLastModified(time);
        return f;
    }

    /** A video file in the media folder, made known to the phone's (Robolectric's) retriever and player. */
    public static File video(String name, int w, int h, int ms, long time) throws Exception {
        File f = new File(Constants.MEDIA_PATH, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[4096]);
        f.setLastModified(time);
        DataSource ds = DataSource.toDataSource(f.getPath());
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(w));
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(h));
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        Bitmap frame = Bitmap.createBitmap(w / 8, h / 8, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        ShadowMediaMetadataRetriever.addFrame(ds, 0, frame);
        ShadowMediaMetadataRetriever.addFrame(ds, ms * 500L, frame);   // the middle, where the platform's thumbnails look
        ShadowMediaPlayer.addMediaInfo(ds, new ShadowMediaPlayer.MediaInfo(ms, 0));
        return f;
    }
    /** A real recording made by ffmpeg (test picture and tone, codec libx264 or libx265, a key frame each second), known to the phone like video(); extra: more ffmpeg output options. */
    public static File recording(String name, int w, int h, int seconds, String codec, String... extra) throws Exception {
        File f = video(name, w, h, seconds * 1000, System.currentTimeMillis());
        java.util.List<String> cmd = new java.util.ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=size=" + w + "x" + h + ":rate=25:duration=" + seconds, "-f", "lavfi", "-i", "sine=duration=" + seconds,
                "-c:v", codec, "-g", "25", "-pix_fmt", "yuv420p", "-c:a", "aac"));
        cmd.addAll(Arrays.asList(extra));
        cmd.addAll(Arrays.asList("-y", f.getPath()));
        if (new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor() != 0) throw new IllegalStateException("ffmpeg");
        return f;
    }
    /** Lets the app bind the service cls as Android would: the service is created and its binder handed to the client. */
    public static <T extends android.app.Service> T bindable(Class<T> cls) {
        T s = Robolectric.buildService(cls).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), cls), s.onBind(new Intent()));
        return s;
    }

    /**
     * Robolectric keeps the app's classes, and so their static state, from one test to the next, where a phone would start
     * the app in a new process: this empties that state (the in-memory Realm, the singletons that hold the previous test's
     * WifiManager, preferences or camera state, the services runService started, the event bus with the previous test's subscribers) and registers this test's
     * Application on the new bus as its onCreate did.
     */
    public static void newProcess() throws Exception {
        for (org.robolectric.android.controller.ServiceController<?> c : running) c.destroy();  // the old process's services end
        running.clear();
        ((java.util.Map<?, ?>) field(io.realm.Realm.class, "STORES").get(null)).clear();
        for (Class<?> c : new Class<?>[]{com.syvolin.car.camera.utils.WifiHelper.class, com.syvolin.car.camera.utils.CameraStateUtil.class,
                com.syvolin.car.camera.model.Setting.class, com.syvolin.car.camera.utils.UserManager.class,
                com.greenbamboo.prescholleducation.MediaFramework.CameraMediaPlayer.class, com.syvolin.car.camera.utils.ConfigPreferenceUtil.class,
                com.syvolin.car.camera.utils.CachePreferenceUtil.class, com.syvolin.carcamerabase.utils.PreferenceUtil.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) { f.setAccessible(true); f.set(null, null); }
            }
        }
        ((java.util.Map<?, ?>) field(com.syvolin.carcamerabase.utils.PreferenceUtil.class, "instances").get(null)).clear();
        com.syvolin.car.camera.utils.ConfigPreferenceUtil.getInstance().init(RuntimeEnvironment.getApplication());
        com.syvolin.car.camera.utils.CachePreferenceUtil.getInstance().init(RuntimeEnvironment.getApplication());
        com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil.cameraType = null;
        field(com.syvolin.carcamerabase.utils.BusUtil.class, "bus").set(null, new com.squareup.otto.Bus());
        com.syvolin.carcamerabase.utils.BusUtil.register(RuntimeEnvironment.getApplication());
    }

    private static java.lang.reflect.Field field(Class<?> c, String name) throws NoSuchFieldException {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
    /** The phone's H.264 encoder, w x h at most (the host's part): ffmpeg's libx264 makes each I420 frame one key frame, SPS and PPS first. */
    public static void h264Encoder(int w, int h) {
        android.media.MediaFormat format = android.media.MediaFormat.createVideoFormat("video/avc", w, h);
        org.robolectric.shadows.ShadowMediaCodecList.addCodec(org.robolectric.shadows.MediaCodecInfoBuilder.newBuilder().setName("host.avc.encoder").setIsEncoder(true)
                .setCapabilities(org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(true)
                        .setColorFormats(new int[]{android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
        org.robolectric.shadows.ShadowMediaCodec.addEncoder("video/avc", new org.robolectric.shadows.ShadowMediaCodec.CodecConfig(w * h * 3 / 2, w * h * 3 / 2, (in, out) -> {
            try {
                Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "rawvideo", "-pix_fmt", "yuv420p", "-s", w + "x" + h, "-i", "pipe:0",
                        "-frames:v", "1", "-c:v", "libx264", "-preset", "ultrafast", "-f", "h264", "pipe:1").redirectError(ProcessBuilder.Redirect.DISCARD).start();
                byte[] frame = new byte[in.remaining()];
                in.get(frame);
                try (java.io.OutputStream o = p.getOutputStream()) { o.write(frame); }
                out.put(p.getInputStream().readAllBytes());
                p.waitFor();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    /**
     * The camera library's part once its decoder reads a code in the preview of activity's scanner: like ZXingScannerView, it
     * takes the result handler (one result per start of the camera) and hands it the decoded text on the main thread.
     */
    public static void scanCode(Activity activity, String text) throws Exception {
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(Collections.singleton(activity.getWindow().getDecorView()));
        me.dm7.barcodescanner.zxing.ZXingScannerView scanner = null;
        while (scanner == null && !views.isEmpty()) {
            View v = views.poll();
            if (v instanceof me.dm7.barcodescanner.zxing.ZXingScannerView) scanner = (me.dm7.barcodescanner.zxing.ZXingScannerView) v;
            else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.add(((ViewGroup) v).getChildAt(i));
        }
        java.lang.reflect.Field f = field(me.dm7.barcodescanner.zxing.ZXingScannerView.class, "mResultHandler");
        me.dm7.barcodescanner.zxing.ZXingScannerView.ResultHandler handler = (me.dm7.barcodescanner.zxing.ZXingScannerView.ResultHandler) f.get(scanner);
        if (handler == null) throw new AssertionError("the scanner is not scanning");
        f.set(scanner, null);
        handler.handleResult(new com.google.zxing.Result(text, text.getBytes(), null, com.google.zxing.BarcodeFormat.QR_CODE));
    }
}
