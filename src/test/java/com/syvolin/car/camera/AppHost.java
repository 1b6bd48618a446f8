package com.syvolin.car.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.car.camera.activity.SplashActivity;
import com.syvolin.car.camera.model.EaraSelectModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.AppServer;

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
        shadowOf(info).setSSID("\"" + ssid + "\"");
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

    private static int shots;

    /** Prints the screen (activity and visible texts) and saves a screenshot under target/screens. */
    public static void show(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("== " + a.getClass().getName() + ":" + texts(root));
        if (root.getWidth() == 0) return;
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shots, a.getClass().getSimpleName())))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
