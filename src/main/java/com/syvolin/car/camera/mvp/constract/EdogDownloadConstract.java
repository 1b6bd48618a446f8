/*
 * Handles e-dog data downloads. The presenter looks up the EdogInfo for a device serial and
 * current version, then runs or cancels the download. The view gets byte progress and a final
 * postExecute with the success flag, file path and EdogInfo.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.carcamerabase.model.EdogInfo;
import com.syvolin.carcamerabase.mvp.BasePresenter;

public interface EdogDownloadConstract {

    interface EdogDownloadView {
        boolean isActive();

        /**
         * values[0] bytes done, values[1] total.
         */
        void updateProgress(Long... values);

        void postExecute(Boolean isDownloadSuccess, String filePath, EdogInfo edogInfo);
    }

    interface EdogDownloadPresenter extends BasePresenter {
        void getServerInfo(String deviceSn, String edogVersion);

        void downloadTaskExecute(EdogInfo edogInfo);

        void cancel();
    }
}
