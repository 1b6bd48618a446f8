/*
 * Builds, once per process, a User-Agent string from the SDK project name, the app's version name,
 * the Android release and the device model, and hands it out through a lazily created singleton
 * made from the SDK's app context.
 */
package com.syvolin.snssdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.syvolin.snssdk.YiSnsSdk;

/**
 * Facts about the running app, for request headers.
 */
public class AppInfo {

    private static AppInfo instance;
    private final String userAgent;

    private AppInfo(Context context) {
        String version = "";
        // If the package lookup fails, the version stays empty, giving e.g. "carsns/ (Android 9;
        // Pixel)".
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
        }
        userAgent = YiSnsSdk.getProjectName() + "/" + version + " (Android " + Build.VERSION.RELEASE
                + "; " + Build.MODEL + ")";
    }

    public static synchronized AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo(YiSnsSdk.getAppContext());
        }
        return instance;
    }

    /**
     * e.g. "carsns/1.2.0 (Android 9; Pixel)".
     */
    public String getUserAgent() {
        return userAgent;
    }
}
