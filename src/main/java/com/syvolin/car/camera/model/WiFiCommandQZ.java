/*
 * Builds request URLs for a camera's HTTP API on port 8082, and holds the command codes that are
 * sent as the cmd value. Each instance picks the get or set endpoint from its Method and starts an
 * ordered parameter map with custom=1 and the command code. Callers can chain addParam calls, and
 * getRequestUrl then joins the endpoint and every parameter into one query string.
 */
package com.syvolin.car.camera.model;

import com.syvolin.car.camera.base.Constants;
import java.util.LinkedHashMap;

/**
 * WiFi Command for QZ
 */
public class WiFiCommandQZ {
    /**
     * HOST_GET and HOST_SET both extend this base, so changing the host or port here moves every
     * command endpoint.
     */
    public static final String HOST = "http://" + Constants.DEFAULT_HOST_QZ + ":8082";
    public static final String HOST_GET = HOST + "/api/getdeviceinfo/";
    public static final String HOST_SET = HOST + "/api/setdeviceinfo/";

    public static final String CMD_REBOOT = "3036";
    public static final String CMD_RESTART_WIFI = "3032";
    public static final String CMD_GET_ALL_SETTING = "2002";
    public static final String CMD_GET_SD_STATUS = "2004";
    public static final String CMD_GET_CAMERA_STATUS = "2006";
    public static final String CMD_GET_GPS_STATUS = "3049";
    public static final String CMD_NOTIFICATION = "3020";
    public static final String CMD_CHECK_SD_STATUS = "3024";
    public static final String CMD_SET_WIFI_SSID = "3003";
    public static final String CMD_SET_WIFI_PASS = "3004";
    public static final String CMD_SET_DATE = "3005";
    public static final String CMD_SET_TIME = "3006";
    public static final String CMD_CHANGE_MODE = "3033"; //业务，非只录查询，3b模式切换回3c

    public static final String CMD_FORMAT_SD = "1013";  //业务，格式
    public static final String CMD_GET_ALL_MENU = "3031"; //业务，查询设置项

    public static final String CMD_FACTORY_RESET = "1014";

    public static final String CMD_CHECK_SD_ENOUGH = "3017"; //业务，检查SD卡空间

    public static final String CMD_DO_UPGRADE = "3013"; //业务，升级

    //文件操作
    public static final String CMD_DELETE_ONE_LOCKED_FILE = "4009"; //删单个紧急文件
    public static final String CMD_DELETE_ONE_FILE = "4003"; //删单个普通文件

    public static final String CONFIG_URL = "http://car.api.vendor.example/v1/app/config";

    //业务
    public static final String CMD_COMPLETE_SETTING = "3048"; //结束查询设置项
    public static final String CMD_START_SETTING = "3047"; //开启查询设置项

    public static final String CMD_GET_UPDATE_FW_PATH = "3026"; //光子更新固件 设置文件路径
    public static final String CMD_EDOG_UPGRADE = "3046"; //光子更新

    public static final String CMD_EDOG_UPGRADE_VERSION = "3045"; //光子版本获取

    public static final String CMD_GET_MEDIA_INFO = "4005"; //Mirror/I15 获取SD卡内所有文件
    public static final String CMD_GET_MEDIA_INFO_C15 = "4008"; // I15 获取SD卡内所有文件 C15增加紧急文件夹

    /**
     * Shares the code "2001" with CMD_STREAM_OPEN, so both names send the same request.
     */
    public static final String CMD_MOVIE_RECORD = "2001"; //Mirror 直播打开
    public static final String CMD_LIVE_VIEW = "2015"; //Mirror 设置直播通道类型
    public static final String CMD_SWITCH_CAMERA = "2302"; //Mirror 切换显示摄像头类型  1 双录

    public static final String CMD_STREAM_OPEN = "2001"; //Mirror 开启直播流
    public static final String CMD_STREAM_CLOSE = "8002"; //Mirror 关闭直播流

    public static final String CMD_EMERGENCY_RECORD_VIDEO = "2019";

    public static final String CMD_HEART_BEAT = "4016";

    public static final String CMD_SNAPSHOT = "1101"; //截图

    public static final String CMD_FILE_LIST = "3015"; // 文件列表

    public enum Method {
        GET, SET;
    }

    private String host = HOST_GET;
    /**
     * A LinkedHashMap keeps insertion order, so custom and cmd always lead the query string and
     * added parameters follow in call order. Putting a key that is already present replaces its
     * value but keeps its first position.
     */
    private LinkedHashMap<String,String> params;

    public WiFiCommandQZ(String cmd, Method method) {
        params = new LinkedHashMap<>();
        params.put("custom","1");
        params.put("cmd", cmd);
        // Only GET selects HOST_GET; SET selects HOST_SET.
        host = method == Method.GET ? HOST_GET : HOST_SET;
    }

    /**
     * Returns this so calls can be chained. The key and value are put into the query exactly as
     * given.
     */
    public WiFiCommandQZ addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Example: new WiFiCommandQZ(CMD_REBOOT, Method.SET).addParam("a","b") yields HOST_SET +
     * "?custom=1&cmd=3036&a=b".
     */
    public String getRequestUrl() {
        String ret = host + "?";
        for (String key: params.keySet()) {
            ret += key + "=" + params.get(key) + "&";
        }

        // Drops the trailing "&" left by the loop. The constructor always adds two entries, so
        // there is always one to remove.
        ret = ret.substring(0, ret.length() - 1);

        return ret;
    }


}
