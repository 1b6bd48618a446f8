/*
 * Reads and changes the camera's Wi-Fi name and password. subscribe loads the device matching
 * setting "3037" from Realm as a detached copy and fetches the current SSID and password from the
 * camera. Except on Qz cameras, it writes them into that copy and into Realm before filling the
 * form. checkError compares the form with those values and validates it. startToChangeWifiSetting
 * then sends the change either as one C15 command or as SSID, then password, then Wi-Fi restart,
 * saving the new pair once the camera accepts it. mCameraDevice is set only by subscribe, so the
 * change and MAC methods depend on it having run.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.internal.$Gson$Preconditions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.mvp.constract.SSIDInfoSettingConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.ConfigPreferenceUtil;
import com.syvolin.car.camera.utils.DeviceUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.realm.RealmHelper;

import io.realm.Realm;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SSIDInfoSettingPresenter implements SSIDInfoSettingConstract.Presenter {

    private Context context;
    private final SSIDInfoSettingConstract.View view;
    /**
     * SSID last read from the camera; set in onCompleted, and together with nowPsw it lets
     * checkError detect an unchanged form.
     */
    private String nowSSID;
    private String nowPsw;
    /**
     * Unmanaged copy of the Realm row, so it can be edited outside a transaction and saved back
     * through copyToRealmOrUpdate or RealmHelper.
     */
    private CameraDevice mCameraDevice;


    public SSIDInfoSettingPresenter(SSIDInfoSettingConstract.View view, Context context) {
        this.view = $Gson$Preconditions.checkNotNull(view);
        this.context = context;
    }

    @Override
    public void subscribe() {

        // 当前是否连接相机wifi
        WifiHelper.getInstance().isCameraWifiConnected(context);
        // 当前设备 SN 码
        String deviceSn = Setting.getInstance().get("3037");
        // 获取本地数据库实例
        Realm mRealm = Realm.getDefaultInstance();
        // 获取相机设备
        mCameraDevice = mRealm.copyFromRealm(mRealm.where(CameraDevice.class).equalTo("deviceSn", deviceSn).findFirst());
        mRealm.close();

        // 获取相机 SSID 和 密码
        CameraSourceDataUtil.getSourceData().getSSIDPwd()
                .doOnNext(new Action1<CameraWifi>() {
                    @Override
                    public void call(CameraWifi newCameraWifi) {
                        if (!CameraStateUtil.getInstance().isQz()) {
                            Realm mRealm = Realm.getDefaultInstance();
                            try {
                                // If beginTransaction or any write throws, the finally block
                                // cancels the open transaction before closing, so the Realm is not
                                // closed mid-transaction.
                                mRealm.beginTransaction();
                                mCameraDevice.realmSet$wifiSsid(newCameraWifi.realmGet$ssid());
                                mCameraDevice.realmSet$wifiPsw(newCameraWifi.realmGet$password());
                                mRealm.copyToRealmOrUpdate(mCameraDevice);
                                mRealm.commitTransaction();
                            } finally {
                                if (mRealm.isInTransaction()) {
                                    mRealm.cancelTransaction();
                                }
                                mRealm.close();
                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CameraWifi>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        view.showProgressLoading(R.string.camera_wifi_setting_get_wifi_msg);
                    }

                    @Override
                    public void onCompleted() {

                        // nowSSID and nowPsw are recorded before the isActive check, so checkError
                        // has them even if the view went inactive.
                        nowSSID = mCameraDevice.realmGet$wifiSsid();
                        nowPsw = mCameraDevice.realmGet$wifiPsw();
                        if (!view.isActive()) {
                            return;
                        }
                        view.setSsidText(mCameraDevice.realmGet$wifiSsid());
                        // Passes the SSID's length, which is the index just past its last
                        // character.
                        view.setSsidSelection(nowSSID.length());
                        view.setPsw(nowPsw);
                        view.dismissProgressLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error, loading is dismissed, the form stays unfilled and
                        // nowSSID/nowPsw keep their earlier values.
                        view.dismissProgressLoading();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(CameraWifi cameraWifi) {
                    }

                });


    }

    @Override
    public void unsubscribe() {

    }


    /**
     * Last step of the separate-command path, also callable alone. On any result it clears the
     * camera Wi-Fi setting flag and hands the result to restartWifiSuccess, whatever isSuccess
     * says; on an error it only dismisses loading.
     */
    public void restartWifi() {
        Subscription subscription = CameraSourceDataUtil.getSourceData().restartWifi()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (CmdResult cmdResult) -> {
                            if (!view.isActive()) {
                                return;
                            }
                            ConfigPreferenceUtil.getInstance().setCameraWifiSettingConfig(false);
                            view.restartWifiSuccess(cmdResult);
                        },
                        (Throwable throwable) -> {
                            if (!view.isActive()) {
                                return;
                            }
                            view.dismissProgressLoading();
                        });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }


    /**
     * First step of the non-C15 path: the password is sent only after the camera accepts the SSID.
     * A rejection or error dismisses loading and ends the chain.
     */
    public void setWifiSsid(final String ssid, String psw) {
        view.showProgressLoading(R.string.camera_wifi_setting_change_waitting_msg);
        Subscription subscription = CameraSourceDataUtil.getSourceData().setWifiSsid(ssid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (CmdResult cmdResult) -> {
                            if (!view.isActive()) {
                                return;
                            }
                            if (!cmdResult.isSuccess()) {
                                view.dismissProgressLoading();
                                return;
                            }
                            setWifiPsw(ssid, psw);
                        },
                        (Throwable throwable) -> {
                            if (!view.isActive()) {
                                return;
                            }
                            view.dismissProgressLoading();
                        });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);

    }


    /**
     * Second step: once the password is accepted, the new pair is saved to Realm before the
     * restart command is sent, so the stored record changes even if the restart then fails.
     */
    public void setWifiPsw(final String ssid, final String psw) {

        Subscription subscription = CameraSourceDataUtil.getSourceData().setWifiPsw(psw)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (CmdResult cmdResult) -> {
                            if (!view.isActive()) {
                                return;
                            }
                            if (!cmdResult.isSuccess()) {
                                view.dismissProgressLoading();
                                return;
                            }
                            updateRealmCameraDevice(ssid, psw);
                            restartWifi();

                        },
                        (Throwable throwable) -> {
                            if (!view.isActive()) {
                                return;
                            }
                            view.dismissProgressLoading();
                        });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);

    }


    /**
     * Writes into the detached copy from subscribe and persists it through RealmHelper.
     */
    private void updateRealmCameraDevice(String ssid, String psw) {
        mCameraDevice.realmSet$wifiPsw(psw);
        mCameraDevice.realmSet$wifiSsid(ssid);
        RealmHelper.getInstance().saveToRealm(mCameraDevice);
    }


    /**
     * C15 path: one command sets both values. On success the pair is saved and the flow ends as
     * restartWifi does, without sending a separate restart command.
     */
    public void setWifiSsidAndPsw(final String ssid, final String psw) {
        view.showProgressLoading(R.string.camera_wifi_setting_change_waitting_msg);
        Subscription subscription = CameraSourceDataUtil.getSourceData().setWifiSsidAndPsw(ssid, psw)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (CmdResult cmdResult) -> {
                            if (!view.isActive()) {
                                return;
                            }
                            if (!cmdResult.isSuccess()) {
                                view.dismissProgressLoading();
                                return;
                            }
                            updateRealmCameraDevice(ssid, psw);
                            ConfigPreferenceUtil.getInstance().setCameraWifiSettingConfig(false);
                            view.restartWifiSuccess(cmdResult);
                        },
                        (Throwable throwable) -> {
                            if (!view.isActive()) {
                                return;
                            }
                            view.dismissProgressLoading();
                        });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);

    }

    @Override
    public boolean checkError() {
        // If either current value is missing, both are treated as empty. Example: nowSSID "Cam"
        // and nowPsw null become "" and "", so the form "Cam"/"12345678" counts as a change.
        if (TextUtils.isEmpty(nowSSID) || TextUtils.isEmpty(nowPsw)) {
            nowSSID = "";
            nowPsw = "";
        }
        String newPsw = view.getPsw();
        String newSsid = view.getSsid();
        // The form counts as unchanged only when both fields match; changing either one moves on
        // to the pattern checks.
        if (nowSSID.equals(newSsid) && nowPsw.equals(newPsw)) {
            view.setTvErrorVisibility(View.VISIBLE);
            view.setTvErrorText(R.string.no_change);
            return false;
        }


        // SSID is checked before password, and only the first failing check's message is shown.
        if (!WifiHelper.isPatternSsid(newSsid)) {
            view.setTvErrorVisibility(View.VISIBLE);
            view.setTvErrorText(R.string.ssid_not_pat);
            return false;
        }

        if (!WifiHelper.isPatternPsw(newPsw)) {
            view.setTvErrorVisibility(View.VISIBLE);
            view.setTvErrorText(R.string.password_not_pat);
            return false;
        }

        return true;
    }

    @Override
    public void startToChangeWifiSetting() {
        String newPsw = view.getPsw();
        String newSsid = view.getSsid();

        // Validation is repeated so that a direct call with bad input returns silently; a valid
        // form hides the error text before sending.
        if (WifiHelper.isPatternPsw(newPsw) && WifiHelper.isPatternSsid(newSsid)) {
            view.setTvErrorVisibility(View.INVISIBLE);
        } else {
            return;
        }

        // C15 cameras take SSID and password in one command; other cameras use setWifiSsid, then
        // setWifiPsw, then restartWifi.
        if (CameraStateUtil.getInstance().isC15()) {
            setWifiSsidAndPsw(newSsid, newPsw);
        } else {
            setWifiSsid(newSsid, newPsw);
        }
    }

    @Override
    public boolean isMacAddressCorrect() {

        // Reads the MAC stored on the device copy loaded in subscribe.
        return DeviceUtil.isMacAddressCorrect(mCameraDevice.realmGet$deviceMac());

    }

}
