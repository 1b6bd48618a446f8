/*
 * Holds the SDK's process-wide state in static fields, filled by initSnsSDK and read through
 * static getters by the rest of the SDK. initSnsSDK must run before any getter is used: until then
 * the context, user manager, config, network state, Realm configuration and cache proxy are null.
 * It stores the caller's objects, sets up HTTP, logging, preferences, stats and Realm, copies the
 * logged-in user's credentials into userInfo, and builds a video cache proxy. Callers may later
 * replace the network-state object or rebind HTTP to a specific Network.
 */
package com.syvolin.snssdk;

import android.content.Context;
import android.net.Network;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.gms.analytics.Tracker;
import com.orhanobut.logger.LogLevel;
import com.syvolin.snssdk.common.CommonManager;
import com.syvolin.snssdk.common.stats.UploadStatsManager;
import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.data.retrofit.SnsHttpManager;
import com.syvolin.snssdk.model.UserInfoModel;
import com.syvolin.snssdk.utils.L;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class YiSnsSdk {

    public static boolean enableReview;
    public static RealmConfiguration libraryConfig;
    private static Tracker googleTracker;
    private static IUserManager userManager;
    private static Context context;
    private static BaseNetworkState networkState;
    private static SdkConfig config;
    private static UserInfoModel userInfo = new UserInfoModel();

    public static HttpProxyCacheServer getProxy() {
        return proxy;
    }

    private static HttpProxyCacheServer proxy;

    /**
     * @param context     上下文
     * @param userManager 用户信息管理
     * @param config      sns sdk配置
     */
    public static void initSnsSDK(Context context, IUserManager userManager,
                                  SdkConfig config) {
        YiSnsSdk.context = context;
        YiSnsSdk.userManager = userManager;
        googleTracker = config.googleTracker;
        YiSnsSdk.config = config;

        SnsHttpManager.initInstance(context, null);

        //初始化日志输出
        L.init("YiSnsSdk")
                .methodCount(0)
                .hideThreadInfo()
                .logLevel(LogLevel.FULL);

        //更新sns配置
        updateConfig(config);

        //默认实现,建议重写
        networkState = new BaseNetworkState(context) {
            // This default never reports a camera link, so availability reduces to plain Wi-Fi or
            // mobile checks until setNetworkState replaces it.
            @Override
            public boolean isCameraConnected(Context context) {
                return false;
            }
        };

        PreferenceUtil.getInstance().init(context);
        UploadStatsManager.initGoogleStat(context);

        // Realm.init must come before the RealmConfiguration.Builder below, which needs Realm
        // initialised.
        Realm.init(context);

        libraryConfig = new RealmConfiguration.Builder()
                .name("snssdk.realm")
                .modules(new SnsModule())
                .build();

        setUpUserInfo();

        // Cache limit is 1024 * 1024 * 100 = 104,857,600 bytes (100 MiB).
        proxy = new HttpProxyCacheServer.Builder(context)
                .maxCacheSize(1024 * 1024 * 100)
                .build();
    }

    public static RealmConfiguration getRealmConfiguration() {
        return libraryConfig;
    }

    /**
     * Runs during init, after userManager is set; when nobody is logged in userInfo keeps its
     * defaults. The userId string must parse as a long, or this throws NumberFormatException.
     */
    private static void setUpUserInfo() {
        if (userManager.isLogin()) {
            userInfo.realmSet$userId(Long.parseLong(userManager.getLoginUser().userId));
            userInfo.realmSet$token(userManager.getLoginUser().token);
            userInfo.realmSet$tokenSecret(userManager.getLoginUser().tokenSecret);
        }
    }

    /**
     * 获取user管理对象
     *
     * @return
     */
    public static IUserManager getUserManager() {
        return userManager;
    }

    /**
     * 获取tracker对象
     *
     * @return
     */
    public static Tracker getGoogleTracker() {
        return googleTracker;
    }

    public static Context getAppContext() {
        return context;
    }

    /**
     * Re-runs SnsHttpManager.initInstance with this Network rather than the null passed during
     * initSnsSDK.
     */
    public static void bindToNetwork(Network network) {
        SnsHttpManager.initInstance(context, network);
    }

    /**
     * 网络监控接口
     *
     * @param networkState
     */
    public static void setNetworkState(BaseNetworkState networkState) {
        YiSnsSdk.networkState = networkState;
    }

    public static BaseNetworkState getNetworkState() {
        return networkState;
    }

    /**
     * 更新配置
     *
     * @param config
     */
    public static void updateConfig(SdkConfig config) {
        // Delegates to CommonManager; the stored config field is not replaced here, so getConfig
        // still returns the object given to initSnsSDK.
        CommonManager.updateConfig(config);
    }

    public static SdkConfig getConfig() {
        return config;
    }

    public static String getLoginUserId() {
        return userManager.getLoginUser().userId;
    }

    public static String getProjectName() {
        return config.projectName;
    }
}
