/*
 * Uploads a firmware archive to the camera and starts its upgrade. For C15 cameras the upload
 * starts at once; for others the camera's storage is checked first and the camera is switched to
 * mode "3" or "2". doUpload decompresses the local file with GZipUtils on an AsyncTask and, if no
 * upload is running, doPostUploadFile streams it with progress to the view, reports the upload
 * with its start time and sends the upgrade command. Camera statuses are turned into view tips by
 * checkCameraUploadResult, and changeModeBack returns a non-C15 camera to mode "1" when it is not
 * already there.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.syvolin.car.camera.event.CarCameraCmdEvent;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.FirmwareManager;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.mvp.constract.FirmwareUpgradeConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.GZipUtils;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.VersionUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.utils.L;

import java.io.File;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FirmwareUpgradePresenterImpl implements FirmwareUpgradeConstract.FirmwareUpgradePresenter {
    private FirmwareUpgradeConstract.FirmwareUpgradeView firmwareUpgradeView;
    private Context context;
    private File uploadFile;
    private AsyncTask<String, Long, Integer> uploadTask;
    private AsyncTask<String, Integer, Integer> downloadTask;
    /**
     * Holds the latest upload so onPostExecute can refuse to start a second one while it is still
     * subscribed.
     */
    private Subscription uploadSubscription;

    public FirmwareUpgradePresenterImpl(FirmwareUpgradeConstract.FirmwareUpgradeView firmwareUpgradeView) {
        // The view must also be a Context, or this cast throws ClassCastException; the context is
        // used for the success report.
        this.context = (Context) firmwareUpgradeView;
        this.firmwareUpgradeView = firmwareUpgradeView;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void uploadBtnAction(View v, String firmwareFilePath) {
        if (!firmwareUpgradeView.checkSDStatus(v)) {
            return;
        }
        // C15 cameras skip the storage check and mode switch; the snackbar is shown right after
        // the task is started.
        if (CameraStateUtil.getInstance().isC15()) {
            doUpload(firmwareFilePath);
            firmwareUpgradeView.showUploadSnackbar();
        } else {
            startUploadForC10(firmwareFilePath);
        }
    }

    private void startUploadForC10(String firmwareUrl) {
        Subscription subscription = CameraSourceDataUtil.getSourceData().checkSDIsEnough().flatMap(new Func1<CmdResult, Observable<CmdResult>>() {
            @Override
            public Observable<CmdResult> call(CmdResult result) {
                // The session-expired and not-enough branches end quietly, so the actions taken
                // here are their only feedback. A non-success result ends in an error.
                if (result.isSuccess()) {
                    if (result.isEnough()) {
                        // Requests mode "3" when VersionUtil.isSupportUpgradeMode() holds, and "2"
                        // otherwise.
                        return CameraSourceDataUtil.getSourceData().changeMode(VersionUtil.isSupportUpgradeMode() ? "3" : "2");
                    } else if (result.isSessionExpire()) {
                        WifiHelper.getInstance().disconnectCameraWifi();
                        return Observable.empty();
                    } else {
                        UIUtils.runOnUiThread(firmwareUpgradeView::sdCardNotEnoughTip);
                        return Observable.empty();
                    }
                }
                return Observable.error(new Throwable());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            // Records mode "2" whichever of "3" or "2" was sent; changeModeBack only compares
            // against "1".
            CameraStateUtil.getInstance().currentCameraMode = "2";
            if (result.isSessionExpire()) {
                WifiHelper.getInstance().disconnectCameraWifi();
            } else {
                firmwareUpgradeView.showUploadSnackbar();
                doUpload(firmwareUrl);
            }
        }, throwable -> {
            // Any error, including the Throwable made for a non-success storage result, shows the
            // fail tip.
            firmwareUpgradeView.showUploadFailTip();
        });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    @Override
    public void doUpload(String fwFilepath) {
        //本地固件存在则解压后上传，否则提示固件已删除。
        downloadTask = new AsyncTask<String, Integer, Integer>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                firmwareUpgradeView.updateUploadProgress(1);
            }

            @Override
            protected Integer doInBackground(String... params) {
                File decompressfile;
                // Cleared at the start of each run so a file from an earlier call is never
                // uploaded again.
                uploadFile = null;
                try {
                    File file = new File(fwFilepath);
                    if (file.exists()) {
                        // The camera receives the decompressed file, not the downloaded archive.
                        // If decompression throws, uploadFile stays null.
                        decompressfile = GZipUtils.decompress(file, false);
                        uploadFile = decompressfile;
                    } else {
                        // -1 makes the view show the deleted tip, and download status is set false
                        // for the value Setting holds under "3037".
                        publishProgress(-1);
                        FirmwareManager.getInstance().setCameraDownloadStatus(Setting.getInstance().get("3037"), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // -2 makes the view show the upload fail tip; uploadFile stays null, so
                    // nothing is uploaded.
                    publishProgress(-2);
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                if (values[0] == -1) {
                    firmwareUpgradeView.firmwareAlreadyDeleteTip();
                } else if (values[0] == -2) {
                    firmwareUpgradeView.showUploadFailTip();
                }
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                // doInBackground always returns null, so whether to upload depends on uploadFile
                // and on no upload already running.
                if (uploadFile != null
                        && uploadFile.exists()
                        && uploadTask == null
                        && (uploadSubscription == null || uploadSubscription.isUnsubscribed())) {
                    doPostUploadFile();
                }
            }
        };
        downloadTask.execute();
    }

    private void doPostUploadFile() {
        // Taken before subscribing and passed to uploadSuccessReport when the upload completes.
        long startTimestamp = new Date().getTime();
        Subscription subscription = CameraSourceDataUtil.getSourceData().uploadFirmware(uploadFile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
                // The report runs before the upgrade command; the success tip waits for an
                // upgrade-start status in checkCameraUploadResult.
                CameraSourceDataUtil.getSourceData().uploadSuccessReport(context, startTimestamp);
                sendUpgradeCmd();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Any upload error shows the fail tip and no upgrade command is sent.
                firmwareUpgradeView.showUploadFailTip();
            }

            @Override
            public void onNext(Integer integer) {
                firmwareUpgradeView.updateUploadProgress(integer);
            }
        });
        // An RxJava 1 subscriber becomes unsubscribed after onCompleted or onError, so doUpload
        // can start again once this upload has ended.
        uploadSubscription = subscription;
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    @Override
    public void checkCameraUploadResult(CarCameraCmdEvent carCameraCmdEvent) {
        CmdResult cmdResult = carCameraCmdEvent.getCmdResult();
        L.d("checkpower carCameraCmdEvent" + cmdResult.status);
        // Upgrade start shows the upload success tip; power and SD shortage show their tips;
        // finish shows the upgrade success tip after a delay; other statuses are ignored.
        if (cmdResult.status == CmdResult.STATUS_UPGRADE_START) {
            firmwareUpgradeView.showUploadSuccessTip();
        } else if (cmdResult.status == CmdResult.STATUS_POWER_NOT_ENOUGH) {
            firmwareUpgradeView.showPowerNotEnoughTip();
        } else if (cmdResult.status == CmdResult.STATUS_SD_NOT_ENOUGH) {
            firmwareUpgradeView.sdCardNotEnoughTip();
        } else if (cmdResult.status == CmdResult.STATUS_UPGRAGE_FINISH) {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one; the tip appears after 5000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    firmwareUpgradeView.showUpgradeSuccessTip();
                }
            }, 1000 * 5);
        }
    }

    @Override
    public void sendUpgradeCmd() {
        // The result is only logged; an error shows the upgrade failure dialog.
        Subscription subscription = CameraSourceDataUtil.getSourceData().upgradeCmdObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            L.d("发送升级指令成功～～～");
        }, throwable -> firmwareUpgradeView.showUpgradeFailureDialog());
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);

    }

    @Override
    public void changeModeBack() {
        // C15 cameras were never switched out of their mode, so there is nothing to restore.
        if (CameraStateUtil.getInstance().isC15()) {
            return;
        }
        // Skips the request when the recorded mode is already "1".
        if ("1".equals(CameraStateUtil.getInstance().currentCameraMode)) {
            return;
        }
        Subscription subscription = CameraSourceDataUtil.getSourceData().changeMode("1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            CameraStateUtil.getInstance().currentCameraMode = "1";
        }, throwable -> {
        });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }
}
