/*
 * Serves the main camera screen: its presenter only closes the camera stream, and its view only
 * exposes isActive.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.carcamerabase.mvp.BasePresenter;

public interface MainCameraConstract {

    interface View {
        boolean isActive();
    }

    interface Presenter extends BasePresenter {
        void closeCameraStream();
    }
}
