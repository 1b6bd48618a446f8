/*
 * Serves the Wi-Fi connect fragment. The presenter opens the camera stream and changes mode for a
 * device type. The view receives the stream result, an error page state, or the connected view
 * with the vendor name.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.carcamerabase.mvp.BasePresenter;

public interface FraWifiConnectConstract {

    interface View {
        boolean isActive();

        void openStreamSuccess(CmdResult result);

        void openStreamFailure(String result);

        /**
         * state: one of the ERROR_PAGE_* codes of the connect fragments.
         */
        void updateErrorPageState(int state);

        void showConnectSuccessView(String vendor);
    }

    interface Presenter extends BasePresenter {
        void openCameraStream();

        void changeMode(String action, String deviceType);
    }
}
