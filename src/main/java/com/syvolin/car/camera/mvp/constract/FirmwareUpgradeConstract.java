/*
 * The presenter has one call for each step: the button action with a file path, the upload,
 * checking the camera's reply event, sending the upgrade command, and switching the mode back. The
 * view supplies an SD card check and a tip or dialog for each outcome: low SD space, deleted
 * firmware, upload progress and result, upgrade success, low power and upgrade failure.
 */
package com.syvolin.car.camera.mvp.constract;

import android.view.View;

import com.syvolin.car.camera.event.CarCameraCmdEvent;
import com.syvolin.carcamerabase.mvp.BasePresenter;

/**
 * Upload of a firmware (or e-dog data) file to the camera and the upgrade that follows.
 */
public interface FirmwareUpgradeConstract {

    interface FirmwareUpgradeView {
        boolean checkSDStatus(View view);

        void showSwitchDialog();

        void sdCardNotEnoughTip();

        void firmwareAlreadyDeleteTip();

        void updateUploadProgress(int progress);

        void showUploadSnackbar();

        void showUploadSuccessTip();

        void showUploadFailTip();

        void showUpgradeSuccessTip();

        void showPowerNotEnoughTip();

        void showUpgradeFailureDialog();
    }

    interface FirmwareUpgradePresenter extends BasePresenter {
        void uploadBtnAction(View v, String firmwareFilePath);

        void doUpload(String fwFilepath);

        void checkCameraUploadResult(CarCameraCmdEvent carCameraCmdEvent);

        void sendUpgradeCmd();

        void changeModeBack();
    }
}
