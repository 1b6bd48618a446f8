/*
 * Persists app configuration, ad and splash data as strings and booleans in the shared
 * PreferenceUtil store, each under one of the key constants declared below. Most getters read a
 * stored string and wrap it in a ConfigJson, AdsJson or SplashJson. Each matching setter writes
 * that object's toString() back under the same key, so a value round-trips only as faithfully as
 * those classes serialize it. getResult unwraps a server response, and convertToSplashDownloadInfo
 * turns a JSON string into a SplashDownloadInfo. getSplashDownloadInfo applies
 * convertToSplashDownloadInfo to whatever is stored under CONFIG_JSON_KEY_CAR_CAMERA.
 */
package com.syvolin.car.camera.config;

import android.text.TextUtils;
import android.util.Log;

import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.snssdk.model.SplashDownloadInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class YiConfig {

    public static final String CONFIG_JSON_KEY = "CONFIG_JSON";
    public static final String CONFIG_JSON_KEY_CAR_CAMERA = "CONFIG_JSON_KEY_CAR_CAMERA";
    public static final String ADS_JSON_KEY = "ADS_JSON";
    public static final String ADS_PIC_KEY = "ADS_PIC";

    public static final String SPLASH_DOWNLOAD_URL = "SPLASH_DOWNLOAD_URL";
    public static final String ADS_FIRST_KEY = "ADS_FIRST_KEY";
    public static final String SPLASH_JSON_KEY = "SPLASH_JSON";
    public static final String SPLASH_PIC_KEY = "SPLASH_PIC";

    public static void setSplashDownloadUrl(String url) {
        PreferenceUtil.getInstance().putString(SPLASH_DOWNLOAD_URL, url);
    }

    public static String getSplashDownloadUrl() {
        return PreferenceUtil.getInstance().getString(SPLASH_DOWNLOAD_URL);
    }

    /**
     * Reads the key CONFIG_JSON_KEY_CAR_CAMERA, not CONFIG_JSON_KEY, and nothing in this class
     * writes that key, so some other caller must store the JSON first.
     */
    public static SplashDownloadInfo getSplashDownloadInfo() {
        String json = PreferenceUtil.getInstance().getString(CONFIG_JSON_KEY_CAR_CAMERA);
        return YiConfig.convertToSplashDownloadInfo(json);
    }

    /**
     * Returns the "result" text only when the response parses as a JSON object whose "code" reads
     * as "200"; a numeric 200 also matches because optString converts it to text. An empty or null
     * response, any other code, or malformed JSON gives null. For example
     * {"code":"200","result":"abc"} yields abc, {"code":"500"} yields null, and a 200 with no
     * "result" yields an empty string.
     */
    public static String getResult(String response) {
        Log.e("request splash result", String.valueOf(response));
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.optString("code");
            if (code.equals("200")) {
                return jsonObject.optString("result");
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for empty or null input, or when the text is not a JSON object, because info is
     * only created after parsing succeeds. Otherwise every field is filled with optString or
     * optInt, so absent keys become empty strings or 0 rather than causing a failure.
     */
    public static SplashDownloadInfo convertToSplashDownloadInfo(String config) {
        SplashDownloadInfo info = null;
        try {
            if (!TextUtils.isEmpty(config)) {
                JSONObject json = new JSONObject(config);
                info = new SplashDownloadInfo();
                info.beginTime = json.optString("beginTime");
                info.endTime = json.optString("endTime");
                info.id = json.optInt("id");
                info.imageUrl = json.optString("imageUrl");
                info.linkUrl = json.optString("linkUrl");
                info.model = json.optString("model");
                info.name = json.optString("name");
                info.orderNo = json.optInt("orderNo");
                info.showTime = json.optInt("showTime");
                info.type = json.optInt("type");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    public static ConfigJson getConfig() {
        String json = PreferenceUtil.getInstance().getString(CONFIG_JSON_KEY);
        return new ConfigJson(json);
    }

    /**
     * Calls toString() on the argument, so passing null throws; setAds and setSplash behave the
     * same way.
     */
    public static void setConfig(ConfigJson json) {
        PreferenceUtil.getInstance().putString(CONFIG_JSON_KEY, json.toString());
    }

    public static AdsJson getAds() {
        String json = PreferenceUtil.getInstance().getString(ADS_JSON_KEY);
        return new AdsJson(json);
    }

    public static void setAds(AdsJson json) {
        PreferenceUtil.getInstance().putString(ADS_JSON_KEY, json.toString());
    }

    public static String getAdsPicPath() {
        return PreferenceUtil.getInstance().getString(ADS_PIC_KEY);
    }

    public static void setAdsPicPath(String path) {
        PreferenceUtil.getInstance().putString(ADS_PIC_KEY, path);
    }

    /**
     * Yields false when the flag has never been stored.
     */
    public static boolean getAdsIsFirst() {
        return PreferenceUtil.getInstance().getBoolean(ADS_FIRST_KEY, false);
    }

    public static void setAdsIsFirst(boolean isFirst) {
        PreferenceUtil.getInstance().putBoolean(ADS_FIRST_KEY, isFirst);
    }

    public static SplashJson getSplash() {
        String json = PreferenceUtil.getInstance().getString(SPLASH_JSON_KEY);
        return new SplashJson(json);
    }

    public static void setSplash(SplashJson json) {
        PreferenceUtil.getInstance().putString(SPLASH_JSON_KEY, json.toString());
    }

    public static String getSplashPicPath() {
        return PreferenceUtil.getInstance().getString(SPLASH_PIC_KEY);
    }

    public static void setSplashPicPath(String path) {
        PreferenceUtil.getInstance().putString(SPLASH_PIC_KEY, path);
    }
}
