/*
 * Queues statistics events as JSON objects in a shared synchronized list and flushes them to the
 * server later. The record methods build each event with genJson and append it. uploadStats fills
 * a common parameter header once, adds the last connected camera's serial, then drains the list,
 * wrapping each batch under a data key and sending it on the IO scheduler. The list is cleared as
 * soon as every batch is handed off, whether or not any request succeeds.
 */
package com.syvolin.car.camera.utils.statistic;

import android.content.pm.PackageManager;
import android.os.Build;

import com.syvolin.car.camera.CameraApplication;
import com.syvolin.car.camera.utils.ConfigPreferenceUtil;
import com.syvolin.car.camera.utils.SquareLiftHelper;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.carcamerabase.utils.LogTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * A manager to upload statistics. Collects statistics json data and uploads them to the server
 * in json arrays of up to 5 events.
 */

public class UploadStatsManager {

    public static final String FIREWARE_VERSION = "fwVersion";
    public static final String TIMESTAMP = "ts";

    private static final String PLATFORM = "p";
    private static final String ANDROID_VERSION = "ov";
    private static final String ANDROID_MACHINE = "dn";
    private static final String APP_VERSION = "av";
    private static final String USER_IMEI = "cid";
    private static final String USER_LANGUAGE = "ul";
    private static final String APP_NAME = "an";
    private static final String APP_ID = "aid";

    private static final String CATEGORY = "c";
    private static final String TYPE = "t";
    private static final String TYPE_ENUM = "e";
    private static final String TYPE_NUMERIC = "n";
    private static final String DATA = "data";
    private static final String KEY = "key";
    private static final String VALUE = "v";

    private static final String SERIAL_NUMBER = "csn";

    /**
     * Request parameters shared by all uploads. initParamHeader builds them lazily, and each
     * uploadStats call updates the serial number.
     */
    private static Map<String, String> paramHeader;

    private static final String APP_NAME_VALUE = "CarCamera";
    private static final String APP_ID_VALUE = "com.syvolin.car.camera";
    private static final String PLATFORM_VALUE = "android";

    /**
     * Pending events. Record methods may add from any thread, and uploadStats holds the list's
     * lock while draining it.
     */
    private static List<JSONObject> eventList = Collections.synchronizedList(new ArrayList<>());

    /**
     * 生成Json
     * @param category main point
     * @param key 记录的Key
     * @param value 记录的value
     * @param map value->key
     * @return
     */
    private static JSONObject genJson(String category, String key, String value, Map<String, String> map) {
        // Builds an enum-type event, and a null value omits the v field, which is how count events
        // are encoded. Map entries are copied after the fixed fields, so a map key equal to c, t,
        // key or v overwrites that field. On JSONException the method returns null.
        JSONObject jo = new JSONObject();
        try {
            jo.put(CATEGORY, category);
            jo.put(TYPE, TYPE_ENUM);
            jo.put(KEY, key);
            if (value != null) {
                jo.put(VALUE, value);
            }
            if (map != null) {
                for (String k : map.keySet()) {
                    jo.put(k, map.get(k));
                }
            }
            LogTools.d("debug_report", "gen json: " + jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jo;
    }

    /**
     * Numeric counterpart: type is n and v is always set to the long value.
     */
    private static JSONObject genJson(String category, String key, long value, Map<String, String> map) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(CATEGORY, category);
            jo.put(KEY, key);
            jo.put(TYPE, TYPE_NUMERIC);
            jo.put(VALUE, value);
            if (map != null) {
                for (String k : map.keySet()) {
                    jo.put(k, map.get(k));
                }
            }
            LogTools.d("debug_report", "gen json: " + jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jo;
    }

    public static void recordStringPropertyEvent(String category, String key, String value) {
        //添加到队列
        JSONObject jo = genJson(category, key, value, null);
        // The event is only queued here; nothing is sent until uploadStats runs.
        eventList.add(jo);
        LogTools.d("Statistic_onStringEvent", category + " : " + key + ":" + value);
    }

    /**
     * 事件的发生次数
     * @param category
     * @param key
     */

    public static void recordCountEvent(String category, String key) {
        JSONObject jo = genJson(category, key, null, null);
        eventList.add(jo);
        LogTools.d("Statistic_onCountEvent", category + " : " + key);
    }

    public static void recordCountEvent(String category, String key, Map<String, String> map) {
        //添加到队列
        JSONObject jo = genJson(category, key, null, map);
        eventList.add(jo);
        // map must not be null, because its toString() is logged.
        LogTools.d("Statistic_onCountEvent", category + " : " + key + ":" + map.toString());
    }

    public static void recordCalculateEvent(String category, String key, long value) {
        //添加到队列
        JSONObject jo = genJson(category, key, value, null);
        eventList.add(jo);

        LogTools.d("Statistic_onCalculateEvent", category + " : " + key + ":" + value);
    }

    public static void recordCalculateEvent(String category, String key, long value, Map<String, String> map) {
        //添加到队列
        JSONObject jo = genJson(category, key, value, map);
        eventList.add(jo);
        // As above, map must not be null because it is logged.
        LogTools.d("Statistic_onCalculateEvent", category + " : " + key + ":" + value + ":" + map.toString());
    }

    private static void uploadJson(String json) {

        // The URL is built on the calling thread, because just() receives a value that is already
        // evaluated; only getResponseBody runs on the IO scheduler. Both response and error are
        // discarded, and the empty error handler keeps RxJava from raising
        // OnErrorNotImplementedException.
        Observable.just(URLHttpClient.generateUploadStatsUrl(json, paramHeader))
                .map(SquareLiftHelper::getResponseBody)
                .subscribeOn(Schedulers.io())
                .subscribe(str -> {
                }, e -> {});
    }

    private static void initParamHeader() {
        // The body runs once, and later calls keep the first header.
        if (paramHeader != null) {
            return;
        }
        paramHeader = new HashMap<>();
        paramHeader.put(PLATFORM, PLATFORM_VALUE);
        paramHeader.put(ANDROID_VERSION, Build.VERSION.RELEASE);
        paramHeader.put(ANDROID_MACHINE, Build.MODEL);
        try {
            // If the package lookup fails, the app version is left out and the rest of the header
            // is still built.
            paramHeader.put(APP_VERSION, CameraApplication.getAppContext().getPackageManager()
                    .getPackageInfo(CameraApplication.getAppContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        paramHeader.put(USER_IMEI, CameraApplication.deviceUUID);
        paramHeader.put(USER_LANGUAGE, Locale.getDefault().toString());
        paramHeader.put(APP_NAME, APP_NAME_VALUE);
        paramHeader.put(APP_ID, APP_ID_VALUE);
    }

    /**
     * 批量提交数据
     */
    public static void uploadStats() {
        if (eventList.isEmpty()) {
            LogTools.d("debug_report", "no event");
            return;
        }
        initParamHeader();

        // A null serial leaves any serial from an earlier call in the header.
        String sn = ConfigPreferenceUtil.getInstance().getLastConnectCameraSN();
        if (sn != null) {
            paramHeader.put(SERIAL_NUMBER, sn);
        }
        try {
            // Iterating a synchronizedList needs the list's own lock. Holding it also blocks
            // record calls during the drain, so no event can be added between the last batch and
            // clear() and then lost.
            synchronized (eventList) {
            // i advances only in the inner loop, so 12 queued events give batches of 5, 5 and 2,
            // which means three uploadJson calls.
            for (int i = 0; i < eventList.size(); ) {
                JSONArray ja = new JSONArray();
                for (int j = 0; j < 5 && i < eventList.size(); j++, i++) {
                    ja.put(eventList.get(i));
                }
                JSONObject jo = new JSONObject();
                jo.put(DATA, ja);
                uploadJson(jo.toString());
            }
            // The list is cleared after the batches are handed off, not after the requests finish.
            // If building a batch throws, clear() is skipped and the events stay queued.
            eventList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
