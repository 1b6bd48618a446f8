package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.carcamerabase.mvp.BasePresenter;

public interface SSIDInfoSettingConstract {

    interface View {
        boolean isActive();

        void restartWifiSuccess(CmdResult myResult);

        void showMessage(String message);

        void showProgressLoading(int string);

        void dismissProgressLoading();

        void setSsidText(String ssid);

        void setSsidSelection(int length);

        void setPsw(String psw);

        String getPsw();

        String getSsid();

        void setTvErrorVisibility(int visibility);

        void setTvErrorText(int resId);
    }

    interface Presenter extends BasePresenter {
        /**
         * Returns true if the new SSID and password can be sent; otherwise shows the error on the view.
         */
        boolean checkError();

        void startToChangeWifiSetting();

        boolean isMacAddressCorrect();
    }
}
