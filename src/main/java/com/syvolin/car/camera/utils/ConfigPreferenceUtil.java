/*
 * Reads and writes small app settings in a private SharedPreferences file named cache, through one
 * shared instance. These are the last connected camera serial, per-serial firmware versions, the
 * ADAS tip flag, a Wi-Fi setting flag and a Wi-Fi BSSID. init must be called with a Context before
 * any accessor, because every read and write goes through that stored Context.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPreferenceUtil {

    private static ConfigPreferenceUtil mInstance;

    private Context mContext;

    private final String ADAS_IF_SHOW_TIP = "ADAS_IF_SHOW_TIP";
    private final String CAMERA_WIFI_SETTING_CONFIG = "CAMERA_WIFI_SETTING_CONFIG";
    private final String CAMERA_WIFI_BSSID_CONFIG = "CAMERA_WIFI_BSSID_CONFIG";

    synchronized public static ConfigPreferenceUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ConfigPreferenceUtil();
        }
        return mInstance;
    }

    /**
     * Only the first Context is kept, and later calls are ignored.
     */
    public void init(Context context) {
        if (mContext == null) {
            mContext = context;
        }
    }

    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public void setConfigSring(String key, String value) {
        SharedPreferences shared = getSharedPreferences();
        SharedPreferences.Editor sharedInfo = shared.edit();
        sharedInfo.putString(key, value);
        // commit writes synchronously, unlike the apply used by the other setters, which writes in
        // the background.
        sharedInfo.commit();
    }

    public String getConfigSring(String key) {
        // Missing keys read as an empty string.
        return getSharedPreferences().getString(key, "");
    }

    public boolean isShowADASTip() {
        // Defaults to true, so the tip shows until unShowADASTip stores false.
        return getSharedPreferences().getBoolean(ADAS_IF_SHOW_TIP, true);
    }

    public void unShowADASTip() {
        SharedPreferences shared = getSharedPreferences();
        SharedPreferences.Editor sharedInfo = shared.edit();
        sharedInfo.putBoolean(ADAS_IF_SHOW_TIP, false);
        sharedInfo.apply();
    }

    public String getLastConnectCameraSN() {
        return getConfigSring("FM_LAST_CONNECT_CAMERA_SN");
    }

    public void setLastConnectCameraSN(String SN) {
        setConfigSring("FM_LAST_CONNECT_CAMERA_SN", SN);
    }

    public String getCameraFirmwareVersion(String SN) {

        // Each serial gets its own key by appending it to the prefix, so serial X1 uses
        // FM_LAST_CONNECT_CAMERA_VERSIONX1.
        return getConfigSring("FM_LAST_CONNECT_CAMERA_VERSION" + SN);
    }

    public void setCameraFirmwareVersion(String SN, String version) {
        setConfigSring("FM_LAST_CONNECT_CAMERA_VERSION" + SN, version);
    }


    public void setCameraWifiSettingConfig(boolean isReset) {
        SharedPreferences shared = getSharedPreferences();
        SharedPreferences.Editor sharedInfo = shared.edit();
        sharedInfo.putBoolean(CAMERA_WIFI_SETTING_CONFIG, isReset);
        sharedInfo.apply();
    }

    public boolean getCameraWifiSettingConfig() {
        // Defaults to true when nothing has been stored.
        return getSharedPreferences().getBoolean(CAMERA_WIFI_SETTING_CONFIG, true);
    }

    private String SnToHardwareCode(String sn) {
        // Needs at least eight characters, or substring throws. It keeps characters 0–4 and 6–7
        // whatever the length.
        sn = sn.substring(0, 5) + sn.substring(6, 8);
        return sn;
    }

    public void setCameraWifiBssid(String bssid) {
        SharedPreferences shared = getSharedPreferences();
        SharedPreferences.Editor sharedInfo = shared.edit();
        sharedInfo.putString(CAMERA_WIFI_BSSID_CONFIG, bssid);
        sharedInfo.apply();
    }

    public String getCameraWifiBssid() {
        return getSharedPreferences().getString(CAMERA_WIFI_BSSID_CONFIG, "");
    }
}
