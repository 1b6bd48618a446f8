/*
 * Application singleton that brings up the app's shared services at process start, keeps static
 * handles to itself and the main thread, and reacts to Wi-Fi and bus events for the camera and
 * mirror devices. onCreate runs the setup steps in order, registers a broadcast receiver for
 * network state, registers itself on the event bus and installs activity lifecycle callbacks. The
 * receiver sorts each Wi-Fi connect or disconnect into camera, mirror or other cases and posts
 * matching bus events, updating the shared connection state in CameraStateUtil and WifiHelper. Bus
 * subscribers rebind the HTTP clients to a pinned network and show or hide a waiting cover on
 * whichever BaseActivity the lifecycle callbacks recorded as current.
 */
package com.syvolin.car.camera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.Tracker;
import com.orhanobut.logger.LogLevel;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.activity.NotifyForCarActivity;
import com.syvolin.car.camera.activity.WebViewActivity;
import com.syvolin.car.camera.activity.login.UserLoginYiActivity;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.config.AppConfig;
import com.syvolin.car.camera.event.CameraWifiConnectedEvent;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.CarCameraCmdEvent;
import com.syvolin.car.camera.event.ConnectMirrorWifiEvent;
import com.syvolin.car.camera.event.EdogDownloadStopEvent;
import com.syvolin.car.camera.event.PinnedNetworkAvailableEvent;
import com.syvolin.car.camera.event.WifiConnectedEvent;
import com.syvolin.car.camera.event.WifiDisconnectedEvent;
import com.syvolin.car.camera.glide.integration.okhttp3.CameraFactory;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideCameraUrl;
import com.syvolin.car.camera.http.MirrorHttpManager;
import com.syvolin.car.camera.http.YiHttpManagerJson;
import com.syvolin.car.camera.model.AgreementInfo;
import com.syvolin.car.camera.model.CameraWifiConnectInfo;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.EaraSelectModel;
import com.syvolin.car.camera.model.User;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.sns.CarCommunityDetailActivity;
import com.syvolin.car.camera.sns.CarShareActivity;
import com.syvolin.car.camera.sns.TagDetailActivity;
import com.syvolin.car.camera.sns.UserProfileActivity;
import com.syvolin.car.camera.sns.report.ReportActivity;
import com.syvolin.car.camera.utils.AMapLocationHelper;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.CachePreferenceUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.ConfigPreferenceUtil;
import com.syvolin.car.camera.utils.DeviceUUIDUtil;
import com.syvolin.car.camera.utils.HttpClient;
import com.syvolin.car.camera.utils.MiPushHelper;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.utils.statistic.LanguageUtil;
import com.syvolin.car.camera.widget.YiPlayerV2;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.MyActivityManager;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.snssdk.IUserManager;
import com.syvolin.snssdk.SdkConfig;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.model.LoginUser;
import com.syvolin.snssdk.utils.SnsRouter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import me.weishu.reflection.Reflection;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Customized application class
 */
public class CameraApplication extends MultiDexApplication {

    public static final String PACKAGE_NAME = "com.syvolin.car.camera";
    /**
     * Assigned in onCreate, so getAppContext and every init step that receives this field see null
     * if they run before that assignment.
     */
    private static CameraApplication instance;
    /**
     * The four main-thread handles are captured in onCreate, which the platform runs on the main
     * thread, so they describe that thread.
     */
    private static Thread mMainThread;
    private static long mMainThreadId;
    private static Handler mMainThreadHandler;
    private static Looper mMainThreadLooper;
    private RefWatcher refWatcher;
    /**
     * Starts as the force-kill status; checkAppStatusIfForceKill reads it, and nothing in this
     * class changes it.
     */
    public static int appStatus = Constants.APP_STATUS_FORCE_KILL;
    /**
     * Key for the delayed EMR-finish event, so the finish path can cancel the pending repost by
     * the same key.
     */
    private static final int MESSAGE_EMR = 1000;

    /**
     * True between a mirror Wi-Fi CONNECTED broadcast and the next DISCONNECTED one; it keeps
     * ConnectMirrorWifiEvent(true) from being posted twice and routes a disconnect to the mirror
     * path instead of the camera path.
     */
    private boolean isMirrorConnected;
    /**
     * Filled once in onCreate from DeviceUUIDUtil and read statically elsewhere.
     */
    public static String deviceUUID;

    private Tracker mTracker;
    private BaseUrls baseUrls;

    @Override
    public void onCreate() {
        super.onCreate();
        // Logging is set up first so every later step can log; methodCount(0) and hideThreadInfo
        // keep each entry to the message itself.
        L.init("CarCamera")
                .methodCount(0)
                .hideThreadInfo()
                .logLevel(LogLevel.FULL);
        long startTime = System.currentTimeMillis();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // Must come before the init calls below, which pass instance or call getAppContext and
        // would otherwise receive null.
        instance = this;

        mMainThread = Thread.currentThread();
        mMainThreadId = android.os.Process.myTid();
        // A Handler built with no Looper binds to the current thread's looper, which here is the
        // main looper.
        mMainThreadHandler = new Handler();
        mMainThreadLooper = getMainLooper();

        // initImageLoader calls Glide.get(instance), so it has to follow the instance assignment.
        initImageLoader();
        initBugly();
        PreferenceUtil.initInstance(instance);
        AppConfig.init(this);
        WifiHelper.initInstance(instance);
        CachePreferenceUtil.getInstance().init(instance);
        ConfigPreferenceUtil.getInstance().init(instance);
        RealmHelper.config(this);
        URLHttpClient.changeHost();

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();

        // Screen metrics are copied into static ScreenUtil fields once, at startup.
        ScreenUtil.screenWidth = dm.widthPixels;
        ScreenUtil.screenHeight = dm.heightPixels;
        ScreenUtil.density = dm.density;
        ScreenUtil.densityDpi = dm.densityDpi;
        // getAppContext returns instance, which is already set at this point.
        deviceUUID = new DeviceUUIDUtil(getAppContext()).getDeviceUuid().toString();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // The receiver's handler only acts on NETWORK_STATE_CHANGED_ACTION; other actions in this
        // filter reach it and fall through with no effect.
        this.registerReceiver(receiver, filter);
        // Calls the no-argument method of this class, which installs the callbacks that track the
        // current BaseActivity.
        registerActivityLifecycleCallbacks();

        // Clients start without a Network; they are initialized again after the camera Wi-Fi
        // connects, directly below API 23 or from onPinnedNetworkAvailableEvent on API 23 and
        // later.
        HttpClient.init(null);
        YiHttpManagerJson.initInstance(this, null);
        MirrorHttpManager.initInstance(this, null);
        PreferenceUtil.initInstance(instance);
        // Enables the @Subscribe methods of this class; onTerminate unregisters it.
        BusUtil.register(this);
        // Player init runs on its own thread so onCreate does not block on it; nothing here waits
        // for it to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                YiPlayerV2.init();
            }
        }).start();
        //microblog  init
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.vendor.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        AMapLocationHelper.getInstance().init(this);
        // The mirror API source is initialized with the token pair only when the stored user is
        // logged in; otherwise it stays uninitialized here.
        User user = UserManager.getInstance().getUser();
        //镜像相关初始化
        if (user.isLogin()) {
            MirrorAPISourceData.getInstance().init(user.getToken(), user.getToken_secret());
        }

        //sns sdk init
        initSnsSdk();
        MiPushHelper.registerMiPush(this);
        MiPushHelper.registerMiPushUserAccount(this);

        //Facebook分享验证初始化
        FacebookSdk.sdkInitialize(this);
        // Each broadcast with this custom action makes versionBroadcast fetch the agreement info
        // again.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.syvolin.check.version");
        registerReceiver(versionBroadcast, intentFilter);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so Reflection.unseal acts on the base context
        // before any step of onCreate.
        super.attachBaseContext(base);
        Reflection.unseal(base);
    }

    /* add GlideUrl type*/
    private void initImageLoader() {
        // Registers CameraFactory so Glide can turn a GlideCameraUrl model into an InputStream,
        // letting camera images load through Glide like ordinary URLs.
        Glide.get(instance).register(GlideCameraUrl.class, InputStream.class,
                new CameraFactory());
        Glide.get(instance).setMemoryCategory(MemoryCategory.NORMAL);
    }

    public static RefWatcher getRefWatcher(Context context) {
        // Casts the application context, so this throws ClassCastException when the context
        // belongs to an app whose Application is not this class.
        CameraApplication application = (CameraApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    public static Thread getMainThread() {
        return mMainThread;
    }

    public static long getMainThreadId() {
        return mMainThreadId;
    }

    public static Handler getMainHandler() {
        return mMainThreadHandler;
    }

    public static Looper getMainThreadLooper() {
        return mMainThreadLooper;
    }

    public static boolean checkAppStatusIfForceKill(boolean isStartMianActivity, Activity context) {
        // TextUtils.isEmpty is true for both null and an empty cameraType. Example: appStatus
        // still at the force-kill value, cameraType null and isStartMianActivity false gives true
        // without launching anything; any other appStatus gives false whatever the other inputs
        // are.
        if (CameraApplication.appStatus == Constants.APP_STATUS_FORCE_KILL && TextUtils.isEmpty(CameraSourceDataUtil.cameraType)) {
            if (isStartMianActivity && context != null) {
                Intent main = new Intent(context, MainMaterialActivity.class);
                // home_action 0 is the value this path passes to MainMaterialActivity when it
                // relaunches it.
                main.putExtra("home_action", 0);
                context.startActivity(main);
            }
            return true;
        }
        return false;
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * Any intent matching the version filter triggers a fetch from a fixed URL; getAgreementInfo
     * delivers the result to updateUI on the main thread.
     */
    public BroadcastReceiver versionBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getAgreementInfo("http://config.vendor.example/appconfig/car_policy?v=v1.0");
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                // Only the DISCONNECTED and CONNECTED detailed states are handled; intermediate
                // states such as CONNECTING pass through with no effect.
                NetworkInfo.DetailedState state = ((NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)).getDetailedState();
                if (state == NetworkInfo.DetailedState.DISCONNECTED) {
                    L.e("=====>receview network disconnected step 1");
                    // A disconnect while the mirror flag is set is treated as the mirror going
                    // away: the flag is cleared, the mirror event is posted, saved camera networks
                    // are forgotten, and the camera branch is skipped entirely.
                    if (isMirrorConnected) {
                        isMirrorConnected = false;
                        BusUtil.postEvent(new ConnectMirrorWifiEvent(false));
                        WifiHelper.getInstance().forgetAllCameraWifiAsync();
                    } else {
                        L.e("=====>receview network disconnected step 2");
                        // WifiDisconnectedEvent goes out for every non-mirror disconnect; camera
                        // cleanup follows only when the camera state still says connected.
                        BusUtil.postEvent(new WifiDisconnectedEvent());
                        if (CameraStateUtil.getInstance().connectInfo.isConnected()) {
                            L.e("=====>receview network disconnected step 3");
                            // The state is replaced with a disconnected object before the reset,
                            // so a repeated DISCONNECTED broadcast fails isConnected and the
                            // cleanup runs once.
                            CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(CameraWifiConnectInfo.STATE_DISCONNECTED);
                            WifiHelper.getInstance().forgetAllCameraWifiAsync();
                            CameraStateUtil.getInstance().resetState(true);
                            // In the isQz case a disconnect broadcast alone does not end the
                            // camera session: the current connection is compared with the saved
                            // camera network, and CameraWifiDisconnectedEvent is posted only when
                            // they differ.
                            if (CameraStateUtil.getInstance().isQz()) {
                                WifiInfo connected_wifi;
                                // From API 28 (P) the connection info is queried from WifiManager
                                // rather than read from the broadcast extra.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    connected_wifi = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                                } else {
                                    connected_wifi = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                                }
                                CameraWifi currentCameraWifi = WifiHelper.getInstance().getCurrentCameraWifi();
                                // connected_wifi may be null when the broadcast carries no Wi-Fi
                                // info. It is then treated as not the camera network.
                                if (currentCameraWifi != null && connected_wifi != null &&
                                        (currentCameraWifi.realmGet$ssid().equals(connected_wifi.getSSID().replace("\"", "")) ||
                                                currentCameraWifi.realmGet$bssid().equals(connected_wifi.getBSSID()))) {
                                    L.d("rtsp 连接上了 热点");
                                } else {
                                    L.d("rtsp 没有连接上热点");
                                    BusUtil.postEvent(new CameraWifiDisconnectedEvent());
                                    L.e("======>sended CameraWifiDisconnectedEvent");
                                }
                                L.d("NotifyThread wifi_receiver WifiHelper.getCurrentCameraWifi :"
                                        + (currentCameraWifi != null ? currentCameraWifi.realmGet$ssid() : null)
                                        + "    connected_wifi:" + (connected_wifi != null ? connected_wifi.getSSID() + "|" + connected_wifi.getBSSID() : null)
                                        + "     wifiInfo.getSSID():" + (connected_wifi != null ? connected_wifi.getSSID().replace("\"", "") : null));
                            } else {
                                // Outside the isQz case the camera disconnect event is posted
                                // without checking the current network.
                                BusUtil.postEvent(new CameraWifiDisconnectedEvent());
                                L.e("======>sended CameraWifiDisconnectedEvent");
                            }
                        }
                    }
                } else if (state == NetworkInfo.DetailedState.CONNECTED) {
                    WifiInfo wifiInfo;
                    // Same API 28 split as in the disconnect branch; wifiInfo is dereferenced
                    // below without a null check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        wifiInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                    } else {
                        wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                    }

                    // Posted for every Wi-Fi connect, before the network is classified as camera,
                    // mirror or neither.
                    BusUtil.postEvent(new WifiConnectedEvent(wifiInfo));
                    // The camera check runs first; the mirror check is reached only for networks
                    // that are not camera Wi-Fi.
                    if (WifiHelper.getInstance().isCameraWifi(wifiInfo)) {
                        //连上相机wifi，首要任务是停止下载。
                        BusUtil.postEvent(new EdogDownloadStopEvent());
                        CameraWifi currentCameraWifi = WifiHelper.getInstance().getCurrentCameraWifi();
                        L.d("application wifi_receiver WifiHelper.getCurrentCameraWifi :" + currentCameraWifi
                                + "    connected_wifi:" + wifiInfo.getSSID() + "|" + wifiInfo.getBSSID()
                                + "    CameraStateUtil.getInstance().connectInfo.isConnecting():" + CameraStateUtil.getInstance().connectInfo.isConnecting());
                        if (currentCameraWifi != null) {
                            L.d("application wifi_receiver currentCameraWifi:" + currentCameraWifi.realmGet$ssid()
                                    + "|" + currentCameraWifi.realmGet$bssid());
                        }
                        //判断 当前连接的wifi与设备记录的ssid或mac地址一致，且正在连接中
                        if (currentCameraWifi != null &&
                                (currentCameraWifi.realmGet$ssid().equals(wifiInfo.getSSID().replace("\"", "")) ||
                                        currentCameraWifi.realmGet$bssid().equals(wifiInfo.getBSSID())) &&
                                CameraStateUtil.getInstance().connectInfo.isConnecting()) {
                            CameraStateUtil.getInstance().connectInfo.connectState = CameraWifiConnectInfo.STATE_CONNECTED;
                            L.d("rtsp ======>send  CameraWifiConnectedEvent   wifiInfo:"
                                    + wifiInfo.getSSID() + "|" + wifiInfo.getBSSID());

                            // The saved BSSID is overwritten with the one the Wi-Fi admin reports
                            // and stored back through setCurrentCameraWifi, so later BSSID matches
                            // in this receiver compare against it.
                            currentCameraWifi.realmSet$bssid(WifiHelper.getInstance().getWifiAdmin().getBSSID());

                            Log.e("WIFI_SCAN_RESULT", "=========" + currentCameraWifi.realmGet$bssid() + "=========");

                            WifiHelper.getInstance().setCurrentCameraWifi(currentCameraWifi);

                            // Below API 23 the HTTP clients are rebuilt here without a Network;
                            // from API 23 the Wi-Fi network is registered instead and the clients
                            // are rebuilt in onPinnedNetworkAvailableEvent with the Network that
                            // event carries.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                HttpClient.init(null);
                                YiHttpManagerJson.initInstance(getAppContext(), null);
                            } else {
                                WifiHelper.getInstance().registerWiFiNetwork();
                            }

                            // Posted only after the HTTP step above, so subscribers run once that
                            // step has been taken.
                            BusUtil.postEvent(new CameraWifiConnectedEvent(wifiInfo));
                        } else {
                            L.d("application wifi_receiver  some reason cause no need to send CameraWifiConnectedEvent");
                        }
                    } else if (WifiHelper.getInstance().isMirrorWifi(wifiInfo) && !isMirrorConnected) {
                        L.d("------------CONNECTED");
                        // Set before posting so later CONNECTED broadcasts on the same mirror
                        // network fail the !isMirrorConnected test and post nothing.
                        isMirrorConnected = true;
                        BusUtil.postEvent(new ConnectMirrorWifiEvent(true));
                    }
                }
            }
        }

    };

    public boolean isMirrorConnected() {
        return isMirrorConnected;
    }


    @Subscribe
    public void onPinnedNetworkAvailableEvent(PinnedNetworkAvailableEvent event) {
        // Binding clients to a specific Network needs API 23 (M); on older versions the event is
        // ignored and the clients set up in the receiver stay in use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            L.d("enter onPinnedNetworkAvailableEvent");
            HttpClient.init(event.network);
            YiHttpManagerJson.initInstance(getAppContext(), event.network);
        }
    }

    public void registerActivityLifecycleCallbacks() {
        // Together these callbacks carry the waiting cover across screens: each resumed
        // BaseActivity becomes current, a paused one hides the cover, and the next resumed one
        // shows it again while the flag is set.
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof BaseActivity) {
                    MyActivityManager.getInstance().setCurrentActivity(((BaseActivity) activity));
                    // The cover is shown again only when the camera Wi-Fi is still connected. The
                    // flag is cleared here, so a later pause of this activity no longer hides the
                    // cover; the EMR finish branch in onCameraYiclipSocketReturnMessageEvent hides
                    // it instead.
                    if (CameraStateUtil.getInstance().isYiClipingCoverShow &&
                            WifiHelper.getInstance().isCameraWifiConnected(instance)) {
                        L.d("showYiClipWaitingCover  onActivityResumed");
                        CameraStateUtil.getInstance().isYiClipingCoverShow = false;
                        ((BaseActivity) activity).getHelper().showYiClipWaitingCover();
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Pausing only hides the cover and leaves the flag set, which is what lets
                // onActivityResumed show it on the next screen.
                if (CameraStateUtil.getInstance().isYiClipingCoverShow && activity instanceof BaseActivity) {
                    ((BaseActivity) activity).getHelper().dismissYiClipWaitingCover();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Subscribe
    public void onCameraYiclipSocketReturnMessageEvent(CarCameraCmdEvent event) {
        BaseActivity currentActivity = MyActivityManager.getInstance().getCurrentActivity();
        // Events that arrive with no live current activity are dropped, including a delayed EMR
        // finish repost, which then leaves the cover flag unchanged.
        if (event == null || currentActivity == null || currentActivity.isActivityDestroyed())
            return;
        CmdResult cmdResult = event.getCmdResult();
        L.d("rtsp CameraApplication onCameraYiclipSocketReturnMessageEvent event=" + cmdResult.event + ",status=" + cmdResult.status);
        if (CameraStateUtil.getInstance().isQz()) {
            // In the isQz case only the SD status event is handled: status 1 means inserted and
            // any other status means removed.
            if (cmdResult.event == CmdResult.IOTYE_SD_STATUS) {
                if (cmdResult.status == 1) {
                    L.d("rtsp CameraApplication onCameraYiclipSocketReturnMessageEvent sd卡插入");
                    CameraStateUtil.getInstance().getCameraInfo().changeSdStatus(true);
                } else {
                    L.d("rtsp CameraApplication onCameraYiclipSocketReturnMessageEvent sd卡拔出");
                    CameraStateUtil.getInstance().getCameraInfo().changeSdStatus(false);
                }
            }
        } else {
            if (WiFiCommand.CMD_NOTIFICATION.equals(cmdResult.cmd)) {
                L.d("cmdResult.cmd=======>" + cmdResult.cmd);
                L.d("cmdResult.status=======>" + cmdResult.status);
                if (cmdResult.status == CmdResult.STATUS_EMR_START) {
                    // EMR start is ignored unless a camera session has started.
                    if (!CameraStateUtil.getInstance().isSessionStart) {
                        return;
                    }
                    CameraStateUtil.getInstance().isYiClipingCoverShow = true;
                    currentActivity.getHelper().showYiClipWaitingCover();
                    //延时关闭
                    cmdResult.status = CmdResult.STATUS_EMR_FINISH;
                    BusUtil.postEventDelay(event, MESSAGE_EMR, 15000);
                } else if (Math.abs(cmdResult.status) == CmdResult.STATUS_EMR_FINISH) {
                    BusUtil.removeDelayEvent(MESSAGE_EMR);
                    currentActivity.getHelper().dismissYiClipWaitingCover();
                    CameraStateUtil.getInstance().isYiClipingCoverShow = false;
                } else if (cmdResult.status == CmdResult.STATUS_SD_INSERT) {
                    CameraStateUtil.getInstance().getCameraInfo().changeSdStatus(true);
                }
            }

        }
    }

    @Override
    public void onTerminate() {
        // The platform does not call onTerminate on production devices, so the receivers, bus
        // registration and Realm instance released here stay in place there until the process
        // dies.
        super.onTerminate();
        BusUtil.unregister(this);
        unregisterReceiver(receiver);
        unregisterReceiver(versionBroadcast);
        RealmHelper.getInstance().close();
    }

    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // Reads the first line of the process's cmdline file; any error is printed and the
            // method returns null, as it also does when the file has no line.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // cmdline arguments are NUL-separated, and trim drops leading and trailing
                // characters up to the space character, NUL included, so the name comes back
                // without them.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }


    private void initSnsSdk() {
        // The SDK takes its base URL from BaseUrls and the app IDs and style from this config.
        SdkConfig config = new SdkConfig();
        config.baseSnsUrl = BaseUrls.getBaseUrls().getSnsBaseUrl();
        config.useMaterialStyle = true;
        config.weixinAppId = "YOUR_WEIXIN_APP_ID";

        config.qqAppId = "YOUR_QQ_APP_ID";
        config.userIqiyi = false;
        config.miAppId = 0L;
        config.miAppKey = "YOUR_MI_APP_KEY";
        config.projectName = "carsns";

        // Each replacePage points an SDK page action at this app's own activity, so SDK navigation
        // opens these screens.
        SnsRouter.replacePage("action.PAGE_USER_PROFILE", UserProfileActivity.class.getName());
        SnsRouter.replacePage("action.PAGE_TAG_DETAIL", TagDetailActivity.class.getName());
        SnsRouter.replacePage("action.PAGE_REPORT", ReportActivity.class.getName());
        SnsRouter.replacePage("action.PAGE_SHARE", CarShareActivity.class.getName());
        SnsRouter.replacePage("action.PAGE_COMMUNITY_DETAIL", CarCommunityDetailActivity.class.getName());
        SnsRouter.replacePage("action.PAGE_NOTIFY", NotifyForCarActivity.class.getName());
        SnsRouter.replacePage("action.PAGE_PAGE_WEBVIEW", WebViewActivity.class.getName());
        SnsRouter.replacePage("action.PAGE_MAIN_ACTIVITY", MainMaterialActivity.class.getName());
        // The login page is replaced only for the China app; otherwise the SDK keeps its default
        // login page.
        if (AppUtil.isChinaApp()) {
            SnsRouter.replacePage("action.PAGE_LOGIN", UserLoginYiActivity.class.getName());
        }

        YiSnsSdk.initSnsSDK(this, new IUserManager() {
            @Override
            public boolean isLogin() {
                // Login state for the SDK comes from the SNS user in UserManager, not from the app
                // User read in onCreate.
                return UserManager.getInstance().getSnsUser().isLogin();
            }

            @Override
            public boolean isChinaUser() {
                return AppUtil.isChinaApp();
            }

            @Override
            public void requestLogin(Context context) {
                // Outside the China app a login request from the SDK starts no activity.
                if (AppUtil.isChinaApp()) {
                    context.startActivity(new Intent(context, UserLoginYiActivity.class));
                }
            }

            @Override
            public LoginUser getLoginUser() {
                return UserManager.getInstance().getSnsUser();
            }
        }, config);
    }

    public void getAgreementInfo(String url) {
        // The request runs on the IO scheduler and both callbacks run on the main thread; a
        // failure goes to onGetAgreenError.
        CameraSourceDataUtil.getSourceDataAgreen().getAgreementInfo(url).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateUI, this::onGetAgreenError);
    }

    public void onGetAgreenError(Throwable throwable) {

    }

    public void updateUI(AgreementInfo agreementInfo) {
        int nv;
        // The US-specific agreement version is used when the locale is "US"; any other locale uses
        // the general one.
        if (LanguageUtil.getLocale(this).equals("US")) {
            nv = agreementInfo.newversion_us;
        } else {
            nv = agreementInfo.newversion;
        }
        // Version is set only while it is still 0, i.e. the first time, while NewVersion is set on
        // every fetch. Example: first fetch nv=3 sets version 3 and new version 3; a later fetch
        // with nv=4 keeps version 3 and sets new version 4, so the two values show an agreement
        // update.
        if (EaraSelectModel.getVersion() == 0) {
            EaraSelectModel.setVersion(nv);
        }
        EaraSelectModel.setNewVersion(nv);

    }

    private void initBugly() {
    }
}
