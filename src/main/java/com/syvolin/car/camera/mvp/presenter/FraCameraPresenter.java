/*
 * Runs the camera screen's commands. Mode changes, stream closing and setting toggles go to the
 * camera data source, while the firmware check asks NetworkSourceData and compares versions
 * locally with compareVersions. Each call subscribes on the io scheduler and delivers its result
 * on the Android main thread. The subscriptions from changeMode, checkFirmwareVersion and
 * changeSetting are handed to the shared CompositeSubscriptionHelper with this presenter, and
 * subscribe and unsubscribe are empty.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.util.Log;

import com.google.gson.internal.$Gson$Preconditions;
import com.syvolin.car.camera.itf.CameraCallBack;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.car.camera.mvp.constract.FraCameraConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.mvp.sourcedata.NetworkSourceData;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.FirmwareDownloadedInfo;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FraCameraPresenter implements FraCameraConstract.Presenter {

    private final FraCameraConstract.View view;

    public FraCameraPresenter(FraCameraConstract.View view){
        // Rejects a null view up front, since several callbacks use it without checking.
        this.view = $Gson$Preconditions.checkNotNull(view);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void changeMode(String action) {
        Subscription modeSubscription = CameraSourceDataUtil.getSourceData().changeMode(action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
                    if (!view.isActive()){
                        return;
                    }

                    // The view receives the requested action along with the result, so it knows
                    // which mode the result belongs to.
                    view.changeModeSucess(action,cmdResult);
                    Log.e("Camera_fragment", "change_mode:"+action);
                }, throwable -> {
                    if (!view.isActive()) return;

                    view.changeModeFail(throwable.getMessage());
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, modeSubscription);
    }

    @Override
    public void closeCameraStream() {
        CameraSourceDataUtil.getSourceData().closeCameraStream()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
                    // Both outcomes only check isActive and then do nothing, so the view is not
                    // told whether the stream closed.
                    if (!view.isActive()){
                        return;
                    }
                }, throwable -> {
                    if (!view.isActive()) return;
                });
    }

    @Override
    public void checkFirmwareVersion(CameraDevice cameraDevice) {
        Subscription firmModeSubscription = NetworkSourceData.getInstance().getFirmwareInfo(cameraDevice)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(firmwareInfo -> {
                    // The local download record is looked up by device SN on the main thread; a
                    // null record skips the second comparison below.
                    FirmwareDownloadedInfo downloadedInfo = CameraUtil.findFirmwareDownloadInfoByDeviceSn(cameraDevice.realmGet$deviceSn());
                    // Versions are compared component by component, numerically where both are digits.
                    // For example, "2.1.0" against "2.2.0" gives a negative result, so the tip is a candidate.
                    // The tip shows only if the server code is newer than both the device version
                    // and any locally downloaded firmware.
                    if (compareVersions(cameraDevice.realmGet$deviceSwVersion(), firmwareInfo.firmwareCode) < 0) {
                        //比较是否大于本地已下载的固件版本
                        if (downloadedInfo == null || compareVersions(downloadedInfo.realmGet$firmwareVersion(), firmwareInfo.firmwareCode) < 0) {
                            //返回硬件校验码
                            firmwareInfo.hardwareCode = CameraUtil.snToHardwareCode(cameraDevice.realmGet$deviceSn());
                            view.showNewFirmwareTip(firmwareInfo);
                            return;
                        }
                    }

                    view.hideNewFirmwareTip();
                }, throwable -> {
                    // A failed firmware query also hides the tip, so an old tip does not stay on
                    // screen.
                    view.hideNewFirmwareTip();
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, firmModeSubscription);
    }

    @Override
    public void changeSetting(boolean isOpen, final CameraCallBack cameraCallBack) {
        // isOpen picks the command: the start-setting command when true, the complete-setting
        // command when false.
        String value = isOpen ? WiFiCommand.CMD_START_SETTING : WiFiCommand.CMD_COMPLETE_SETTING;
        Log.e("Camera_fragment", "change_setting:"+value);
        Subscription settingSubscription = CameraSourceDataUtil.getSourceData().changeSettingStatus(value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
                    // callBack runs only on success; an error is logged and callBack does not run.
                    cameraCallBack.callBack();
                }, throwable -> Log.e("Camera_fragment", "change_setting_fail:" + throwable.getMessage()));
        CompositeSubscriptionHelper.getInstance().addSubscription(this, settingSubscription);
    }

    /**
     * Returns negative, zero or positive as version a is older than, equal to or newer than b. A
     * component missing from the shorter version counts as "0", so "1.2" equals "1.2.0".
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            if (x.matches("\\d+") && y.matches("\\d+")) {
                // Leading zeros are dropped but a lone zero is kept, so "007" becomes "7" and
                // "000" becomes "0".
                x = x.replaceFirst("^0+(?!$)", "");
                y = y.replaceFirst("^0+(?!$)", "");
                // Comparing lengths first and then characters orders digit strings numerically at
                // any size without parsing, so no overflow can occur: "10" against "9" returns 1
                // because length 2 beats length 1.
                c = x.length() != y.length() ? Integer.compare(x.length(), y.length()) : x.compareTo(y);
            } else {
                // If either side has a non-digit, plain string order applies. So "1a" against "1b"
                // is negative, and "10a" against "9a" is also negative because '1' sorts before
                // '9'.
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
