/*
 * Carries out camera commands for a camera that answers plain HTTP requests with JSON. Most
 * operations build a WiFiCommand from a command code and its parameters, turn it into a request
 * URL and pass it to the shared YiHttpManagerJson service, returning that Observable as is or
 * mapped. Album loading rewrites each listed entry with thumbnail and download URLs. A separate
 * byte-level path frames heartbeat packets and decodes incoming notification frames.
 * parseNotification keeps partial frames in the shared baos buffer between calls, and getCmdResult
 * decodes one frame at a time from it.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import com.syvolin.car.camera.base.Constants;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvolin.car.camera.http.YiHttpManagerJson;
import com.syvolin.car.camera.manager.FirmwareUploadManagerC15;
import com.syvolin.car.camera.model.CameraInfo;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.FileListModel;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.SettingItem;
import com.syvolin.car.camera.model.SingleMediaResult;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.utils.Packet;
import com.syvolin.car.camera.utils.WifiCommandHelper;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.functions.Func1;

public class CameraC15JsonSourceData extends BaseCameraSourceData {
    /**
     * Emitted by getAllSetting for an operation this camera does not offer. getMessage returns the
     * public message field, so a constructor message is never shown.
     */
    public static class C15NotSupportException extends RuntimeException {
        public String message = "c15 not support";

        @Override
        public String getMessage() {
            return message;
        }
    }


    /**
     * Holder class: the single instance is created by class initialization the first time
     * getInstance reads this field.
     */
    private static class SINGLON {
        private static CameraC15JsonSourceData instance = new CameraC15JsonSourceData();
    }

    public static CameraC15JsonSourceData getInstance() {
        return SINGLON.instance;
    }


    /**
     * Shared across parseNotification calls. After each call it holds only bytes not yet decoded,
     * which is an incomplete frame at the end of the data. getCmdResult also clears it when it
     * meets a bad start marker.
     */
    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    @Override
    public Observable<CmdResult> deleteMediaInfo(MediaInfo mediaInfo) {
        WiFiCommand cmd = WifiCommandHelper.getDelOneFileCommand(mediaInfo, true);
        return YiHttpManagerJson.getInstance().getService().getCmdResult(cmd.getRequestUrl());
    }

    @Override
    public Observable<CmdResult> changeMode(String mode) {
        WiFiCommand cmd = WifiCommandHelper.getModeChangeCommand(mode);
        return YiHttpManagerJson.getInstance().getService().getCmdResult(cmd.getRequestUrl());
    }

    @Override
    public Observable<CmdResult> closeCameraStream() {
        return getCmdResultObservable(WiFiCommand.CMD_STREAM_CLOSE);
    }

    @Override
    public Observable<CmdResult> restartWifi() {

        return getCmdResultObservable(WiFiCommand.CMD_RESTART_WIFI);
    }

    @Override
    public Observable<CmdResult> setWifiSsid(String ssid) {

        // The SSID goes in the str parameter of code 3003. setWifiSsidAndPsw uses the same code
        // with separate ssid and pwd parameters.
        WiFiCommand cmd = new WiFiCommand("3003");
        cmd.addParam("str", ssid);
        return YiHttpManagerJson.getInstance().getService().getCmdResult(cmd.getRequestUrl());
    }

    @Override
    public Observable<CmdResult> setWifiPsw(String psw) {

        WiFiCommand cmd = new WiFiCommand("3004");
        cmd.addParam("str", psw);
        return YiHttpManagerJson.getInstance().getService().getCmdResult(cmd.getRequestUrl());
    }

    @Override
    public Observable<CmdResult> setWifiSsidAndPsw(String ssid, String psw) {

        WiFiCommand cmd = new WiFiCommand("3003");
        cmd.addParam("ssid", ssid);
        cmd.addParam("pwd", psw);
        return YiHttpManagerJson.getInstance().getService().getCmdResult(cmd.getRequestUrl());
    }

    @Override
    public Observable<CmdResult> checkSDIsEnough() {
        return getCmdResultObservable(WiFiCommand.CMD_CHECK_SD_ENOUGH);
    }

    @Override
    public Observable<CmdResult> upgradeCmdObservable() {
        // No request is sent. A ready-made result carrying CMD_DO_UPGRADE and 0 is emitted at
        // once.
        CmdResult result = new CmdResult(WiFiCommand.CMD_DO_UPGRADE, 0);
        return Observable.just(result);
    }

    @Override
    public Observable<CmdResult> upgradeDogCmdObservable() {
        return null;
    }

    @Override
    public Observable<CmdResult> formatSDCard() {
        return getCmdResultObservable("3010");
    }

    @Override
    public Observable<CmdResult> doReset(boolean keepSetting) {
        return getCmdResultObservable("3011");
    }

    @Override
    public Observable<CmdResult> doReboot() {
        return getCmdResultObservable(WiFiCommand.CMD_REBOOT);
    }

    @Override
    public Observable<CmdResult> sendDateTime() {
        WiFiCommand cmd = new WiFiCommand("3034");
        // The current time, formatted by DateUtil, is sent as the str parameter.
        cmd.addParam("str", DateUtil.formatDateToWifiSettingString(System.currentTimeMillis()));
        return YiHttpManagerJson.getInstance().getService().getCmdResult(cmd.getRequestUrl());
    }

    @Override
    public Observable<CmdResult> setSetting(SettingItem item) {
        WiFiCommand cmd = getWiFiCommand(item);
        return YiHttpManagerJson.getInstance().getService().getCmdResult(cmd.getRequestUrl());
    }

    @Override
    public Observable<CmdResult> changeSettingStatus(String cmd) {
        return null;
    }

    @Override
    public Observable<CameraInfo> getAllSetting() {
        // Fails straight away through onError. getCameraInfo is the call that requests the
        // settings, using CMD_GET_ALL_SETTING.
        return Observable.<CameraInfo>error(new C15NotSupportException());
    }

    @Override
    public Observable<byte[]> getSDStatus() {
        WiFiCommand cmd = new WiFiCommand(WiFiCommand.CMD_GET_SD_STATUS);
        // Requests the raw body instead of a parsed CmdResult, so callers receive the bytes
        // unchanged.
        return YiHttpManagerJson.getInstance().getService().getResponseBody(cmd.getRequestUrl()).map(new Func1<ResponseBody, byte[]>() {
            @Override
            public byte[] call(ResponseBody responseBody) {

                // A read failure is emitted as an error.
                try {
                    return responseBody.bytes();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Override
    public Observable<CameraInfo> getCameraInfo() {
        WiFiCommand cmd = new WiFiCommand(WiFiCommand.CMD_GET_ALL_SETTING);
        return YiHttpManagerJson.getInstance().getService().getCameraInfo(cmd.getRequestUrl());
    }

    @Override
    public Observable<CameraWifi> getSSIDPwd() {
        // Answers from the CameraInfo already held by CameraStateUtil, without contacting the
        // camera.
        return Observable.<CameraWifi>just(CameraStateUtil.getInstance().getCameraInfo().ssidInfo);
    }

    @Override
    public Observable<CmdResult> checkHeartBeat() {
        return getCmdResultObservable(WiFiCommand.CMD_HEART_BEAT);
    }

    @Override
    public Observable<CmdResult> setSettingAfterStopVideo(boolean restartPreview, SettingItem item) {
        // The flags play no part here; this and the next two variants send only the setting.
        return setSetting(item);
    }

    @Override
    public Observable<CmdResult> setSettingADASAfterStopVideo(boolean restartPreview, boolean switchOn, SettingItem item, boolean isHDMode) {
        return setSetting(item);
    }

    @Override
    public Observable<CmdResult> setSettingVideoQualityAfterStopVideo(boolean restartPreview, SettingItem item, boolean hdMode) {
        return setSetting(item);
    }

    @Override
    public Observable<ArrayList<MediaInfo>> loadAlbumFiles() {
        WiFiCommand cmd = new WiFiCommand(WiFiCommand.CMD_FILE_LIST);
        // The lists are rewritten in place, then concatenated as loop, emr, then photo.
        return YiHttpManagerJson.getInstance().getService().getFileList(cmd.getRequestUrl()).map(new Func1<FileListModel, ArrayList<MediaInfo>>() {

            @Override
            public ArrayList<MediaInfo> call(FileListModel fileListModel) {
                ArrayList<MediaInfo> result = new ArrayList<MediaInfo>();
                // organizeMediaInfo removes entries from these lists, so the addAll calls must
                // come after it.
                organizeMediaInfo(fileListModel.loopMedias, "loop");
                organizeMediaInfo(fileListModel.emrMedias, "emr");
                organizeMediaInfo(fileListModel.photoMedias, "photo");
                result.addAll(fileListModel.loopMedias);
                result.addAll(fileListModel.emrMedias);
                result.addAll(fileListModel.photoMedias);
                return result;
            }
        });
    }

    /**
     * Walks backwards so that removing the current entry does not shift the indices still to be
     * visited. For example, with [a.mp4, a_s.mp4], i=1 keeps the sub file and i=0 then drops
     * a.mp4.
     */
    private void organizeMediaInfo(List<MediaInfo> list, String type) {

        for (int i = list.size() - 1; i >= 0; i--) {
            MediaInfo info = list.get(i);
            // The thumbnail is fetched through command 4001, with the file name and the list type
            // as parameters.
            info.thumbnailPath = "http://" + Constants.DEFAULT_HOST + "/?custom=1&cmd=4001&str=" + info.fileName + "&type=" + type;
            info.type = type;
            info.startTime = DateUtil.convertFilePath2TimeC15(info.fileName);
            // With duration 60, endTime = startTime + 60000.
            info.endTime = info.startTime + info.duration * 1000;
            if ("emr".equals(type)) {
                info.filePath = "http://" + Constants.DEFAULT_HOST + "/sd/YiCarCam/EMR/" + info.fileName;
                info.subFilePath = "http://" + Constants.DEFAULT_HOST + "/sd/YiCarCam/EMR/" + getSubFileName(info.fileName);
            } else if ("photo".equals(type)) {
                info.filePath = "http://" + Constants.DEFAULT_HOST + "/sd/YiCarCam/Photo/" + info.fileName;
                // Photos have no sub stream, so subFilePath is the same as filePath.
                info.subFilePath = "http://" + Constants.DEFAULT_HOST + "/sd/YiCarCam/Photo/" + info.fileName;
                info.mediaType = MediaInfo.TYPE_PICTURE;
            } else {
                // Every type other than emr and photo, here "loop", maps to the Movie folder.
                info.filePath = "http://" + Constants.DEFAULT_HOST + "/sd/YiCarCam/Movie/" + info.fileName;
                info.subFilePath = "http://" + Constants.DEFAULT_HOST + "/sd/YiCarCam/Movie/" + getSubFileName(info.fileName);
            }
            // videos are listed only by their sub stream file
            if (!"photo".equals(type) && !info.isSub()) {
                list.remove(info);
            }
        }
    }

    /**
     * Inserts "_s" before the last dot: "clip.mp4" becomes "clip_s.mp4". A name with no dot gives
     * index -1, and substring throws StringIndexOutOfBoundsException.
     */
    private String getSubFileName(String fileName) {
        int index = fileName.lastIndexOf(".");
        return fileName.substring(0, index) + "_s" + fileName.substring(index);
    }

    @Override
    public Observable<Float> snapshot(Context context, String path) {
        WiFiCommand cmd = new WiFiCommand(WiFiCommand.CMD_SNAPSHOT);
        // Emits the Float values produced by CameraUtil.downloadFileFromServer while it saves the
        // snapshot to path.
        return CameraUtil.downloadFileFromServer(context, cmd.getRequestUrl(), path);
    }

    @Override
    public byte[] getHeartbeatData(double speed) {
        // Casting 0xffff gives the short -1. getCmdResult checks incoming frames against this same
        // marker.
        short start = (short) 0xffff;
        byte[] startData = Packet.shortToByteArray(start, true);

        JsonObject root = new JsonObject();
        root.addProperty("cmd", "3016");
        root.addProperty("seq", 1);
        root.addProperty("status", 0);
        root.addProperty("speed", speed);
        // The length field counts encoded bytes, not characters. A payload over 32767 bytes would
        // wrap when cast to short.
        byte[] heartbeatData = root.toString().getBytes();

        short length = (short) heartbeatData.length;
        byte[] lengthData = Packet.shortToByteArray(length, true);

        // packet: 2-byte start marker, 1-byte type, 2-byte payload length, JSON payload
        byte[] datas = null;
        ByteArrayOutputStream heartbeatStream = new ByteArrayOutputStream();
        try {
            heartbeatStream.write(startData);
            // write(int) emits only the low 8 bits, so this is the single type byte 1.
            heartbeatStream.write(1);
            heartbeatStream.write(lengthData);
            heartbeatStream.write(heartbeatData);
            datas = heartbeatStream.toByteArray();
            heartbeatStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stays null if writing threw.
        return datas;
    }

    @Override
    public List<CmdResult> parseNotification(byte[] bytes, int len) {
        List<CmdResult> results = new ArrayList<>();
        baos.write(bytes, 0, len);
        bytes = baos.toByteArray();

        if (bytes.length < 5) {
            return null;
        }

        int index = 0;
        do {
            Notification notification = getCmdResult(bytes, index);
            if (notification == null) {
                break;
            }

            CmdResult result = notification.cmdResult;
            results.add(result);

            // Skips the 5-byte header (2-byte start, 1-byte type, 2-byte length), then the
            // payload.
            index += 5;
            index += notification.length;

        } while (index < bytes.length);

        // keep the incomplete tail for the next call, unless a bad frame cleared the buffer
        int leftNum = baos.size() == 0 ? 0 : bytes.length - index;
        baos.reset();
        baos.write(bytes, index, leftNum);
        return results;


    }

    /**
     * One decoded frame. length is the payload size and does not include the 5-byte header.
     */
    class Notification {
        CmdResult cmdResult;
        byte type;
        int length;
    }

    /**
     * Returns null in three cases: fewer than 5 bytes remain from index, the start marker is wrong
     * (this also clears baos so parseNotification drops everything), or the payload has not fully
     * arrived.
     */
    private Notification getCmdResult(byte[] bytes, int index) {
        if (bytes.length - index < 5) {
            return null;
        }
        short start = Packet.byteArrayToShort(bytes, index, true);
        byte type = bytes[index + 2];
        short length = Packet.byteArrayToShort(bytes, index + 3, true);

        if (start != (short) 0xffff) {
            baos.reset();
            return null;
        }

        if (bytes.length - index - 5 < length) {
            return null;
        }

        // Uses the platform default charset, matching getBytes in getHeartbeatData.
        String res = new String(bytes, index + 5, length);
        L.d("recv : " + res);
        Gson gson = new Gson();
        // Malformed JSON makes Gson throw JsonSyntaxException, which leaves parseNotification
        // uncaught.
        CmdResult cmdResult = gson.fromJson(res, CmdResult.class);
        Notification n = new Notification();
        n.cmdResult = cmdResult;
        n.length = length;
        n.type = type;
        return n;
    }


    @Override
    public Observable<SingleMediaResult> getMediaInformation(MediaInfo mediaInfo) {
        WiFiCommand cmd = new WiFiCommand(WiFiCommand.CMD_GET_MEDIA_INFO_C15);
        cmd.addParam("str", mediaInfo.fileName);
        // Any entry that is not emr is queried as loop.
        cmd.addParam("type", mediaInfo.isEmr() ? "emr" : "loop");
        return YiHttpManagerJson.getInstance().getService().getMediaInformation(cmd.getRequestUrl());
    }

    @Override
    public Observable<CmdResult> switchCamera(int camera) {
        WiFiCommand cmd = new WiFiCommand(WiFiCommand.CMD_SWITCH_CAMERA);
        // The camera index is sent as a decimal string in par.
        cmd.addParam("par", "" + camera);
        return YiHttpManagerJson.getInstance().getService().getCmdResult(cmd.getRequestUrl());
    }

    /**
     * Turns a session-expired reply into onError, so subscribers never receive it as a normal
     * result. Commands that call getCmdResult directly elsewhere in this class do not get this
     * check.
     */
    private Observable<CmdResult> getCmdResultObservable(String cmd) {
        WiFiCommand wiFiCommand = new WiFiCommand(cmd);
        return YiHttpManagerJson.getInstance().getService()
                .getCmdResult(wiFiCommand.getRequestUrl())
                .map(new Func1<CmdResult, CmdResult>() {
                    @Override
                    public CmdResult call(CmdResult cmdResult) {
                        if (cmdResult.isSessionExpire()) {
                            throw new RuntimeException("session is expire");
                        }
                        return cmdResult;
                    }
                });
    }

    @Override
    public Observable<CmdResult> getEdogVersion() {
        return null;
    }

    @Override
    public Observable<CmdResult> getGpsStatus() {
        return null;
    }

    @Override
    public Observable<Integer> uploadFirmware(File file) {
        // Handled entirely by the FirmwareUploadManagerC15 singleton.
        return FirmwareUploadManagerC15.getInstance().uploadFile(file);
    }
}
