/*
 * Drives the firmware update screen. It first checks whether the phone is on the camera's Wi-Fi
 * before fetching the newest firmware info from the server. It then runs the download in an
 * AsyncTask that reports progress and polls for cancellation. A finished download is recorded in
 * Realm, followed by a bus event and an analytics event. The single asyncDownloader field is
 * shared by the execute, cancel and status methods, and downloadTaskCancel nulls it so that a
 * later downloadTaskExecute builds a fresh task.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.syvolin.car.camera.event.OnFirmwareDownloadedFinishedEvent;
import com.syvolin.car.camera.listener.AsyncDownloadListener;
import com.syvolin.car.camera.listener.UpdateProgressListener;
import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.car.camera.mvp.constract.FwDownloadConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.mvp.sourcedata.NetworkSourceData;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.FirmwareDownloadedInfo;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.UmengStatistic;

import java.util.HashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FwDownloadPresenterImpl implements FwDownloadConstract.FwDownloadPresenter {


    private FwDownloadConstract.FwDownloadView fwDownloadView;
    private Context context;
    /**
     * Current download task: null before the first execute and again after downloadTaskCancel.
     */
    private AsyncDownloader asyncDownloader;

    public FwDownloadPresenterImpl(FwDownloadConstract.FwDownloadView fwDownloadView) {
        this.fwDownloadView = fwDownloadView;
        // The cast throws ClassCastException unless the view object is also a Context; the context
        // is used for Wi-Fi checks and statistics.
        context = (Context) fwDownloadView;
    }

    @Override
    public void subscribe() {

    }


    @Override
    public void initView() {
        fwDownloadView.initView();
    }

    @Override
    public void getNewestInfo(String serviceSn) {
        fwDownloadView.showLoading();
        // showLoading runs first in both branches. While the camera's Wi-Fi is connected, fetching
        // is handed to the view's switchAndGetServiceInfo; otherwise getServerInfo queries
        // directly.
        if (WifiHelper.getInstance().isCameraWifiConnected(context)) {
            fwDownloadView.switchAndGetServiceInfo();
        } else {
            getServerInfo(serviceSn);
        }
    }


    @Override
    public void getServerInfo(String serviceSn) {

        // The request runs on the io scheduler, and its result or error is delivered on the main
        // thread as updateUI or onGetFirmwareError. The subscription is then stored in the shared
        // helper under this presenter.
        Subscription subscription = CameraSourceDataUtil.getSourceData().getServerInfo(serviceSn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(serverInfo -> fwDownloadView.updateUI(serverInfo), throwable -> fwDownloadView.onGetFirmwareError(throwable));
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    @Override
    public void saveFirmwareDownloadInfo(String path, CameraDevice device, FirmwareInfo firmwareInfo) {
        FirmwareDownloadedInfo firmwareDownloadedInfo = new FirmwareDownloadedInfo();
        // The id is derived from the camera type and hardware code only, so the firmware version
        // does not feed into it.
        firmwareDownloadedInfo.realmSet$id(FirmwareDownloadedInfo.generateId(device.realmGet$cameraType(), firmwareInfo.hardwareCode));
        firmwareDownloadedInfo.realmSet$cameraType(device.realmGet$cameraType());
        firmwareDownloadedInfo.realmSet$hardwareVersion(firmwareInfo.hardwareCode);
        firmwareDownloadedInfo.realmSet$firmwareVersion(firmwareInfo.firmwareCode);
        firmwareDownloadedInfo.realmSet$updateContent(firmwareInfo.firmwareMemo);
        firmwareDownloadedInfo.realmSet$savePath(path);

        // The bus event and the "FW_DN" statistic, tagged with the firmware code, are sent in that
        // order after the save request.
        RealmHelper.getInstance().saveToRealmAsync(firmwareDownloadedInfo);
        BusUtil.postEvent(new OnFirmwareDownloadedFinishedEvent());
        HashMap<String, String> map = new HashMap<>();
        map.put("version", firmwareInfo.firmwareCode);
        UmengStatistic.onUMengEvent(context, "FW_DN", map);
    }

    @Override
    public boolean downloadTaskIsCancel() {
        // Holding no task counts as cancelled, so the idle state after downloadTaskCancel reads
        // the same as a cancelled one.
        if (null == asyncDownloader) {
            return true;
        } else {
            return asyncDownloader.isCancelled();
        }
    }

    @Override
    public void downloadTaskCancel(boolean mayInterruptIfRunning) {
        // cancel sets the task's cancelled flag, which downloadListener passes on to
        // downloadFirmware, and interrupts the thread only when mayInterruptIfRunning is true.
        // Nulling the field makes downloadTaskIsCancel return true from then on.
        if (null != asyncDownloader) {
            asyncDownloader.cancel(mayInterruptIfRunning);
            asyncDownloader = null;
        }
    }

    @Override
    public void downloadTaskExecute(FirmwareInfo firmwareInfo, String localPath) {

        // A task is created when none is held or the held one has finished; only downloadTaskCancel
        // clears the field.
        if (null == asyncDownloader || asyncDownloader.getStatus() == AsyncTask.Status.FINISHED) {
            asyncDownloader = new AsyncDownloader(firmwareInfo, localPath);
        }

        // execute runs doInBackground on AsyncTask's default executor; progress and the result
        // come back on the main thread.
        asyncDownloader.execute();
    }


    @Override
    public void unsubscribe() {
    }


    /**
     * Background task whose two listeners bridge NetworkSourceData.downloadFirmware to AsyncTask.
     * progressListener publishes the first two values it receives, and downloadListener answers
     * true once the task is cancelled. If the task is cancelled, AsyncTask calls onCancelled
     * instead of onPostExecute, so the view gets no postExecute call.
     */
    private class AsyncDownloader extends AsyncTask<Void, Long, Boolean> {
        private FirmwareInfo mFirmwareInfo;
        private String filePath;

        /**
         * Only s[0] and s[1] are forwarded; publishProgress delivers them to onProgressUpdate on
         * the main thread.
         */
        private UpdateProgressListener progressListener = s -> {
            publishProgress(s[0], s[1]);
        };

        private AsyncDownloadListener downloadListener = () -> {
            if (AsyncDownloader.this.isCancelled()) {
                return true;
            }
            return false;
        };

        public AsyncDownloader(FirmwareInfo firmwareInfo, String localPath) {
            mFirmwareInfo = firmwareInfo;
            filePath = localPath;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return NetworkSourceData.getInstance().downloadFirmware(mFirmwareInfo, filePath, progressListener, downloadListener);
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            fwDownloadView.updateProgress(values);
        }


        @Override
        protected void onPostExecute(Boolean result) {
            fwDownloadView.postExecute(result, filePath);
        }
    }
}
