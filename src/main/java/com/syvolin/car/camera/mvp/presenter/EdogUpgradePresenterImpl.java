/*
 * Uploads a local edog file to the camera and then tells the camera to upgrade with it. After the
 * view's SD check passes, the camera is asked whether its storage is enough and is switched to
 * mode "4"; an AsyncTask then confirms the local file still exists before doPostUploadFile streams
 * it through uploadFirmware with progress sent to the view. When the upload completes, the edog
 * upgrade command is sent and its result is wrapped in an event and classified by
 * checkCameraUploadResult, which also picks the tip for camera notifications. Each subscription is
 * registered with CompositeSubscriptionHelper under this presenter, and changeModeBack returns the
 * camera to mode "1".
 */
package com.syvolin.car.camera.mvp.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.syvolin.car.camera.event.CarCameraCmdEvent;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.car.camera.model.FirmwareManager;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.mvp.constract.FirmwareUpgradeConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.LogTools;

import java.io.File;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EdogUpgradePresenterImpl implements FirmwareUpgradeConstract.FirmwareUpgradePresenter {
    private FirmwareUpgradeConstract.FirmwareUpgradeView edogUpgradeView;
    private Context context;
    private File uploadFile;
    private AsyncTask<String, Long, Integer> uploadTask;
    private AsyncTask<String, Integer, Integer> downloadTask;

    public EdogUpgradePresenterImpl(FirmwareUpgradeConstract.FirmwareUpgradeView edogUpgradeView) {
        // The view must also be a Context, or this cast throws ClassCastException.
        this.context = (Context) edogUpgradeView;
        this.edogUpgradeView = edogUpgradeView;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void uploadBtnAction(View v, String firmwareFilePath) {
        // A failed SD check in the view stops here before any camera request.
        if (!edogUpgradeView.checkSDStatus(v)) {
            return;
        }
        startUploadForC1Z(firmwareFilePath);
    }

    public void startUploadForC1Z(String firmwareUrl){
        // The session-expired and not-enough branches end quietly, so the actions taken here are
        // their only feedback. A non-success result ends in an error.
        Subscription subscription = CameraSourceDataUtil.getSourceData().checkSDIsEnough().flatMap(new Func1<CmdResult, Observable<CmdResult>>() {
            @Override
            public Observable<CmdResult> call(CmdResult result) {
                if (result.isSuccess()) {
                    if (result.isEnough()) {
                        return CameraSourceDataUtil.getSourceData().changeMode("4");
                    } else if (result.isSessionExpire()) {
                        WifiHelper.getInstance().disconnectCameraWifi();
                        return Observable.empty();
                    } else {
                        UIUtils.runOnUiThread(edogUpgradeView::sdCardNotEnoughTip);
                        return Observable.empty();
                    }
                }
                return Observable.error(new Throwable());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            // The mode is recorded as "4" for every emitted result, before session expiry is
            // checked.
            CameraStateUtil.getInstance().currentCameraMode = "4";
            if (result.isSessionExpire()) {
                WifiHelper.getInstance().disconnectCameraWifi();
            } else {
                edogUpgradeView.showUploadSnackbar();
                doUpload(firmwareUrl);
            }
        }, throwable -> {
            // Any error lands here, including the Throwable made for a non-success storage result.
            edogUpgradeView.showUploadFailTip();
        });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    @Override
    public void checkCameraUploadResult(CarCameraCmdEvent carCameraCmdEvent) {
        // Notification commands carry the edog upgrade outcome; other commands, except the edog
        // upgrade command itself, are checked for power and SD shortage.
        CmdResult cmdResult = carCameraCmdEvent.getCmdResult();
        L.d("checkpower carCameraCmdEvent" + cmdResult.status);
        LogTools.e("Edog_upload", "cmd:" + cmdResult.cmd + ",status:" + cmdResult.status);
        if (WiFiCommand.CMD_NOTIFICATION.equals(cmdResult.cmd)) {
            // The start notification needs no tip, so it returns early.
            if (cmdResult.status == CmdResult.STATUS_EDOG_UPGRADE_START) {
                return;
            }
            if (cmdResult.status == CmdResult.STATUS_EDOG_UPGRADE_SUCCESS) {
                edogUpgradeView.showUpgradeSuccessTip();
            } else if (cmdResult.status == CmdResult.STATUS_EDOG_UPGRADE_EORRO) {
                edogUpgradeView.showUpgradeFailureDialog();
            }
        } else if (!WiFiCommand.CMD_EDOG_UPGRADE.equals(cmdResult.cmd)) {
            if (cmdResult.status == CmdResult.STATUS_POWER_NOT_ENOUGH) {
                edogUpgradeView.showPowerNotEnoughTip();
            } else if (cmdResult.status == CmdResult.STATUS_SD_NOT_ENOUGH) {//SD空间不足
                edogUpgradeView.sdCardNotEnoughTip();
            }
        }
    }

    @Override
    public void sendUpgradeCmd() {
        // The command's result is wrapped in a CarCameraCmdEvent and classified by the same logic
        // as camera notifications.
        Subscription subscription = CameraSourceDataUtil.getSourceData().upgradeDogCmdObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            L.d("发送升级指令成功～～～");
            CarCameraCmdEvent e = new CarCameraCmdEvent();
            e.setCmdResult(result);
            checkCameraUploadResult(e);
        }, throwable -> edogUpgradeView.showUpgradeFailureDialog());
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    @Override
    public void changeModeBack() {
        // Switches to mode "1" with no check of the current mode; errors are ignored and the
        // recorded mode stays as it was.
        Subscription subscription = CameraSourceDataUtil.getSourceData().changeMode("1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            CameraStateUtil.getInstance().currentCameraMode = "1";
        }, throwable -> {
        });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    @Override
    public void doUpload(String fwFilepath) {
        //本地固件存在则上传，否则提示固件已删除。
        downloadTask = new AsyncTask<String, Integer, Integer>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shows a starting progress of 1 before the file check runs.
                edogUpgradeView.updateUploadProgress(1);
            }

            @Override
            protected Integer doInBackground(String... params) {
                File file;
                try {
                    // A missing file clears uploadFile, publishes -1 so the view shows the deleted
                    // tip, and sets download status false for the value Setting holds under
                    // "3037".
                    file = new File(fwFilepath);
                    if (file.exists()) {
                        uploadFile = file;
                    } else {
                        uploadFile = null;
                        publishProgress(-1);
                        FirmwareManager.getInstance().setCameraDownloadStatus(Setting.getInstance().get("3037"), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                // -1 is the only progress value published here.
                if (values[0] == -1) {
                    edogUpgradeView.firmwareAlreadyDeleteTip();
                }
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                // The upload starts only when the file found in the background still exists on the
                // main thread.
                if (uploadFile != null
                        && uploadFile.exists()
                        && uploadTask == null) {
                    doPostUploadFile();
                }
            }
        };
        downloadTask.execute();
    }

    private void doPostUploadFile() {
        new Date().getTime();
        Subscription subscription = CameraSourceDataUtil.getSourceData().uploadFirmware(uploadFile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
                // Success is shown when the transfer completes, before the upgrade command is
                // sent.
                edogUpgradeView.showUploadSuccessTip();
                sendUpgradeCmd();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Any upload error shows the fail tip; sendUpgradeCmd is not called.
                edogUpgradeView.showUploadFailTip();
            }

            @Override
            public void onNext(Integer integer) {
                // Each emitted integer is passed straight to the view as upload progress.
                edogUpgradeView.updateUploadProgress(integer);
            }
        });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }
}
