/*
 * Holds the behaviour shared by camera data sources: server lookups, a firmware-upload statistics
 * report, turning a SettingItem into a camera command, and removing local media records. The three
 * server lookups share one shape: a URL is wrapped in an Observable, its response body is fetched,
 * and SquareLiftHelper parses it into a model object. The two static builders are public, so
 * subclasses and other callers can send settings in either command format.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import android.content.Context;

import com.syvolin.car.camera.model.AgreementInfo;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.car.camera.model.FirmwareManager;
import com.syvolin.car.camera.model.SettingItem;
import com.syvolin.car.camera.model.SettingOption;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.car.camera.model.WiFiCommandQZ;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.ConfigPreferenceUtil;
import com.syvolin.car.camera.utils.MediaInfoUtil;
import com.syvolin.car.camera.utils.SquareLiftHelper;
import com.syvolin.car.camera.utils.TranslationUtil;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.carcamerabase.model.EdogInfo;
import com.syvolin.carcamerabase.utils.UmengStatistic;

import java.util.Date;
import java.util.HashMap;

import rx.Observable;

/**
 * base camera source data
 */
public abstract class BaseCameraSourceData implements ICameraSourceData {
    @Override
    public Observable<FirmwareInfo> getServerInfo(String deviceSn) {
        // The URL is generated when this method is called, because Observable.just takes an
        // already built value; only the fetch and parse run at subscription, on whichever
        // scheduler the caller chooses.
        return Observable.just(URLHttpClient.generateFirmwareDownloadUrl(deviceSn,
                true)).map(SquareLiftHelper::getResponseBody).map(SquareLiftHelper::getFirmwareInfoFromResponse);
    }

    @Override
    public Observable<EdogInfo> getEdogServerInfo(String deviceSn,String edogVersion) {
        return Observable.just(URLHttpClient.generateEdogDownloadUrl(deviceSn,edogVersion)).map(SquareLiftHelper::getResponseBody).map(SquareLiftHelper::getEdogInfoFromResponse);
    }

    @Override
    public Observable<AgreementInfo> getAgreementInfo(String url) {
        return Observable.just(url).map(SquareLiftHelper::getResponseBody).map(SquareLiftHelper::getAgreementInfoFromResponse);
    }

    @Override
    public void uploadSuccessReport(Context context, long startTime) {
        HashMap<String, String> map = new HashMap<>();
        String sn = ConfigPreferenceUtil.getInstance().getLastConnectCameraSN();
        String version = FirmwareManager.getInstance().getCameraServerVersion(sn);
        HashMap<String, String> versionMap = new HashMap<>();
        versionMap.put("version", version);
        UmengStatistic.onUMengEvent(context, "FW_UP", versionMap);
        map.put("result", "success");
        // Whole seconds since startTime (both in milliseconds); integer division truncates, so
        // 29.9 s counts as 29.
        long elapsedSeconds = (new Date().getTime() - startTime) / 1000;

        // Buckets are half-open, e.g. 75 s gives "60_90" and 180 s or more gives "180_". A
        // negative time, from a startTime in the future, matches no branch and keeps the "0_30"
        // default.
        String times = "0_30";
        if (elapsedSeconds >= 0 && elapsedSeconds < 30) {
            times = "0_30";
        } else if (elapsedSeconds >= 30 && elapsedSeconds < 60) {
            times = "30_60";
        } else if (elapsedSeconds >= 60 && elapsedSeconds < 90) {
            times = "60_90";
        } else if (elapsedSeconds >= 90 && elapsedSeconds < 120) {
            times = "90_120";
        } else if (elapsedSeconds >= 120 && elapsedSeconds < 180) {
            times = "120_180";
        } else if (elapsedSeconds >= 180)
            times = "180_";
        map.put("duration", times);
        UmengStatistic.onUMengEvent(context, "FwUploadNotice_v2", map);
    }

    /**
     * Builds a SET command that passes optionValue through unchanged as par, with none of the
     * index or on/off mapping that getWiFiCommand applies.
     */
    public static WiFiCommandQZ getWifiCommandQZ(SettingItem settingItem) {
        WiFiCommandQZ wiFiCommandQZ = new WiFiCommandQZ(settingItem.optionName, WiFiCommandQZ.Method.SET);
        wiFiCommandQZ.addParam("par", settingItem.optionValue);
        return wiFiCommandQZ;
    }

    public static WiFiCommand getWiFiCommand(SettingItem settingItem) {
        WiFiCommand wiFiCommand = new WiFiCommand(settingItem.optionName);
        // switch-type items send on/off as 1/0
        if (settingItem.type == SettingItem.TYPE_HEADER_WITH_SWITCH || settingItem.type == SettingItem.TYPE_SWITCH) {
            wiFiCommand.addParam("par", "on".equals(settingItem.optionValue) ? "1" : "0");
        } else {
            // For option names 2054, 2055 and 2002, when CameraStateUtil reports isC1Z, the value
            // is looked up through TranslationUtil instead of by its position in the option list.
            if (CameraStateUtil.getInstance().isC1Z() && (String.valueOf(settingItem.optionName).equals("2054") || String.valueOf(settingItem.optionName).equals("2055") || String.valueOf(settingItem.optionName).equals("2002"))) {
                wiFiCommand.addParam("par", TranslationUtil.getTranslationValueParam(settingItem.optionName, settingItem.optionValue));
            } else {
                // Sends the position of optionValue in its option list as text, e.g. the third
                // option gives "2". A value not in the list gives "-1".
                wiFiCommand.addParam("par", SettingOption.getOptions(settingItem.optionName).indexOf(settingItem.optionValue) + "");
            }
        }
        return wiFiCommand;
    }

    @Override
    public void deleteVideoMediaInfo(Context context, FileInfo mediaInfo) {
        // Only the file path from mediaInfo is passed to MediaInfoUtil; the other fields are not
        // used here.
        MediaInfoUtil.deleteVideoMediaInfo(context, mediaInfo.filePath);
    }

    @Override
    public void deletePicMediaInfo(Context context, FileInfo mediaInfo) {
        MediaInfoUtil.deletePicMediaInfo(context, mediaInfo.filePath);
    }
}
