/*
 * Builds the GET URL for one command sent to the camera over Wi-Fi. Each instance starts with the
 * fixed parameters custom=1 and cmd, callers chain addParam for more, and getRequestUrl joins them
 * into a query string on the chosen host. The CMD constants are the command codes passed as cmd.
 */
package com.syvolin.car.camera.model;

import com.syvolin.car.camera.base.Constants;
import java.util.LinkedHashMap;

public class WiFiCommand {
    public static final String HOST = "http://" + Constants.DEFAULT_HOST + "/";
    public static final String CONFIG_URL = "http://car.api.dashcam.example/v1/app/config";
    //录像控制
    public static final String CMD_MOVIE_RECORD = "2001";
    //紧急录像
    public static final String CMD_EMERGENCY_RECORD_VIDEO = "2019";
    //抓拍
    public static final String CMD_SNAPSHOT = "2021";
    //实景模式
    public static final String CMD_LIVE_VIEW = "2015";
    //轮番模式（前后摄像头切换）
    public static final String CMD_SWITCH_CAMERA= "2302";
    //切换模式
    public static final String CMD_CHANGE_MODE = "3001";
    //文件列表
    public static final String CMD_FILE_LIST = "3015";
    //删除文件
    public static final String CMD_DELETE_ONE_FILE = "4003";
    //删除加锁文件
    public static final String CMD_DELETE_ONE_LOCKED_FILE = "4009";
    //通知
    public static final String CMD_NOTIFICATION = "3020";
    //重启wifi
    public static final String CMD_RESTART_WIFI = "3018";
    //获取媒体资源信息
    public static final String CMD_GET_MEDIA_INFO = "4005";
    //获取媒体资源信息（C15）
    public static final String CMD_GET_MEDIA_INFO_C15 = "4008";
    //执行升级
    public static final String CMD_DO_UPGRADE = "3013";
    //心跳检测
    public static final String CMD_HEART_BEAT = "3016";
    //获取固件升级路径
    public static final String CMD_GET_UPDATE_FW_PATH = "3026";
    //获取sd卡空间容量信息
    public static final String CMD_GET_SD_STATUS = "3039";
    //获取所有参数
    public static final String CMD_GET_ALL_SETTING = "3014";
    //获取gps状态
    public static final String CMD_GET_GPS_STATUS = "3049";
    //开流
    public static final String CMD_STREAM_OPEN = "8001";
    //关流
    public static final String CMD_STREAM_CLOSE = "8002";
    //重启
    public static final String CMD_REBOOT = "3036";
    //检查SD卡状态
    public static final String CMD_CHECK_SD_STATUS = "3024";
    //检查SD卡可用空间
    public static final String CMD_CHECK_SD_ENOUGH = "3017";
    //电子狗升级
    public static final String CMD_EDOG_UPGRADE = "3046";
    //电子狗升级版本
    public static final String CMD_EDOG_UPGRADE_VERSION = "3045";
    //开启配置
    public static final String CMD_START_SETTING = "3047";
    //完成所有配置
    public static final String CMD_COMPLETE_SETTING = "3048";
    private String host = HOST;
    /**
     * LinkedHashMap keeps insertion order, so custom and cmd lead the query and added parameters
     * follow in call order.
     */
    private LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public WiFiCommand(String cmd, String host) {
        // Put before cmd so that the URL always begins with custom=1&cmd=.
        this.params.put("custom", "1");
        this.params.put("cmd", cmd);
        this.host = host;
    }

    public WiFiCommand(String cmd) {
        this(cmd, HOST);
    }

    /**
     * Returns this for chaining; reusing a key, including cmd, replaces its value but keeps its
     * original position.
     */
    public WiFiCommand addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Appends key=value& for each entry and then trims the last character; for example, new
     * WiFiCommand("3014") gives HOST + "?custom=1&cmd=3014". Keys and values are inserted as
     * given, without URL encoding.
     */
    public String getRequestUrl() {
        String url = host + "?";
        for (String key : params.keySet()) {
            url += key + "=" + params.get(key) + "&";
        }
        return url.substring(0, url.length() - 1);
    }
}
