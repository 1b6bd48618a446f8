/*
 * Handles firmware downloads. The presenter fetches the newest FirmwareInfo for a device serial.
 * It downloads that firmware to a local path, can cancel or check for cancellation, and saves the
 * path, device and firmware together. The view shows loading, the firmware info or its error, byte
 * progress, and the final result with the file path.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.mvp.BasePresenter;

public interface FwDownloadConstract {

    interface FwDownloadView {
        void initView();

        void showLoading();

        /**
         * Called while the phone is on the camera's Wi-Fi: the view switches network and asks again.
         */
        void switchAndGetServiceInfo();

        void updateUI(FirmwareInfo firmwareInfo);

        void onGetFirmwareError(Throwable throwable);

        /**
         * values[0] bytes done, values[1] total.
         */
        void updateProgress(Long... values);

        void postExecute(Boolean result, String filePath);
    }

    interface FwDownloadPresenter extends BasePresenter {
        void initView();

        void getNewestInfo(String serviceSn);

        void getServerInfo(String serviceSn);

        void saveFirmwareDownloadInfo(String path, CameraDevice device, FirmwareInfo firmwareInfo);

        boolean downloadTaskIsCancel();

        void downloadTaskCancel(boolean mayInterruptIfRunning);

        void downloadTaskExecute(FirmwareInfo firmwareInfo, String localPath);
    }
}
