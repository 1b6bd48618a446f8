/*
 * Reports camera statistics. onConnectDevice copies a fixed set of current settings from the
 * Setting singleton into a parameter map, adds model-specific entries, and sends the map as one
 * event named after the device model. onOnlineVideoDownloadEvent sends the outcome and duration of
 * a remote clip download as a calculated event.
 */
package com.syvolin.car.camera.utils.statistic;

import android.content.Context;

import com.syvolin.car.camera.model.Setting;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.utils.UmengStatistic;

import java.util.HashMap;

public class StatisticHelper {

    /**
     * Parameter names for the remote video download event.
     */
    public static final String KEY_VIDEO_DOWNLOAD_REMOTE_RESULT = "result";
    public static final String KEY_VIDEO_DOWNLOAD_REMOTE_DURATION = "duration";



    /**
     * Parameter names under which settings are reported; onConnectDevice pairs each one with a
     * setting key passed to Setting.getValue.
     */
    public static final String DRIVE_REPORT = "drivingReport";
    public static final String STANDBYCLOCK = "standbyclock";
    public static final String ONOFFSOUND = "onoffsound";
    public static final String OFFLCD = "offLcd";
    public static final String FIREWARE_VERSION = "fwVersion";
    public static final String PIC_QUALITY = "resolution";
    public static final String RECORD = "audio";
    public static final String GSENSOR = "gsensor";
    public static final String LOGOSTAMP = "logoStamp";
    public static final String TIMESTAMP = "timeStamp";
    public static final String H265 = "h265";
    public static final String ADAS = "adas";
    public static final String IMAGE_CORRECTION = "image_correction";

    public static final String SCREEN_DEGREE = "screen_degree";


    /**
     * 连接上设备以后的相关汇报
     * @param context
     * @param device
     */
    public static void onConnectDevice(Context context, CameraDevice device) {
        HashMap<String, String> params = new HashMap<>();
        // Every value is read from the Setting singleton at the moment of the call, so the map
        // reflects whatever settings were stored last.
        params.put(FIREWARE_VERSION, Setting.getInstance().getValue("3012"));
        params.put(PIC_QUALITY, Setting.getInstance().getValue("2002"));
        params.put(RECORD, Setting.getInstance().getValue("2007"));
        params.put(GSENSOR, Setting.getInstance().getValue("2011"));
        params.put(LOGOSTAMP, Setting.getInstance().getValue("2040"));
        params.put(STANDBYCLOCK, Setting.getInstance().getValue("2050"));
        params.put(ONOFFSOUND, Setting.getInstance().getValue("2051"));
        params.put(OFFLCD, Setting.getInstance().getValue("3033"));
        params.put(TIMESTAMP, Setting.getInstance().getValue("2008"));
        params.put(DRIVE_REPORT, Setting.getInstance().getValue("3044"));
        if (device.isC10()) {
            params.put(ADAS, Setting.getInstance().getValue("2031"));
        }
        if ( device.isC15()) {
            params.put(H265, Setting.getInstance().getValue("2101"));
            params.put(IMAGE_CORRECTION, Setting.getInstance().getValue("2103"));
            params.put(SCREEN_DEGREE, Setting.getInstance().getValue("2104"));
        }

        // The model checks here are independent, so a device that matches several of them gets all
        // their entries. SCREEN_DEGREE is set by both the C15 and C1C branches.
        if ( device.isC1C()) {
            params.put(SCREEN_DEGREE, Setting.getInstance().getValue("2104"));
        }
        // At most one event is sent, chosen in the order C10, C12, C1A, C15. A device matching
        // none of these builds the map but sends nothing.
        if (device.isC10()) {
            UmengStatistic.onUMengEvent(context, "c10_settings_v2", params);
        }else if(device.isC12()){
            UmengStatistic.onUMengEvent(context, "c12_settings_v2", params);
        }else if(device.isC1A()){
            UmengStatistic.onUMengEvent(context, "c1a_settings_v2", params);
        }else if(device.isC15()){
            UmengStatistic.onUMengEvent(context, "c15_settings_v2", params);
        }
    }

    /**
     * duration is sent as its decimal string, so 1500 becomes "1500", and success maps to
     * "success" or "fail".
     */
    public static void onOnlineVideoDownloadEvent(Context context,boolean success, long duration) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_VIDEO_DOWNLOAD_REMOTE_RESULT, success ? "success" : "fail");
        params.put(KEY_VIDEO_DOWNLOAD_REMOTE_DURATION, "" + duration);
        UmengStatistic.onUMengCalculateEvent(context,"VideoClipRemote_v2",params);
    }


}
