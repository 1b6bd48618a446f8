/*
 * Runs a QR-code scan that binds a device of the type passed in the "select_device_type" extra.
 * onCreate builds the scanner view, turns on Wi-Fi and prepares a location dialog, and each
 * onResume goes through the location-permission check to openCameraScan, which asks for camera
 * permission and then starts scanning. Decoded text reaches handleResult. For C18/C20 it is sent
 * to the binding API and the returned device is saved and announced. For C1Z it is split into a
 * Wi-Fi SSID and password that are passed on to ConnectCameraActivity.
 */
package com.syvolin.car.camera.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.Result;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.C20BindSuccessEvent;
import com.syvolin.car.camera.model.User;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.view.MyZXingScannerView;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.MirrorDevice;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 此类用于 扫描二维码 绑定设备
 */
public class SimpleScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {
    private static final int REQUEST_CAMERA = 0;
    private static final String TAG = "ZXING";
    private MaterialDialog materialDialog;
    /**
     * 此rxPermissions 是一个框架，利用这个框架实现权限动态申请
     */
    private RxPermissions mRxPermissions;

    @BindView(R.id.rlLoading)
    RelativeLayout rlLoading;
    @BindView(R.id.ivScanResult)
    ImageView ivScanResult;
    private Toolbar titleBar;
    private WifiManager wifiManager;
    private FrameLayout contentFragment;
    /**
     * 扫码控件
     */
    MyZXingScannerView myZXingScannerView;
    @BindView(R.id.pgLoading)
    ProgressBar pgLoading;
    private String devicetype;
    private LinearLayout llMenu;

    private static final String[] PERMISSION_CAMERA = { Manifest.permission.CAMERA };

    /**
     * Request code used when the location settings screen is opened from the dialog's confirm
     * button.
     */
    private int GPS_REQUEST_CODE = 10;

    @SuppressWarnings("unused")
    private long scanTime = -1;

    /**
     * Set once a location permission request has been made (or on systems below API 23), so that
     * later onResume calls skip the request and open the camera directly.
     */
    private boolean flagReqLoc = false;

    /**
     * 布局：R.layout.zbar_scan_activity；弹出框布局：R.layout.dialog_notice_open_gps
     * titleBar.findViewById(R.id.ivNavigation)控件用于导航栏退出功能
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zbar_scan_activity);
        ButterKnife.bind(this);
        titleBar = (Toolbar) findView(R.id.barTitle);
        titleBar.findViewById(R.id.ivNavigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myZXingScannerView.stopCamera();
                SimpleScannerActivity.this.finish();
            }
        });
        ((TextView)titleBar.findViewById(R.id.tvTitle)).setText(R.string.scan_bind);
        llMenu = (LinearLayout) titleBar.findViewById(R.id.llMenu);
        setSupportActionBar(titleBar);
        //获取传过去的值
        Intent intent = getIntent();
        // May be null; in that case handleResult matches neither device branch.
        devicetype = intent.getStringExtra("select_device_type");

        contentFragment = (FrameLayout) findViewById(R.id.content_frame);
        myZXingScannerView = new MyZXingScannerView(this);
        // The scanner view is created in code and added to the frame, so it is not one of the
        // bound views.
        contentFragment.addView(myZXingScannerView);

        //请求各种权限
        mRxPermissions = new RxPermissions(this);
        //wifi管理者
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on if it is off, and a scan of nearby networks is started.
        if(wifiManager != null) {
            //判断wifi是否开启
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            //搜索附近的wifi
            wifiManager.startScan();
        }
        //获取R.layout.dialog_notice_open_gps布局文件
        View remandView = LayoutInflater.from(this).inflate(R.layout.dialog_notice_open_gps, null);
        final TextView txtShowNotice = (TextView) remandView.findViewById(R.id.showGPSPermissionDetail);
        final TextView txtDetail = (TextView) remandView.findViewById(R.id.txtGPSPermissionDetail);
        // Toggles the detail text: a hidden detail is shown and the label switches to the "hide"
        // string, and a visible detail is hidden and the label switches back.
        txtShowNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean visible = txtDetail.getVisibility() == View.VISIBLE;
                txtDetail.setVisibility(visible ? View.GONE : View.VISIBLE);
                if (!visible) {
                    txtShowNotice.setText(getString(R.string.noteice_scan_hit));
                } else {
                    txtShowNotice.setText(getString(R.string.noteice_scan_show));
                }
            }
        });
        // Because autoDismiss is false and cancelable is false, neither the buttons nor back or
        // outside taps close this dialog. It stays open until openCameraScan dismisses it or
        // Cancel finishes the activity.
        materialDialog = new MaterialDialog.Builder(this)
                .customView(remandView, false)
                .positiveText(R.string.confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, GPS_REQUEST_CODE);
                    }
                })
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        SimpleScannerActivity.this.finish();
                    }
                })
                .autoDismiss(false)
                .cancelable(false)
                .build();
    }

    /**
     * 尚未申请定位权限时申请该权限，否则打开摄像头扫码
     */
    private void openGPSSettings() {
        //没有权限，则向用户申请该权限
       if (!flagReqLoc) {
            // On the first resume the permission is checked or requested. After the system
            // permission prompt closes, the activity resumes again with flagReqLoc already true
            // and goes straight to the camera.
            requestGPSRight();
        } else {
            openCameraScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 判断GPS是否开启
     *
     * @return true 表示开启
     */
    private boolean checkGPSIsOpen() {
        boolean isOpen = false;
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network-based location being enabled still returns
        // false.
        isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpen;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the camera is reopened each time the screen returns to the
        // foreground, for example after the permission prompt or the settings screen.
        openGPSSettings();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera while the screen is in the background, and onResume starts it again.
        myZXingScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        String resultString = rawResult.getText();
        L.d("ZXING" + "resultString length : " + (resultString == null ? 0 : resultString.length()));
        // An empty decode (null or "") is reported as a bind failure and ends scanning without
        // showing the loading overlay.
        if (TextUtils.isEmpty(resultString)) {
            getHelper().showMessage(getString(R.string.bind_failed));
            myZXingScannerView.stopCamera();
            return;
        }
        // The loading overlay stays visible while the bind result is pending. Success and failure
        // each hide only the progress bar and show an icon in its place.
        rlLoading.setVisibility(View.VISIBLE);
        // -----------反光镜C18/C20 的解析 begin----------
        if ("C18".equals(devicetype) || "C20".equals(devicetype)) {
            //在该界面请求绑定，成功后在本地保存数据并通知上个界面
            Subscription subscription =MirrorAPISourceData.getInstance().bindDevice(resultString).subscribe(new Action1<MirrorDevice>()
            {
                @Override
                public void call(MirrorDevice mirrorDevice) {
                    ivScanResult.setImageResource(R.drawable.ic_bind_success);
                    ivScanResult.setVisibility(View.VISIBLE);
                    pgLoading.setVisibility(View.GONE);
                    User user = UserManager.getInstance().getUser();
                    // The bound device becomes the user's current device, and it is tied to the
                    // user's id before conversion, so the saved CameraDevice carries that id.
                    user.setCurDeviceImei(mirrorDevice.getImei());
                    mirrorDevice.setUserId(user.getUserid());
                    CameraDevice cameraDevice = mirrorDevice.toCameraDevice();
                    RealmHelper.getInstance().saveToRealm(cameraDevice);
                    // The event is posted after the Realm save, so a receiver that reads Realm
                    // will find the new device.
                    BusUtil.postEvent(new C20BindSuccessEvent(cameraDevice));
                    // The snackbar is indefinite, so the success state stays on screen until the
                    // user presses OK to finish.
                    Snackbar snackbar = Snackbar.make(myZXingScannerView, R.string.bind_success, Snackbar.LENGTH_INDEFINITE);
                    snackbar.setActionTextColor(getResources().getColor(R.color.primary)).setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SimpleScannerActivity.this.finish();
                        }
                    }).show();
                }
            }, new Action1<Throwable>()
            {
                @Override
                public void call(Throwable throwable) {
                    ivScanResult.setImageResource(R.drawable.ic_bind_failure);
                    ivScanResult.setVisibility(View.VISIBLE);
                    pgLoading.setVisibility(View.GONE);
                    throwable.printStackTrace();
                    Snackbar snackbar = Snackbar.make(myZXingScannerView, R.string.bind_failed, Snackbar.LENGTH_INDEFINITE);
                    snackbar.setActionTextColor(getResources().getColor(R.color.accent)).setAction(R.string.bind_again, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Bind again restarts the camera through the permission path and hides
                            // the overlay, so the next scan reaches handleResult again.
                            openCameraScan();
                            rlLoading.setVisibility(View.GONE);
                        }
                    }).show();
                }
            });
            // Registers the subscription with the base activity.
            addSubscription(subscription);
        }
        // -----------反光镜C18/C20 的解析 end----------

        //C1z扫码链接wifi
        else if ("C1Z".equals(devicetype)) {
            pgLoading.setVisibility(View.GONE);
            //C1z轻量级设备通过ssid和pwd连接wifi
            Log.e("scan_wifi", "扫描结果长度：" + resultString.length());
            // String.split drops trailing empty parts. For example "Home;secret" gives ssid "Home"
            // and pwd "secret", while "Home;" or "Home" gives a single part and takes the failure
            // path.
            final String[] split = resultString.split(";");
            if (split.length >= 2) {//第一个是ssid，第二个是pwd.
                String ssid = split[0];
                String pwd = split[1];
                // The BSSID is looked up from the SSID and passed along with the credentials.
                String bssid =  WifiHelper.getInstance().getBssidBySsid(ssid);
                ivScanResult.setImageResource(R.drawable.ic_bind_success);
                ivScanResult.setVisibility(View.VISIBLE);
                Intent connectIntent = new Intent();
                connectIntent.setClass(SimpleScannerActivity.this, ConnectCameraActivity.class);
                connectIntent.putExtra("ssid", ssid);
                connectIntent.putExtra("bssid", bssid);
                connectIntent.putExtra("pwd", pwd);
                connectIntent.putExtra("select_device_type", devicetype);
                connectIntent.putExtra("isFirstConnect", true);
                startActivity(connectIntent);
                // The activity finishes right after starting the connection screen, but the
                // stopCamera call below still runs, because finish does not end this method.
                SimpleScannerActivity.this.finish();
            } else {
                ivScanResult.setImageResource(R.drawable.ic_bind_failure);
                ivScanResult.setVisibility(View.VISIBLE);
                // The loading overlay is left visible here, and the retry action in
                // showFailedDialog hides it.
                showFailedDialog();
            }
        }
        // Reached for every non-empty result, so decoding stops while a bind request is pending or
        // a result is shown. Retrying goes through openCameraScan.
        myZXingScannerView.stopCamera();
    }

    private void showFailedDialog() {
        Snackbar snackbar = Snackbar.make(myZXingScannerView, R.string.connect_wifi_fail_scan, Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.accent)).setAction(R.string.reconnect_wifi_scan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry first starts a fresh Wi-Fi scan and then reopens the camera and hides
                // the overlay.
                wifiManager.startScan();
                openCameraScan();
                rlLoading.setVisibility(View.GONE);
            }
        }).show();
    }

    /**
     * 请求定位权限，获得授权后打开摄像头扫码
     */

    private void requestGPSRight() {
        String[] perms = { Manifest.permission.ACCESS_COARSE_LOCATION };
        // Runtime permissions start at API 23. Below that, the permission is granted at install
        // time, so the camera opens at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, perms[0]) == PackageManager.PERMISSION_GRANTED) {
                //有权限，直接打开扫码
                openCameraScan();
            } else {
                // The platform returns true only after the user has denied the permission before,
                // so the toast explains the request on the second and later asks.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    showToast(getString(R.string.notice_have_no_gps_permission));
                }
                //申请权限
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, 1);
                // The request's result is not used here. The flag makes the next onResume open the
                // camera whether or not the user granted location.
                flagReqLoc = true;
            }
        } else {
            //系统<6 并没有动态权限控制
            flagReqLoc = true;
            openCameraScan();
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 打开摄像头扫码
     */
    final void openCameraScan() {
        // The location dialog cannot close itself (autoDismiss and cancelable are off), so it is
        // dismissed here before the camera starts.
        if (null != materialDialog && materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
        //申请权限
        mRxPermissions.request(PERMISSION_CAMERA).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                //检查摄像头权限，没有权限则提示
                if (granted) {
                    myZXingScannerView.startCamera();
                    // Registers this activity to receive decoded codes in handleResult once the
                    // camera is running.
                    myZXingScannerView.setResultHandler(SimpleScannerActivity.this);
                    scanTime = System.currentTimeMillis();
                } else {
                    // On denial the camera stays off until the next onResume asks again.
                    getHelper().showMessage(R.string.permission_deny);
                }
            }
        });
    }
}
