/*
 * Fills a request parameter map with shared app and device details. These are the app version, the
 * firmware version of the last connected camera, the OS name and version, the phone model, the
 * locale and the SDK level. One lazily created instance is shared through newInstance.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.syvolin.car.camera.CameraApplication;

import java.util.Map;

public class MustParam {
    private static MustParam mustParam;
    public static final String APP_VERSION = "ver";
    public static final String APP_FIRMWARE_VERSION = "firmware_ver";
    public static final String OS = "os";
    public static final String OS_VERSION = "osver";
    public static final String PHONE_MODEL = "pm";//手机型号
    public static final String OS_LANGUAGE = "lang";
    public static final String SDK_VERSION = "sdk";

    /**
     * Writes up to seven fixed keys into params, overwriting existing values. A failed version
     * lookup is only logged, so the other keys are still set and "ver" is simply absent.
     */
    public void mappingParams(Map<String, String> params) {
        try {
            params.put(MustParam.APP_VERSION, getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 版本
        params.put(MustParam.APP_FIRMWARE_VERSION, ConfigPreferenceUtil.getInstance().getCameraFirmwareVersion(ConfigPreferenceUtil.getInstance().getLastConnectCameraSN()));
        // 系统
        params.put(MustParam.OS, "android");
        // 系统版本号
        params.put(MustParam.OS_VERSION, android.os.Build.VERSION.RELEASE);
        // 手机型号
        params.put(MustParam.PHONE_MODEL, android.os.Build.MODEL);
        // 系统语言
        params.put(MustParam.OS_LANGUAGE, getOsLocaleLanguage(CameraApplication.getAppContext()));
        // sdk 版本
        params.put(MustParam.SDK_VERSION, android.os.Build.VERSION.SDK);
    }

    /**
     * get the app version name.
     */
    private String getVersionName() throws Exception {
        PackageManager packageManager = CameraApplication.getAppContext().getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(CameraApplication.getAppContext().getPackageName(), 0);
        // Reads the versionName of this app's own package through the application context.
        return packInfo.versionName;
    }

    /**
     * get locale language of phone.
     */
    public static String getOsLocaleLanguage(Context mContext) {
        Configuration config = mContext.getResources().getConfiguration();
        // Locale.toString gives forms such as "en_US" or "zh_CN".
        return config.locale.toString();
    }

    /**
     * Returns the one shared instance, creating it on the first call. It is synchronized so
     * threads racing on that first call all get the same object.
     */
    public static synchronized MustParam newInstance() {
        if (mustParam == null) {
            mustParam = new MustParam();
        }
        return mustParam;
    }

    private MustParam() {
    }
}
