/*
 * Talks to a QZ car camera over HTTP with JSON replies, implementing the shared camera source-data
 * contract. Each command method builds a WiFiCommandQZ, sends its request URL through the
 * YiHttpManagerJson service and maps the reply with getResult or a local parser. Multi-step
 * operations send follow-up requests from inside flatMap, so each request waits for the previous
 * reply. Settings and status are written into the Setting and CameraStateUtil singletons rather
 * than returned. Socket notifications are collected in the shared baos buffer by parseNotification
 * and decoded as JSON by getCmdResult. Several operations emit a default result at once without
 * sending any request.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import com.syvolin.car.camera.base.Constants;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonObject;
import com.syvolin.car.camera.http.YiHttpManagerJson;
import com.syvolin.car.camera.model.CameraInfo;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.MenuInfo;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.model.SettingItem;
import com.syvolin.car.camera.model.SingleMediaResult;
import com.syvolin.car.camera.model.WiFiCommandQZ;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.utils.WifiCommandHelper;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CameraQZJsonSourceData extends BaseCameraSourceData {

    private CameraQZJsonSourceData() {
    }

    public static CameraQZJsonSourceData getInstance() {
        return SINGLON.instance;
    }

    /**
     * The JVM initializes this holder class the first time getInstance reads it, so the single
     * instance is created lazily and only once, even when several threads call getInstance
     * together.
     */
    private static class SINGLON {
        private static CameraQZJsonSourceData instance = new CameraQZJsonSourceData();
    }

    @Override
    public Observable<CameraWifi> getSSIDPwd() {
        // No request is sent; subscribers get a CameraWifi holding whatever its constructor sets.
        return Observable.just(new CameraWifi());
    }

    @Override
    public Observable<ArrayList<MediaInfo>> loadAlbumFiles() {
        WiFiCommandQZ wiFiCommandQZ = new WiFiCommandQZ(WiFiCommandQZ.CMD_FILE_LIST, WiFiCommandQZ.Method.GET);
        return YiHttpManagerJson.getInstance().getService().getQZFileList(wiFiCommandQZ.getRequestUrl())
                .map(qzFileListModel -> {
                    ArrayList<MediaInfo> mediaInfos = new ArrayList<>();
                    organizeMediaInfo(qzFileListModel.listMedias);
                    mediaInfos.addAll(qzFileListModel.listMedias);
                    return mediaInfos;
                });
    }

    /**
     * Fills the generic MediaInfo fields from the camera's own _qz fields, changing each entry in
     * place; an empty list leaves nothing to do.
     */
    private void organizeMediaInfo(List<MediaInfo> mediaInfos) {
        for (int i = 0; i < mediaInfos.size(); i++) {
            MediaInfo mediaInfo = mediaInfos.get(i);
            // time is turned into text by concatenation before DateUtil parses it. No duration is
            // known, so endTime is later set equal to startTime.
            mediaInfo.startTime = DateUtil.convertFilePath2TimeQZ("" + mediaInfo.time);
            mediaInfo.filePath = "http://" + Constants.DEFAULT_HOST_QZ + ":8082" + mediaInfo.filePath_qz;
            mediaInfo.fileName = mediaInfo.fileName_qz;
            // This must run after filePath is assigned, because the thumbnail path is derived from
            // the full URL.
            mediaInfo.thumbnailPath = convertFilePath2thumbnailPath(mediaInfo.filePath);
            mediaInfo.endTime = mediaInfo.startTime;
            if (mediaInfo.isPhoto()) {
                mediaInfo.mediaType = MediaInfo.TYPE_PICTURE;
                // Photos use the image URL itself as their thumbnail, replacing the derived value.
                mediaInfo.thumbnailPath = "http://" + Constants.DEFAULT_HOST_QZ + ":8082" + mediaInfo.filePath_qz;
            }
        }
    }

    @Override
    public Observable<CmdResult> setSetting(SettingItem item) {
        WiFiCommandQZ wiFiCommand = getWifiCommandQZ(item);
        return YiHttpManagerJson.getInstance().getService().setCmdResult(wiFiCommand.getRequestUrl())
                .map(responseBody -> getResult(responseBody));
    }

    @Override
    public Observable<CameraInfo> getAllSetting() {
        // Settings are not fetched separately; the same three-request sequence in getCameraInfo
        // serves both calls.
        return getCameraInfo();
    }

    @Override
    public Observable<CmdResult> changeMode(String mode) {
        WiFiCommandQZ wiFiCommand = WifiCommandHelper.getModeChangeCommandQZ(mode);
        return YiHttpManagerJson.getInstance().getService().setCmdResult(wiFiCommand.getRequestUrl())
                .map(responseBody -> getResult(responseBody));
    }

    @Override
    public Observable<CmdResult> setWifiSsid(String ssid) {
        WiFiCommandQZ wiFiCommand = new WiFiCommandQZ(WiFiCommandQZ.CMD_SET_WIFI_SSID, WiFiCommandQZ.Method.SET);
        // The SSID is passed as the str parameter, and the password setter below uses the same
        // key.
        wiFiCommand.addParam("str", ssid);
        return YiHttpManagerJson.getInstance().getService().setCmdResult(wiFiCommand.getRequestUrl())
                .map(responseBody -> getResult(responseBody));
    }

    @Override
    public Observable<CmdResult> setWifiPsw(String psw) {
        WiFiCommandQZ wiFiCommand = new WiFiCommandQZ(WiFiCommandQZ.CMD_SET_WIFI_PASS, WiFiCommandQZ.Method.SET);
        wiFiCommand.addParam("str", psw);
        return YiHttpManagerJson.getInstance().getService().setCmdResult(wiFiCommand.getRequestUrl())
                .map(responseBody -> getResult(responseBody));
    }

    @Override
    public Observable<CmdResult> formatSDCard() {
        WiFiCommandQZ wiFiCommand = new WiFiCommandQZ(WiFiCommandQZ.CMD_FORMAT_SD, WiFiCommandQZ.Method.SET);
        return YiHttpManagerJson.getInstance().getService().setCmdResult(wiFiCommand.getRequestUrl())
                .map(responseBody -> getResult(responseBody));
    }

    @Override
    public Observable<CmdResult> doReset(boolean recoverParams) {
        WiFiCommandQZ wiFiCommand = new WiFiCommandQZ(WiFiCommandQZ.CMD_FACTORY_RESET, WiFiCommandQZ.Method.SET);
        L.d("CameraQZJsonSourceData doReset =" + wiFiCommand.getRequestUrl());
        return YiHttpManagerJson.getInstance().getService().setCmdResult(wiFiCommand.getRequestUrl())
                .map(responseBody -> getResult(responseBody));
    }

    @Override
    public Observable<CmdResult> doReboot() {
        // Reboot is not sent to this camera; a default CmdResult is emitted immediately.
        return Observable.just(new CmdResult());
    }


    @Override
    public Observable<CmdResult> sendDateTime() {
        WiFiCommandQZ wiFiCommand = new WiFiCommandQZ(WiFiCommandQZ.CMD_SET_DATE, WiFiCommandQZ.Method.SET);
        // Date and time are sent as two separate commands. The date is formatted yyyy-MM-dd in the
        // device's default time zone.
        wiFiCommand.addParam("str", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        return YiHttpManagerJson.getInstance().getService().setCmdResult(wiFiCommand.getRequestUrl())
                .map(responseBody -> getResult(responseBody))
                .flatMap((Func1<CmdResult, Observable<ResponseBody>>) cmdResult -> {
                    WiFiCommandQZ timeCommand = new WiFiCommandQZ(WiFiCommandQZ.CMD_SET_TIME, WiFiCommandQZ.Method.SET);
                    timeCommand.addParam("str", new SimpleDateFormat("HH:mm:ss").format(new Date()));
                    return YiHttpManagerJson.getInstance().getService().setCmdResult(timeCommand.getRequestUrl());
                })
                .map(responseBody -> getResult(responseBody));
    }


    @Override
    public Observable<CmdResult> restartWifi() {
        WiFiCommandQZ wiFiCommand = new WiFiCommandQZ(WiFiCommandQZ.CMD_RESTART_WIFI, WiFiCommandQZ.Method.SET);
        return YiHttpManagerJson.getInstance().getService().setCmdResult(wiFiCommand.getRequestUrl())
                .map(responseBody -> getResult(responseBody));
    }


    @Override
    public Observable<byte[]> getSDStatus() {
        WiFiCommandQZ wiFiCommandQZ = new WiFiCommandQZ(WiFiCommandQZ.CMD_GET_SD_STATUS, WiFiCommandQZ.Method.GET);
        return YiHttpManagerJson.getInstance().getService().getResponseBody(wiFiCommandQZ.getRequestUrl())
                .subscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, byte[]>() {
                    @Override
                    public byte[] call(ResponseBody responseBody) {
                        try {
                            String s = responseBody.string().toString();
                            L.d("sd status = " + s);
                            JSONObject jsonObject = new JSONObject(s);
                            // optInt yields 0 when disk_status is missing or not numeric. So
                            // sdStatus becomes true for any value other than 1: disk_status 1
                            // gives false, while 0, 2 or an absent field give true.
                            CameraStateUtil.getInstance().getCameraInfo().setSdStatus(jsonObject.optInt("disk_status") != 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The result is published only through CameraStateUtil. Subscribers always
                        // receive an empty array, even when reading or parsing failed, in which
                        // case sdStatus is left unchanged.
                        return new byte[0];
                    }
                });
    }


    @Override
    public Observable<CameraInfo> getCameraInfo() {
        // Shared by the stages below. The first stage fills it with values keyed by cmd, and the
        // second attaches names and options to those same entries.
        Map<Integer, MenuInfo> infos = new HashMap<>();
        WiFiCommandQZ wiFiCommand = new WiFiCommandQZ(WiFiCommandQZ.CMD_GET_ALL_SETTING, WiFiCommandQZ.Method.GET);
        return YiHttpManagerJson.getInstance().getService().getResponseBody(wiFiCommand.getRequestUrl())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<ResponseBody, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(ResponseBody responseBody) {
                        try {
                            String s = responseBody.string().toString();
                            L.d(" get setting value " + s);
                            // Each element of info needs integer cmd and status fields. A
                            // JSONException on any element stops the loop but keeps the entries
                            // added before it, and the menu request is still sent.
                            JSONArray jsonArray = new JSONObject(s).getJSONArray("info");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                MenuInfo menuInfo = new MenuInfo();
                                menuInfo.cmd = jsonObject.getInt("cmd");
                                menuInfo.value = jsonObject.getInt("status");
                                // A repeated cmd replaces the earlier entry.
                                infos.put(menuInfo.cmd, menuInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        WiFiCommandQZ wiFiCommand = new WiFiCommandQZ(WiFiCommandQZ.CMD_GET_ALL_MENU, WiFiCommandQZ.Method.GET);
                        L.d("CameraQZJsonSourceData wifiCommand=" + wiFiCommand.getRequestUrl());
                        return YiHttpManagerJson.getInstance().getService().getResponseBody(wiFiCommand.getRequestUrl());
                    }
                })
                .map(new Func1<ResponseBody, CameraInfo>() {
                    @Override
                    public CameraInfo call(ResponseBody responseBody) {
                        try {
                            String s = responseBody.string().toString();
                            L.d(" get setting menu " + s);
                            JSONArray jsonArray = new JSONObject(s).getJSONArray("Menu");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Menus are matched to values by Cmd. A menu whose Cmd has no
                                // value entry is skipped, and a value entry with no menu gets no
                                // name or options from this response.
                                MenuInfo menuInfo = infos.get(jsonObject.getInt("Cmd"));
                                if (menuInfo != null) {
                                    menuInfo.name = jsonObject.getString("Name");
                                    JSONArray menuList = jsonObject.getJSONArray("MenuList");
                                    for (int j = 0; j < menuList.length(); j++) {
                                        JSONObject menuItem = menuList.getJSONObject(j);
                                        // Options are stored as their Id strings, in the order the
                                        // camera lists them.
                                        menuInfo.options.add(menuItem.getString("Id"));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The merged map, complete or partial, goes to Setting.initSettingsQz. The
                        // CameraInfo emitted here is a new empty object and carries none of this
                        // data.
                        Setting.initSettingsQz(infos);
                        return new CameraInfo();
                    }
                })
                .flatMap((Func1<CameraInfo, Observable<ResponseBody>>) cameraInfo -> {
                    // A third request, for camera status, is sent only after the settings have
                    // been installed.
                    WiFiCommandQZ cameraStatusCommand = new WiFiCommandQZ(WiFiCommandQZ.CMD_GET_CAMERA_STATUS, WiFiCommandQZ.Method.GET);
                    return YiHttpManagerJson.getInstance().getService().getResponseBody(cameraStatusCommand.getRequestUrl());
                })
                .map(new Func1<ResponseBody, CameraInfo>() {
                    @Override
                    public CameraInfo call(ResponseBody responseBody) {
                        try {
                            String s = responseBody.string().toString();
                            L.d("camera status = " + s);
                            JSONObject object = new JSONObject(s);
                            // Stores AHDStatus under key 2301 and a fixed 0 under 2302 in the
                            // Setting singleton. If AHDStatus is missing, getInt throws, neither
                            // pair is added, and the chain still emits a new CameraInfo.
                            Setting.getInstance().add(new Pair<>("2301", String.valueOf(object.getInt("AHDStatus"))));
                            Setting.getInstance().add(new Pair<>("2302", "0"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return new CameraInfo();
                    }
                });
    }

    @Override
    public Observable<CmdResult> changeSettingStatus(String cmd) {
        return null;
    }

    @Override
    public Observable<CmdResult> getEdogVersion() {
        return null;
    }

    @Override
    public Observable<SingleMediaResult> getMediaInformation(MediaInfo mediaInfo) {
        return null;
    }

    @Override
    public Observable<CmdResult> getGpsStatus() {
        return null;
    }

    /**
     * Reads and logs the whole body, which consumes it, then sets status to 0. The body's content
     * is never examined, so every readable reply gives the same result. If reading throws, the
     * CmdResult keeps whatever status its constructor set.
     */
    public CmdResult getResult(ResponseBody responseBody) {
        CmdResult cmdResult = new CmdResult();
        try {
            String s = responseBody.string().toString();
            L.d("response = " + s);
            cmdResult.status = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cmdResult;
    }

    @Override
    public Observable<Float> snapshot(Context context, String cacheDir) {
        WiFiCommandQZ wiFiCommand = new WiFiCommandQZ(WiFiCommandQZ.CMD_SNAPSHOT, WiFiCommandQZ.Method.SET);
        // Triggers a capture with par set to 0. The reply body is not read, and subscribers
        // receive 0f once the request completes.
        wiFiCommand.addParam("par", "0");
        return YiHttpManagerJson.getInstance().getService().setCmdResult(wiFiCommand.getRequestUrl())
                .subscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, Float>() {
                    @Override
                    public Float call(ResponseBody responseBody) {
                        return 0f;
                    }
                });
    }

    @Override
    public Observable<CmdResult> switchCamera(int type) {
        // Like doReboot, this and the next two controls emit a default CmdResult at once without
        // sending a request.
        return Observable.just(new CmdResult());
    }

    @Override
    public Observable<CmdResult> checkHeartBeat() {
        return Observable.just(new CmdResult());
    }

    @Override
    public Observable<CmdResult> closeCameraStream() {
        return Observable.just(new CmdResult());
    }

    /**
     * Holds notification bytes across calls to parseNotification. It is cleared after every call
     * that has at least five bytes buffered, whether or not they parsed.
     */
    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    @Override
    public byte[] getHeartbeatData(double speed) {
        // The speed argument is not used. The payload is always the compact JSON object with
        // cmd_id 4016, encoded with the platform default charset.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cmd_id", "4016");
        byte[] bytes = jsonObject.toString().getBytes();
        ByteArrayOutputStream heartbeatStream = null;
        byte[] state = null;
        try {
            // Copying through a ByteArrayOutputStream yields the same bytes as above; state stays
            // null only if the write throws.
            heartbeatStream = new ByteArrayOutputStream();
            heartbeatStream.write(bytes);
            state = heartbeatStream.toByteArray();
            heartbeatStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return state;
    }

    @Override
    public List<CmdResult> parseNotification(byte[] data, int size) {
        List<CmdResult> cmdResults = new ArrayList<>();
        // Appends the first size bytes of this read to the shared buffer before the length check.
        baos.write(data, 0, size);
        byte[] bytes = baos.toByteArray();

        // Fewer than five bytes in total returns null and keeps them buffered, so the next call
        // sees them in front of its data. For example, reads of 3 and then 40 bytes are parsed
        // together as 43.
        if (bytes.length < 5) {
            return null;
        }
        // Once at least five bytes are buffered, the whole buffer is parsed as one JSON object. If
        // that fails, an empty list is returned and the reset below still discards the bytes.
        Notification baseNotification = getCmdResult(bytes);
        if (baseNotification != null) {
            cmdResults.clear();
            cmdResults.add(baseNotification.cmdResult);
        }

        baos.reset();
        return cmdResults;
    }


    /**
     * Wraps the decoded CmdResult; getCmdResult fills only the cmdResult field.
     */
    class Notification {
        byte type;
        int length;
        CmdResult cmdResult;
    }

    private Notification getCmdResult(byte[] data) {
        Notification notification;
        try {
            // Bytes are decoded with the platform default charset. Missing event or status fields
            // become 0 through optInt, and input that is not a JSON object yields null.
            String recvStr = new String(data);
            JSONObject jsonObject = new JSONObject(recvStr);
            int event = jsonObject.optInt("event");
            int status = jsonObject.optInt("status");
            L.d("rtsp event=" + event + ",status=" + status);
            CmdResult cmdResult = new CmdResult();
            cmdResult.event = event;
            cmdResult.status = status;
            notification = new Notification();
            notification.cmdResult = cmdResult;
        } catch (JSONException e) {
            e.printStackTrace();
            notification = null;
        }
        return notification;
    }

    @Override
    public Observable<CmdResult> setSettingAfterStopVideo(boolean restartPreview, SettingItem item) {
        return null;
    }

    @Override
    public Observable<CmdResult> setWifiSsidAndPsw(String ssid, String psw) {
        return null;
    }

    @Override
    public Observable<CmdResult> setSettingVideoQualityAfterStopVideo(boolean restartPreview, SettingItem item, boolean hdMode) {
        return null;
    }

    @Override
    public Observable<CmdResult> setSettingADASAfterStopVideo(boolean restartPreview, boolean switchOn, SettingItem item, boolean isHDMode) {
        return null;
    }

    @Override
    public Observable<CmdResult> upgradeCmdObservable() {
        return Observable.just(new CmdResult());
    }

    @Override
    public Observable<CmdResult> deleteMediaInfo(MediaInfo mediaInfo) {
        // WifiCommandHelper builds the delete command from the media entry; the reply goes through
        // getResult like the other set commands.
        WiFiCommandQZ wiFiCommand = WifiCommandHelper.getDelOneFileCommand(mediaInfo);
        return YiHttpManagerJson.getInstance().getService().setCmdResult(wiFiCommand.getRequestUrl())
                .map(responseBody -> getResult(responseBody));
    }

    @Override
    public Observable<CmdResult> checkSDIsEnough() {
        return Observable.just(new CmdResult());
    }

    @Override
    public Observable<CmdResult> upgradeDogCmdObservable() {
        return Observable.just(new CmdResult());
    }

    @Override
    public Observable<Integer> uploadFirmware(File file) {
        // Firmware is not uploaded to this camera; 0 is emitted at once.
        return Observable.just(0);
    }

    public String convertFilePath2thumbnailPath(String oriPath) {
        if (TextUtils.isEmpty(oriPath)) {
            return "";
        }
        int length = oriPath.length();
        String thsPath = "";
        try {
            int cut = 3;
            thsPath = oriPath.substring(0, length - cut);
        } catch (Exception e) {
            e.printStackTrace();
            // A path shorter than three characters makes substring throw, and an empty string is
            // returned, the same as for a null or empty path.
            return "";
        }
        // Because exactly three characters are always removed, the outcome depends on the
        // underscore test; a path with no underscore left after cutting gives an empty string.
        if (thsPath == null || thsPath.length() == oriPath.length() || thsPath.contains("_")) {
            thsPath += "_ths.jpg";
        } else {
            thsPath = "";
        }
        return thsPath;
    }
}
