/*
 * Refreshes the cached splash image. When the service is created it reads the stored splash info,
 * and if there is an image URL, OkHttp fetches the image asynchronously into the cache directory
 * under a timestamped name. When the file decodes as a bitmap, the SaveComplete callback records
 * both URL and path in YiConfig. Thirty seconds after creation the service stops itself, whatever
 * state the download is in.
 */
package com.syvolin.car.camera.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.syvolin.car.camera.config.YiConfig;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.snssdk.model.SplashDownloadInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SplashDownloadService extends Service {
    private final static String TAG = "SplashDownloadService";
    /**
     * Names files with a 17-digit timestamp down to milliseconds; the formatter is static and
     * shared by every instance.
     */
    private static SimpleDateFormat mFormatter = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
    private Handler mHandler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        L.d("SplashDownloadService start IBinder.");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        L.d("SplashDownloadService start onCreate.");
        final SplashDownloadInfo splashDownloadInfo = YiConfig.getSplashDownloadInfo();
        // A missing info object or an empty URL skips the download but still schedules the stop
        // below.
        if (splashDownloadInfo != null && !TextUtils.isEmpty(splashDownloadInfo.imageUrl)) {
            downloadPic(splashDownloadInfo.imageUrl, "splash", new SaveComplete() {
                @Override
                public void onSaveCompleted(String path) {
                    YiConfig.setSplashDownloadUrl(splashDownloadInfo.imageUrl);
                    YiConfig.setSplashPicPath(path);
                }
            });
        }
        // The stop is posted on the Handler 30000 ms after creation and does not wait for the
        // download to finish.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        },30*1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d("SplashDownloadService start onDestroy.");
    }

    private void downloadPic(final String url, final String describe, final SaveComplete saveCompleteCallback) {
        L.d("Start download picture url:" + url);
        final OkHttpClient client = new OkHttpClient();
        final Request r = new Request.Builder().url(url).build();
        client.newCall(r).enqueue(new Callback() {
            // Network failures are ignored, so YiConfig keeps its earlier URL and path.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into memory before any file is opened.
                byte[] bytes = response.body().bytes();
                try {
                    // The external cache is preferred; when getExternalCacheDir returns null, the
                    // internal cache directory is used.
                    String dir = getExternalCacheDir() != null ? getExternalCacheDir().getAbsolutePath() : getCacheDir().getAbsolutePath();
                    Date mDate = new Date(System.currentTimeMillis());
                    String fileName = mFormatter.format(mDate) + ".jpg";
                    String path = dir + "/" + fileName;
                    FileOutputStream fOut = new FileOutputStream(path);
                    try {
                        fOut.write(bytes);
                    } finally {
                        // Closing in finally releases the file even if the write fails; that
                        // exception then reaches the catch below and no callback runs.
                        fOut.close();
                    }
                    // only report files that decode as an image
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if(bitmap != null) {
                        // Runs on OkHttp's callback thread, not the main thread.
                        saveCompleteCallback.onSaveCompleted(path);
                        L.d("Finish download picture path:" + path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Receives the saved file path once a download has been written and decodes as an image.
     */
    public interface SaveComplete {

        void onSaveCompleted(String path);
    }

}
