/*
 * Drives a first-time connection to a camera's Wi-Fi. It finds the camera network, joins it, opens
 * the camera stream through the presenter, and ends on a success or error page of a ViewFlipper.
 * If a camera is already connected, onViewCreated disconnects it first and waits for
 * CameraWifiDisconnectedEvent; otherwise it goes straight to the location-permission check. From
 * there startSerching and StartScanRunnable poll the filtered scan results and either list several
 * cameras or call doConnectWifi on one. A bus event, a supplicant-state receiver and presenter
 * callbacks then move the screen between pages. mCameraWifi (the target network), stateErrorPage
 * and one Handler carrying every delayed retry, refresh and timeout are shared by all of these
 * paths.
 */
package com.syvolin.car.camera.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.adapter.WifiListAdapter;
import com.syvolin.car.camera.event.CameraConnectFailedEvent;
import com.syvolin.car.camera.event.CameraWifiConnectedEvent;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.model.CameraWifiConnectInfo;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.mvp.constract.FraWifiConnectConstract;
import com.syvolin.car.camera.mvp.presenter.FraWifiConnectPresenter;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.service.UploadStatService;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.ConfigPreferenceUtil;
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

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WifiConnectFirstFragment extends MvpFragment<FraWifiConnectConstract.Presenter> implements FraWifiConnectConstract.View {

    public static final String TAG = "WifiConnectFirstFragment";
    /**
     * Indexes of the ViewFlipper children; they must match the child order in the layout, because
     * setDisplayedChild and getChildAt use these numbers directly.
     */
    public static final int CONNECTING_PAGE = 0;
    public static final int WIFI_SELECT_PAGE = 1;
    public static final int ERROR_PAGE = 2;
    public static final int SEARCHING_PAGE = 3;
    public static final int SUCCESS_PAGE = 4;

    /**
     * URI scheme used to build the application-details settings Uri from the package name.
     */
    private static final String SCHEME = "package";


    /**
     * 错误页面 本地状态
     */
    public static final int ERROR_PAGE_NO_DEVICE = 0; //找不到设备，没有Wifi SSID
    /**
     * Every ERROR_PAGE_* value ends up in stateErrorPage, and updateErrorPage turns it into title
     * and description text; the presenter can also pass one in through updateErrorPageState.
     */
    public static final int ERROR_PAGE_PSW_ERROR = 1;//密码错误
    public static final int ERROR_PAGE_TIME_OUT = 2;//超时
    public static final int ERROR_PAGE_NO_CONNECT = 3; //找到设备，但是没有连接上局域网
    public static final int ERROR_PAGE_IN_RECORDING = 4; //录像 通话
    public static final int ERROR_PAGE_START_SESSION = 5; //开启会话失败
    public static final int ERROR_PAGE_CHANGE_MODE = 6; //切换模式失败
    public static final int ERROR_PAGE_GET_SETTING = 7; //获取设置失败
    public static final int ERROR_PAGE_BE_CONNECTED = 8; //已经连接了其他手机
    public static final int ERROR_PAGE_NO_PERMISSION_CHANGE_WIFI = 10; //没有更改WIFI权限
    public static final int ERROR_PAGE_EMERGENCY = 9; //紧急状态
    private static final int REQUEST_STARTCONNECT = 0;
    /**
     * Counted in seconds and multiplied by 1000 when posted, so the connect timeout is 60000 ms.
     */
    private static final int CHECK_CONNECTING_STATUS_INTERVAL = 60; //判断直连是否超时的时间


    /**
     * Counted in seconds; the wifi list is refreshed every 2000 ms while the selection page is
     * shown.
     */
    private final static int UPDATE_WIFI_INTERVAL = 2; //刷新WiFi的时间间隔

    @BindView(R.id.tv_error_title)
    TextView tvErrorTitle;

    @BindView(R.id.tv_error_descri)
    TextView tvErrorDescri;

    @BindView(R.id.btn_error_close)
    Button btnErrorClose;

    /**
     * Current page is read back with getDisplayedChild or by comparing getCurrentView to
     * getChildAt(page), and many handlers act only when the connecting page is showing.
     */
    @BindView(R.id.viewflipper)
    ViewFlipper viewFlipper;

    @BindView(R.id.iv_logo)
    ImageView ivLogo;

    @BindView(R.id.iv_connect_anim)
    ImageView ivConnectAnim;

    @BindView(R.id.iv_search_anim)
    ImageView ivSearchAnim;

    @BindView(R.id.tv_connecting)
    TextView tvConnecting;

    @BindView(R.id.title_bar)
    RelativeLayout titlebar;

    @BindView(R.id.wifi_list_view)
    ListView wifiListView;

    /**
     * Its touch area is enlarged in onViewCreated through a touch delegate, so taps slightly
     * outside the icon still close the screen.
     */
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;


    /**
     * Read once from the arguments; it picks the logo and, for "C1Z", replaces scanning with a
     * direct connect using credentials from the arguments.
     */
    private String deviceType;

    /**
     * Created only when more than one camera network is found; UpdateWifiListRunnable refreshes it
     * only if it exists.
     */
    private WifiListAdapter adapter;
    /**
     * Holds the filtered camera networks; onItemClick indexes it by list position, so it is
     * reassigned together with each adapter refresh to keep positions aligned.
     */
    private List<ScanResult> scanResults;
    /**
     * Carries every delayed task of this screen; onDestroy removes them and sets it to null, so
     * code that may run later checks it first.
     */
    private Handler mHandler = new Handler();
    /**
     * The network being joined; set by a list click, a single scan match, the C1Z arguments, the
     * current connection or a manual connect, and read by the receiver and the bus handlers.
     */
    CameraWifi mCameraWifi;
    /**
     * Loaded lazily as detached copies of the saved CameraDevice records, then searched by BSSID
     * to reuse stored credentials.
     */
    private List<CameraDevice> mCameraDevices;

    /**
     * Both places that open the password dialog clear it first, so the dialog appears at most once
     * per screen; after that, password failures only show the error page.
     */
    private boolean needRetryNewPsw = true; //一次相同类型只出现一次后输入密码对话框

    /**
     * Created in startSerching and shared by the scan poller and the list refresher.
     */
    private WifiAdmin wifiAdmin;//初始化WifiAdmin

    private StartScanRunnable mStartScanRunable;//Wifi扫描任务  2秒检查是否搜索到了WIFI
    private UpdateWifiListRunnable mUpdateWifiRunnable;//定时刷新wifi列表的任务
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private WifiStateReceiver wifiStateReceiver;

    /**
     * Must be assigned before each updateErrorPage call, which reads it to choose the text and
     * whether to report the failure.
     */
    private int stateErrorPage; //错误页面 由外部状态
    /**
     * Created lazily and reused, so removeCallbacks before each post leaves at most one pending
     * timeout.
     */
    private CheckConnectStatusRunnable mCheckConnectStatusRunnable; //检测wifi连接是否超时Runnable
    private InputWifiPasswordDialog dialog; //手动输入密码对话框
    /**
     * Raised by the receiver's retry helper on each disconnect from the target after association;
     * reset to 0 when a new password is submitted.
     */
    private int disconnectCount;//重试连接次数
    private boolean isWaitingDisconnectOldWifi;//是否正在等待断掉已连接的wifi

    /**
     * Set by the receiver on association and handshake states and cleared when a new password is
     * submitted; a disconnect counts as a password failure only after association was seen.
     */
    private boolean hasWifiAssociate; //是否关联上了主机的wifi
    /**
     * Set at the very start of onDestroy; updateErrorPage and isActive read it.
     */
    private boolean isDestroy; //界面是否销毁

    private RxPermissions rxPermissions;
    /**
     * Raised when the user leaves for system Wi-Fi settings from the manual-connect dialog and
     * consumed once in onResume.
     */
    private boolean enableManualConnect = false;

    /**
     * Stores only deviceType; for "C1Z" the caller must also put "bssid", "ssid" and "pwd" into
     * the arguments, because the permission callback reads them there.
     */
    public static WifiConnectFirstFragment newInstance(String deviceType) {
        Bundle args = new Bundle();
        args.putSerializable("deviceType", deviceType);
        WifiConnectFirstFragment fragment = new WifiConnectFirstFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with BusUtil.unregister in onDestroy; the @Subscribe methods below receive events
        // from this point on.
        BusUtil.register(this);

        deviceType = getArguments().getString("deviceType");

        //注册WitState接收器，用来监听WiFi状态的变化
        wifiStateReceiver = new WifiStateReceiver();

        // Three actions are heard, but only supplicant-state changes drive any logic; the others
        // are logged or ignored in WifiStateReceiver.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        intentFilter.setPriority(Integer.MAX_VALUE);
        getActivity().registerReceiver(wifiStateReceiver, intentFilter);

        rxPermissions = new RxPermissions(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root view is not attached here and ButterKnife binds the
        // fields against this detached root.
        View rootView = inflater.inflate(R.layout.fragment_connect_first, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Literal-first equals keeps a null deviceType safe here; any type not listed falls
        // through to the C10 logo.
        if("C10".equals(deviceType)){
            ivLogo.setImageResource(R.drawable.connect_title_logo_c10);
        }else if("C12".equals(deviceType)){
            ivLogo.setImageResource(R.drawable.connect_title_logo_c12);
        }else if("C1A".equals(deviceType)){
            if (AppUtil.isChinaApp()) {
                ivLogo.setImageResource(R.drawable.connect_title_logo_c12);
            } else {
                ivLogo.setImageResource(R.drawable.connect_title_logo_c12);
            }
        }else if("C15".equals(deviceType)){
            if (AppUtil.isChinaApp()){
                ivLogo.setImageResource(R.drawable.connect_title_logo_c15);
            }else {
                ivLogo.setImageResource(R.drawable.connect_title_logo_c16);
            }
        }else if("C1C".equals(deviceType)){
            ivLogo.setImageResource(R.drawable.connect_title_logo_c1c);
        }else if("C1B".equals(deviceType)){
            ivLogo.setImageResource(R.drawable.connect_title_logo_c1b);
        }else if("C1Z".equals(deviceType)){
            ivLogo.setImageResource(R.drawable.pic_device_c10plusx2);
        }else{
            ivLogo.setImageResource(R.drawable.connect_title_logo_c10);
        }

        wifiListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        UIUtils.expandViewTouchDelegate(ivCancel, 60, 60, 100, 100);

        ((AnimationDrawable) ivConnectAnim.getBackground()).start();
        ((AnimationDrawable) ivSearchAnim.getBackground()).start();

        viewFlipper.setDisplayedChild(SEARCHING_PAGE);//扫描Wifi

        //判断是否连接了wifi，如果连接了先断开
        if (CameraStateUtil.getInstance().connectInfo.isConnected()) {
            // The old camera connection is dropped on an io thread; the flag tells
            // onCameraWifiDisconnectedEvent to resume with the permission check instead of showing
            // an error.
            addSubscription(
                    Observable.just(1)
                            .map(new Func1<Integer, Object>() {
                                @Override
                                public Object call(Integer integer) {
                                    // Set before the disconnect call so the resulting disconnect
                                    // event already sees it.
                                    isWaitingDisconnectOldWifi = true;
                                    WifiHelper.getInstance().disconnectCameraWifi();
                                    return null;
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object o) {

                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                }
                            })
            );
        } else {
            // No camera is connected, so the permission check and scan can start at once.
            startCheckPermissionBeforeSearch();
        }
    }


    /**
     * 不同类型 设计错误页面状态
     */
    private void updateErrorPage() {

        // The shared connect state is reset to STATE_DISCONNECTED before the destroyed check. This
        // happens even when the view is gone.
        CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(CameraWifiConnectInfo.STATE_DISCONNECTED);

        // Once the fragment is destroyed nothing else runs, so no view is touched after onDestroy.
        if (isDestroy)
            return;

        // A pending success close or connect timeout is cancelled so it cannot finish the activity
        // or overwrite this error page.
        mHandler.removeCallbacks(finishRunnable);
        mHandler.removeCallbacks(mCheckConnectStatusRunnable);

        L.d("updateErrorPage status : " + stateErrorPage);

        // Only timeout, no-response, session, mode, settings and Wi-Fi-permission failures are
        // reported, and only while the fragment is visible and resumed; password, no-device,
        // recording, emergency and already-connected failures are not reported.
        if ((mCameraWifi != null)
                && (stateErrorPage == ERROR_PAGE_TIME_OUT || stateErrorPage == ERROR_PAGE_NO_CONNECT
                || stateErrorPage == ERROR_PAGE_START_SESSION || stateErrorPage == ERROR_PAGE_CHANGE_MODE
                || stateErrorPage == ERROR_PAGE_GET_SETTING || stateErrorPage == ERROR_PAGE_NO_PERMISSION_CHANGE_WIFI
        ) && getUserVisibleHint() && isResumed()) {
            Intent intent = new Intent(getActivity(), UploadStatService.class);
            intent.putExtra("connect_failure_device", mCameraWifi.realmGet$bssid());
            intent.putExtra("connect_failure_status", stateErrorPage);
            getActivity().startService(intent);
        }

        // An unlisted value keeps whatever text was shown before; no-connect, change-mode,
        // get-setting and start-session share the same no-response message.
        switch (stateErrorPage) {
            case ERROR_PAGE_NO_DEVICE:
                tvErrorTitle.setText(R.string.conn_specific_failure_title_no_device);
                tvErrorDescri.setText(R.string.first_connect_failure_no_device);
                break;
            case ERROR_PAGE_PSW_ERROR:
                tvErrorTitle.setText(R.string.first_connect_failure);
                tvErrorDescri.setText(R.string.first_connect_failure_psw_error);
                break;
            case ERROR_PAGE_TIME_OUT:
                tvErrorTitle.setText(R.string.first_connect_failure);
                tvErrorDescri.setText(R.string.first_connect_failure_timeout);
                break;
            case ERROR_PAGE_NO_CONNECT:
            case ERROR_PAGE_CHANGE_MODE:
            case ERROR_PAGE_GET_SETTING:
            case ERROR_PAGE_START_SESSION:
                tvErrorTitle.setText(R.string.first_connect_failure);
                tvErrorDescri.setText(R.string.first_connect_failure_no_response);
                break;
            case ERROR_PAGE_IN_RECORDING:
            case ERROR_PAGE_EMERGENCY:
                tvErrorTitle.setText(R.string.first_connect_failure);
                tvErrorDescri.setText(R.string.first_connect_failure_emergency);
                break;
            case ERROR_PAGE_BE_CONNECTED:
                tvErrorTitle.setText(R.string.first_connect_failure);
                tvErrorDescri.setText(R.string.first_connect_failure_be_connected);
                break;
            case ERROR_PAGE_NO_PERMISSION_CHANGE_WIFI:
                tvErrorTitle.setText(R.string.first_connect_failure);
                // The target's SSID is inserted into the message, so this case needs mCameraWifi
                // set, as it is on the forget-failure path that produces this code.
                tvErrorDescri.setText(UIUtils.getString(R.string.first_connect_failure_need_forget_manual,
                        mCameraWifi.realmGet$ssid()));
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @OnClick(R.id.iv_cancel)
    void onCancelIvClick() {
        // Does nothing when detached; otherwise closes the host activity with a
        // slide-out-to-bottom animation.
        if (getActivity() != null) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.fake_anim, R.anim.slide_out_bottom);
        }
    }


    @SuppressLint("CheckResult")
    private void startCheckPermissionBeforeSearch() {
        try {
            // granted is true only when both requested permissions were granted.
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(granted -> {
                        if (granted) {
                            LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                            // With both the GPS and network providers off, the user is offered the
                            // location settings instead of a scan that could find nothing.
                            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                                    && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                // 未打开位置开关，可能导致定位失败或定位不准，提示用户或做相应处理
                                getHelper().showDialog(R.string.open_location_message, R.string.cancel, R.string.to_setting, new MaterialDialogClickListener() {
                                    @Override
                                    public void onDialogNegativeClick(MaterialDialog dialog) {
                                        getActivity().finish();
                                        onCancelIvClick();
                                    }

                                    @Override
                                    public void onDialogPositiveClick(MaterialDialog dialog) {
                                        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivity(i);
                                        onCancelIvClick();
                                    }
                                });

                            } else {//扫描硬件
                                // C1Z skips scanning and joins the network described by the
                                // arguments' bssid, ssid and pwd.
                                if(deviceType.equals("C1Z")){
                                    mCameraWifi = new CameraWifi();
                                    mCameraWifi.realmSet$bssid(getArguments().getString("bssid"));
                                    mCameraWifi.realmSet$ssid(getArguments().getString("ssid"));
                                    mCameraWifi.realmSet$password(getArguments().getString("pwd"));
                                    doConnectWifi(mCameraWifi);
                                }else{
                                    startSerching();
                                }
                            }
                        } else {
                            // On denial both buttons end the screen; the positive one first opens
                            // this app's settings page so the permission can be granted there.
                            getHelper().showDialog(R.string.permission_deny_message, R.string.cancel, R.string.to_setting, new MaterialDialogClickListener() {
                                @Override
                                public void onDialogNegativeClick(MaterialDialog dialog) {
                                    getActivity().finish();
                                }

                                @Override
                                public void onDialogPositiveClick(MaterialDialog dialog) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.fromParts(SCHEME, getActivity().getPackageName(), null));
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while the request is being set up reach this catch; they are
            // logged and the screen stays on the searching page.
            e.printStackTrace();
        }
    }

    /**
     * Records whether Wi-Fi was on before this screen turned it on (0 for on, 1 for off), then
     * starts a scan and schedules the first result check 2000 ms later.
     */
    private void startSerching() {
        WifiManager mWifiManager = (WifiManager) getActivity().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager.isWifiEnabled()) {
            L.d("wifi open : true");
            PreferenceUtil.getInstance().putInt("is_wifi_open_status", 0);
        } else {
            L.d("wifi open : false");
            PreferenceUtil.getInstance().putInt("is_wifi_open_status", 1);
        }

        viewFlipper.setDisplayedChild(SEARCHING_PAGE);

        wifiAdmin = new WifiAdmin(getActivity());
        wifiAdmin.openWifi();
        wifiAdmin.startScan();
        mStartScanRunable = new StartScanRunnable(wifiAdmin);
        // A new runnable starts its try counter at 0, so each call to this method gets the full
        // ten checks.
        mHandler.postDelayed(mStartScanRunable, 2000);
    }


    @Subscribe
    public void onWifiConnectedEvent(CameraWifiConnectedEvent event) {
        // The SSID from WifiInfo is compared with its quotes removed; for example "\"CamNet\""
        // becomes "CamNet". A match on either SSID or BSSID is enough.
        if (event.info != null && mCameraWifi != null && (event.info.getSSID().replace("\"", "").equals(mCameraWifi.realmGet$ssid())
                || event.info.getBSSID().equals(mCameraWifi.realmGet$bssid()))) {
            L.d("WifiConnectFragment   CameraWifiConnectedEvent");
            requestCameraStream();
        } else {
            L.d("WifiConnectFragment   CameraWifiConnectedEvent   not we need wifiinfo ,so will not run ");
        }
    }

    private void requestCameraStream() {
        L.d("WifiConnectFragment======>requestCameraStream");
        //如果进入了错误页面，那么不再请求rtsp
        if (viewFlipper.getDisplayedChild() == ERROR_PAGE) {
            return;
        }
        // Stops the scan poller and opens the stream 2000 ms after switching to the connecting
        // page.
        viewFlipper.setDisplayedChild(CONNECTING_PAGE);
        mHandler.removeCallbacks(mStartScanRunable);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openCameraStream();
            }
        }, 2000);

    }

    @Subscribe
    public void onCameraConnectFailedEvent(CameraConnectFailedEvent event) {

        // While the password dialog is open the failure is ignored, so a new password can still be
        // entered.
        if (dialog != null && dialog.isShow()) {
            return;
        }

        // Acts only while the connecting page is shown; on any other page the event is dropped.
        if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE)) {
            stateErrorPage = ERROR_PAGE_NO_CONNECT;
            updateErrorPage();
            viewFlipper.setDisplayedChild(ERROR_PAGE);
        }
    }


    @Subscribe
    public void onCameraWifiDisconnectedEvent(CameraWifiDisconnectedEvent event) {

        L.d("WifiConnectFirstFragment onCameraWifiDisconnectedEvent isWaitingDisconnectOldWifi=" + isWaitingDisconnectOldWifi);

        //断开已连接的wifi，则切换待连接的wifi
        if (isWaitingDisconnectOldWifi) {
            // This disconnect was the one requested in onViewCreated, so the normal search starts
            // now and the flag is cleared to let later disconnects count as failures.
            startCheckPermissionBeforeSearch();
            isWaitingDisconnectOldWifi = false;
            return;
        }

        // An unexpected disconnect during connecting is shown as a no-connect failure.
        if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE)) {
            stateErrorPage = ERROR_PAGE_NO_CONNECT;
            updateErrorPage();
            viewFlipper.setDisplayedChild(ERROR_PAGE);
        }
    }


    /**
     * Resets the shared camera state, then asks the presenter to open the stream; the View methods
     * further down report its outcome.
     */
    final void openCameraStream() {
        L.d("WifiConnectFirstFragment openCameraStream ");
        CameraStateUtil.getInstance().resetState();
        mvpPresenter.openCameraStream();
    }

    /**
     * Chooses by the number of camera networks found: several show the pick list and start the
     * 2000 ms refresh, one is joined at once, none while already on a camera network reuses that
     * network, and otherwise the check repeats every 500 ms. With the first check at 2000 ms, the
     * tenth and last check runs at 2000 + 9 × 500 = 6500 ms, and if it still finds nothing the
     * no-device error is shown.
     */
    private void startScan(final WifiAdmin wifiAdmin, int count) {

        L.d("WifiConnectFirstFragment startScan  ");

        scanResults = getScanResults(wifiAdmin);
        // copyFromRealm gives unmanaged copies, so the list can be kept in this field and read
        // later without an open Realm query.
        if (mCameraDevices == null) {
            Realm realm = RealmHelper.getInstance().getRealm();
            mCameraDevices = realm.where(CameraDevice.class).findAll();
            mCameraDevices = realm.copyFromRealm(mCameraDevices);
        }
        if (scanResults.size() > 1) {
            adapter = new WifiListAdapter(getActivity(), scanResults, mCameraDevices);
            wifiListView.setAdapter(adapter);
            viewFlipper.setDisplayedChild(WIFI_SELECT_PAGE);
            mUpdateWifiRunnable = new UpdateWifiListRunnable();
            mHandler.postDelayed(mUpdateWifiRunnable, UPDATE_WIFI_INTERVAL * 1000);
        } else if (scanResults.size() == 1) {
            viewFlipper.setDisplayedChild(CONNECTING_PAGE);
            mCameraWifi = getCameraWifi(scanResults.get(0));
            doConnectWifi(mCameraWifi);
        } else if (scanResults.size() == 0 && WifiHelper.getInstance().isCameraWifiConnected(getActivity())) {
            //没有扫描到主机wifi，但当前已连接主机wifi，直接使用当前连接
            viewFlipper.setDisplayedChild(CONNECTING_PAGE);
            mCameraWifi = new CameraWifi();
            // The quotes are stripped so the SSID matches the plain form compared elsewhere.
            mCameraWifi.realmSet$ssid(wifiAdmin.getSSID().replace("\"", ""));
            mCameraWifi.realmSet$bssid(wifiAdmin.getBSSID());
            doConnectWifi(mCameraWifi);
        } else if (count < 10) {
            mHandler.postDelayed(mStartScanRunable, 500);
        } else {
            stateErrorPage = ERROR_PAGE_NO_DEVICE;
            updateErrorPage();
            viewFlipper.setDisplayedChild(ERROR_PAGE);
        }
    }

    /**
     * Removes, in place, every entry WifiHelper does not recognise as a camera network from the
     * list WifiAdmin returns, and returns that same list.
     */
    private List<ScanResult> getScanResults(WifiAdmin admin) {
        List<ScanResult> scanResults = admin.getWifiList();
        ListIterator<ScanResult> iterator = scanResults.listIterator();
        while (iterator.hasNext()) {
            ScanResult scanResult = iterator.next();
            if (!WifiHelper.getInstance().isCameraWifi(scanResult.SSID, scanResult.BSSID)) {
                iterator.remove();
            }
        }

        return scanResults;
    }

    /**
     * Derives a 16:9 height from the screen width with integer division; for example a width of
     * 1080 gives 1080 × 9 / 16 = 607.
     */
    private int getHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;

        //宽高比16:9
        int height = width * 9 / 16;
        return height;
    }

    @Override
    public void onDestroy() {
        // Set before anything else so updateErrorPage stops early for the rest of teardown.
        isDestroy = true;
        super.onDestroy();

        // All delayed tasks are removed before the handler is nulled; a task that ran after that
        // would fail on the null handler.
        mHandler.removeCallbacks(mStartScanRunable);
        mHandler.removeCallbacks(mUpdateWifiRunnable);
        mHandler.removeCallbacks(mCheckConnectStatusRunnable);
        mHandler.removeCallbacks(finishRunnable);

        mStartScanRunable = null;
        mCheckConnectStatusRunnable = null;
        mUpdateWifiRunnable = null;
        mHandler = null;
        // Unregisters the bus and the receiver that onCreate registered.
        BusUtil.unregister(this);
        getActivity().unregisterReceiver(wifiStateReceiver);
        L.d("rtsp wifiConnectFirstFragment onDestroy isSessionStart =" + CameraStateUtil.getInstance().isSessionStart);
        // The status notification is stopped only when no camera session was started, so a session
        // that began here keeps its notification.
        if (!CameraStateUtil.getInstance().isSessionStart) {
            try {
                L.d("rtsp wifiConnectFirstFragment onDestroy doStopStatusNotify");
                UIUtils.doStopStatusNotify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnItemClick(R.id.wifi_list_view)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes scanResults, the same list last given to the adapter.
        mCameraWifi = getCameraWifi(scanResults.get(position));

        if (mHandler != null) {
            // Refreshing stops so the list does not change during the connection attempt; the
            // handler may already be null after onDestroy.
            mHandler.removeCallbacks(mUpdateWifiRunnable);
        }

        doConnectWifi(mCameraWifi);
    }

    /**
     * Hands the target to WifiHelper, then checks off the main thread whether the phone is already
     * on that BSSID. If it is, the BSSID is taken from the live connection and the stream is
     * opened, after registerWiFiNetwork and a 2000 ms wait on API 23 and later. If not,
     * startConnectWIFIAndCamera joins the network and starts the timeout.
     */
    private void doConnectWifi(CameraWifi cameraWifi) {

        WifiHelper.getInstance().setCurrentCameraWifi(cameraWifi);
        viewFlipper.setDisplayedChild(CONNECTING_PAGE);

        WifiHelper.getInstance().isSpecificCameraWifiAsync(getContext(), cameraWifi.realmGet$bssid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isCameraConnected) {

                        L.d("WifiConnectFirstFragment  onItemClick  isCameraConnected:" + isCameraConnected);

                        if (isCameraConnected) {
                            // This local variable shadows the field and holds the object
                            // WifiHelper returns as its current camera network.
                            CameraWifi mCameraWifi = WifiHelper.getInstance().getCurrentCameraWifi();
                            mCameraWifi.realmSet$bssid(WifiHelper.getInstance().getWifiAdmin().getBSSID());
                            WifiHelper.getInstance().setCurrentCameraWifi(mCameraWifi);
                            if (Build.VERSION.SDK_INT < 23) {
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
                        } else {
                            startConnectWIFIAndCamera();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Does nothing without a target; otherwise asks WifiHelper to join and restarts the single
     * 60000 ms timeout, since removeCallbacks before postDelayed leaves one pending check.
     */
    public void startConnectWIFIAndCamera() {

        L.d("rtsp startConnectWIFIAndCamera  ");
        if (mCameraWifi != null) {
            viewFlipper.setDisplayedChild(CONNECTING_PAGE);
            WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
            if (mCheckConnectStatusRunnable == null) {
                mCheckConnectStatusRunnable = new CheckConnectStatusRunnable();
            }
            mHandler.removeCallbacks(mCheckConnectStatusRunnable);
            mHandler.postDelayed(mCheckConnectStatusRunnable, CHECK_CONNECTING_STATUS_INTERVAL * 1000);
        }
    }

    /**
     * A saved device with the same BSSID supplies its stored network and password; if the scanned
     * SSID differs from the stored one, the record is updated and saved. An unknown BSSID gets a
     * new CameraWifi whose default password depends on whether the SSID starts with a fixed
     * prefix.
     */
    private CameraWifi getCameraWifi(ScanResult scanResult) {
        CameraDevice cameraDevice = findCameraWifiByBSSID(scanResult.BSSID);
        if (cameraDevice != null) {
            CameraWifi cameraWifi = cameraDevice.toCameraWifi();
            if (!cameraWifi.realmGet$ssid().equals(scanResult.SSID)) {
                //发现记录中的ssid已经改了，更新一下
                cameraDevice.realmSet$wifiSsid(scanResult.SSID);
                RealmHelper.getInstance().saveToRealm(cameraDevice);
                cameraWifi.realmSet$ssid(scanResult.SSID);
            }

            return cameraWifi;
        } else {
            //没记录的默认密码为1234567890 或者 12345678
            String defaultPsw = scanResult.SSID.startsWith("YI") ? "1234567890" : "12345678";
            return new CameraWifi(scanResult.SSID, scanResult.BSSID, defaultPsw);
        }
    }

    /**
     * Returns null for a null BSSID; otherwise returns the first saved device whose deviceMac
     * equals it exactly, with case counted.
     */
    private CameraDevice findCameraWifiByBSSID(String bssid) {
        if (bssid == null) {
            return null;
        }
        if (mCameraDevices == null) {
            Realm realm = RealmHelper.getInstance().getRealm();
            mCameraDevices = realm.where(CameraDevice.class).findAll();
            mCameraDevices = realm.copyFromRealm(mCameraDevices);
        }
        for (CameraDevice cameraDevice : mCameraDevices) {
            if (bssid.equals(cameraDevice.realmGet$deviceMac())) {
                return cameraDevice;
            }
        }
        return null;
    }

    /**
     * Does nothing without a target. The dialog and its listener are created on the first call
     * only, and both callers open it at most once because needRetryNewPsw is cleared before each
     * call.
     */
    private void showInputPasswordDialog(final boolean isManualPswError) {
        if (mCameraWifi == null) {
            return;
        }
        if (dialog == null) {
            dialog = new InputWifiPasswordDialog(getContext());
            dialog.setOpWifiPasswordInputListener(new InputWifiPasswordDialog.OpWifiPasswordInputListener() {
                @Override
                public void onConfirmClicked(String password) {
                    L.d("WifiConnectFirstFragment InputWifiPasswordDialog  onConfirmClicked  password:" + password + "   isManualPswError:" + isManualPswError);
                    mCameraWifi.realmSet$password(password);
                    // The stored network must be forgotten before the new password can be used; if
                    // the app cannot forget it, the user is told to forget it by hand.
                    if (WifiHelper.getInstance().forgetSSID(mCameraWifi.realmGet$ssid())) {
                        // Association is cleared and the retry counter reset, so the new attempt
                        // is judged from scratch and the 60000 ms timeout restarts.
                        hasWifiAssociate = false;
                        WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
                        if (mCheckConnectStatusRunnable == null) {
                            mCheckConnectStatusRunnable = new CheckConnectStatusRunnable();
                        }
                        mHandler.removeCallbacks(mCheckConnectStatusRunnable);
                        mHandler.postDelayed(mCheckConnectStatusRunnable, CHECK_CONNECTING_STATUS_INTERVAL * 1000);
                        disconnectCount = 0;
                        viewFlipper.setDisplayedChild(CONNECTING_PAGE);
                    } else {

                        L.d("WifiConnectFirstFragment forget " + mCameraWifi.realmGet$ssid() + " fail.  ");

                        stateErrorPage = ERROR_PAGE_NO_PERMISSION_CHANGE_WIFI;
                        updateErrorPage();
                        viewFlipper.setDisplayedChild(ERROR_PAGE);
                    }
                }

                @Override
                public void onCancelClicked() {
                    L.d("WifiConnectFirstFragment InputWifiPasswordDialog  onCancelClicked  isManualPswError:" + isManualPswError);
                    // Cancelling after a first password failure shows the password error;
                    // cancelling after repeated disconnects shows a timeout.
                    if (!isManualPswError) {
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
    public void openStreamSuccess(@NonNull CmdResult result) {

        L.d("WifiConnectFirstFragment openStreamSuccess   CameraSourceDataUtil.cameraType=" + CameraSourceDataUtil.cameraType);

        // The timeout is cancelled so it cannot replace the following pages with a timeout error;
        // the handler is null after onDestroy.
        if (mCheckConnectStatusRunnable != null && mHandler != null) {
            mHandler.removeCallbacks(mCheckConnectStatusRunnable);
        }
        L.d("rtsp WifiConnectFirstFragment openStreamSuccess");
        UIUtils.doStartStatusNotify();
        // After the stream opens, the presenter is asked to switch the camera to mode "1" for the
        // current camera type.
        mvpPresenter.changeMode("1", CameraSourceDataUtil.cameraType);
    }

    @Override
    public void openStreamFailure(String result) {
        if (mCheckConnectStatusRunnable != null && mHandler != null) {
            mHandler.removeCallbacks(mCheckConnectStatusRunnable);
        }
        // The error page is shown only if connecting is still displayed, but the camera Wi-Fi is
        // dropped and the failure is logged in every case.
        if (viewFlipper != null && viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE)) {
            stateErrorPage = ERROR_PAGE_START_SESSION;
            updateErrorPage();
            viewFlipper.setDisplayedChild(ERROR_PAGE);
        }
        //连接相机失败清除相机wifi
        WifiHelper.getInstance().disconnectCameraWifi();
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "fail_8001");
        UmengStatistic.onUMengEvent(getActivity(), "CameraConnect_v2", map);
        L.d("WifiConnectFirstFragment openStreamFailure  8001");
    }

    /**
     * Unlike openStreamFailure, this always shows the error page, whatever page is current; the
     * statistic value is built from the state, for example 7 gives "fail_state_7".
     */
    @Override
    public void updateErrorPageState(int state) {
        stateErrorPage = state;
        updateErrorPage();
        viewFlipper.setDisplayedChild(ERROR_PAGE);

        WifiHelper.getInstance().disconnectCameraWifi();//连接相机失败清除相机wifi
        L.d("NotifyThread wifiConnectFirstFragment updateErrorPageState doStopStatusNotify");
        UIUtils.doStopStatusNotify();
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "fail_state_" + state);
        UmengStatistic.onUMengEvent(getActivity(), "CameraConnect_v2", map);
        L.d("WifiConnectFirstFragmentonConnectError state= " + state);
    }

    @Override
    public void showConnectSuccessView(String vendor) {
        if (getActivity() != null) {
            // STATE_CONNECTED marks the connection as done. The screen closes 2000 ms later through
            // finishRunnable.
            viewFlipper.setDisplayedChild(SUCCESS_PAGE);
            CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(CameraWifiConnectInfo.STATE_CONNECTED);
            mHandler.postDelayed(finishRunnable, 2000);
        }
        // Upper-cased with Locale.US so the saved BSSID does not depend on the device locale, for
        // example "aa:bb" becomes "AA:BB"; this runs even when detached and needs mCameraWifi set.
        String cameraWifiBssid = mCameraWifi.realmGet$bssid().toUpperCase(Locale.US);
        ConfigPreferenceUtil.getInstance().setCameraWifiBssid(cameraWifiBssid);
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "success");
        map.put("vendor", vendor);
        UmengStatistic.onUMengEvent(getActivity(), "CameraConnect_v2", map);
    }

    @Override
    public boolean isActive() {
        // Turns false as soon as onDestroy starts.
        return !isDestroy;
    }

    /**
     * Reads the connection info on an io thread for each supplicant-state change, then on the main
     * thread tracks association, rejoins the camera network and detects password failures.
     * isConnecting allows only one delayed rejoin until the next ASSOCIATING state clears it.
     */
    class WifiStateReceiver extends BroadcastReceiver {
        boolean isConnecting = false;

        private WifiStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Wi-Fi enable changes are only logged and connectivity changes are ignored.
            if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                L.d("wifi stat: " + intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            } else if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                Observable
                        .just(1)
                        .map(new Func1<Integer, WifiInfo>() {
                            @Override
                            public WifiInfo call(Integer integer) {
                                WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext()
                                        .getSystemService(Context.WIFI_SERVICE);
                                return wifiManager.getConnectionInfo();
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<WifiInfo>() {
                            @Override
                            public void call(WifiInfo wifiInfo) {
                                String status = "";
                                boolean isDisconnected = false;
                                SupplicantState s = wifiInfo.getSupplicantState();
                                // Association, authentication, association start and the four-way
                                // handshake all mark hasWifiAssociate, which later separates
                                // password failures from plain drops.
                                if (s == SupplicantState.ASSOCIATED) {
                                    hasWifiAssociate = true;
                                    status = "关联AP完成";
                                } else if (s.toString().equals("AUTHENTICATING")) {
                                    hasWifiAssociate = true;
                                    status = "正在验证";
                                } else if (s == SupplicantState.ASSOCIATING) {
                                    isConnecting = false;
                                    hasWifiAssociate = true;
                                    status = "正在关联AP...";
                                } else if (s == SupplicantState.COMPLETED) {
                                    status = "已连接: " + wifiInfo.getSSID();
                                    // If the phone settles on a network that is not a camera while
                                    // a target exists and no error is shown, the camera network is
                                    // joined again after 1000 ms.
                                    if (viewFlipper.getDisplayedChild() != ERROR_PAGE && !WifiHelper.getInstance().isCameraWifi(wifiInfo) && null != mCameraWifi && !isConnecting) {
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                isConnecting = true;
                                                WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
                                            }
                                        }, 1000);
                                    }
                                } else if (s == SupplicantState.DISCONNECTED) {
                                    status = "已断开";
                                    // The disconnect counts only if it concerns the target,
                                    // matched by BSSID or by quote-stripped SSID.
                                    if (mCameraWifi != null && ((wifiInfo.getBSSID() != null && wifiInfo.getBSSID().equals(mCameraWifi.realmGet$bssid()))
                                            || (wifiInfo.getSSID() != null && wifiInfo.getSSID().replace("\"", "").equals(mCameraWifi.realmGet$ssid())))) {
                                        isDisconnected = true;
                                        // After association was seen, on API 24 (N) and later, the
                                        // disconnect goes to the retry helper below, which rejoins
                                        // or asks for a new password.
                                        if (hasWifiAssociate) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                review();
                                            }
                                        }
                                    }

                                } else if (s == SupplicantState.DORMANT) {
                                    status = "暂停活动";
                                } else if (s == SupplicantState.FOUR_WAY_HANDSHAKE) {
                                    hasWifiAssociate = true;
                                    status = "四路握手中...";
                                } else if (s == SupplicantState.GROUP_HANDSHAKE) {
                                    status = "GROUP_HANDSHAKE";
                                } else if (s == SupplicantState.INACTIVE) {
                                    status = "休眠中...";
                                } else if (s == SupplicantState.INVALID) {
                                    status = "无效";
                                } else if (s == SupplicantState.SCANNING) {
                                    status = "扫描中...";
                                } else if (s == SupplicantState.UNINITIALIZED) {
                                    status = "未初始化";
                                } else {
                                    status = String.valueOf(s);
                                }
                                // The extra is missing on most broadcasts, which gives -1 and
                                // never equals ERROR_AUTHENTICATING.
                                int supl_error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                                Log.d("wifi", wifiInfo.getSSID() + "|" + wifiInfo.getBSSID() + "  status: " + status + "  errorCode:" + supl_error);
                                // A password failure needs association, a disconnect from the
                                // target and an authentication error code together; only then, on
                                // the connecting page, is the error shown and the one-time dialog
                                // opened over it.
                                if (hasWifiAssociate && isDisconnected && supl_error == WifiManager.ERROR_AUTHENTICATING) {
                                    if (WifiHelper.getInstance().isCameraWifi(wifiInfo)) {
                                        if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE) && mCameraWifi != null) {
                                            stateErrorPage = ERROR_PAGE_PSW_ERROR;
                                            updateErrorPage();
                                            viewFlipper.setDisplayedChild(ERROR_PAGE);
                                            //重试
                                            if (needRetryNewPsw) {
                                                needRetryNewPsw = false;
                                                showInputPasswordDialog(false);
                                            }
                                        }
                                    }
                                }

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                L.d("WifiStateReceiver onreceive observable fail throwable:" + throwable.getMessage());
                            }
                        });
            }
        }

        /**
         * The first counted disconnect (count 1) rejoins the target at once; from the second on,
         * while connecting and if the dialog has not been used, it resets the connect state,
         * cancels pending tasks and asks for a password with the timeout meaning for cancel.
         */
        private void review() {
            disconnectCount++;
            if (disconnectCount >= 2) {
                if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE) && mCameraWifi != null) {
                    //重试
                    if (needRetryNewPsw) {
                        needRetryNewPsw = false;
                        CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(CameraWifiConnectInfo.STATE_DISCONNECTED);
                        mHandler.removeCallbacks(finishRunnable);
                        mHandler.removeCallbacks(mCheckConnectStatusRunnable);
                        showInputPasswordDialog(true);
                    }

                }
            } else {
                if (mCameraWifi != null) {
                    WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
                }
            }
        }
    }

    /**
     * Closes the activity with the bottom close animation; posted 2000 ms after success and
     * removed by error handling, the retry helper and onDestroy.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.fake_anim, R.anim.activity_close_bottom);
        }
    };

    @Override
    protected FraWifiConnectConstract.Presenter createPresenter() {
        return new FraWifiConnectPresenter(this);
    }

    /**
     * count lives on this instance, so reposting the same runnable keeps counting toward the
     * ten-check limit in startScan.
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
            L.d("WifiConnectFirstFragment count=" + count);
            startScan(wifiAdmin, count);
        }
    }


    /**
     * While the selection page is shown it starts a new scan every 2000 ms and refreshes the
     * adapter with the filtered list; once another page is shown it stops posting itself.
     */
    private class UpdateWifiListRunnable implements Runnable {

        public UpdateWifiListRunnable() {

        }

        @Override
        public void run() {

            L.d("WifiConnectFirstFragment UpdateWifiListRunnable  run");

            if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(WIFI_SELECT_PAGE)) {
                LogTools.d("czc_wifi_connect", "UpdateWifiListRunnable--刷新了列表--(adapter!=null)---" + (adapter != null));
                wifiAdmin.startScan();
                if (adapter != null) {
                    // The field is replaced with the list passed to the adapter, so click
                    // positions keep matching what is displayed.
                    scanResults = getScanResults(wifiAdmin);
                    adapter.notifyDataSetChanged(scanResults);
                }
                mHandler.postDelayed(this, UPDATE_WIFI_INTERVAL * 1000);
            } else {
                LogTools.d("czc_wifi_connect", "UpdateWifiListRunnable--停止继续刷新任务---隔" + UPDATE_WIFI_INTERVAL + "s再次刷新");
                mHandler.removeCallbacks(this);
            }
        }
    }

    /**
     * Fires 60000 ms after it is armed. If the password dialog is open it waits another 60000 ms;
     * otherwise, if connecting is still shown, it reports a timeout.
     */
    private class CheckConnectStatusRunnable implements Runnable {
        public CheckConnectStatusRunnable() {
        }

        @Override
        public void run() {
            L.d("CheckConnectStatusRunnable timeout needRetryNewPsw: " + needRetryNewPsw);
            L.d("WifiConnectFirstFragment CheckConnectStatusRunnable  run");
            // The user is still typing a password, so the timeout is postponed rather than
            // applied.
            if (null != dialog && dialog.isShow()) {
                LogTools.d("czc_wifi_connect", "CheckConnectStatusRunnable--正在显示输入框--fragment==null---隔10s再次检查");
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, CHECK_CONNECTING_STATUS_INTERVAL * 1000);
            } else {
                LogTools.d("czc_wifi_connect", "CheckConnectStatusRunnable--输入框不再显示--dialog==null---11111111");
                if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE)) {
                    LogTools.d("czc_wifi_connect", "CheckConnectStatusRunnable--输入框不再显示--dialog==null---222222进入到错误页面");

                    stateErrorPage = ERROR_PAGE_TIME_OUT;
                    updateErrorPage();
                    viewFlipper.setDisplayedChild(ERROR_PAGE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first so only the first resume after the settings visit treats the
        // current network as the camera.
        if(enableManualConnect){
            enableManualConnect = false;
            viewFlipper.setDisplayedChild(CONNECTING_PAGE);
            // 连接camera wifi
            mCameraWifi = new CameraWifi();
            // Whatever network the user joined in system settings becomes the target, with SSID
            // quotes removed, and goes through the same doConnectWifi check as a scanned camera.
            WifiAdmin wifiAdmin = WifiHelper.getInstance().getWifiAdmin();
            mCameraWifi.realmSet$ssid(wifiAdmin.getSSID().replace("\"", ""));
            mCameraWifi.realmSet$bssid(wifiAdmin.getBSSID());
            doConnectWifi(mCameraWifi);
        }
        // Runs on every resume, so the Wi-Fi-off prompt appears each time the screen returns while
        // Wi-Fi is off.
        checkWifi();
    }

    /**
     * When Wi-Fi is off, offers a shortcut to the system Wi-Fi settings; the negative button only
     * closes the dialog.
     */
    private void checkWifi(){
        WifiManager mWifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(mWifiManager != null && !mWifiManager.isWifiEnabled()) {
            getHelper().showCameraDialog(R.string.conn_page_error_tips, new MaterialDialogClickListener() {
                @Override
                public void onDialogNegativeClick(MaterialDialog dialog) {

                }

                @Override
                public void onDialogPositiveClick(MaterialDialog dialog) {
                    Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(i);
                }
            });
        }
    }

    /**
     * The positive button sets enableManualConnect before leaving for system Wi-Fi settings, and
     * onResume completes the connection when the user comes back.
     */
    @OnClick(R.id.btn_select)
    public void manualConnect(View view) {
        getHelper().showDialogWithTitle(R.string.manual_connect_title, R.string.manual_connect_content_first,
                R.string.cancel, R.string.button_select_wifi, new MaterialDialogClickListener() {
                    @Override
                    public void onDialogNegativeClick(MaterialDialog dialog) {

                    }

                    @Override
                    public void onDialogPositiveClick(MaterialDialog dialog) {
                        enableManualConnect = true;
                        Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(i);
                    }
                });

    }

}
