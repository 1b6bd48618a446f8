/*
 * One call: the presenter changes the mode by name, and the view hears success, or failure with a
 * message.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.carcamerabase.mvp.BasePresenter;

public interface FraAppSettingConstract {

    interface View {
        boolean isActive();

        void changeModeSucess();

        void changeModeFail(String msg);
    }

    interface Presenter extends BasePresenter {
        void changeMode(String mode);
    }
}
