/*
 * Keeps firmware state for each camera: download and update flags, an update message, the server
 * version, the local file path, the server download URL and the upload time. Each public getter
 * and setter passes a fixed key to the private set or get helpers. Those helpers turn the serial
 * number into a hardware code with snToHardwareCode, open the PreferenceUtil store for that code,
 * and prefix the key with the same code. Two serial numbers that map to the same hardware code
 * therefore read and write the same values. The singleton holds no fields of its own; all state
 * lives in the preference stores.
 */
package com.syvolin.car.camera.model;

import com.syvolin.carcamerabase.utils.PreferenceUtil;

public class FirmwareManager {

    private FirmwareManager(){}

    private static FirmwareManager manager;

    /**
     * Created on first call. It only routes calls, so it keeps no per-camera data in memory.
     */
    public static FirmwareManager getInstance(){
        if (manager == null){
            manager = new FirmwareManager();
        }
        return  manager;
    }

    /**摄像头下载状态*/
    private static final String FM_DOWNLOAD_STATUS = "FM_DOWNLOAD_STATUS";

    /**
     * Stored under the key hardware code + "FM_DOWNLOAD_STATUS" in that camera's preference store.
     */
    public boolean getCameraDownloadStatus(String sn) {
        return getBoolean(sn,FM_DOWNLOAD_STATUS);
    }

    public void setCameraDownloadStatus(String sn, boolean isDownloading) {
        set(sn, FM_DOWNLOAD_STATUS, isDownloading);
    }


    /**摄像头升级状态*/
    private static final String FM_UPDATE_STATUS = "FM_UPDATE_STATUS";

    public boolean getCameraUpdateStatus(String sn) {
        return getBoolean(sn,FM_UPDATE_STATUS);
    }

    public void setCameraUpdateStatus(String sn, boolean isUpdating) {
        set(sn, FM_UPDATE_STATUS, isUpdating);
    }

    /**摄像头固件升级详细信息*/
    private static final String FM_SERVER_UPDATE_MESSAGE = "FM_UPDATE_MESSAGE";

    /**
     * The stored key text is "FM_UPDATE_MESSAGE", not the constant's name, so renaming the string
     * would stop existing values from being found.
     */
    public String getCameraFwUpdateMsg(String sn) {
        return getString(sn,FM_SERVER_UPDATE_MESSAGE);
    }

    public void setCameraFwUpdateMsg(String sn, String msg) {
        set(sn, FM_SERVER_UPDATE_MESSAGE, msg);
    }

    /**服务器上摄像头固件版本*/
    private static final String FM_SERVER_VERSION = "FM_UPDATE_VERSION";

    /**
     * Stored under "FM_UPDATE_VERSION", not the constant's name. The same caution about existing
     * stored values applies.
     */
    public String getCameraServerVersion(String sn) {
        return getString(sn,FM_SERVER_VERSION);
    }

    public void setCameraServerVersion(String sn, String version) {
        set(sn, FM_SERVER_VERSION, version);
    }

    /**摄像头固件本地*/
    private static final String FM_DOWNLOAD_PATH = "FM_DOWNLOAD_PATH";

    public String getCameraFWDownloadPath(String sn) {
        return getString(sn,FM_DOWNLOAD_PATH);
    }

    public void setCameraFWDownloadPath(String sn, String path) {
        set(sn, FM_DOWNLOAD_PATH, path);
    }


    private static final String FM_SERVER_DOWNLOAD_URL = "FM_SERVER_DOWNLOAD_URL";

    public String getFWServerDownloadUrl(String sn) {
        return getString(sn, FM_SERVER_DOWNLOAD_URL);
    }

    public void setFWServerDownloadUrl(String sn, String url) {
        set(sn, FM_SERVER_DOWNLOAD_URL, url);
    }

    private static final String FM_SERVER_UPLOAD_TIME = "FM_SERVER_UPLOAD_TIME";

    public String getFWServerUploadTime(String sn) {
        return getString(sn, FM_SERVER_UPLOAD_TIME);
    }

    public void setFWServerUploadTime(String sn, String time) {
        set(sn,FM_SERVER_UPLOAD_TIME,time);
    }

    // sn -> hardwareCode
    public static String snToHardwareCode(String sn) {
        // Serials longer than 8 characters keep characters 0-4 and 6-7 and drop character 5 and
        // everything after index 7. For example, "ABCDE1FGHIJ" becomes "ABCDEFG". Serials of 8
        // characters or fewer are returned unchanged.
        return sn.length() > 8 ? sn.substring(0, 5) + sn.substring(6, 8) : sn;
    }

    // 以下是辅助方法
    private static final String FM_INFO_ = "FM_SERVER_INFO";

    /**
     * Chooses the write by the runtime type of value: Strings go through putString and Booleans
     * through putBoolean. Any other type, or a null value (which fails both instanceof checks),
     * writes nothing.
     */
    private <T> void set(String sn, String key, T value) {
        String hardware_code = snToHardwareCode(sn);
        if (value instanceof String) {
            PreferenceUtil.getInstance(hardware_code).putString(hardware_code + key, (String) value);
        } else if (value instanceof Boolean) {
            PreferenceUtil.getInstance(hardware_code).putBoolean(hardware_code + key, (Boolean)value);
        }
    }

    /**
     * Reads with getString or getBoolean depending on c. For any other class it returns null
     * without touching the store.
     */
    private Object get(String sn, String key, Class c) {
        String hardware_code = snToHardwareCode(sn);
        if (c == String.class) {
            return PreferenceUtil.getInstance(hardware_code).getString(hardware_code + key);
        } else if (c == Boolean.class){
            return PreferenceUtil.getInstance(hardware_code).getBoolean(hardware_code + key);
        } else {
            return null;
        }
    }

    private String getString(String sn, String key) {
        return (String) get(sn, key, String.class);
    }

    private Boolean getBoolean(String sn, String key) {
        return (Boolean) get(sn, key, Boolean.class);
    }

    //上次连接的camera固件相关
    public static final String FM_LAST_CONNECT_CAMERA_VERSION = "FM_LAST_CONNECT_CAMERA_VERSION";
    public static final String FM_LAST_CONNECT_CAMERA_SN = "FM_LAST_CONNECT_CAMERA_SN";
    public static final String FM_LAST_CONNECT_CAMERA_HARDWARE_CODE = "FM_LAST_CONNECT_CAMERA_HARDWARE_CODE";
}
