/*
 * Serves the live player. The presenter syncs date and time, queries SD status and heartbeat,
 * snapshots a remote URL and switches camera by index. The view hears about sync failure, download
 * success or failure, the switch result and the end of loading.
 */
package com.syvolin.car.camera.mvp.constract;

import android.content.Context;

import com.syvolin.carcamerabase.mvp.BasePresenter;

public interface FraCameraPlayerConstract {

    interface View {
        boolean isActive();

        void dismissLoading();

        void syncTimeFail();

        void downloadSuccess();

        void downloadFailure(Throwable t);

        void onSwitchCameraSuccess();

        void onSwitchCameraFailed();
    }

    interface Presenter extends BasePresenter {
        void sendDateTime();

        void getSDStatus();

        void checkHeartBeat();

        void snapshot(Context context, String remoteUrl);

        void switchCamera(int camera);
    }
}
