/*
 * Connects the phone to the Wi-Fi of one stored camera device and then opens that camera's stream.
 * onCreate takes the current device from CameraDeviceManager and registers on the event bus and
 * for Wi-Fi broadcasts. checkCurrentWifiAndStartConnect either opens the stream at once, if the
 * phone is already on that camera's Wi-Fi, or asks for location permission, turns Wi-Fi on and
 * polls scan results through StartScanRunnable. A matching scan result goes through doConnectWifi
 * and startConnectWIFIAndCamera, which arms the 60-second CheckConnectStatusRunnable. Bus events,
 * WifiStateReceiver and the presenter's View callbacks then share mCameraWifi, stateErrorPage and
 * the ViewFlipper page to reach the success, error, not-found or password-prompt outcome.
 */
package com.syvolin.car.camera.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.adapter.WifiListAdapter;
import com.syvolin.car.camera.event.CameraConnectFailedEvent;
import com.syvolin.car.camera.event.CameraWifiConnectedEvent;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.CameraWifiConnectInfo;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.mvp.constract.FraWifiConnectConstract;
import com.syvolin.car.camera.mvp.presenter.FraWifiConnectPresenter;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.WifiAdmin;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.widget.InputWifiPasswordDialog;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.mvp.MvpFragment;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.LogTools;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.utils.UmengStatistic;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 连特定的设备的Fragment
 */
public class WifiConnectSpecificDeviceFragment extends MvpFragment<FraWifiConnectConstract.Presenter> implements
    FraWifiConnectConstract.View {

    public static final String TAG = "WifiConnectSpecificFragment";
    private static final String SCHEME = "package";
    /**
     * CONNECTING_PAGE, ERROR_PAGE, SUCCESS_PAGE and TARTGET_DEVICE_NO_FOUND_PAGE are ViewFlipper
     * child indices passed to setDisplayedChild, so their values must follow the order of children
     * in the layout.
     */
    public static final int CONNECTING_PAGE = 0;
    public static final int ERROR_PAGE = 1;
    /**
     * The ERROR_PAGE_* values are a separate numbering stored in stateErrorPage; updateErrorPage's
     * switch maps each one to the error text, so they are never used as ViewFlipper indices.
     */
    public static final int ERROR_PAGE_PSW_ERROR = 1;
    public static final int ERROR_PAGE_TIME_OUT = 2;
    public static final int ERROR_PAGE_NO_CONNECT = 3;
    public static final int ERROR_PAGE_IN_RECORDING = 4;
    public static final int ERROR_PAGE_START_SESSION = 5;
    public static final int ERROR_PAGE_CHANGE_MODE = 6;
    public static final int ERROR_PAGE_GET_SETTING = 7;
    public static final int SUCCESS_PAGE = 2;
    public static final int TARTGET_DEVICE_NO_FOUND_PAGE = 3;
    private static final int REQUEST_STARTCONNECT = 0;
    /**
     * In seconds; CheckConnectStatusRunnable multiplies it by 1000, giving a 60000 ms re-check
     * while the password dialog is open.
     */
    private static final int CHECK_CONNECTING_STATUS_INTERVAL = 60;
    private static final int UPDATE_WIFI_INTERVAL = 2;
    /**
     * Read from the fragment arguments in onCreate and used only to pick the title logo in
     * onViewCreated.
     */
    private String deviceType;
    /**
     * Main-thread handler that runs every delayed step here (scan polling, connect timeout, stream
     * open, finish); onDestroy sets it to null after removing the callbacks.
     */
    private Handler mHandler = new Handler();
    /**
     * The device whose Wi-Fi is sought, matched against scan results by its stored MAC as BSSID;
     * replaced when the user picks another device from the list.
     */
    private CameraDevice targetDevice; //目标设备

    @BindView(R.id.titlebar)
    RelativeLayout titlebar;
    @BindView(R.id.ivLogo)
    ImageView ivLogo;
    @BindView(R.id.ivCancel)
    ImageView ivCancel;
    /**
     * Switches between the connecting, error, success and target-not-found pages; several handlers
     * act only while the connecting page is the one shown.
     */
    @BindView(R.id.viewFlipper)
    ViewFlipper viewFlipper;
    @BindView(R.id.ivConnectAnim)
    ImageView ivConnectAnim;
    @BindView(R.id.tvConnecting)
    TextView tvConnecting;
    @BindView(R.id.btnErrorClose)
    Button btnErrorClose;
    @BindView(R.id.tvDevice)
    TextView tvDevice;

    /**
     * On the not-found page, this button and containerHasOtherDevice are shown as alternatives
     * depending on whether other owned devices were seen in the scan.
     */
    @BindView(R.id.btnNoOtherDevice)
    Button btnNoOtherDevice;
    @BindView(R.id.containerHasOtherDevice)
    ViewGroup contaienrHasOtherDevice;
    @BindView(R.id.tvSearchFail)
    TextView tvSearchFail;
    /**
     * Lists hasDeviceWifis; onItemClick reads the same list by position.
     */
    @BindView(R.id.wifi_listView)
    ListView wifiListView;
    @BindView(R.id.tvErrorTitle)
    TextView tvErrorTitle;
    @BindView(R.id.tvErrorDescri)
    TextView tvErrorDescri;

    /**
     * The Wi-Fi currently being joined; null until built from a stored device, a scan result or
     * the current connection, and cleared by onItemClick before a new attempt.
     */
    CameraWifi mCameraWifi;
    private WifiAdmin wifiAdmin;
    /**
     * Polling runnable created per search; requestCameraStream and onDestroy remove it to stop
     * polling.
     */
    private StartScanRunnable mStartScanRunable;
    /**
     * Created lazily on the first connect attempt and reused; each arm removes it first so only
     * one 60000 ms timeout is pending.
     */
    private CheckConnectStatusRunnable mCheckConnectStatusRunnable;
    /**
     * Detached copy of all stored CameraDevice rows, loaded once on the first scan pass and
     * searched by findCameraWifiByBSSID.
     */
    private List<CameraDevice> mCameraDevices;
    /**
     * Set first thing in onDestroy; updateErrorPage and isActive read it.
     */
    private boolean isDestroy;
    /**
     * Password dialog, created on first use and reused; its visibility also delays the timeout and
     * suppresses the connect-failed event.
     */
    private InputWifiPasswordDialog dialog;
    /**
     * One-shot flag: the first password prompt from WifiStateReceiver clears it, so the receiver
     * opens the dialog at most once.
     */
    private boolean needRetryNewPsw = true;
    /**
     * Set when the supplicant reports ASSOCIATING and reset after a new password is entered; the
     * receiver handles disconnects and authentication errors only while it is true.
     */
    private boolean hasWifiAssociate;
    private WifiStateReceiver wifiStateReceiver;
    /**
     * Counts DISCONNECTED states for the target BSSID: the first triggers a reconnect, the second
     * a password prompt; reset to 0 when a new password is confirmed.
     */
    private int disconnectCount;
    /**
     * Set when the user leaves for the system Wi-Fi settings from the manual-connect dialog;
     * onResume consumes it once and connects using the current network.
     */
    private boolean enableManualConnect;
    private RxPermissions rxPermissions;
    private List<ScanResult> scanResults;
    /**
     * Scan results of other devices the user owns, filled only when the target is not found after
     * the last poll.
     */
    private ArrayList<ScanResult> hasDeviceWifis = new ArrayList<>();
    private WifiListAdapter adapter;
    /**
     * Selects the error text in updateErrorPage; every writer sets it before calling
     * updateErrorPage.
     */
    private int stateErrorPage;

    public WifiConnectSpecificDeviceFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the type with putSerializable; onCreate reads it back with getString, which works
     * because the stored value is a String.
     */
    public static WifiConnectSpecificDeviceFragment newInstance(final String deviceType) {
        Bundle args = new Bundle();
        args.putSerializable("deviceType", deviceType);
        WifiConnectSpecificDeviceFragment fragment = new WifiConnectSpecificDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the target check, so the bus registration exists even when the
        // activity finishes right away; onDestroy unregisters it.
        BusUtil.register(this);
        deviceType = getArguments().getString("deviceType");
        //检查设备
        targetDevice = CameraDeviceManager.getInstance().getCurrentDevice();
        // Without a current device there is nothing to connect to; returning here leaves the
        // receiver and rxPermissions null, which is why onDestroy checks the receiver before
        // unregistering it.
        if (targetDevice == null) {
            getActivity().finish();
            return;
        }
        wifiStateReceiver = new WifiStateReceiver();
        // Connectivity and Wi-Fi state changes are received but only logged; the supplicant state
        // action drives the connection logic in WifiStateReceiver.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.setPriority(Integer.MAX_VALUE);
        getActivity().registerReceiver(wifiStateReceiver, filter);
        rxPermissions = new RxPermissions(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_connect_specific, null);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The logo depends on the device type string; C15 has two images chosen by whether the app
        // is the China build, and any unknown or null type falls through to the default logo.
        if ("C10".equals(deviceType)) {
            ivLogo.setImageResource(R.drawable.connect_title_logo);
        } else if ("C12".equals(deviceType)) {
            ivLogo.setImageResource(R.drawable.connect_title_logo);
        } else if ("C15".equals(deviceType)) {
            if (AppUtil.isChinaApp()) {
                ivLogo.setImageResource(R.drawable.connect_title_logo_c15);
            } else {
                ivLogo.setImageResource(R.drawable.connect_title_logo_c16);
            }
        } else if ("C1C".equals(deviceType)) {
            ivLogo.setImageResource(R.drawable.connect_title_logo_c1c);
        } else if ("C1B".equals(deviceType)) {
            ivLogo.setImageResource(R.drawable.connect_title_logo_c1b);
        }else if ("C1Z".equals(deviceType)){
            ivLogo.setImageResource(R.drawable.pic_device_c10plusx2);
        }
        else {
            ivLogo.setImageResource(R.drawable.connect_title_logo);
        }

        wifiListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Enlarges the cancel icon's touch area by the given amounts on each side so the small
        // icon is easier to hit.
        UIUtils.expandViewTouchDelegate(ivCancel, 60, 60, 100, 100);
        ((AnimationDrawable) ivConnectAnim.getBackground()).start();

        // targetDevice is null only when onCreate already finished the activity, so no connection
        // is started.
        if (targetDevice == null) {
            return;
        }
        checkCurrentWifiAndStartConnect();
    }

    /**
     * Step 1 of the flow, also re-entered from onItemClick with a new targetDevice. The map step
     * runs on an IO thread and, when the phone is already on this camera's Wi-Fi, records
     * mCameraWifi in WifiHelper and marks the shared state connected. On the main thread, below
     * Android M the stream opens at once; on M and above the Wi-Fi network is registered first and
     * the stream opens 2000 ms later. Otherwise the permission check and scan start. An error
     * leaves the connecting page unchanged.
     */
    private void checkCurrentWifiAndStartConnect() {
        tvDevice.setText(targetDevice.realmGet$deviceNick());
        viewFlipper.setDisplayedChild(CONNECTING_PAGE);
        //1确认是否已连着当前设备
        addSubscription(
            WifiHelper.getInstance().isSpecificCameraWifiAsync(getContext(), targetDevice)
            .map(new Func1<Boolean, Boolean>() {
                @Override
                public Boolean call(final Boolean isCameraConnected) {
                    if (isCameraConnected) {
                        WifiManager wifiMgr = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                        if (wifiInfo != null) {
                            mCameraWifi = targetDevice.toCameraWifi();
                            WifiHelper.getInstance().setCurrentCameraWifi(mCameraWifi);
                            L.e("=====>wifi connection info state: connected(WifiConnectSpecificDeviceFragment)");
                            CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(CameraWifiConnectInfo.STATE_CONNECTED);
                        }
                    }
                    return isCameraConnected;
                }
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isCameraConnected -> {
                    if (isCameraConnected) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { //2已连接WIFI成功时，要开始连接它的相机
                            openCameraStream();
                        } else {
                            WifiHelper.getInstance().registerWiFiNetwork();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    openCameraStream();
                                }
                            }, 2000);
                        }
                    } else { //3 没连上此相机WIFI，开始扫描寻找WIFI列表
                        startCheckPermissionBeforeSearch();
                    }
                }, throwable -> {
                }));
    }

    /**
     * 更新错误页面的显示, 显示内容由stateErrorPage决定
     */
    private void updateErrorPage() {
        // The shared connection state is set to disconnected even when the fragment is already
        // destroyed.
        L.e("=====>wifi connection info state: disconnected(WifiConnectSpecificDeviceFragment)");
        CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(CameraWifiConnectInfo.STATE_DISCONNECTED);
        //页面已销毁时不再更新界面
        if (isDestroy) {
            // This check must stay before the removeCallbacks calls, because onDestroy sets
            // isDestroy before it sets mHandler to null.
            return;
        }
        //关闭掉所有的倒计时
        mHandler.removeCallbacks(finishRunnable);
        mHandler.removeCallbacks(mCheckConnectStatusRunnable);
        switch (stateErrorPage) {
            case ERROR_PAGE_PSW_ERROR:
                tvErrorTitle.setText(R.string.first_connect_failure);
                tvErrorDescri.setText(R.string.first_connect_failure_psw_error);
                break;
            case ERROR_PAGE_TIME_OUT:
                tvErrorTitle.setText(R.string.first_connect_failure);
                tvErrorDescri.setText(R.string.first_connect_failure_timeout);
                break;
            case ERROR_PAGE_IN_RECORDING:
                tvErrorTitle.setText(R.string.first_connect_failure);
                tvErrorDescri.setText(R.string.first_connect_failure_emergency);
                break;
            // No-connect, session-start, mode-change and settings failures share the same "no
            // response" description.
            case ERROR_PAGE_NO_CONNECT:
            case ERROR_PAGE_START_SESSION:
            case ERROR_PAGE_CHANGE_MODE:
            case ERROR_PAGE_GET_SETTING:
                tvErrorTitle.setText(R.string.first_connect_failure);
                tvErrorDescri.setText(R.string.first_connect_failure_no_response);
                break;
            case WifiConnectFirstFragment.ERROR_PAGE_BE_CONNECTED:
                tvErrorTitle.setText(R.string.first_connect_failure);
                tvErrorDescri.setText(R.string.first_connect_failure_be_connected);
                break;
            case WifiConnectFirstFragment.ERROR_PAGE_EMERGENCY:
                tvErrorTitle.setText(R.string.first_connect_failure);
                tvErrorDescri.setText(R.string.first_connect_failure_emergency);
                break;
            // ERROR_PAGE_NO_PERMISSION_CHANGE_WIFI is set only from the password dialog, which is
            // shown only while mCameraWifi is non-null, so the SSID read here has a value.
            case WifiConnectFirstFragment.ERROR_PAGE_NO_PERMISSION_CHANGE_WIFI:
                tvErrorTitle.setText(R.string.first_connect_failure);
                tvErrorDescri.setText(UIUtils.getString(R.string.first_connect_failure_need_forget_manual, mCameraWifi.realmGet$ssid()));
                break;
            // An unlisted state leaves the title and description from the previous error
            // unchanged.
            default:
                break;

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @OnClick(R.id.ivCancel)
    void onCancelIvClick() {
        // The finish is skipped when the fragment is detached; the slide-out animation replaces
        // the default exit.
        if (getActivity() != null) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.fake_anim, R.anim.slide_out_bottom);
        }
    }

    /**
     * Location permission is requested before scanning; RxPermissions' request emits one boolean
     * that is true only when both permissions are granted. With permission, the location providers
     * are checked: if both GPS and network location are off the user is sent to location settings,
     * otherwise scanning starts. On denial the user is sent to this app's settings page. Every
     * dialog path closes this screen, so the flow restarts only when the screen is opened again.
     */
    private void startCheckPermissionBeforeSearch() {
        //扫描WIFI列表前要验证权限
        try {
            rxPermissions
                    .request(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(granted -> {
                                if (granted) { // Always true pre-M
                                    //定位开关未打开时，要提示去打开定位开关
                                    LocationManager locationManager = (LocationManager) this.getActivity().getSystemService(Context.LOCATION_SERVICE);
                                    boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                                    boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                                    if (!gpsEnabled && !networkEnabled) { //要直接弹Dialog，然后引导用户去打开定位
                                        getHelper().showDialog(R.string.open_location_message, R.string.cancel, R.string.to_setting,
                                                new MaterialDialogClickListener() {
                                                    @Override
                                                    public void onDialogPositiveClick(MaterialDialog dialog) {
                                                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                        startActivity(intent);
                                                        onCancelIvClick();
                                                    }

                                                    @Override
                                                    public void onDialogNegativeClick(MaterialDialog dialog) {
                                                        getActivity().finish();
                                                        onCancelIvClick();
                                                    }
                                                });
                                    } else { //有权限了，去扫描了啊
                                        startSerching();
                                    }
                                } else { // At least one permission is denied，提示该去打开权限了
                                    getHelper().showDialog(R.string.permission_deny_message, R.string.cancel, R.string.to_setting, new MaterialDialogClickListener() {
                                        @Override
                                        public void onDialogPositiveClick(MaterialDialog dialog) {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // Builds a "package:<app package>" URI so the settings
                                            // screen opens on this app's details.
                                            Uri uri = Uri.fromParts(SCHEME, getActivity().getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }

                                        @Override
                                        public void onDialogNegativeClick(MaterialDialog dialog) {
                                            getActivity().finish();
                                        }
                                    });
                                }
                            }
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 4: records the Wi-Fi state before openWifi may change it (0 when already on, 1 when
     * off) under "is_wifi_open_status". Then Wi-Fi is enabled, a scan is requested, and the first
     * polling pass runs 2000 ms later through a new StartScanRunnable whose count starts at 0.
     */
    private void startSerching() {
        //记录用户wifi是否是开启状态
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            L.d("wifi open : true");
            PreferenceUtil.getInstance().putInt("is_wifi_open_status", 0);
        } else {
            L.d("wifi open : false");
            PreferenceUtil.getInstance().putInt("is_wifi_open_status", 1);
        }
        viewFlipper.setDisplayedChild(CONNECTING_PAGE);
        //4   打开WIFI并开始扫描
        wifiAdmin = new WifiAdmin(getActivity());
        wifiAdmin.openWifi();
        wifiAdmin.startScan();
        mStartScanRunable = new StartScanRunnable(wifiAdmin);
        mHandler.postDelayed(mStartScanRunable, 2000);
    }

    /**
     * Reacts only to a connection matching mCameraWifi, by SSID with the surrounding quotes
     * removed or by BSSID; for example a reported SSID of "\"CAM\"" becomes "CAM" before it is
     * compared. With no target chosen yet the event is only logged.
     */
    @Subscribe
    public void onWifiConnectedEvent(CameraWifiConnectedEvent event) {
        if (event.info != null && mCameraWifi != null && (event.info.getSSID().replace("\"", "").equals(mCameraWifi.realmGet$ssid()) ||
                event.info.getBSSID().equals(mCameraWifi.realmGet$bssid()))) {
            L.d("CameraWifiConnectedEvent is we need and start 8001 request");
            requestCameraStream();
        } else {
            L.d("CameraWifiConnectedEvent not we need   event.info:" + event.info + "    mCameraWifi:" + mCameraWifi);
            if (event.info != null) {
                L.d("CameraWifiConnectedEvent not we need   event.info.getBSSID():" + event.info.getBSSID());
            }
            if (mCameraWifi != null) {
                L.d("CameraWifiConnectedEvent not we need   mCameraWifi.bssid:" + mCameraWifi.realmGet$bssid());
            }
        }
    }

    /**
     * Does nothing once the error page is shown, so a late connection does not hide an error.
     * Removing the scan runnable stops polling because the target has been joined; the stream
     * request waits 2000 ms after the connection.
     */
    private void requestCameraStream() {
        if (viewFlipper.getDisplayedChild() == ERROR_PAGE) {
            return;
        }
        viewFlipper.setDisplayedChild(CONNECTING_PAGE);
        //连上相机WIFI，要开始请求stream
        mHandler.removeCallbacks(mStartScanRunable); // 需要先移除Runable
        //2秒以后再发送请求
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openCameraStream();
            }
        }, 2000);
    }

    @Subscribe
    public void onCameraConnectFailedEvent(CameraConnectFailedEvent event) {
        // Ignored while the password dialog is open, so a failed connection with a wrong password
        // leaves the user in the dialog instead of on the error page.
        if (dialog == null || !dialog.isShow()) {
            // The error replaces only the connecting page; on the success, error or not-found page
            // the event is ignored.
            if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE)) {//页面还处于连接中状态，则弹出错误的页面
                stateErrorPage = ERROR_PAGE_NO_CONNECT;
                updateErrorPage();
                viewFlipper.setDisplayedChild(ERROR_PAGE);
            }
        }
    }

    @Subscribe
    public void onCameraWifiDisconnectedEvent(CameraWifiDisconnectedEvent event) {
        // Same rule as the connect-failed event but without the password dialog check.
        if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE)) {//页面还处于连接中状态，则弹出错误的页面
            stateErrorPage = ERROR_PAGE_NO_CONNECT;
            updateErrorPage();
            viewFlipper.setDisplayedChild(ERROR_PAGE);
        }
    }

    /**
     * Resets the shared camera state before each attempt; the presenter answers through
     * openStreamSuccess, openStreamFailure or updateErrorPageState.
     */
    final void openCameraStream() {
        L.d("WifiConnectSpecificFragment openCameraStream ");
        CameraStateUtil.getInstance().resetState();
        mvpPresenter.openCameraStream();
    }

    /**
     * 扫描WIFI当前列表，查找目标设备的WIFI; 扫描10次仍未找到时显示未找到页面
     * @param wifiAdmin
     * @param count 已扫描次数
     */
    private void startScan(WifiAdmin wifiAdmin, int count) {
        //5  WIFI打开了，要监听周围WIFI列表
        scanResults = getScanResults(wifiAdmin);
        if (mCameraDevices == null) {
            //用深度拷贝避免异步造成的影响数据
            Realm realm = RealmHelper.getInstance().getRealm();
            mCameraDevices = realm.copyFromRealm(realm
                    .where(CameraDevice.class)
                    .findAll());
        }
        if (scanResults.size() > 0) {
            ScanResult targetWifi = null;
            for (ScanResult result : scanResults) {
                // Empty BSSIDs are skipped so an empty value can never match a device.
                if (!TextUtils.isEmpty(result.BSSID) && result.BSSID.equals(targetDevice.realmGet$deviceMac())) {
                    // 连接目标wifi
                    targetWifi = result;
                    break;
                }
            }
            if (targetWifi != null) {//6  扫到了targetDevice的WIFI，连接该WIFI
                mCameraWifi = getCameraWifi(targetWifi);
                doConnectWifi(mCameraWifi);
                return;
            }
        } else if (0 == scanResults.size() && WifiHelper.getInstance().isCameraWifiConnected(getActivity())) {
            //获取不到扫描结果，但是确实已经连着相机WIFI
            viewFlipper.setDisplayedChild(CONNECTING_PAGE); //切换成连接的页面
            mCameraWifi = new CameraWifi();
            // The SSID reported by the connection info is quoted, so the quotes are removed to
            // match the stored form.
            mCameraWifi.realmSet$ssid(wifiAdmin.getSSID().replace("\"", ""));
            mCameraWifi.realmSet$bssid(wifiAdmin.getBSSID());
            doConnectWifi(mCameraWifi);
            return;
        }
        if (count < 10) {
            //每0.5秒扫描一次
            mHandler.postDelayed(mStartScanRunable, 500);
        } else { //超时
            // Rebuilt from scratch on each timeout, so the list shows only the last scan.
            hasDeviceWifis.clear();
            if (scanResults.size() > 0) {
                for (ScanResult scanResult : scanResults) {
                    for (CameraDevice cameraDevice : CameraDeviceManager.getInstance().getLocalDeviceList()) {
                        String deviceBssId = cameraDevice.realmGet$deviceMac();
                        String targetBssId = targetDevice.realmGet$deviceMac();
                        // Pairs with an empty BSSID or MAC are skipped so empty strings never
                        // count as a match.
                        if (TextUtils.isEmpty(scanResult.BSSID) || TextUtils.isEmpty(deviceBssId) || TextUtils.isEmpty(targetBssId)) {
                            continue;
                        }
                        if (!scanResult.BSSID.equals(deviceBssId)) { //属于用户自己的设备里, 且不等于targetDevice
                            continue;
                        }
                        // Only devices other than the target are offered; the break stops the
                        // device loop after the first match, so each scan result is added at most
                        // once.
                        if (!deviceBssId.equals(targetBssId)) {
                            hasDeviceWifis.add(scanResult);
                            break;
                        }
                    }
                }
                if (hasDeviceWifis.size() > 0) {
                    btnNoOtherDevice.setVisibility(View.INVISIBLE);
                    contaienrHasOtherDevice.setVisibility(View.VISIBLE);
                    // The adapter receives the local device list as well as the matching scan
                    // results.
                    adapter = new WifiListAdapter(getActivity(), hasDeviceWifis, CameraDeviceManager.getInstance().getLocalDeviceList());
                    wifiListView.setAdapter(adapter);
                } else { //没有其它设备的WIFI了
                    btnNoOtherDevice.setVisibility(View.VISIBLE);
                    contaienrHasOtherDevice.setVisibility(View.INVISIBLE);
                }

            } else {
                btnNoOtherDevice.setVisibility(View.VISIBLE);
                contaienrHasOtherDevice.setVisibility(View.INVISIBLE);
            }
            viewFlipper.setDisplayedChild(TARTGET_DEVICE_NO_FOUND_PAGE);
        }
    }

    /**
     * Removes every scan result that WifiHelper does not judge a camera Wi-Fi, in place through a
     * ListIterator so the list can change during iteration without a
     * ConcurrentModificationException; the list returned by getWifiList is itself modified and
     * returned.
     */
    private List<ScanResult> getScanResults(WifiAdmin wifiAdmin) {
        List<ScanResult> result = wifiAdmin.getWifiList();
        //只保留相机的WIFI
        for (ListIterator<ScanResult> iterator = result.listIterator(); iterator.hasNext(); ) {
            ScanResult scanResult = iterator.next();
            if (!WifiHelper.getInstance().isCameraWifi(scanResult.SSID, scanResult.BSSID)) {
                iterator.remove(); //不是相机的WIFI就删掉
            }
        }
        return result;
    }

    @Override
    public void onDestroy() {
        // Set before anything else so callbacks that still arrive see the fragment as inactive.
        isDestroy = true;
        super.onDestroy();
        // All three posted runnables are removed before the handler reference is dropped, so none
        // of them runs after destruction.
        mHandler.removeCallbacks(mStartScanRunable);
        mHandler.removeCallbacks(mCheckConnectStatusRunnable);
        mHandler.removeCallbacks(finishRunnable);
        mStartScanRunable = null;
        mCheckConnectStatusRunnable = null;
        mHandler = null;
        BusUtil.unregister(this);
        if (wifiStateReceiver != null) {
            // The receiver was registered only when onCreate found a target device, hence the null
            // check.
            getActivity().unregisterReceiver(wifiStateReceiver);
        }
        L.d("rtsp wifiConnectSpecificDeviceFragment doStopStatusNotify isSessionStart" + CameraStateUtil.getInstance().isSessionStart);
        // Status notifications are stopped only when no camera session was started; a started
        // session keeps them running after this screen closes.
        if (!CameraStateUtil.getInstance().isSessionStart) {
            try {
                L.d("rtsp wifiConnectSpecificDeviceFragment doStopStatusNotify");
                UIUtils.doStopStatusNotify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Picks another owned device from the not-found list: mCameraWifi is cleared, the clicked scan
     * result's BSSID is matched to a local device, and the whole flow restarts from
     * checkCurrentWifiAndStartConnect with that device. A position past the end of the list is
     * ignored.
     */
    @OnItemClick(R.id.wifi_listView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mCameraWifi = null;
        // For example, with 2 entries a position of 2 gives 2 < 3 and returns.
        if (hasDeviceWifis.size() < position + 1) {
            return;
        }
        ScanResult selectedWifi = hasDeviceWifis.get(position);
        for (CameraDevice cameraDevice : CameraDeviceManager.getInstance().getLocalDeviceList()) {
            if (TextUtils.isEmpty(selectedWifi.BSSID) || TextUtils.isEmpty(cameraDevice.realmGet$deviceMac())) {
                continue;
            }
            if (selectedWifi.BSSID.equals(cameraDevice.realmGet$deviceMac())) { //属于用户自己的设备里
                targetDevice = cameraDevice;
                break;
            }
        }
        if (targetDevice != null) {
            checkCurrentWifiAndStartConnect();
        } else {
            throw new RuntimeException("no found the clicked WIFI device");
        }
    }

    /**
     * 已连着该相机WIFI时直接打开相机流(6.0以上先注册WIFI网络), 否则先连接WIFI
     * @param selectedWifi
     */
    private void doConnectWifi(final CameraWifi selectedWifi) {
        WifiHelper.getInstance().setCurrentCameraWifi(selectedWifi);
        viewFlipper.setDisplayedChild(CONNECTING_PAGE);       //切换成连接的页面
        WifiHelper.getInstance().isSpecificCameraWifiAsync(getContext(), mCameraWifi.realmGet$bssid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(final Boolean isCameraConnected) {
                        L.d("WifiConnectSpecificFragment  onItemClick  isCameraConnected:" + isCameraConnected);
                        if (isCameraConnected) {
                            L.e("=====>wifi connection info state: connected 2 (WifiConnectSpecificDeviceFragment)");
                            CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(CameraWifiConnectInfo.STATE_CONNECTED);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { //2已连接WIFI成功时，要开始连接它的相机
                                openCameraStream();
                            } else {
                                WifiHelper.getInstance().registerWiFiNetwork();
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        openCameraStream();
                                    }
                                }, 2000); //2秒以后再发送请求
                            }
                        } else {
                            //没连接的话要先连接
                            startConnectWIFIAndCamera();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                    }
                });
    }

    /**
     * Asks WifiHelper to join mCameraWifi and arms the 60000 ms timeout; removing the runnable
     * first keeps only one timeout pending when this is called again. Without a target it does
     * nothing.
     */
    public void startConnectWIFIAndCamera() {
        if (mCameraWifi != null) {
            viewFlipper.setDisplayedChild(CONNECTING_PAGE);
            WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
            //60秒定时器，60秒内连不上wifi要返回Fail
            if (mCheckConnectStatusRunnable == null) {
                mCheckConnectStatusRunnable = new CheckConnectStatusRunnable();
            }
            mHandler.removeCallbacks(mCheckConnectStatusRunnable);
            mHandler.postDelayed(mCheckConnectStatusRunnable, 60000);
        }
    }

    /**
     * A scanned network whose BSSID matches a stored device reuses that device's Wi-Fi data. If
     * the broadcast SSID changed, the stored device is updated and saved and the returned object
     * gets the scanned SSID. An unknown device gets a CameraWifi with the scanned SSID and BSSID
     * and a default password chosen by whether the SSID starts with the prefix tested below.
     */
    private CameraWifi getCameraWifi(ScanResult result) {
        CameraDevice cameraDevice = findCameraWifiByBSSID(result.BSSID);
        if (cameraDevice != null) {
            CameraWifi cameraWifi =  cameraDevice.toCameraWifi();
            // When the scanned SSID differs from the stored one, the stored device is updated and
            // saved. The returned CameraWifi is given the scanned SSID as well.
            if(!cameraWifi.realmGet$ssid().equals(result.SSID)){
                //更新SSID
                cameraDevice.realmSet$wifiSsid(result.SSID);
                cameraWifi.realmSet$ssid(result.SSID);
                RealmHelper.getInstance().saveToRealm(cameraDevice);
            }
            return cameraWifi;
        }
        //未知设备使用默认密码
        return new CameraWifi(result.SSID, result.BSSID, result.SSID.startsWith("YI") ? "1234567890" : "12345678");
    }

    /**
     * Linear search of the Realm copy by MAC; a null BSSID returns null before the loop, and the
     * first matching device wins.
     */
    private CameraDevice findCameraWifiByBSSID(String bssid) {
        if (bssid == null) {
            return null;
        }
        for (CameraDevice cameraDevice : mCameraDevices) {
            if (bssid.equals(cameraDevice.realmGet$deviceMac())) {
                return cameraDevice;
            }
        }
        return null;
    }

    /**
     * Closes the screen with the bottom-close animation; posted 2000 ms after success and removed
     * by updateErrorPage and onDestroy, so an error shown in the meantime keeps the screen open.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.fake_anim, R.anim.activity_close_bottom);
        }
    };

    /**
     * Shows the password dialog for the current target; with no target it returns without showing
     * anything. The flag only changes the cancel outcome: false, used after an authentication
     * error, leads back to the password error page; true, used after repeated disconnects, leads
     * to the timeout page. The listener is attached when the dialog is first created.
     */
    private void showInputPasswordDialog(final boolean isManualPswError) {//isManualPswError表示是否是在手动输入密码的过程
        if (mCameraWifi == null) {
            return;
        }
        if (dialog == null) {
            dialog = new InputWifiPasswordDialog(getContext());
            dialog.setOpWifiPasswordInputListener(new InputWifiPasswordDialog.OpWifiPasswordInputListener() {
                @Override
                public void onConfirmClicked(String password) {//输入密码弹框的确定按钮
                    L.d("WifiConnectSpecificFragment InputWifiPasswordDialog  onConfirmClicked  password:" + password + "   isManualPswError:" + isManualPswError);
                    // The new password is set on the shared mCameraWifi object, so later
                    // reconnects from WifiStateReceiver use it as well.
                    mCameraWifi.realmSet$password(password);//重新设置密码
                    // The saved network is forgotten before reconnecting so the new password is
                    // used. The association flag, the disconnect counter and the 60000 ms timeout
                    // all restart. If forgetting fails, ERROR_PAGE_NO_PERMISSION_CHANGE_WIFI asks
                    // the user to forget the network manually.
                    if (WifiHelper.getInstance().forgetSSID(mCameraWifi.realmGet$ssid())) {
                        hasWifiAssociate = false;
                        WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
                        if (mCheckConnectStatusRunnable == null) {
                            mCheckConnectStatusRunnable = new CheckConnectStatusRunnable();
                        }
                        mHandler.removeCallbacks(mCheckConnectStatusRunnable);
                        mHandler.postDelayed(mCheckConnectStatusRunnable, 60000);
                        disconnectCount = 0;
                        viewFlipper.setDisplayedChild(CONNECTING_PAGE);
                    } else {
                        L.d("WifiConnectSpecificFragment forget " + mCameraWifi.realmGet$ssid() + " fail.  ");
                        stateErrorPage = WifiConnectFirstFragment.ERROR_PAGE_NO_PERMISSION_CHANGE_WIFI;
                        updateErrorPage();
                        viewFlipper.setDisplayedChild(ERROR_PAGE);
                    }
                }

                @Override
                public void onCancelClicked() {//输入密码弹框的取消按钮
                    L.d("WifiConnectSpecificFragment InputWifiPasswordDialog  onCancelClicked  isManualPswError:" + isManualPswError);
                    // Both cancel paths end on the error page; only the text differs.
                    if (!isManualPswError) {//自动填充密码状态
                        //密码自动填充失败，回到第一级别错误
                        stateErrorPage = ERROR_PAGE_PSW_ERROR;
                        updateErrorPage();
                        viewFlipper.setDisplayedChild(ERROR_PAGE);
                    } else {
                        stateErrorPage = ERROR_PAGE_TIME_OUT;
                        updateErrorPage();
                        viewFlipper.setDisplayedChild(ERROR_PAGE);
                    }
                }
            });
        }
        dialog.show();
    }

    @Override
    public void openStreamSuccess(CmdResult cmdResult) {
        L.d("WifiConnectSpecificFragment openStreamSuccess  cmdResult.vendor=" + cmdResult.vendor);
        // The null checks allow this callback to arrive after onDestroy has dropped the handler.
        if (mCheckConnectStatusRunnable != null && mHandler != null) {
            mHandler.removeCallbacks(mCheckConnectStatusRunnable);  //当8001成功回包以后，就取消掉这个定时器
        }
        L.d("NotifyThread WifiConnectSpecificDeviceFragment openStreamSuccess");
        UIUtils.doStartStatusNotify();
        mvpPresenter.changeMode("1", cmdResult.vendor);
    }

    @Override
    public void openStreamFailure(String message) {
        //8001 回包失败，取消定时器并显示错误页面
        if (mCheckConnectStatusRunnable != null && mHandler != null) {
            mHandler.removeCallbacks(mCheckConnectStatusRunnable);
        }

        // Sends an analytics event under "CameraConnect_v2" with result "fail_8001".
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "fail_8001");
        UmengStatistic.onUMengEvent(getActivity(), "CameraConnect_v2", map);
        // The error page replaces only the connecting page; the camera Wi-Fi is disconnected in
        // any case.
        if (viewFlipper != null && viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE)) {//页面还处于连接中状态，则弹出错误的页面
            stateErrorPage = ERROR_PAGE_START_SESSION;
            updateErrorPage();
            viewFlipper.setDisplayedChild(ERROR_PAGE);
        }
        WifiHelper.getInstance().disconnectCameraWifi();
        L.d("WifiConnectSpecificFragment openStreamFailure  8001");
    }

    @Override
    public void updateErrorPageState(int pageState) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("result", "fail_state_" + pageState);
        UmengStatistic.onUMengEvent(getActivity(), "CameraConnect_v2", map);
        this.stateErrorPage = pageState;
        updateErrorPage();
        viewFlipper.setDisplayedChild(ERROR_PAGE);
        WifiHelper.getInstance().disconnectCameraWifi();
        L.d("WifiConnectSpecificFragment onConnectError state=" + pageState);
    }

    @Override
    public void showConnectSuccessView(String vendor) {
        // The success page and the delayed finish need the fragment to be attached; the analytics
        // event with the vendor is sent either way.
        if (getActivity() != null) {
            viewFlipper.setDisplayedChild(SUCCESS_PAGE);
            CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(CameraWifiConnectInfo.STATE_CONNECTED);
            mHandler.postDelayed(finishRunnable, 2000); //2秒后关闭当前页面
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "success");
        map.put("vendor", vendor);
        UmengStatistic.onUMengEvent(getActivity(), "CameraConnect_v2", map);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs once after the user returns from the system Wi-Fi settings opened by manualConnect:
        // the network joined there becomes mCameraWifi, with quotes stripped from the SSID, and
        // goes through doConnectWifi.
        if (enableManualConnect) {
            enableManualConnect = false;
            viewFlipper.setDisplayedChild(CONNECTING_PAGE); //切换成连接的页面
            //直接用当前WIFI连接
            mCameraWifi = new CameraWifi();
            WifiAdmin wifiAdmin = WifiHelper.getInstance().getWifiAdmin();
            mCameraWifi.realmSet$ssid(wifiAdmin.getSSID().replace("\"", ""));
            mCameraWifi.realmSet$bssid(wifiAdmin.getBSSID());
            doConnectWifi(mCameraWifi);
        }
        // Runs on every resume, so the dialog asking to turn Wi-Fi on appears again each time the
        // screen returns while Wi-Fi is off.
        checkWifi();
    }

    private void checkWifi() {
        //检查WIFI是否开启
        WifiManager manager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager != null) {
            if (!manager.isWifiEnabled()) {
                getHelper().showCameraDialog(R.string.conn_page_error_tips, new MaterialDialogClickListener() {
                    @Override
                    public void onDialogPositiveClick(MaterialDialog dialog) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    }

                    @Override
                    public void onDialogNegativeClick(MaterialDialog dialog) {
                    }
                });
            }
        }
    }

    @OnClick(R.id.tvManualConnect)
    public void manualConnect(View view) {
        String content = null;
        if (mCameraWifi != null) {
            // The message names the target SSID when one is known and uses a general message
            // otherwise.
            content = String.format(getString(R.string.manual_connect_content_bind), mCameraWifi.realmGet$ssid());
        } else {
            content = getString(R.string.manual_connect_content_first);
        }
        new MaterialDialog.Builder(getActivity())
                .title(R.string.manual_connect_title)
                .content(content)
                .positiveText(R.string.button_select_wifi)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog dialog, final DialogAction which) {
                        // The flag must be set before leaving for settings, because onResume reads
                        // it when the user comes back.
                        enableManualConnect = true;
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog dialog, final DialogAction which) {

                    }
                })
                .show();
    }

    @Override
    public boolean isActive() {
        // Reported to the presenter as active until onDestroy has started.
        return !isDestroy;
    }

    @Override
    protected FraWifiConnectConstract.Presenter createPresenter() {
        return new FraWifiConnectPresenter(this);
    }

    /**
     * Each pass increments its own count and hands it to startScan, which decides whether to post
     * this runnable again; a new instance per search starts counting from 0.
     */
    private class StartScanRunnable implements Runnable {
        private int count;
        private final WifiAdmin wifiAdmin;

        public StartScanRunnable(WifiAdmin wifiAdmin) {
            this.wifiAdmin = wifiAdmin;
        }

        @Override
        public void run() {
            count++;
            L.d("WifiConnectSpecificFragment count=" + count);
            startScan(wifiAdmin, count);
        }
    }

    private class CheckConnectStatusRunnable implements Runnable {

        public CheckConnectStatusRunnable() {
        }

        /**
         * Runs 60000 ms after a connect attempt. While the password dialog is open it re-posts
         * itself for another 60000 ms instead of failing. Otherwise it shows the timeout error,
         * but only if the connecting page is still displayed.
         */
        @Override
        public void run() {
            //这里要判断是不是在弹出输入密码的对话上，不是则显示超时的页面
            L.d("WifiConnectSpecificFragment CheckConnectStatusRunnable  run");
            if (dialog != null && dialog.isShow()) {
                //用户正在输入密码时，延时后再检查一次
                LogTools.d("czc_wifi_connect", "CheckConnectStatusRunnable--正在显示输入框--fragment==null---隔10s再次检查");
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, CHECK_CONNECTING_STATUS_INTERVAL * 1000);
                return;
            }
            LogTools.d("czc_wifi_connect", "CheckConnectStatusRunnable--输入框不再显示--fragment==null---11111111");
            if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE)) {//页面还处于连接中状态，则弹出错误的页面
                LogTools.d("czc_wifi_connect", "CheckConnectStatusRunnable--输入框不再显示--fragment==null---222222进入到错误页面");
                stateErrorPage = ERROR_PAGE_TIME_OUT;
                updateErrorPage();
                viewFlipper.setDisplayedChild(ERROR_PAGE);
            }
        }
    }

    /**
     * 监听WIFI开关状态和supplicant连接状态的广播
     */
    class WifiStateReceiver extends BroadcastReceiver {
        /**
         * Set when a reconnect to the camera runs after joining another network and cleared on the
         * next ASSOCIATING state; while true, further COMPLETED states do not post another
         * reconnect.
         */
        boolean isConnecting = false; //自动连接时，防止多次触发

        private WifiStateReceiver() {
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            //判断设备的wifi是否开启
            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                L.d("wifi stat: " + wifiState);
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                //网络连接变化不处理
            } else if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                //判断当前连接相机WiFi的状态（如密码错误）
                Observable.just(1)
                        .map(new Func1<Integer, WifiInfo>() {
                            @Override
                            public WifiInfo call(Integer integer) {
                                WifiManager wifiMgr = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                return wifiMgr.getConnectionInfo();
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(info -> {
                            boolean isDisconnected = false;
                            int error = 0;

                            String status;
                            SupplicantState s = info.getSupplicantState();
                            if (s == SupplicantState.ASSOCIATED) {
                                isDisconnected = false;
                                status = "关联AP完成";
                            } else if (s == SupplicantState.AUTHENTICATING) {
                                isDisconnected = false;
                                status = "正在验证";
                            } else if (s == SupplicantState.ASSOCIATING) {
                                // An association attempt has started, which arms the disconnect
                                // and authentication-error handling below.
                                isConnecting = false;
                                hasWifiAssociate = true;
                                status = "正在关联AP...";
                            } else if (s == SupplicantState.COMPLETED) {
                                status = "已连接: " + info.getSSID();
                                isDisconnected = false;
                                //连上的不是相机的WIFI时，重新连接相机WIFI
                                if (viewFlipper.getDisplayedChild() != ERROR_PAGE && !WifiHelper.getInstance().isCameraWifi(info)
                                        && mCameraWifi != null && !isConnecting) {
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            isConnecting = true;
                                            WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
                                        }
                                    }, 1000);
                                }
                            } else if (s == SupplicantState.DISCONNECTED) {
                                // Handled only on Android N and above, for the target BSSID and
                                // after an association was seen. Trace: disconnectCount goes 0 to
                                // 1 and the camera Wi-Fi is rejoined; 1 to 2 and, if the
                                // connecting page is shown and no prompt was made before, finish
                                // and timeout are cancelled and the password dialog opens with the
                                // manual flag.
                                if (mCameraWifi != null && mCameraWifi.realmGet$bssid().equals(info.getBSSID()) && hasWifiAssociate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    //7.0以上断开后再次进行连接
                                    disconnectCount++;
                                    if (disconnectCount >= 2) {
                                        boolean isConnectingPage = viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE);//是不是在连接中的页面
                                        if (isConnectingPage && mCameraWifi != null && needRetryNewPsw) { //当前还是在连接页面，且用户未设置过新密码
                                            needRetryNewPsw = false; //只提醒一次更换新密码
                                            L.e("=====>wifi connection info state: disconnected 2 (WifiConnectSpecificDeviceFragment)");
                                            CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(CameraWifiConnectInfo.STATE_DISCONNECTED);
                                            mHandler.removeCallbacks(finishRunnable);
                                            mHandler.removeCallbacks(mCheckConnectStatusRunnable);
                                            showInputPasswordDialog(true);
                                        }
                                    } else {
                                        if (mCameraWifi != null) {
                                            WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
                                        }
                                    }
                                }
                                status = "已断开";
                                isDisconnected = true;
                            } else if (s == SupplicantState.DORMANT) {
                                isDisconnected = false;
                                status = "暂停活动";
                            } else if (s == SupplicantState.FOUR_WAY_HANDSHAKE) {
                                isDisconnected = false;
                                status = "四路握手中...";
                            } else if (s == SupplicantState.GROUP_HANDSHAKE) {
                                isDisconnected = false;
                                status = "GROUP_HANDSHAKE";
                            } else if (s == SupplicantState.INACTIVE) {
                                isDisconnected = false;
                                status = "休眠中...";
                            } else if (s == SupplicantState.INVALID) {
                                isDisconnected = false;
                                status = "无效";
                            } else if (s == SupplicantState.SCANNING) {
                                isDisconnected = false;
                                status = "扫描中...";
                            } else if (s == SupplicantState.UNINITIALIZED) {
                                isDisconnected = false;
                                status = "未初始化";
                            } else {
                                isDisconnected = false;
                                status = String.valueOf(s);
                            }
                            // -1 is the default when the broadcast carries no error extra, so it
                            // never equals ERROR_AUTHENTICATING.
                            error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                            Log.d("wifi", info.getSSID()+"|"+info.getBSSID() + "  status: " + status + "  errorCode:" + error);
                            // An authentication error counts only after an association, on a
                            // disconnected state, and for a camera network or one whose SSID the
                            // system reports as unknown; it then shows the password error page if
                            // the connecting page is still shown, and opens the dialog the first
                            // time only.
                            if (hasWifiAssociate && isDisconnected && error == WifiManager.ERROR_AUTHENTICATING && //ERROR_AUTHENTICATING表示密码错误
                                    (WifiHelper.getInstance().isCameraWifi(info) || info.getSSID().contains("<unknown ssid>"))) {
                                if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE) && //页面还处于连接中状态，则弹出错误的页面
                                        mCameraWifi != null) {
                                    stateErrorPage = ERROR_PAGE_PSW_ERROR;
                                    updateErrorPage();
                                    viewFlipper.setDisplayedChild(ERROR_PAGE);
                                    if (needRetryNewPsw) { //只有第一次出现时才弹出密码输入框
                                        needRetryNewPsw = false;
                                        showInputPasswordDialog(false);//false表示取消输入时回到第一级别错误
                                    }
                                }
                            }

                        }, throwable -> {
                            // A failure reading the connection info is only logged; the broadcast
                            // is otherwise ignored.
                            L.d("WifiStateReceiver onreceive observable fail throwable:" + throwable.getMessage());
                        });

            }
        }
    }

}
