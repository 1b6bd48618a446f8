/*
 * Lists the camera commands as methods that return an rx Observable. Each delivers a CmdResult or
 * a typed value such as CameraInfo, CameraWifi, a media list or raw SD status bytes. The rest are
 * plain calls. parseNotification and getHeartbeatData convert between bytes and values, and
 * uploadSuccessReport and the two local deletes return nothing.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import android.content.Context;

import com.syvolin.car.camera.model.AgreementInfo;
import com.syvolin.car.camera.model.CameraInfo;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.SettingItem;
import com.syvolin.car.camera.model.SingleMediaResult;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.model.EdogInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * The commands every camera protocol (XML, C15 JSON, QZ JSON) answers; CameraSourceDataUtil picks the one.
 */
public interface ICameraSourceData {

    Observable<CmdResult> deleteMediaInfo(MediaInfo mediaInfo);

    Observable<CmdResult> changeMode(String mode);

    Observable<CmdResult> closeCameraStream();

    Observable<CmdResult> restartWifi();

    Observable<CmdResult> setWifiSsid(String ssid);

    Observable<CmdResult> setWifiPsw(String psw);

    Observable<CmdResult> setWifiSsidAndPsw(String ssid, String psw);

    Observable<CmdResult> checkSDIsEnough();

    Observable<CmdResult> upgradeCmdObservable();

    Observable<CmdResult> upgradeDogCmdObservable();

    Observable<CmdResult> formatSDCard();

    Observable<CmdResult> doReset(boolean keepSetting);

    Observable<CmdResult> doReboot();

    Observable<CmdResult> sendDateTime();

    Observable<CmdResult> setSetting(SettingItem item);

    Observable<CmdResult> changeSettingStatus(String cmd);

    Observable<CameraInfo> getAllSetting();

    Observable<byte[]> getSDStatus();

    Observable<CameraInfo> getCameraInfo();

    Observable<CameraWifi> getSSIDPwd();

    Observable<CmdResult> checkHeartBeat();

    /**
     * These AfterStopVideo variants each take restartPreview and a SettingItem; the ADAS one adds
     * an on/off switch and HD mode flag, and the quality one an HD mode flag.
     */
    Observable<CmdResult> setSettingAfterStopVideo(boolean restartPreview, SettingItem item);

    Observable<CmdResult> setSettingADASAfterStopVideo(boolean restartPreview, boolean switchOn, SettingItem item, boolean isHDMode);

    Observable<CmdResult> setSettingVideoQualityAfterStopVideo(boolean restartPreview, SettingItem item, boolean hdMode);

    Observable<ArrayList<MediaInfo>> loadAlbumFiles();

    Observable<Float> snapshot(Context context, String url);

    Observable<SingleMediaResult> getMediaInformation(MediaInfo mediaInfo);

    Observable<CmdResult> switchCamera(int index);

    Observable<CmdResult> getGpsStatus();

    Observable<CmdResult> getEdogVersion();

    /**
     * Synchronous: it takes a byte array with a length and returns a list, so one call can yield
     * several results or none.
     */
    List<CmdResult> parseNotification(byte[] bytes, int length);

    byte[] getHeartbeatData(double speed);

    Observable<Integer> uploadFirmware(File file);

    /**
     * Server lookups rather than camera commands: the newest firmware for a device serial, and
     * e-dog data for a serial plus the current e-dog version.
     */
    Observable<FirmwareInfo> getServerInfo(String deviceSn);

    Observable<EdogInfo> getEdogServerInfo(String deviceSn, String edogVersion);

    Observable<AgreementInfo> getAgreementInfo(String url);

    void uploadSuccessReport(Context context, long startTime);

    /**
     * These take a Context and a FileInfo and return nothing, unlike ILocalMediaSourceData's
     * boolean deletes by path.
     */
    void deleteVideoMediaInfo(Context context, FileInfo mediaInfo);

    void deletePicMediaInfo(Context context, FileInfo mediaInfo);
}
