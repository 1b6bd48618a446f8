/*
 * Hosts the camera Wi-Fi connection flow in one fragment container. The static startConnect
 * launchers put a first-connect flag, a device type and, optionally, network credentials into an
 * Intent, and onCreate reads them back to show either the guided first-connect fragment or the
 * direct device fragment. The first-connect flag is saved in instance state and takes precedence
 * over the Intent after recreation. The fragment is only committed on a fresh start, because the
 * fragment manager restores the earlier one otherwise. Leaving with back plays a
 * slide-out-to-bottom transition.
 */
package com.syvolin.car.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.fragment.WifiConnectFirstFragment;
import com.syvolin.car.camera.fragment.WifiConnectSpecificDeviceFragment;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.utils.L;

public class ConnectCameraActivity extends BaseActivity {

    public static final String ARG_REVEAL_START_LOCATION = "reveal_start_location";
    //是否是第一次连接，第一次连接走指导页，不是第一次直接连接。
    private boolean isFirstConnect;
    @BindView(R.id.flContent)
    ViewGroup llContent;
    private Fragment wifiConnectFragment;
    private String deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // KitKat up to, but not including, Lollipop can only use the translucent flag; Lollipop
        // and later set a semi-transparent status bar colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //透明状态栏
            getWindow().setStatusBarColor(Color.parseColor("#44000000"));
        }
        setContentView(R.layout.activity_connect_camera);
        ButterKnife.bind(this);
        // A missing extra counts as a first connection, so launchers that omit the flag get the
        // guide.
        isFirstConnect = getIntent().getBooleanExtra("isFirstConnect", true);
        deviceType = getIntent().getStringExtra("select_device_type");
        if (savedInstanceState != null) {
            // After recreation the saved flag replaces the Intent value read above.
            isFirstConnect = savedInstanceState.getBoolean("isFirstConnect");
        }
        if(TextUtils.isEmpty(deviceType)) {
            // A missing or empty type falls back to "C10", so the equals check below never sees
            // null.
            deviceType = "C10";
        }
        // On recreation the previously committed fragment is restored by the fragment manager, so
        // a new one is only built here on a fresh start.
        if (savedInstanceState == null) {
            if (isFirstConnect) {
                L.d("rtsp ConnectCameraActivity WifiConnectFirstFragment");
                wifiConnectFragment = WifiConnectFirstFragment.newInstance(deviceType);
                // Only a C1Z first connection gets the ssid, pwd and bssid extras in a new
                // arguments bundle; these are null when the plain launcher was used.
                if(deviceType.equals("C1Z")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ssid", getIntent().getStringExtra("ssid"));
                    bundle.putString("pwd", getIntent().getStringExtra("pwd"));
                    bundle.putString("bssid", getIntent().getStringExtra("bssid"));
                    bundle.putString("deviceType", deviceType);
                    wifiConnectFragment.setArguments(bundle);
                }
            } else {
                L.d("rtsp ConnectCameraActivity WifiConnectSpecificDeviceFragment");
                wifiConnectFragment = WifiConnectSpecificDeviceFragment.newInstance(deviceType);
            }
            // The commit is allowed even if state has already been saved, trading possible loss of
            // this transaction for not throwing.
            getSupportFragmentManager().beginTransaction().replace(R.id.flContent, wifiConnectFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFirstConnect", isFirstConnect);
    }

    /**
     * The persistable-state variant stores the same flag so either save path restores it in
     * onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putBoolean("isFirstConnect", isFirstConnect);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wifiConnectFragment = null;
    }

    /**
     * Starts the flow for the device CameraDeviceManager reports as current; if there is none,
     * nothing is launched.
     */
    public static void startConnect(boolean isFirstConnect, Activity activity) {
        CameraDevice device = CameraDeviceManager.getInstance().getCurrentDevice();
        if(device != null) {
            startConnect(device.realmGet$deviceType(), isFirstConnect, activity);
        }
    }

    public static void startConnect(String deviceType, boolean isFirstConnect, Activity activity) {
        Intent intent = new Intent(activity, ConnectCameraActivity.class);
        intent.putExtra("isFirstConnect", isFirstConnect);
        intent.putExtra("select_device_type", deviceType);
        activity.startActivity(intent);
    }

    /**
     * Credentials passed here only reach a fragment when the type is C1Z and isFirstConnect is
     * true.
     */
    public static void startConnect(String ssid, String pwd, String bssid, String deviceType, boolean isFirstConnect, Activity activity) {
        Intent intent = new Intent(activity, ConnectCameraActivity.class);
        intent.putExtra("ssid", ssid);
        intent.putExtra("pwd", pwd);
        intent.putExtra("bssid", bssid);
        intent.putExtra("isFirstConnect", isFirstConnect);
        intent.putExtra("select_device_type", deviceType);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation is set after the default back handling so this screen slides out
        // downwards.
        overridePendingTransition(R.anim.fake_anim,R.anim.slide_out_bottom);
    }
}
