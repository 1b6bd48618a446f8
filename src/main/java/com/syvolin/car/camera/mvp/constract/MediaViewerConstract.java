/*
 * Deletes the shown MediaInfo; unlike the other delete contracts here, the view callbacks carry no
 * CmdResult or message.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.carcamerabase.mvp.BasePresenter;

public interface MediaViewerConstract {

    interface View {
        boolean isActive();

        void deleteFileSucess();

        void deleteFileFail();
    }

    interface Presenter extends BasePresenter {
        void doDelete(MediaInfo mediaInfo);
    }
}
