/*
 * Walks the user through joining a camera's Wi-Fi hotspot and checks that the link works before
 * opening MirrorAlbumActivity. A ViewFlipper holds three pages (intro or error, loading or
 * success, and the Wi-Fi list), and the text on the intro page's button decides what the next
 * click does. The flow is: click, request permissions, scan with retries, show the list, pick a
 * network, connect directly or ask for a password, wait for a ConnectMirrorWifiEvent on the bus,
 * then repeat a Retrofit version probe until it succeeds, fails or gives up. One Handler schedules
 * the scan retries, the list refresh, a 40 s connect watchdog and the probe retries, and onDestroy
 * removes each of them. A broadcast receiver watches supplicant states so it can re-issue connects
 * and catch password failures.
 */
package com.syvolin.car.camera.activity;

import android.Manifest;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.adapter.WifiListAdapter;
import com.syvolin.car.camera.event.ConnectMirrorWifiEvent;
import com.syvolin.car.camera.fragment.InputWifiPasswordFragment;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.VersionModel;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAlbumSourceData;
import com.syvolin.car.camera.utils.WifiAdmin;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;

public class ConnectMirrorActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Interval in seconds between refreshes of the list while the list page is shown; it is
     * multiplied by 1000 before posting.
     */
    private static final int UPDATE_WIFI_INTERVAL = 2;//s
    /**
     * Watchdog delay in seconds, so the check runs 40 × 1000 = 40000 ms after a connect starts.
     */
    private static final int CHECK_CONNECTING_STATUS_INTERVAL = 40;//s

    /**
     * These are child indexes into vfContainer, so they must match the order of the addView calls
     * in onCreate; reordering those calls breaks every page comparison below.
     */
    private static final int FIRST_OR_ERROR_PAGE = 0;
    private static final int LOADING_SUCCESS_PAGE = 1;
    private static final int WIFI_SELECT_PAGE = 2;

    @BindView(R.id.vvGuide)
    VideoView vvGuide;
    @BindView(R.id.vfContainer)
    ViewFlipper vfContainer;
    @BindView(R.id.ivScanWifiTop)
    ImageView ivScanWifiTop;
    private TextView tvContentFirst;
    /**
     * Status text on the loading page, reused for the scanning, connecting and connect-success
     * messages.
     */
    private TextView tvContentSecond;//正在连接wifi...
    private ImageView ivConnectAnim;
    private TextView tvSubContent;
    private Button btnNext;
    private ListView mWifiListView;
    /**
     * Non-null only while a password dialog is pending; CheckConnectStatusRunnable uses this to
     * put off declaring a failure.
     */
    private InputWifiPasswordFragment mInputWifiPasswordFragment;

    /**
     * Created lazily in startConnectWIFIAndCamera and reused, so removeCallbacks always targets
     * the same instance.
     */
    private CheckConnectStatusRunnable mCheckConnectStatusRunnable;

    /**
     * Saved devices, matched by BSSID when a network is picked, and passed to the list adapter.
     */
    private List<CameraDevice> localDevices = new ArrayList<>();

    /**
     * Filtered results of the latest scan; onItemClick indexes this by list position, so it must
     * stay the list the adapter shows.
     */
    private List<ScanResult> scanResults;
    private WifiListAdapter mWifiListAdapter;

    /**
     * Template call created once; a Retrofit Call can run only once, so each probe enqueues a
     * clone of it.
     */
    private Call<VersionModel> mCheckNetConnectCall;
    /**
     * Latest clone, kept so toConnectErrorPage and onDestroy can cancel the pending request.
     */
    private Call<VersionModel> mCheckNetConnectInFlight;
    /**
     * False means the camera firmware lacks Wi-Fi album support; it comes from the launching
     * intent, defaults to true, and is changed by the probe.
     */
    private boolean versionIsRight = true;
    private WifiStateReceiver mWifiStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.makeStatusBarTransparent(this,true);
        setContentView(R.layout.activity_connect_mirror);
        ButterKnife.bind(this);
        BusUtil.register(this);

        //--------------广播接收机接收wifi网络状态广播
        mWifiStateReceiver = new WifiStateReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);//网络状态改变广播
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);//当网络在连接过程中发生变化时广播
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);//WiFi状态改变广播
        // Highest priority, so this receiver is ordered first among ordered-broadcast receivers
        // for these actions.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mWifiStateReceiver, filter);

        mWifiAdmin = new WifiAdmin(this);

        versionIsRight = getIntent().getBooleanExtra("versionIsRight", true);

        localDevices = CameraDeviceManager.getInstance().getLocalDeviceList();

        // C18 devices get their own guide video and header image; every other device uses the
        // default pair.
        if (CameraDeviceManager.getInstance().getCurrentDevice().isC18()) {
            vvGuide.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.wifi_guide_c18));
            ivScanWifiTop.setImageResource(R.drawable.scan_wifi_top_bg_c18);
        }else {
            vvGuide.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.wifi_guide));
            ivScanWifiTop.setImageResource(R.drawable.scan_wifi_top_bg);
        }
        vvGuide.start();
        // Restarting on completion loops the guide video until the user moves past the intro page.
        vvGuide.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                vvGuide.start();
            }
        });

        // Each page is inflated without a parent and then added to the flipper below in the order
        // the page constants assume.
        View loading_page1 = getLayoutInflater().inflate(R.layout.wifi_scan_first_layout, null);
        tvContentFirst = (TextView) loading_page1.findViewById(R.id.tvContent);
        tvSubContent = (TextView) loading_page1.findViewById(R.id.tvSubContent);
        btnNext = (Button) loading_page1.findViewById(R.id.btnNext);
        btnNext.setText(R.string.yi_user_btn_next);
        btnNext.setOnClickListener(this);

        tvContentFirst.setText(R.string.make_sure_wifi_open);
        tvSubContent.setText(R.string.close_web_tip);
        tvSubContent.setVisibility(View.VISIBLE);
        // The intro hint uses size 13, while the scan-failure and firmware pages set 14 on the
        // same view.
        tvSubContent.setTextSize(13);


        View loading_page2 = getLayoutInflater().inflate(R.layout.wifi_connect_layout, null);
        tvContentSecond = (TextView) loading_page2.findViewById(R.id.tvContent);
        ivConnectAnim = (ImageView) loading_page2.findViewById(R.id.ivConnectAnim);
        tvContentSecond.setText(R.string.scanning_wifi);

        View selectwifi_page = getLayoutInflater().inflate(R.layout.wifi_list_layout, null);
        mWifiListView = (ListView) selectwifi_page.findViewById(R.id.wifiListView);
        mWifiListView.setOnItemClickListener(this);

        vfContainer.addView(loading_page1);
        vfContainer.addView(loading_page2);
        vfContainer.addView(selectwifi_page);


        // If the caller reported a wrong firmware version and the phone is already on the mirror
        // hotspot, skip scanning and show the firmware page at once.
        if (!versionIsRight && WifiHelper.getInstance().isMirrorWifiConnected()) {
            firmwareNeedUpdatePage();
        } else {
            vfContainer.setDisplayedChild(FIRST_OR_ERROR_PAGE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        vvGuide.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        vvGuide.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        vvGuide.stopPlayback();
        // Both the template and the in-flight clone are cancelled; onFailure returns early for
        // cancelled calls, so no retry is posted after destroy.
        if (mCheckNetConnectCall != null && !mCheckNetConnectCall.isCanceled()) {
            mCheckNetConnectCall.cancel();
        }
        if (mCheckNetConnectInFlight != null) {
            mCheckNetConnectInFlight.cancel();
        }
        // Removes every pending retry, refresh, watchdog and probe so none of them touches views
        // after the activity is gone.
        mHandler.removeCallbacks(mStartScanRunable);
        mHandler.removeCallbacks(mUpdateWifiRunnable);
        mHandler.removeCallbacks(mCheckConnectStatusRunnable);
        mHandler.removeCallbacks(mCheckNetConnectRunnable);
        unregisterReceiver(mWifiStateReceiver);
        BusUtil.unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //do nothing
    }

    @Override
    public void onClick(View v) {
        // The button's text acts as the page state: Next, Scan again and Retry all restart the
        // scan, while Close leaves and drops the camera Wi-Fi.
        if (v.getId() == R.id.btnNext) {
            Button button = (Button) v;
            if (button.getText().equals(getString(R.string.yi_user_btn_next))
                    || button.getText().equals(getString(R.string.scan_again))
                    || button.getText().equals(getString(R.string.retry))) {

                // The loading page shows straight away and the guide video is swapped for the
                // header image, even before permission is answered.
                showConnectLoading(true);
                vfContainer.setDisplayedChild(LOADING_SUCCESS_PAGE);
                ivScanWifiTop.setVisibility(View.VISIBLE);
                vvGuide.setVisibility(View.GONE);

                // Scanning starts only once both Wi-Fi permissions are granted; on denial or error
                // nothing more is scheduled and the loading page stays up.
                new RxPermissions(this)
                        .request(Manifest.permission.ACCESS_WIFI_STATE,
                                Manifest.permission.CHANGE_WIFI_STATE)
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(Boolean granted) {
                                if (granted) {
                                    startSerching();
                                }
                            }
                        });
            } else if (button.getText().equals(getString(R.string.close))) {
                onBackPressed();
                WifiHelper.getInstance().disconnectCameraWifi();
            }
        }
    }


    /**
     * Turns Wi-Fi on and starts a scan, then reads the results 2 s later through
     * StartScanRunnable, leaving time for the scan to produce them.
     */
    private void startSerching() {
        vfContainer.setDisplayedChild(LOADING_SUCCESS_PAGE);

        mWifiAdmin.openWifi();
        mWifiAdmin.startScan();

        // A new runnable on each search resets the attempt counter to zero, so every Scan again or
        // Retry gets a full set of attempts.
        mStartScanRunable = new StartScanRunnable();
        mHandler.postDelayed(mStartScanRunable, 2 * 1000);

    }

    private StartScanRunnable mStartScanRunable;

    /**
     * Each run bumps its own count and passes it to startScan as the attempt number, and startScan
     * reposts this same instance to retry.
     */
    private class StartScanRunnable implements Runnable {
        private int count;

        @Override
        public void run() {
            count++;
            L.d("count=" + count);
            startScan(count);
        }
    }

    WifiAdmin mWifiAdmin;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list refresh is stopped first, so scanResults and the adapter are not replaced while
        // this connect is in progress.
        mCameraWifi = getCameraWifi(scanResults.get(position));
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateWifiRunnable);
        }
        // A network that WifiHelper judges to belong to the user connects right away with the
        // built credentials; any other network asks for a password first.
        if (WifiHelper.getInstance().isUserWifi(scanResults.get(position), localDevices)) {
            startConnectWIFIAndCamera();
        } else {
            showInputPasswordDialog();
        }
    }

    /**
     * Drops the mirror Wi-Fi only in the firmware-mismatch case, then closes with the same
     * slide-down transition used on success.
     */
    public void closeActivity(View v) {
        if (!versionIsRight && WifiHelper.getInstance().isMirrorWifiConnected()) {
            WifiHelper.getInstance().disconnectCameraWifi();
        }
        finish();
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }


    /**
     * With no results, attempts 1 to 9 repost after 500 ms and attempt 10 shows the failure page.
     * For example, the first read runs at 2 s and each retry adds 0.5 s, so the Scan again button
     * appears at about 2 + 9 × 0.5 = 6.5 s.
     */
    private void startScan(int connectWIFIRetryTimes) {
        scanResults = WifiHelper.getInstance().getYiWifiList();
        if (scanResults.size() > 0) {
            //显示wifi列表
            mWifiListAdapter = new WifiListAdapter(this, scanResults, localDevices);
            mWifiListView.setAdapter(mWifiListAdapter);
            vfContainer.setDisplayedChild(WIFI_SELECT_PAGE);
            // Starts the periodic refresh, which keeps itself going only while the list page stays
            // displayed.
            mHandler.postDelayed(mUpdateWifiRunnable, 2 * 1000);
        } else {
            //没找到wifi 提示搜索失败 再搜一次
            if (connectWIFIRetryTimes < 10) {
                mHandler.postDelayed(mStartScanRunable, 500);
            } else {
                tvContentFirst.setText(R.string.scan_failure);
                tvSubContent.setText(R.string.sub_make_sure_wifi_open);
                tvSubContent.setVisibility(View.VISIBLE);
                tvSubContent.setTextSize(14);
                btnNext.setText(R.string.scan_again);
                vfContainer.setDisplayedChild(FIRST_OR_ERROR_PAGE);
            }
        }
    }


    private CameraWifi mCameraWifi;

    /**
     * Does nothing when no network is selected. Removing before posting keeps only one watchdog
     * pending, so a second connect restarts the 40 s window instead of adding another.
     */
    public void startConnectWIFIAndCamera() {
        if (mCameraWifi != null) {
            tvContentSecond.setText(R.string.connecting);
            showConnectLoading(true);
            vfContainer.setDisplayedChild(LOADING_SUCCESS_PAGE);
            WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);

            if (mCheckConnectStatusRunnable == null) {
                mCheckConnectStatusRunnable = new CheckConnectStatusRunnable();
            }
            mHandler.removeCallbacks(mCheckConnectStatusRunnable);
            mHandler.postDelayed(mCheckConnectStatusRunnable, CHECK_CONNECTING_STATUS_INTERVAL * 1000);
        }
    }

    /**
     * Runs 40 s after a connect starts. With no password dialog pending and the loading page still
     * shown, the connect is treated as failed; while a dialog is pending it re-arms itself for
     * another 40 s.
     */
    private class CheckConnectStatusRunnable implements Runnable {

        @Override
        public void run() {
            if (mInputWifiPasswordFragment == null) {//没弹密码框说明连接失败了
                if (vfContainer.getCurrentView() == vfContainer.getChildAt(LOADING_SUCCESS_PAGE)) {//当前界面应该是转圈的页面
                    toConnectErrorPage();
                }
            } else {
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, CHECK_CONNECTING_STATUS_INTERVAL * 1000);
            }

        }
    }

    /**
     * Created when the activity is constructed on the main thread, so every runnable posted here
     * runs on the UI thread and may touch views.
     */
    private Handler mHandler = new Handler();

    /**
     * Rescans every UPDATE_WIFI_INTERVAL seconds and pushes fresh results into the adapter, but
     * only while the list page is displayed; once any other page shows, it stops reposting.
     */
    private Runnable mUpdateWifiRunnable = new Runnable() {
        @Override
        public void run() {
            if (vfContainer.getCurrentView() == vfContainer.getChildAt(WIFI_SELECT_PAGE)) {
                L.d("");
                mWifiAdmin.startScan();
                if (mWifiListAdapter != null) {
                    scanResults = WifiHelper.getInstance().getYiWifiList();
                    mWifiListAdapter.notifyDataSetChanged(scanResults);
                }
                mHandler.postDelayed(this, UPDATE_WIFI_INTERVAL * 1000);
            } else {
                mHandler.removeCallbacks(this);
            }
        }
    };


    /**
     * 比对扫描到的wifi,找出对应存储的wifi设备信息，有则取得已存储的wifi信息，否则构造一个wifi
     */
    private CameraWifi getCameraWifi(ScanResult scanResult) {
        CameraDevice cameraDevice = findCameraWifiByBSSID(scanResult.BSSID);

        if (cameraDevice != null) {
            CameraWifi cameraWifi = cameraDevice.toCameraWifi();
            // A known device whose hotspot now reports a different SSID gets its stored SSID
            // updated and saved, so later lookups show the current name.
            if (!cameraWifi.realmGet$ssid().equals(scanResult.SSID)) {
                cameraDevice.realmSet$wifiSsid(scanResult.SSID);
                RealmHelper.getInstance().saveToRealm(cameraDevice);
            }
            return cameraWifi;
        } else {
            // An unknown BSSID gets a fresh CameraWifi with one of two fixed default passwords,
            // chosen by whether the SSID starts with "YI".
            return new CameraWifi(scanResult.SSID, scanResult.BSSID, scanResult.SSID.startsWith("YI") ? "1234567890" : "12345678");
        }
    }

    /**
     * Linear search matching the scanned BSSID against each saved deviceMac; a null BSSID or no
     * match returns null.
     */
    private CameraDevice findCameraWifiByBSSID(String bssid) {
        if (bssid == null) return null;
        for (CameraDevice localDevice : localDevices) {
            if (bssid.equals(localDevice.realmGet$deviceMac())) {
                return localDevice;
            }
        }
        return null;
    }


    /**
     * Otto delivers this on the bus; success starts the version probe at once, and failure goes
     * straight to the error page.
     */
    @Subscribe
    public void onConnectMirrorWifiEvent(ConnectMirrorWifiEvent event) {
        if (event.isSuccess) {
            mHandler.post(mCheckNetConnectRunnable);
        } else {
            toConnectErrorPage();
        }
    }

    /**
     * Shows the Retry page, stops the probe loop, cancels any request in flight and resets
     * retryCtn, so the next attempt again gets five failures before giving up.
     */
    private void toConnectErrorPage() {
        tvContentFirst.setText(R.string.connect_wifi_fail);
        tvSubContent.setVisibility(View.GONE);

        btnNext.setText(R.string.retry);
        vfContainer.setDisplayedChild(FIRST_OR_ERROR_PAGE);
        if (mCheckNetConnectRunnable != null) {
            mHandler.removeCallbacks(mCheckNetConnectRunnable);
        }
        if (mCheckNetConnectInFlight != null) {
            mCheckNetConnectInFlight.cancel();
        }
        retryCtn = 0;
    }


    /**
     * Returns early with no target network or while a dialog is already added, so repeated
     * authentication-error broadcasts cannot stack dialogs.
     */
    private void showInputPasswordDialog() {
        if (mCameraWifi == null) return;
        L.d("showInputPasswordDialog 111");
        if (mInputWifiPasswordFragment != null && mInputWifiPasswordFragment.isAdded()) {
            return;
        }
        L.d("showInputPasswordDialog 222");
        mInputWifiPasswordFragment = InputWifiPasswordFragment.newInstance(mCameraWifi.realmGet$ssid());
        mInputWifiPasswordFragment.setOpWifiPasswordInputListener(new InputWifiPasswordFragment.OpWifiPasswordInputListener() {
            @Override
            public void onRightClicked(DialogFragment dialogFragment, String psw) {
                // Passwords under 8 characters are rejected and the dialog stays open, since this
                // return skips the dismiss below.
                if (psw.length() < 8) {
                    getHelper().showMessage(R.string.psw_not_enough);
                    return;
                }
                // An existing saved configuration must be forgotten before the new password can
                // take effect; if one exists and forget fails, the user is sent to system Wi-Fi
                // settings and this screen closes.
                WifiConfiguration config = mWifiAdmin.getWifiConfigure(mCameraWifi.realmGet$ssid());
                //忘记掉wifi密码
                boolean isChanged = mWifiAdmin.forget(mCameraWifi.realmGet$ssid());
                if ((config != null && !isChanged)) {//如果修改密码失败了 就退出连接
                    getHelper().showSingleButtonDialog(R.string.connect_config_change_error, R.string.ok, new MaterialDialogClickListener() {
                        @Override
                        public void onDialogNegativeClick(MaterialDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onDialogPositiveClick(MaterialDialog dialog) {
                            dialog.dismiss();
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            finish();
                        }
                    });
                } else {
                    // The typed password is stored on the target before connecting, so a
                    // successful probe later saves it to the current device.
                    mCameraWifi.realmSet$password(psw);
                    WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
                    tvContentSecond.setText(R.string.connecting);
                    showConnectLoading(true);
                    vfContainer.setDisplayedChild(LOADING_SUCCESS_PAGE);
                }

                // The dialog is dismissed on both branches, and clearing the field lets the
                // watchdog declare failure again.
                mInputWifiPasswordFragment.dismissAllowingStateLoss();
                mInputWifiPasswordFragment = null;
            }

            @Override
            public void onLeftClicked(DialogFragment dialogFragment) {
                //返回到第一个父容器，等待重试
                toConnectErrorPage();
                mInputWifiPasswordFragment = null;
            }
        });
        // Any exception from show is caught and logged, so a failed show leaves the flow on its
        // current page.
        if (!mInputWifiPasswordFragment.isAdded()) {
            try {
                mInputWifiPasswordFragment.show(this);
                L.d("showInputPasswordDialog 333");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts probe failures since the error page was last shown.
     */
    private int retryCtn = 0;
    /**
     * One probe attempt. A successful response with album support saves the credentials and opens
     * the album, one without support shows the firmware page, and an HTTP error shows the error
     * page. Network failures repost this runnable every second.
     */
    private Runnable mCheckNetConnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCheckNetConnectCall == null) {
                mCheckNetConnectCall = MirrorAlbumSourceData.getInstance().checkVersion();
            }
            mCheckNetConnectInFlight = mCheckNetConnectCall.clone();
            mCheckNetConnectInFlight.enqueue(new Callback<VersionModel>() {
                @Override
                public void onResponse(Call<VersionModel> call, Response<VersionModel> response) {
                    if (response.isSuccessful()) {
                        VersionModel body = response.body();
                        MirrorAlbumSourceData.getInstance().setApiVersion(body.getApiVersion());
                        if (body.isSupportWifiAlbum()) {
                            L.d("--------真正连接热点成功");
                            // Removes any queued probe so no further request starts after this
                            // success.
                            mHandler.removeCallbacks(mCheckNetConnectRunnable);
                            tvContentSecond.setText(R.string.connect_success);
                            showConnectLoading(false);
                            vfContainer.setDisplayedChild(LOADING_SUCCESS_PAGE);
                            versionIsRight = true;
                            CameraDevice cameraDevice = CameraDeviceManager.getInstance().getCurrentDevice();
                            // Copying SSID, password and BSSID onto the current device lets
                            // findCameraWifiByBSSID match this hotspot by its deviceMac next time.
                            cameraDevice.realmSet$wifiSsid(mCameraWifi.realmGet$ssid());
                            cameraDevice.realmSet$wifiPsw(mCameraWifi.realmGet$password());
                            cameraDevice.realmSet$deviceMac(mCameraWifi.realmGet$bssid());
                            RealmHelper.getInstance().saveToRealmAsync(cameraDevice);

                            Intent intent = new Intent(ConnectMirrorActivity.this, MirrorAlbumActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                        } else {
                            mHandler.removeCallbacks(mCheckNetConnectRunnable);
                            firmwareNeedUpdatePage();
                        }
                    } else {
                        mHandler.removeCallbacks(mCheckNetConnectRunnable);
                        toConnectErrorPage();
                    }
                }

                @Override
                public void onFailure(Call<VersionModel> call, Throwable t) {
                    // Calls cancelled by toConnectErrorPage or onDestroy end here without
                    // reposting or counting as failures.
                    if (call.isCanceled()) {
                        return;
                    }
                    L.e("----------------网络错误 ： " + t.getMessage());
                    // The retry is posted before the limit check, so when the limit is reached it
                    // is removed again right below.
                    mHandler.postDelayed(mCheckNetConnectRunnable, 1000);
                    retryCtn++;
                    // Gives up on the sixth failure (retryCtn 6 > 5), but only while off the error
                    // page and while the phone's current BSSID is the mirror's. Until then,
                    // retries continue every second unless another path shows the error page.
                    if (retryCtn > 5 && vfContainer.getDisplayedChild() != FIRST_OR_ERROR_PAGE && WifiHelper.getInstance().isMirrorWifi(mWifiAdmin.getBSSID())) {
                        mHandler.removeCallbacks(mCheckNetConnectRunnable);
                        toConnectErrorPage();
                    }
                }
            });
        }

    };

    /**
     * Sets versionIsRight to false and relabels the button Close, so onClick and closeActivity
     * both drop the camera Wi-Fi when the user leaves.
     */
    private void firmwareNeedUpdatePage() {
        ivScanWifiTop.setVisibility(View.VISIBLE);
        vvGuide.setVisibility(View.GONE);
        versionIsRight = false;
        btnNext.setText(R.string.close);

        tvContentFirst.setText(R.string.please_update_fw);
        tvSubContent.setText(R.string.sub_please_update_fw);
        tvSubContent.setVisibility(View.VISIBLE);
        tvSubContent.setTextSize(14);
        vfContainer.setDisplayedChild(FIRST_OR_ERROR_PAGE);
    }


    /**
     * While loading, the foreground image is cleared and the rotate animation is started from the
     * background; otherwise a static success image replaces it.
     */
    private void showConnectLoading(boolean isLoading) {
        if (isLoading){
            ivConnectAnim.setImageDrawable(null);
            ivConnectAnim.setBackgroundResource(R.drawable.connect_rotate_anim);
            AnimationDrawable animaition = (AnimationDrawable) ivConnectAnim.getBackground();
            animaition.start();
        }else {
            ivConnectAnim.setBackgroundResource(R.drawable.connect_wifi_suc);
        }

    }

    /**
     * Only supplicant state changes drive the flow; Wi-Fi state and connectivity broadcasts are
     * just logged.
     */
    private class WifiStateReceiver extends BroadcastReceiver {
        /**
         * Guards against re-issuing the reconnect: it is set when a delayed reconnect fires and
         * cleared when a new association starts, allowing one reconnect per association cycle.
         */
        boolean isConnecting = false;
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                L.d("wifi stat: " + wifiState);
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                L.d("CONNECTIVITY_ACTION");
            } else if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                SupplicantState supState = connectionInfo.getSupplicantState();
                String stateInfo = "";
                boolean isDisconnected = false;
                if (supState == SupplicantState.ASSOCIATED) {
                    stateInfo = "关联AP完成";
                } else if (supState.toString().equals("AUTHENTICATING")) {
                    stateInfo = "正在验证";
                } else if (supState == SupplicantState.ASSOCIATING) {
                    isConnecting = false;
                    stateInfo = "正在关联AP...";
                } else if (supState == SupplicantState.COMPLETED) {
                    stateInfo = "已连接: " + connectionInfo.getSSID();
                    // If the phone finishes joining a non-camera network while the connect flow is
                    // active and a target exists, the camera network is reconnected after 1 s.
                    if(vfContainer.getDisplayedChild() != FIRST_OR_ERROR_PAGE &&
                            !WifiHelper.getInstance().isCameraWifi(connectionInfo) && mCameraWifi != null && !isConnecting){
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isConnecting = true;
                                WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
                            }
                        }, 1000);
                    }
                } else if (supState == SupplicantState.DISCONNECTED) {
                    stateInfo = "已断开";
                    isDisconnected = true;
                } else if (supState == SupplicantState.DORMANT) {
                    stateInfo = "暂停活动";
                } else if (supState == SupplicantState.FOUR_WAY_HANDSHAKE) {
                    stateInfo = "四路握手中...";
                } else if (supState == SupplicantState.GROUP_HANDSHAKE) {
                    stateInfo = "GROUP_HANDSHAKE";
                } else if (supState == SupplicantState.INACTIVE) {
                    stateInfo = "休眠中...";
                } else if (supState == SupplicantState.INVALID) {
                    stateInfo = "无效";
                } else if (supState == SupplicantState.SCANNING) {
                    stateInfo = "扫描中...";
                } else if (supState == SupplicantState.UNINITIALIZED) {
                    stateInfo = "未初始化";
                } else {
                    stateInfo = String.valueOf(supState);
                }
                Log.d("wifi", " status: " + stateInfo);
                // -1 is the fallback when the broadcast carries no supplicant error code.
                int supl_err = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                // A disconnect with an authentication error while on camera Wi-Fi means a wrong
                // password; if the spinner is showing, the error page appears and the password
                // dialog opens again.
                if (isDisconnected && supl_err == WifiManager.ERROR_AUTHENTICATING && WifiHelper.getInstance().isCameraWifi(connectionInfo)) {
                    L.d("wifi password error.------disconnect:" + isDisconnected);
                    if (vfContainer.getCurrentView() == vfContainer.getChildAt(LOADING_SUCCESS_PAGE) && mCameraWifi != null) {
                        toConnectErrorPage();
                        showInputPasswordDialog();
                    }
                }

            }
        }
    }


}
