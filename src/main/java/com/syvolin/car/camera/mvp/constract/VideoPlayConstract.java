/*
 * Player screen with a single delete call for a MediaInfo, answered by deleteFileSucess with a
 * CmdResult or deleteFileFail with a message.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.carcamerabase.mvp.BasePresenter;

public interface VideoPlayConstract {

    interface View {
        boolean isActive();

        void deleteFileSucess(CmdResult cmdResult);

        void deleteFileFail(String msg);
    }

    interface Presenter extends BasePresenter {
        void doDelete(MediaInfo mediaInfo);
    }
}
