/*
 * A single eagerly created instance wraps the private "sns_sdk" SharedPreferences. Each getter
 * reads with a default, and each setter writes one key through apply, which updates memory at once
 * and writes to disk in the background. Calling any accessor before init fails with a
 * NullPointerException on mPref.
 */
package com.syvolin.snssdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvolin.snssdk.community.constants.PrefKeyConstants;

/**
 * The SDK's own preferences file. init must run first (YiSnsSdk.initSnsSDK does it).
 */
public class PreferenceUtil {

    private static final String NAME = "sns_sdk";
    private static final PreferenceUtil instance = new PreferenceUtil();
    private SharedPreferences mPref;

    public static PreferenceUtil getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Using the application context keeps the singleton from holding an Activity.
        mPref = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key reads as the empty string, never as null.
        return mPref.getString(key, "");
    }

    public void putString(String key, String value) {
        mPref.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPref.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPref.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPref.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPref.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        mPref.edit().remove(key).apply();
    }

    /**
     * The last recommend list reply, shown while the network is away.
     */
    public String getRecommendJson() {
        // Returns "" when no reply has been stored yet.
        return getString(PrefKeyConstants.RECOMMENDJSON);
    }
}
