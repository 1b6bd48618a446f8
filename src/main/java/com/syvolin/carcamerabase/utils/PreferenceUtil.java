/*
 * Wraps SharedPreferences files, caching one PreferenceUtil per file name, with the "profile" file
 * as the default. initInstance must be called first with a Context, because getInstance reads the
 * static mContext and throws NullPointerException while it is null. Each getInstance call
 * re-fetches the SharedPreferences for that name into the cached object.
 */
package com.syvolin.carcamerabase.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 关于SharedPreferenceUtil信息封装
 *
 */
public class PreferenceUtil {
    public static final String PROFILE_NAME = "profile";
    public static final String DEVICE_NAME = "device";

    private static PreferenceUtil mInstance;
    private static Context mContext;
    private SharedPreferences mPref;
    /**
     * Keyed by preference file name, so a repeated name returns the same object.
     */
    private static Map<String,PreferenceUtil> instances = new HashMap<String,PreferenceUtil>();

    private PreferenceUtil() {
    }

    public synchronized static void initInstance(Context context){
        mContext = context;
    }
    public synchronized static PreferenceUtil getInstance() {
        return getInstance(PROFILE_NAME);
    }
    public synchronized static PreferenceUtil getInstance(String name) {

        PreferenceUtil instance = instances.get(name);
        if (instance == null) {
            instance = new PreferenceUtil();
            instances.put(name,instance);
        }
        // Runs on every call, not only on creation, so the context from the latest initInstance is
        // used.
        instance.mPref = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        return instance;
    }

    /**
     * Changes made on the returned editor are saved only when the caller commits or applies it.
     */
    public SharedPreferences.Editor getEditor() {
        return mPref.edit();
    }

    public void putString(String key, String value) {
        // Each put and remove builds its own editor and commits synchronously, so the value is
        // written to storage before the method returns. The commit result is discarded.
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public String getString(String key) {
        // A missing key reads as an empty string here, 0 for getInt and false for getBoolean,
        // unless a default is passed.
        return mPref.getString(key, "");
    }

    public int getInt(String key) {
        return mPref.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return mPref.getInt(key, defValue);
    }

    public boolean getBoolean(String key) {
        return mPref.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPref.getBoolean(key, defValue);
    }

    public boolean contains(String key) {
        return mPref.contains(key);
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.remove(key);
        editor.commit();
    }
    public void clear(){
        SharedPreferences.Editor editor = mPref.edit();
        editor.clear();
        editor.commit();
    }
}
