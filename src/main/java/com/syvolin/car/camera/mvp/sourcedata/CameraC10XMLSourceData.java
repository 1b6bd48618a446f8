/*
 * Acts as the camera data source that drives the device with numbered WiFiCommand requests,
 * reached through the single instance returned by getInstance. Most methods wrap one command in
 * Observable.just and map it through CameraXMLLiftHelper, so the command is turned into a result
 * only when the caller subscribes. Multi-step operations, such as formatting the card or changing
 * a setting while recording, build an ordered command list and run it through flatMap. The class
 * also frames heartbeat packets, rebuilds notification XML that arrives in chunks through a shared
 * buffer, and uploads firmware by multipart HTTP POST with progress percentages.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import com.syvolin.car.camera.base.Constants;
import android.content.Context;

import com.syvolin.car.camera.model.CameraInfo;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.SDDetail;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.model.SettingItem;
import com.syvolin.car.camera.model.SettingOption;
import com.syvolin.car.camera.model.SingleMediaResult;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.car.camera.utils.CameraXMLLiftHelper;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.utils.WifiCommandHelper;
import com.syvolin.car.camera.utils.XMLUtil;
import com.syvolin.carcamerabase.model.CameraWifi;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CameraC10XMLSourceData extends BaseCameraSourceData {
    private static final String HEARBEAT_FORMAT = "01:001:0";

    /**
     * Private, so the instance held by SINGLON stays the only one.
     */
    private CameraC10XMLSourceData() {
    }

    /**
     * The holder class is initialized by the JVM on first access, which gives lazy, thread-safe
     * creation of the single instance.
     */
    public static CameraC10XMLSourceData getInstance() {
        return SINGLON.instance;
    }

    @Override
    public Observable<CmdResult> deleteMediaInfo(MediaInfo mediaInfo) {
        return Observable.just(WifiCommandHelper.getDelOneFileCommand(mediaInfo, false)).map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> changeMode(String mode) {
        return Observable.just(WifiCommandHelper.getModeChangeCommand(mode)).map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> closeCameraStream() {
        return Observable.just(new WiFiCommand(WiFiCommand.CMD_STREAM_CLOSE)).map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> restartWifi() {
        return Observable.just(new WiFiCommand(WiFiCommand.CMD_RESTART_WIFI)).map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> setWifiSsid(String s) {
        // SSID and password use command numbers 3003 and 3004, with the text carried in a str
        // parameter rather than par.
        WiFiCommand wiFiCommand = new WiFiCommand("3003");
        wiFiCommand.addParam("str", s);
        return Observable.just(wiFiCommand).map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> setWifiPsw(String s) {
        WiFiCommand wiFiCommand = new WiFiCommand("3004");
        wiFiCommand.addParam("str", s);
        return Observable.just(wiFiCommand).map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> checkSDIsEnough() {
        return Observable.just(new WiFiCommand(WiFiCommand.CMD_CHECK_SD_ENOUGH)).map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> upgradeCmdObservable() {
        return Observable.just(new WiFiCommand(WiFiCommand.CMD_DO_UPGRADE)).map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> upgradeDogCmdObservable() {
        return Observable.just(new WiFiCommand(WiFiCommand.CMD_EDOG_UPGRADE)).map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> formatSDCard() {
        // Each command becomes a one-item stream whose non-success CmdResult is thrown as an
        // error. A failed step therefore ends the whole sequence, and later commands are never
        // sent.
        Func1<WiFiCommand, Observable<CmdResult>> convertWiFiCommand = new Func1<WiFiCommand, Observable<CmdResult>>() {
            @Override
            public Observable<CmdResult> call(final WiFiCommand innerWiFiCommand) {
                return Observable.just(innerWiFiCommand).map(CameraXMLLiftHelper::getCmdResult).map(item -> {
                    if (!item.isSuccess()) {
                        throw Exceptions.propagate(new Throwable("error cmdresult : status = " + item.status));
                    }
                    return item;
                });
            }
        };

        // Order matters: mode change with par 2, then 3010 with par 1, then mode change back with
        // par 1. The subscriber gets one CmdResult per successful step, at most three.
        WiFiCommand formatSDCommand = new WiFiCommand("3010");
        formatSDCommand.addParam("par", "1");
        List<WiFiCommand> wiFiCommandList = new ArrayList();
        wiFiCommandList.add(new WiFiCommand(WiFiCommand.CMD_CHANGE_MODE).addParam("par", "2"));
        wiFiCommandList.add(formatSDCommand);
        wiFiCommandList.add(new WiFiCommand(WiFiCommand.CMD_CHANGE_MODE).addParam("par", "1"));
        // Observable.from emits the list in order and each inner stream is synchronous, so flatMap
        // runs the commands one after another on the subscribing thread.
        return Observable.from(wiFiCommandList).flatMap(convertWiFiCommand).subscribeOn(Schedulers.trampoline());
    }

    @Override
    public Observable<CmdResult> doReset(boolean keepSetting) {
        // Recording is stopped before the 3011 command. keepSetting only decides whether recording
        // is started again afterwards, so the list holds two or three commands.
        WiFiCommand resetCommand = new WiFiCommand("3011");
        List<WiFiCommand> wiFiCommandList = new ArrayList();
        wiFiCommandList.add(new WiFiCommand(WiFiCommand.CMD_MOVIE_RECORD).addParam("par", "0"));
        wiFiCommandList.add(resetCommand);
        if (keepSetting)
            wiFiCommandList.add(new WiFiCommand(WiFiCommand.CMD_MOVIE_RECORD).addParam("par", "1"));

        // Uses the same success check as formatSDCard: a failed status ends the chain with an
        // error.
        Func1<WiFiCommand, Observable<CmdResult>> convertWiFiCommand = new Func1<WiFiCommand, Observable<CmdResult>>() {
            @Override
            public Observable<CmdResult> call(WiFiCommand innerWiFiCommand) {
                return Observable.just(innerWiFiCommand).map(CameraXMLLiftHelper::getCmdResult).map(item -> {
                    if (!item.isSuccess()) {
                        throw Exceptions.propagate(new Throwable("error cmdresult : status = " + item.status));
                    }
                    return item;
                });
            }
        };

        return Observable.from(wiFiCommandList).flatMap(convertWiFiCommand).subscribeOn(Schedulers.trampoline());

    }

    @Override
    public Observable<CmdResult> doReboot() {
        return Observable.just(new WiFiCommand(WiFiCommand.CMD_REBOOT)).map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> sendDateTime() {
        long currentTime = System.currentTimeMillis();
        // The current time is formatted by DateUtil and sent as the str parameter of command 3034.
        String timezone = DateUtil.formatDateToWifiSettingString(currentTime);
        WiFiCommand wiFiCommand = new WiFiCommand("3034");
        wiFiCommand.addParam("str", timezone);
        return Observable.just(wiFiCommand).map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> setSetting(SettingItem item) {
        // getWiFiCommand first maps the item's value to the par text the camera expects.
        return Observable.just(getWiFiCommand(item)).map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CameraInfo> getAllSetting() {
        // Takes the raw reply bytes instead of a CmdResult, because XMLUtil parses the whole
        // settings document into a CameraInfo.
        return Observable.just(new WiFiCommand(WiFiCommand.CMD_GET_ALL_SETTING)).map(CameraUtil::getByteResult).map(this::parseAllSettings);
    }

    @Override
    public Observable<byte[]> getSDStatus() {
        return Observable.just(new WiFiCommand(WiFiCommand.CMD_GET_SD_STATUS)).map(CameraUtil::getByteResult);
    }

    /**
     * Any parse failure is rethrown through Exceptions.propagate, so it reaches the subscriber's
     * onError instead of escaping map as a checked exception.
     */
    private CameraInfo parseAllSettings(byte[] allSettings) {
        try {
            return XMLUtil.parseAllSettings(allSettings);
        } catch (Exception e) {
            e.printStackTrace();
            throw Exceptions.propagate(e);
        }
    }


    @Override
    public Observable<CameraInfo> getCameraInfo() {
        // Same request and parsing as getAllSetting.
        return Observable.just(new WiFiCommand(WiFiCommand.CMD_GET_ALL_SETTING)).map(CameraUtil::getByteResult).map(this::parseAllSettings);
    }

    @Override
    public Observable<CmdResult> checkHeartBeat() {
        return Observable.just(new WiFiCommand(WiFiCommand.CMD_HEART_BEAT)).map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> setSettingAfterStopVideo(boolean restartPreview, SettingItem item) {

        // Recording is stopped first, then the setting is sent, and recording restarts only when
        // restartPreview is true.
        List<WiFiCommand> wiFiCommandList = new ArrayList();

        wiFiCommandList.add(new WiFiCommand(WiFiCommand.CMD_MOVIE_RECORD).addParam("par", "0"));

        WiFiCommand wifiCommand = getWiFiCommand(item);
        wiFiCommandList.add(wifiCommand);

        if (restartPreview)
            wiFiCommandList.add(new WiFiCommand(WiFiCommand.CMD_MOVIE_RECORD).addParam("par", "1"));

        // Unlike formatSDCard, a failed CmdResult is emitted like any other result and does not
        // stop the commands after it.
        Func1<WiFiCommand, Observable<CmdResult>> convertWiFiCommand = new Func1<WiFiCommand, Observable<CmdResult>>() {
            @Override
            public Observable<CmdResult> call(WiFiCommand innerWiFiCommand) {
                return Observable.just(innerWiFiCommand).map(CameraXMLLiftHelper::getCmdResult);
            }
        };

        return Observable.from(wiFiCommandList).flatMap(convertWiFiCommand).subscribeOn(Schedulers.trampoline());
    }

    @Override
    public Observable<CmdResult> setSettingADASAfterStopVideo(boolean restartPreview, boolean switchOn, SettingItem item, boolean isHDMode) {
        // lowOption is the first entry of the 2002 option list. adasHDStr is entry 1 or 3 of that
        // list, chosen by isHDMode, but only when the 3012 setting is at least "V-1.02" by plain
        // String ordering; otherwise it is empty.
        String lowOption = SettingOption.getOptions("2002").get(0);
        String adasHDStr = Setting.getInstance().get("3012").compareTo("V-1.02") >= 0 ? SettingOption.getOptions("2002").get(isHDMode ? 1 : 3) : "";
        boolean isLowSolution = lowOption.equals(Setting.getInstance().get("2002"));
        boolean isHDSolution = adasHDStr.equals(Setting.getInstance().get("2002"));

        // Holds when the item is being switched on while the stored 2002 setting is not the first
        // option.
        boolean needReset = switchOn && !isLowSolution;

        List<WiFiCommand> wiFiCommandList = new ArrayList();

        wiFiCommandList.add(new WiFiCommand(WiFiCommand.CMD_MOVIE_RECORD).addParam("par", "0"));

        SDDetail sdDetail = CameraStateUtil.getInstance().getCameraInfo().sdDetail;
        // A 2002 command with par 0 goes before the item command only when needReset holds and the
        // SD detail is absent or not reported slow. For example, switching on with a slow card
        // sends just stop, the item, and the optional restart.
        if ((sdDetail == null || !sdDetail.isSlowCard()) && needReset) {
            WiFiCommand wiFiCommand = new WiFiCommand("2002");
            wiFiCommand.addParam("par", "0");
            wiFiCommandList.add(wiFiCommand);
        }

        WiFiCommand wifiCommand = getWiFiCommand(item);
        wiFiCommandList.add(wifiCommand);

        if (restartPreview)
            wiFiCommandList.add(new WiFiCommand(WiFiCommand.CMD_MOVIE_RECORD).addParam("par", "1"));


        Func1<WiFiCommand, Observable<CmdResult>> convertWiFiCommand = new Func1<WiFiCommand, Observable<CmdResult>>() {
            @Override
            public Observable<CmdResult> call(WiFiCommand innerWiFiCommand) {
                return Observable.just(innerWiFiCommand).map(CameraXMLLiftHelper::getCmdResult);
            }
        };

        return Observable.from(wiFiCommandList).flatMap(convertWiFiCommand).subscribeOn(Schedulers.trampoline());
    }

    @Override
    public Observable<CmdResult> setSettingVideoQualityAfterStopVideo(boolean restartPreview, SettingItem item, boolean hdMode) {
        String lowOption = SettingOption.getOptions("2002").get(0);
        String adasHDStr = Setting.getInstance().get("3012").compareTo("V-1.02") >= 0 ? SettingOption.getOptions("2002").get(hdMode ? 1 : 3) : "";
        // Here the low check uses the new value from item rather than the stored 2002 setting, and
        // needReset also requires the stored 2031 setting to be "on".
        boolean isLowSolution = lowOption.equals(item.optionValue);
        boolean isHDSolution = adasHDStr.equals(Setting.getInstance().get("2002"));
        boolean switchStatus = "on".equals(Setting.getInstance().get("2031"));
        boolean needReset = !isLowSolution && switchStatus;

        List<WiFiCommand> wiFiCommandList = new ArrayList();

        wiFiCommandList.add(new WiFiCommand(WiFiCommand.CMD_MOVIE_RECORD).addParam("par", "0"));

        // When needReset holds and hdMode is false, 2031 is set with par 0 before the new quality.
        // For example, choosing a non-first option with 2031 on sends stop, 2031 with par 0, the
        // item, then the restart if asked.
        if (needReset && !hdMode) {
            WiFiCommand wiFiCommand = new WiFiCommand("2031");
            wiFiCommand.addParam("par", "0");
            wiFiCommandList.add(wiFiCommand);
        }

        WiFiCommand wifiCommand = getWiFiCommand(item);
        wiFiCommandList.add(wifiCommand);

        if (restartPreview)
            wiFiCommandList.add(new WiFiCommand(WiFiCommand.CMD_MOVIE_RECORD).addParam("par", "1"));


        Func1<WiFiCommand, Observable<CmdResult>> convertWiFiCommand = new Func1<WiFiCommand, Observable<CmdResult>>() {
            @Override
            public Observable<CmdResult> call(WiFiCommand innerWiFiCommand) {
                return Observable.just(innerWiFiCommand).map(CameraXMLLiftHelper::getCmdResult);
            }
        };

        return Observable.from(wiFiCommandList).flatMap(convertWiFiCommand).subscribeOn(Schedulers.trampoline());
    }

    @Override
    public Observable<ArrayList<MediaInfo>> loadAlbumFiles() {
        return Observable.just(new WiFiCommand(WiFiCommand.CMD_FILE_LIST)).map(CameraXMLLiftHelper::getFileListResult);
    }

    @Override
    public Observable<Float> snapshot(Context context, String url) {
        // Downloads from the snapshot command's request URL to url using the caller's context, so
        // this path does not go through CmdResult parsing.
        return CameraUtil.downloadFileFromServer(context, new WiFiCommand(WiFiCommand.CMD_SNAPSHOT).getRequestUrl(), url);
    }

    @Override
    public Observable<SingleMediaResult> getMediaInformation(MediaInfo mediaInfo) {
        return Observable.just(WifiCommandHelper.getMediaInformation(mediaInfo)).map(CameraXMLLiftHelper::getSingleMediaInfo);
    }

    @Override
    public Observable<CmdResult> switchCamera(int index) {
        WiFiCommand wiFiCommand = new WiFiCommand(WiFiCommand.CMD_SWITCH_CAMERA);
        // The camera index is sent as its decimal text in par.
        wiFiCommand.addParam("par", "" + index);
        return Observable.just(wiFiCommand).map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> changeSettingStatus(String cmd) {
        // cmd is the command number itself; the command is sent with no parameters.
        return Observable.just(new WiFiCommand(cmd)).map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> getGpsStatus() {
        return Observable.just(new WiFiCommand(WiFiCommand.CMD_GET_GPS_STATUS)).map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> getEdogVersion() {
        return Observable.just(new WiFiCommand(WiFiCommand.CMD_EDOG_UPGRADE_VERSION)).map(CameraXMLLiftHelper::getCmdResult);
    }

    /**
     * Holds bytes received by parseNotification across calls, so a notification split over several
     * reads can be rebuilt.
     */
    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    @Override
    public List<CmdResult> parseNotification(byte[] bytes, int length) {
        List<CmdResult> list = new ArrayList<>();

        // Appends the new chunk, then searches everything buffered so far for the first closing
        // </Function> tag.
        baos.write(bytes, 0, length);
        String notificationOriginData = baos.toString();
        try {
            String regEx = "</Function>";
            int where = notificationOriginData.indexOf(regEx);
            // If no closing tag has arrived yet, the data stays buffered and an empty list is
            // returned. Only the first complete notification is parsed per call; any later one
            // waits for the next call.
            if (where != -1) {
                // where + 11 is just past the 11-character closing tag. Text before the first '<'
                // is dropped, e.g. "\r\n<Function>...</Function>" is parsed from "<Function>".
                String tmpNotificationOriginData = notificationOriginData.subSequence(0, where + 11).toString();
                tmpNotificationOriginData = tmpNotificationOriginData.substring(tmpNotificationOriginData.indexOf("<")).trim();
                CmdResult cmdResult = XMLUtil.parseResult(tmpNotificationOriginData.getBytes());
                // keep the bytes after the parsed notification for the next call
                byte[] currentLeftData = baos.toByteArray();
                baos.reset();
                baos.write(currentLeftData, where + 11, currentLeftData.length - (where + 11));
                list.add(cmdResult);
            }
        } catch (Exception e) {
            // If parsing throws, the buffer is cleared and an empty list is returned.
            e.printStackTrace();
            baos.reset();
        }
        return list;
    }

    @Override
    public byte[] getHeartbeatData(double speed) {
        // Speed is truncated to an int and framed as "02:", its digit count padded to three
        // digits, ":", then the digits. For example, 57.9 gives "02:002:57" and 120 gives
        // "02:003:120".
        int realSpeed = (int) speed;
        String speedStr = String.valueOf(realSpeed);
        String formatLengthStr = String.format(Locale.US, "%03d", speedStr.length());
        String heartBeatCmd = "02:" + formatLengthStr + ":" + speedStr;
        return heartBeatCmd.getBytes();
    }

    @Override
    public Observable<Integer> uploadFirmware(File filePath) {
        // Nothing is sent until subscription, and each subscription opens a new connection and
        // reads the file again. The trailing sample(100 ms) passes on at most the latest
        // percentage in each window.
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int serverResponseCode = 0;
                HttpURLConnection conn = null;
                DataOutputStream dos = null;
                FileInputStream fileInputStream = null;
                String lineEnd = "\r\n";
                String twoHyphens = "--";
                String boundary = "*****";
                int bytesRead, bufferSize;
                byte[] buffer;
                int maxBufferSize = 10 * 1024;
                String urlString = "http://" + Constants.DEFAULT_HOST + "/";
                try {
                    URL url = new URL(urlString.trim());
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);

                    String filename = filePath.getName();
                    // Builds the multipart header for one part named uploadFile carrying the
                    // file's name, with the boundary "*****". endStr closes the body with the
                    // final boundary.
                    String entryStr = "--" + boundary + lineEnd + "Content-Disposition: form-data; name=\"" + "uploadFile" + "\";" + "filename=\"" + filename + '\"' + lineEnd + lineEnd;
                    String endStr = lineEnd + twoHyphens + boundary + twoHyphens + lineEnd;

                    conn.setRequestMethod("POST");
                    // Fixed-length streaming needs the exact body size before writing: the file
                    // bytes plus the header and the trailer. writeBytes sends one byte per char,
                    // so the String lengths match the bytes written. The total has to fit in an
                    // int.
                    int contentLength = (int) (filePath.length() + entryStr.length() + endStr.length());
                    conn.setFixedLengthStreamingMode(contentLength);
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);

                    dos = new DataOutputStream(conn.getOutputStream());
                    dos.writeBytes(entryStr);

                    fileInputStream = new FileInputStream(filePath);
                    bufferSize = maxBufferSize;
                    buffer = new byte[bufferSize];

                    long fileLength = filePath.length();
                    long uploadLength = 0;
                    // Reads 10 KB at a time and emits the cumulative percentage after each chunk,
                    // e.g. 30720 of 1048576 bytes gives 2. An empty file ends the loop at once, so
                    // the division by its zero length is never reached and no percentage is
                    // emitted.
                    while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                        dos.write(buffer, 0, bytesRead);
                        uploadLength += bytesRead;
                        dos.flush();
                        int percent = (int) (100 * uploadLength / fileLength);
                        subscriber.onNext(percent);
                    }
                    dos.writeBytes(endStr);
                    dos.flush();

                    fileInputStream.close();
                    dos.close();

                    // Reading the input stream completes the request before the status code is
                    // read. Only 201 counts as success; any other code becomes an error.
                    conn.getInputStream();
                    serverResponseCode = conn.getResponseCode();
                    conn.disconnect();

                    if (serverResponseCode == 201) {
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new RuntimeException("upload error code : " + serverResponseCode));
                    }
                } catch (Exception e) {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (conn != null)
                        conn.disconnect();
                    subscriber.onError(e);
                }
            }
        }).sample(100, TimeUnit.MILLISECONDS);
    }

    @Override
    public Observable<CameraWifi> getSSIDPwd() {
        // Command 3029's reply is parsed into a CameraWifi by getSSIDCmdResult.
        return Observable.just(new WiFiCommand("3029")).map(CameraXMLLiftHelper::getSSIDCmdResult);
    }

    @Override
    public Observable<CmdResult> setWifiSsidAndPsw(String ssid, String pwd) {
        return null;
    }

    /**
     * The static field is created the first time getInstance reads it.
     */
    private static class SINGLON {
        private static CameraC10XMLSourceData instance = new CameraC10XMLSourceData();
    }
}
