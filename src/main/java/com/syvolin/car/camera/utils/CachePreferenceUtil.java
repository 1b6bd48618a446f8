/*
 * Process-wide singleton that stores string values in the "cache" SharedPreferences file. init
 * must run before setCache or getCache, since both need the context. setCache writes
 * synchronously, and getCache returns an empty string for a key that is missing.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CachePreferenceUtil {

    private static CachePreferenceUtil mInstance;

    private Context mContext;

    public synchronized static CachePreferenceUtil getInstance() {
        if (mInstance == null) {
            mInstance = new CachePreferenceUtil();
        }
        return mInstance;
    }

    public void init(Context context) {
        // Only the first context is kept; later init calls are ignored.
        if (mContext == null) {
            mContext = context;
        }
    }

    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public void setCache(String key, String val) {
        SharedPreferences.Editor editer = getSharedPreferences().edit();
        editer.putString(key, val);
        // commit blocks until the write is done and reports success, unlike apply.
        editer.commit();
    }

    public String getCache(String key) {
        SharedPreferences mPreferences = getSharedPreferences();
        String val = mPreferences.getString(key, "");
        return val;
    }
}
