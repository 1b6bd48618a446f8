/*
 * Checks for new edog data and may download it. Each start command asks the server about the
 * device's edog version. A result is stored in Realm, flagged in preferences and announced on the
 * bus, and may then start a download through the presenter. A stop event from the bus cancels the
 * presenter's work and stops the service. Registering with the bus in onCreate and unregistering
 * in onDestroy limit when that event can arrive.
 */
package com.syvolin.car.camera.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.event.EdogDownloadStopEvent;
import com.syvolin.car.camera.event.NewEdogDataEvent;
import com.syvolin.car.camera.mvp.presenter.EdogDownloadPresenterImpl;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.PreferenceUtil;

import java.io.File;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EdogDownloadService extends Service {
    private static final String TAG = "EdogDownloadService";
    private EdogDownloadPresenterImpl downloadPresenter;

    @Override
    public void onCreate() {
        super.onCreate();
        BusUtil.register(this);
        // One presenter serves every start command of this service instance, so stopDownload
        // cancels whatever it is running.
        downloadPresenter = new EdogDownloadPresenterImpl(null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            // Both extras are read without checks; a missing extra arrives as null and is passed
            // to the request as is.
            String deviceSn = intent.getStringExtra("deviceSn");
            String edogVersion = intent.getStringExtra("edogVersion");
            Log.e(TAG, "*********** onStart() ***********");
            // The server request runs on an IO thread and its result is handled on the main
            // thread. A failed request is only logged, so nothing is stored or downloaded.
            Subscription subscription = CameraSourceDataUtil.getSourceDataEdog()
                    .getEdogServerInfo(deviceSn, edogVersion).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(edogInfo -> {
                        if (edogInfo != null) {
                            Log.e(TAG, "name:" + edogInfo.getName() + ",size:" + edogInfo.getSize());
                            // The Realm id joins name and update time, e.g. name "edog" and update
                            // time "17" give "edog17", so a newer update under the same name gets
                            // a different id.
                            edogInfo.setId(edogInfo.getName().concat(edogInfo.getUpdateTime()));
                            RealmHelper.getInstance().saveToRealm(edogInfo);
                            PreferenceUtil.getInstance().putBoolean("has_new_edog_data", true);
                            BusUtil.postEvent(new NewEdogDataEvent(edogInfo));

                            boolean autoDownloadWhileWifi = PreferenceUtil.getInstance().getBoolean("auto_download_while_wifi", false);
                            // Auto download happens only when the phone is not on the camera Wi-Fi
                            // and the auto-download preference is on.
                            if (!WifiHelper.getInstance().isCameraWifiConnected(this) && autoDownloadWhileWifi) {
                                String updateStamp = PreferenceUtil.getInstance().getString("latest_update_stamp");
                                Log.e(TAG, "updateStamp = " + updateStamp);
                                // The stored stamp is itself a preference key whose value is the
                                // download path. When that file already exists, the data counts as
                                // downloaded and no task starts.
                                String download_path = PreferenceUtil.getInstance().getString(updateStamp);
                                Log.e(TAG, "path = " + PreferenceUtil.getInstance().getString(updateStamp));
                                File file = new File(download_path);
                                Log.e(TAG, "file_exist = " + file.exists());
                                if (!file.exists()) {
                                    downloadPresenter.downloadTaskExecute(edogInfo);
                                    Log.e(TAG, "Auto download... ");
                                }
                            }
                        }
                    }, throwable -> Log.e(TAG, "request failed!!!"));
            // The subscription is registered with CompositeSubscriptionHelper with this service as
            // its owner.
            CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Subscribe
    public void stopDownload(EdogDownloadStopEvent edogDownloadStopEvent) {
        if (null != downloadPresenter) {
            downloadPresenter.cancel();
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtil.unregister(this);
    }

}
