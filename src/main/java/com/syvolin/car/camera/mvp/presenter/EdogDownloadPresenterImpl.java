/*
 * Asks the camera source data for edog server info and posts a NewEdogDataEvent on the bus when
 * info arrives, then downloads the edog data file on an AsyncTask into a folder named after the
 * info's date. The inner downloader feeds progress to the view, marks itself downloaded once
 * progress reaches 100 percent, and on finish stores the info's date under the
 * "latest_update_stamp" preference before passing the result to the view. cancel stops the
 * downloader and, if it had not reached 100 percent, deletes the partial file and tries to remove
 * its folder. A new downloader is built only when none exists or the last one was cancelled or
 * finished.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.syvolin.car.camera.CameraApplication;
import com.syvolin.car.camera.event.NewEdogDataEvent;
import com.syvolin.car.camera.listener.AsyncDownloadListener;
import com.syvolin.car.camera.listener.UpdateProgressListener;
import com.syvolin.car.camera.mvp.constract.EdogDownloadConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.mvp.sourcedata.NetworkSourceData;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.utils.FileUtils;
import com.syvolin.carcamerabase.model.EdogInfo;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.PreferenceUtil;

import java.io.File;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EdogDownloadPresenterImpl implements EdogDownloadConstract.EdogDownloadPresenter {

    private static final String TAG = "EdogDownloadPresenterIm";

    private EdogDownloadConstract.EdogDownloadView downloadView;

    /**
     * Set once in the static block from the external storage directory, ending in "/edog/".
     */
    public static final String EDOG_FILE_PATH_ROOT;

    /**
     * Built at class load as EDOG_FILE_PATH_ROOT + dateTime + separator + EDOG_FILE_NAME, so it
     * names the folder for the day the class was loaded.
     */
    public static final String EDOG_FILE_PATH;

    public static final String EDOG_FILE_NAME = "EDOG_DB.bin";

    /**
     * Assigned only in the static block, as the load-time date in "yyyyMMdd" form.
     */
    public static String dateTime;

    public EdogDownloadPresenterImpl(EdogDownloadConstract.EdogDownloadView downloadView) {
        this.downloadView = downloadView;
    }

    static {
        // Runs once per class load; the date taken here does not change while the process lives.
        String sdPath = Environment.getExternalStorageDirectory().getPath();
        EDOG_FILE_PATH_ROOT = sdPath.concat("/edog/");
        dateTime = DateUtil.formatDateToString(System.currentTimeMillis(), "yyyyMMdd");
        EDOG_FILE_PATH = EDOG_FILE_PATH_ROOT.concat(dateTime).concat(File.separator).concat(EDOG_FILE_NAME);
    }

    private AsyncDownloader asyncDownloader;

    @Override
    public void getServerInfo(String deviceSn, String edogVersion) {
        // The request runs on the io scheduler and the result is handled on the main thread; a
        // null info posts nothing, and errors are only logged.
        final Subscription subscription = CameraSourceDataUtil.getSourceData().getEdogServerInfo(deviceSn, edogVersion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(edogInfo -> {
                    if (edogInfo != null) {
                        BusUtil.postEvent(new NewEdogDataEvent(edogInfo));
                    }
                }, throwable -> Log.e(TAG, "get edog server info failed", throwable));
        // Registered under this presenter in the shared helper rather than held in a field.
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void cancel() {
        // Does nothing when no downloader exists or it is already cancelled.
        if (asyncDownloader != null && !asyncDownloader.isCancelled()) {
            asyncDownloader.cancel(true);
            // After cancel(true) isCancelled is true, so this hinges on isDownloaded, which
            // onProgressUpdate sets only at 100 percent.
            if (asyncDownloader.isCancelled() && !asyncDownloader.isDownloaded) {
                // 取消下载后删除已下载的文件
                String tag = "latest_update_stamp";
                String latestUpdateDate = PreferenceUtil.getInstance().getString(tag);
                File tempFile = new File(asyncDownloader.filePath);
                // Only a regular file is deleted; a directory at that path is left alone.
                if (tempFile.exists() && tempFile.isFile()) {
                    tempFile.delete();
                    // 删除空文件夹
                    if (tempFile.getParentFile().exists()) {
                        // File.delete removes a directory only when it is empty, so a date folder
                        // holding other files stays.
                        tempFile.getParentFile().delete();
                    }
                }
            }
        }
    }

    @Override
    public void downloadTaskExecute(EdogInfo edogInfo) {
        // TextUtils.isEmpty counts null as empty, so a missing URL or date returns without
        // starting anything.
        if (TextUtils.isEmpty(edogInfo.realmGet$downloadUrl())
                || TextUtils.isEmpty(edogInfo.getDate())) {
            return;
        }
        String filePath;
        if (asyncDownloader == null || asyncDownloader.isCancelled()
                || asyncDownloader.getStatus() == AsyncTask.Status.FINISHED) {
            // Both branches end in <date>/EDOG_DB.bin; only the base folder differs, taken from
            // FileUtils.getEdogDir when AppUtil.isSupportQ() holds and from the external storage
            // root otherwise.
            if (AppUtil.isSupportQ()) {
                filePath = FileUtils.getEdogDir(CameraApplication.getAppContext()).concat(edogInfo.getDate())
                        .concat(File.separator).concat(EDOG_FILE_NAME);
            } else {
                filePath = EDOG_FILE_PATH_ROOT.concat(edogInfo.getDate()).concat(File.separator).concat(EDOG_FILE_NAME);
            }
            asyncDownloader = new AsyncDownloader(edogInfo, filePath);
        }
        asyncDownloader.execute();
        Log.e(TAG, "auto download edog data ...");
    }

    private class AsyncDownloader extends AsyncTask<Void, Long, Boolean> {
        /**
         * Forwards values[0] as bytes done and values[1] as total to publishProgress, which
         * delivers them to onProgressUpdate on the main thread.
         */
        private UpdateProgressListener progressListener = values ->
                publishProgress(values[0], values[1]);

        /**
         * Lets the download loop ask whether this task has been cancelled.
         */
        private AsyncDownloadListener downloadListener = this::isCancelled;

        private EdogInfo info;
        private String downloadUrl = null;
        private String filePath;
        public boolean isDownloaded = false;

        public AsyncDownloader(EdogInfo edogInfo, String filePath) {
            this.info = edogInfo;
            this.filePath = filePath;
            downloadUrl = edogInfo.realmGet$downloadUrl();
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            int total = values[1].intValue();
            int progress = values[0].intValue();
            // For example 512 of 1024 gives 50, and 1023 of 1024 gives 99.9, cast down to 99, so
            // only a complete transfer sets isDownloaded.
            int percent = (int) (progress * 1.0 / total * 100);
            if (percent == 100) {
                isDownloaded = true;
            }
            if (downloadView != null) {
                downloadView.updateProgress(values);
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The boolean from downloadEdogData becomes the isSuccess passed to onPostExecute.
            return NetworkSourceData.getInstance().downloadEdogData(downloadUrl,
                    filePath, progressListener, downloadListener);
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            String tag = "latest_update_stamp";
            // Written on every completed run, whether it succeeded or not; a cancelled AsyncTask
            // calls onCancelled instead of onPostExecute, so cancelling skips this.
            PreferenceUtil.getInstance().putString(tag, info.getDate());

            if (downloadView != null) {
                downloadView.postExecute(isSuccess, filePath, info);
            }
        }
    }
}
