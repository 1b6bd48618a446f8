/*
 * Serves the camera fragment. The presenter changes mode and reports the new mode with the
 * camera's CmdResult, or a failure message. It closes the stream, checks a CameraDevice's
 * firmware, with view calls to show a FirmwareInfo tip or hide it, and signals settings opening or
 * closing with a CameraCallBack.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.itf.CameraCallBack;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.mvp.BasePresenter;

public interface FraCameraConstract {

    interface View {
        boolean isActive();

        void changeModeSucess(String newMode, CmdResult cmdResult);

        void changeModeFail(String msg);

        void showNewFirmwareTip(FirmwareInfo firmwareInfo);

        void hideNewFirmwareTip();
    }

    interface Presenter extends BasePresenter {
        void changeMode(String action);

        void closeCameraStream();

        void checkFirmwareVersion(CameraDevice cameraDevice);

        /**
         * isOpen: settings screen opened (3047) or closed (3048).
         */
        void changeSetting(boolean isOpen, CameraCallBack cameraCallBack);
    }
}
