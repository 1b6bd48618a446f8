/*
 * Names the analytics events and their parameter keys as paired string constants, and forwards
 * each event's parameter map to the nested GoogleStatistic helpers, one call per entry. init
 * chooses the value of openUmeng, while googleAnalytics ends up true either way. Count events send
 * numeric values as numbers and fall back to a plain event when a value does not parse. Activity
 * resume and fragment page start go to the page-tracking helpers.
 */
package com.syvolin.carcamerabase.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Each event constant is followed by the keys it accepts. Several keys share the same string, such
 * as "result", so a key is told apart only by the event it is sent with.
 */
public class UmengStatistic {

    /** 相机全屏 */
    public static final String UMENG_CAMERA_FULL_SCREEN_EVENT = "CameraFullScreen_v2";
    /** 相机全屏-参数 结果 */
    public static final String CAMERA_FULL_SCREEN_EVENT_KEY = "result";

    /** 相机连接 */
    public static final String UMENG_CAMERA_CONNECT_EVENT = "CameraConnect_v2";
    /** 相机连接-参数 结果 */
    public static final String CAMERA_CONNECT_EVENT_KEY = "result";
    /** 相机连接-参数 厂商 */
    public static final String CAMERA_CONNECT_EVENT_VENDOR = "vendor";

    /** 点击连接教程 */
    public static final String UMENG_CONNECT_TUTORIAL_CLICK_EVENT = "ConnectTutorialClick_v2";
    /** 点击连接教程-参数 结果 */
    public static final String CONNECT_TUTORIAL_CLICK_EVENT_RESULT_KEY = "result";

    /** “设置”按钮 */
    public static final String UMENG_SETTING_CLICK_EVENT = "SettingClick_v2";
    /** “设置”按钮-参数 来源 */
    public static final String SETTING_CLICK_EVENT_SOURCE_KEY = "source";

    /** 进入指南 */
    public static final String UMENG_ENTRY_GUIDE_EVENT = "EntryGuide_v2";
    /** 进入指南-参数 结果 */
    public static final String ENTRY_GUIDE_EVENT_RESULT_KEY = "result";

    /** 进入常见问题 */
    public static final String UMENG_ENTRY_FAQ_EVENT = "EntryFaq_v2";
    /** 进入常见问题-参数 结果 */
    public static final String ENTRY_FAQ_EVENT_RESULT_KEY = "result";

    /** 进入产品手册 */
    public static final String UMENG_ENTRY_MENUAL_EVENT = "EntryMenual_v2";
    /** 进入产品手册-参数 结果 */
    public static final String ENTRY_MENUAL_EVENT_RESULT_KEY = "result";

    /** 进入论坛 */
    public static final String UMENG_ENTRY_FORUM_EVENT = "EntryForum_v2";
    /** 进入论坛-参数 结果 */
    public static final String ENTRY_FORUM_EVENT_RESULT_KEY = "result";

    /** 视频剪辑本地 */
    public static final String UMENG_VIDEO_CLIP_LOCAL_EVENT = "VideoClipLocal_v2";
    /** 视频剪辑本地-参数 结果 */
    public static final String VIDEO_CLIP_LOCAL_EVENT_RESULT_KEY = "result";
    /** 视频剪辑本地-参数 时长 */
    public static final String VIDEO_CLIP_LOCAL_EVENT_DURATION_KEY = "duration";

    /** 视频剪辑远程 */
    public static final String UMENG_VIDEO_DOWNLOAD_REMOTE_EVENT = "VideoClipRemote_v2";

    /** 固件升级通知 */
    public static final String UMENG_FW_UPLOAD_NOTICE_EVENT = "FwUploadNotice_v2";
    /** 固件升级通知-参数 结果 */
    public static final String FW_UPLOAD_NOTICE_EVENT_RESULT_KEY = "result";
    /** 固件升级通知-参数 duration */
    public static final String FW_UPLOAD_NOTICE_EVENT_DURATION_KEY = "duration";
    /** 固件升级通知-参数 open */
    public static final String FW_UPLOAD_NOTICE_EVENT_OPEN_KEY = "open";

    /** 拍照 */
    public static final String UMENG_TAKE_PHOTO_EVENT = "TakePhoto_v2";
    /** 拍照-参数 结果 */
    public static final String TAKE_PHOTO_EVENT_RESULT_KEY = "result";

    /** 固件版本 */
    public static final String UMENG_FW_VER_EVENT = "FW_VER";
    /** 固件版本-参数 版本 */
    public static final String FW_VER_EVENT_KEY = "version";

    /** 固件升级 */
    public static final String UMENG_FW_UP_EVENT = "FW_UP";
    /** 固件升级-参数 版本 */
    public static final String FW_UP_EVENT_KEY = "version";

    /** 固件下载 */
    public static final String UMENG_FW_DN_EVENT = "FW_DN";
    /** 固件下载-参数 版本 */
    public static final String FW_DN_EVENT_KEY = "version";

    /** 连接断开原因 */
    public static final String UMENG_EXP_DISCONNECT_EVENT = "ExpDisConnect_v2";
    /** 连接断开原因-参数 原因 */
    public static final String EXP_DISCONNECT_EVENT_REASON_KEY = "reason";

    /** 打开启动页 */
    public static final String UMENG_OPEN_SPLASH_EVENT = "OpenSplash_v2";
    /** 打开启动页-参数 点击广告 */
    public static final String OPEN_SPLASH_EVENT_KEY = "clickAd";

    /** 本地相册加载 */
    public static final String UMENG_LOCAL_ALBUM_LOADED_EVENT = "LocalAlbumLoaded_v2";
    /** 本地相册加载-参数 相片 */
    public static final String LOCAL_ALBUM_LOADED_EVENT_PHOTO_KEY = "photo";
    /** 本地相册加载-参数 视频 */
    public static final String LOCAL_ALBUM_LOADED_EVENT_VIDEO_KEY = "video";
    
    /** 远程相册加载 */
    public static final String UMENG_REMOTE_ALBUM_LOADED_EVENT = "RemoteAlbumLoaded_v2";
    /** 远程相册加载-参数 相片 */
    public static final String REMOTE_ALBUM_LOADED_EVENT_PHOTO_KEY = "photo";
    /** 远程相册加载-参数 视频 */
    public static final String REMOTE_ALBUM_LOADED_EVENT_VIDEO_KEY = "video";

    /**
     * Public and mutable; init overwrites openUmeng, and both branches of init set googleAnalytics
     * to true.
     */
    public static boolean openUmeng = true;
    public static boolean googleAnalytics = true;
    
    public static void init( boolean open) {
        if ( open ) {
            openUmeng = true;
            googleAnalytics = true;
        } else {
            openUmeng = false;
            googleAnalytics = true;
        }
    }

    public static boolean isLocalCountedFlag = false;
    public static boolean isRemoteCountedFlag = false;

    /**
     * An empty or null map sends nothing. A single-entry map such as {"result":"ok"} sends only
     * the value, as onGoogleEvent(context, event, "ok"). With two or more entries each key becomes
     * the action and its value the label, one call per entry, in HashMap order, which is
     * unspecified.
     */
    public static void onUMengEvent(Context context, String event, HashMap<String, String> map) {
        if (map == null || map.size() == 0) {
            return;
        }

        if (map.size() == 1) {
            final String value = map.values().iterator().next();
            GoogleStatistic.onGoogleEvent(context, event, value);
        } else {
            for (final String keyValue : map.keySet()) {
                final String value = map.get(keyValue);
                GoogleStatistic.onGoogleEvent(context, event, keyValue, value);
            }
        }
    }
    /**
     * Each entry is sent separately. A value such as "120" under "duration" goes as the number
     * 120L, while a value such as "fail", or a null value, throws NumberFormatException and is
     * sent as a plain key/label event instead.
     */
    public static void onUMengCalculateEvent(Context context, String event, HashMap<String, String> map ) {

        if (map == null || map.size() == 0) {
            return;
        }

        for (final String keyValue : map.keySet()) {
            final String value = map.get(keyValue);
            try {
                Long longValue = Long.parseLong(value);
                GoogleStatistic.onGoogleCalculateEvent(context, event, keyValue, longValue);
            } catch (NumberFormatException exception) {
                GoogleStatistic.onGoogleEvent(context, event, keyValue, value);
            }
        }
    }

    public static void onUMengTimeEvent(Context context, String event, HashMap<String, String> map) {
    }

    /**
     * Reports the resumed activity as a page view.
     */
    public static void UmengOnResume(Activity act) {
        GoogleStatistic.onGooglePageEvent(act);
    }

    public static void UmengOnPause(Activity act) {
    }

    /**
     * Reports a named page, for screens that are fragments rather than activities.
     */
    public static void UmengOnPageStart(Context ctx, String page) {
        GoogleStatistic.onGooglePageFragmentEvent(ctx, page);
    }

    public static void UmengOnPageEnd(Context ctx) {
    }

    /**
     * Private nested helper; it is reached only through the forwarding methods above, which supply
     * the event name as the group.
     */
    private static class GoogleStatistic {
        /**
         * Keys for mTrackers, so the map holds at most one Tracker for each of the three names.
         */
        public enum TrackerName {
            APP_TRACKER,
            GLOBAL_TRACKER,
            ECOMMERCE_TRACKER,
        }

        private static final String PROPERTY_ID = "UA-00000000-0";

        private static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

        private static void onGooglePageEvent(Context ctx) {
        }

        private static void onGooglePageFragmentEvent(Context context, String page) {
        }

        private static void onGoogleTimeEvent(Context context, String group, String title, long timeMills) {
        }

        /**
         * Used for events with several entries and for non-numeric count values: group is the
         * event, action the key, label the value.
         */
        private static void onGoogleEvent(Context context, String group, String action, String label) {
        }

        /**
         * Used for single-entry maps, where only the value is passed as the title.
         */
        private static void onGoogleEvent(Context context,String group, String title) {
        }

        /**
         * Numeric form used by onUMengCalculateEvent: the key is the action and the parsed long is
         * the value, with no label.
         */
        private static void onGoogleCalculateEvent(Context context, String group, String action, long value) {
        }

        private static void onGoogleCalculateEvent(Context context, String group, String action, String label, long value) {
        }
    }
}
