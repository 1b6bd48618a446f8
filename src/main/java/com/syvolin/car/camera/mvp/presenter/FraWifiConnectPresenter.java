/*
 * Connects to a camera over Wi-Fi and records it locally, in steps the view drives.
 * openCameraStream starts a session and falls back to initQzCameraSourceData if the first setup
 * errors. changeMode switches the camera mode and, 2 seconds later through the presenter's
 * Handler, calls getCameraInfo, which loads the camera's settings and passes them to
 * getSettingSuccess. That step settles the device SN, then in an asynchronous Realm transaction
 * finds or creates the CameraDevice and copies Wi-Fi and version details into it. On commit it
 * posts a connect-success event and shows the success view. Any failed step maps its status or
 * error to an error page state on the view, and CameraStateUtil holds the shared camera state
 * written along the way.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.internal.$Gson$Preconditions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.fragment.WifiConnectFirstFragment;
import com.syvolin.car.camera.model.C1XConnectSuccessEvent;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.mvp.constract.FraWifiConnectConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import io.realm.Realm;

import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FraWifiConnectPresenter implements FraWifiConnectConstract.Presenter {

    private static final String TAG = "FraWifiConnectPresenter";
    private final FraWifiConnectConstract.View view;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the presenter, and that thread must have a Looper. unsubscribe clears all its pending
     * callbacks, which cancels a scheduled getCameraInfo.
     */
    private Handler handler = new Handler();
    /**
     * Shared between the Realm transaction, which runs on a background thread, and onSuccess on
     * the calling thread. It is false only when another stored device already has the current
     * Wi-Fi bssid as its MAC.
     */
    boolean isSaveRealmSuccess;

    public FraWifiConnectPresenter(FraWifiConnectConstract.View view){
        this.view = $Gson$Preconditions.checkNotNull(view);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void openCameraStream() {

        L.d(TAG + " openCameraStream ");

        if (!view.isActive()){
            return;
        }

        // initCameraSourceData sets up the camera source and starts the session, and its result
        // status picks the outcome.
        Subscription openStreamSubscription = CameraSourceDataUtil.initCameraSourceData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
                    L.d(TAG + " openCameraStream  success  cmdResult.status:" + cmdResult.status);
                    if (!view.isActive()){
                        return;
                    }


                    // Status 0 opens the stream, while -240, -254 and -25 map to their own error
                    // pages. Any other status goes to the start-session error page.
                    if(cmdResult.status == 0 ){
                        view.openStreamSuccess(cmdResult);
                    }else if(cmdResult.status == -240){
                        view.updateErrorPageState(WifiConnectFirstFragment.ERROR_PAGE_BE_CONNECTED);
                    }else if(cmdResult.status == -254 || cmdResult.status == -25){
                        view.updateErrorPageState(WifiConnectFirstFragment.ERROR_PAGE_EMERGENCY);
                    }else{
                        view.updateErrorPageState(WifiConnectFirstFragment.ERROR_PAGE_START_SESSION);
                    }



                }, throwable -> {
                    L.d(TAG + " openCameraStream  fail");
                    throwable.printStackTrace();
                    if (!view.isActive()){
                        return;
                    }
                    L.d(TAG + " 开始发送QZ连接请求");
                    // Any error from the first setup triggers initQzCameraSourceData. Its result
                    // goes to openStreamSuccess without a status check, and only its error reaches
                    // openStreamFailure.
                    CameraSourceDataUtil.initQzCameraSourceData()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(cmdResult -> {
                                L.d(TAG + " openCameraStream  success  cmdResult.status:" + cmdResult.status);
                                if (!view.isActive()){
                                    return;
                                }


                                view.openStreamSuccess(cmdResult);

                            }, throwable2 -> {
                                L.d(TAG + " openCameraStream  fail");
                                throwable2.printStackTrace();
                                if (!view.isActive()){
                                    return;
                                }
                                view.openStreamFailure(throwable2.getMessage());
                            });

                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this,openStreamSubscription);

    }


    @Override
    public void changeMode(final String action,final String deviceType) {
        if (!view.isActive()){
            return;
        }
        // deviceType is stored in the shared state before the request, so it stays set even if the
        // mode change fails.
        CameraStateUtil.getInstance().deviceType = deviceType;
        Subscription modeSubscription = CameraSourceDataUtil.getSourceData().changeMode(action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {

                    L.d(TAG + " changeMode  success  cmdResult.status:" + cmdResult.status );
                    // The current mode is recorded before the isActive check, so the shared state
                    // follows the camera even when the view has gone.
                    CameraStateUtil.getInstance().currentCameraMode = action;
                    if (!view.isActive()){
                        return;
                    }



                    // When isQz() is true the status is not examined, and the settings fetch is
                    // always scheduled.
                    if(!CameraStateUtil.getInstance().isQz()){
                        // Statuses 0, -13 and -23 only set the SD flag and continue. Every other
                        // status shows an error page and stops, and -25 and unknown statuses give
                        // the same change-mode page.
                        if(cmdResult.status == 0 ){
                            CameraStateUtil.getInstance().getCameraInfo().setSdStatus(true);
                        }else if(cmdResult.status == -13 || cmdResult.status == -23){
                            CameraStateUtil.getInstance().getCameraInfo().setSdStatus(false);
                        }else if(cmdResult.status == -240){
                            view.updateErrorPageState(WifiConnectFirstFragment.ERROR_PAGE_BE_CONNECTED);
                            return;
                        }else if(cmdResult.status == -254){
                            view.updateErrorPageState(WifiConnectFirstFragment.ERROR_PAGE_EMERGENCY);
                            return;
                        }else if(cmdResult.status == -25){
                            view.updateErrorPageState(WifiConnectFirstFragment.ERROR_PAGE_CHANGE_MODE);
                            return;
                        }else{
                            view.updateErrorPageState(WifiConnectFirstFragment.ERROR_PAGE_CHANGE_MODE);
                            return;
                        }
                    }
                    // Settings are fetched 2000 ms after a successful mode change. getCameraInfo
                    // checks isActive again itself, since the view may have changed during the
                    // delay.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getCameraInfo(deviceType);
                        }
                    },2000);

                }, throwable -> {
                    L.d(TAG + " changeMode  failure");
                    throwable.printStackTrace();
                    if (!view.isActive()){
                        return;
                    }

                    view.updateErrorPageState(WifiConnectFirstFragment.ERROR_PAGE_CHANGE_MODE);
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this,modeSubscription);
    }

    public void getCameraInfo(final String deviceType){

        if (!view.isActive()){
            return;
        }
        Subscription setting = CameraSourceDataUtil.getSourceData().getCameraInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cameraInfo -> {
                    L.d("getCameraInfo "+" cameraInfo.status:"+cameraInfo.status);
                    // Status 0 is handled before any isActive check, since getSettingSuccess does
                    // its own. For "C15" the whole shared camera info is replaced; for other types
                    // only its status and setting map are copied into the existing object.
                    if(cameraInfo.status == 0 ){
                        getSettingSuccess(cameraInfo.setting,deviceType);
                        if("C15".equals(deviceType)){
                            CameraStateUtil.getInstance().setCameraInfo(cameraInfo);
                        }else{
                            CameraStateUtil.getInstance().getCameraInfo().status = cameraInfo.status;
                            CameraStateUtil.getInstance().getCameraInfo().setting = cameraInfo.setting;
                        }

                    }else if (!view.isActive()){
                        return;
                    }else if(cameraInfo.status == -240){
                        view.updateErrorPageState(WifiConnectFirstFragment.ERROR_PAGE_BE_CONNECTED);
                    }else if(cameraInfo.status == -254){
                        view.updateErrorPageState(WifiConnectFirstFragment.ERROR_PAGE_EMERGENCY);
                    }else {
                        view.updateErrorPageState(WifiConnectFirstFragment.ERROR_PAGE_GET_SETTING);
                    }
                }, throwable -> {
                    L.d(TAG +" getSetting  failure " + " throwable="+throwable);
                    if (!view.isActive()){
                        return;

                    }

                    view.updateErrorPageState(WifiConnectFirstFragment.ERROR_PAGE_GET_SETTING);
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this,setting);
    }

    private void getSettingSuccess(Map<String, String> setting,String deviceType) {

        L.d(TAG + " getSetting  success");
        if (!view.isActive()) {
            return;
        }
        // When cameraType is "TYPE_QZ" the received map is not loaded, so the values Setting
        // already holds are used.
        if(!"TYPE_QZ".equals(CameraSourceDataUtil.cameraType)){
            Setting.initSettings(setting);
        }

        String devicesn = Setting.getInstance().get("3037");

        // Any SN that is null, empty or shorter than 20 characters is treated as unusable and
        // rebuilt from the Wi-Fi bssid.
        if (TextUtils.isEmpty(devicesn) || devicesn.length() <= 4 || devicesn.length() < 20) {
            L.d(TAG + " getSetting  success   but devicesn not normal  devicesn:"+devicesn);
            CameraWifi currentCameraWifi = WifiHelper.getInstance().getCurrentCameraWifi();

            if(currentCameraWifi == null || TextUtils.isEmpty(currentCameraWifi.realmGet$bssid())){
                view.updateErrorPageState(WifiConnectFirstFragment.ERROR_PAGE_GET_SETTING);
                return;
            }else{
                // The substitute SN is "12345678" followed by the bssid with its colons removed. A
                // 17-character bssid with five colons leaves 12 characters, giving a 20-character
                // SN. It is written back to Setting, so later reads of "3037" see the same value.
                devicesn = "12345678" + currentCameraWifi.realmGet$bssid().replaceAll(":","");
                Setting.getInstance().update("3037", devicesn);
            }

        }
        L.d(TAG + " getSetting  success   devicesn:"+devicesn);

        // 有sn  本地realm是否有对应sn的数据库
        Realm realm = RealmHelper.getInstance().getRealm();
        // Reset before each transaction; only the duplicate-MAC branch below sets it to false.
        isSaveRealmSuccess = true;
        // An effectively final copy is needed because devicesn may be reassigned above, and the
        // anonymous transaction class captures it.
        String finalDevicesn = devicesn;
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The transaction runs on Realm's background thread, so lookups here use its own
                // realm argument rather than the outer instance.
                CameraDevice cameraDevice = realm.where(CameraDevice.class).equalTo("deviceSn", finalDevicesn).findFirst();
                CameraWifi wifiInTx = WifiHelper.getInstance().getCurrentCameraWifi();
                if (cameraDevice == null) {
                    //sn数据库没有
                    if(wifiInTx != null){

                        //再去数据库查找是否有mac地址相同的
                        CameraDevice deviceMacIsEqual = realm.where(CameraDevice.class).equalTo("deviceMac", wifiInTx.realmGet$bssid()).findFirst();
                        // A device stored under a different SN with the same MAC makes this step
                        // stop. Returning here creates nothing and the transaction still commits,
                        // so onSuccess turns the false flag into the get-setting error page.
                        if (deviceMacIsEqual != null) {
                            isSaveRealmSuccess = false;
                            return;

                        }else{
                            isSaveRealmSuccess = true;
                        }
                    }


                    cameraDevice = realm.createObject(CameraDevice.class, finalDevicesn);
                    String suffix = deviceType;
                    // The nickname ends with the SN's last four characters, falling back to
                    // deviceType when the SN has four or fewer.
                    if (!TextUtils.isEmpty(finalDevicesn) && finalDevicesn.length() > 4) {
                        suffix = finalDevicesn.substring(finalDevicesn.length() - 4);
                    }
                    cameraDevice.realmSet$deviceNick(UIUtils.getString(R.string.default_device_nick_C10) + "-" + suffix);
                }

                //更新wifi信息
                CameraWifi cameraInfoWifi = CameraStateUtil.getInstance().getCameraInfo().ssidInfo;
                // The Wi-Fi credentials reported by the camera replace those in the current Wi-Fi
                // record before they are copied to the device.
                if(cameraInfoWifi != null && wifiInTx != null){
                    wifiInTx.realmSet$ssid(cameraInfoWifi.realmGet$ssid());
                    wifiInTx.realmSet$password(cameraInfoWifi.realmGet$password());
                }

                if(wifiInTx != null){
                    cameraDevice.realmSet$wifiPsw(wifiInTx.realmGet$password());

                    cameraDevice.realmSet$wifiSsid(wifiInTx.realmGet$ssid());
                    cameraDevice.realmSet$deviceMac(wifiInTx.realmGet$bssid());
                }
                // These fields are set for both new and existing devices. Each connection
                // therefore refreshes the type, the software version from Setting key "3012", and
                // the owner user id.
                cameraDevice.realmSet$deviceType(deviceType);

                cameraDevice.realmSet$cameraType("dashcam");
                cameraDevice.realmSet$deviceSwVersion(Setting.getInstance().get("3012"));
                cameraDevice.realmSet$userId(UserManager.getInstance().getUser().getUserid());

                realm.copyToRealmOrUpdate(cameraDevice);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if (!view.isActive()) {
                    return;
                }
                if(!isSaveRealmSuccess){
                    //realm中已有相同mac地址的设备
                    L.d(TAG+" getSetting  fail   because the new add deviceMac is repetitive  ");
                    view.updateErrorPageState(WifiConnectFirstFragment.ERROR_PAGE_GET_SETTING);
                }else{
                    // After commit the session is marked started, and the device is read back by
                    // SN on the calling thread through the outer realm.
                    CameraStateUtil.getInstance().isSessionStart = true;

                    CameraDevice cameraDevice = realm.where(CameraDevice.class).equalTo("deviceSn", finalDevicesn).findFirst();

                    // copyFromRealm detaches the device, so subscribers to the connect event get a
                    // plain object that is not tied to this Realm instance or thread.
                    if(cameraDevice != null){
                        //发送连接成功事件
                        C1XConnectSuccessEvent c1XConnectSuccessEvent =
                                new C1XConnectSuccessEvent(realm.copyFromRealm(cameraDevice));
                        BusUtil.postEvent(c1XConnectSuccessEvent);
                    }

                    // The success view is shown even when the device could not be read back.
                    view.showConnectSuccessView(deviceType);
                }


            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                L.d(TAG + "  save realm fail " + " error:" + error.getMessage());
                if (!view.isActive()) {
                    return;
                }
                // A failed transaction shows the get-setting error page, the same one used for a
                // duplicate MAC.
                view.updateErrorPageState(WifiConnectFirstFragment.ERROR_PAGE_GET_SETTING);
            }
        });
    }


}
