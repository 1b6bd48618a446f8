/*
 * Serves the viewer of one local file. The presenter shares or deletes a FileInfo, and handles the
 * delete button, back press, full screen and CamPlayFullEvent. The view answers with the delete
 * dialog, back handling, full screen state, and tips for when the network must be switched or is
 * missing.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.event.CamPlayFullEvent;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.carcamerabase.mvp.BasePresenter;

public interface LocalAlbumViewConstract {

    interface LocalAlbumViewView {
        boolean isActive();

        /**
         * Sharing needs the internet, but the phone is on the camera's Wi-Fi.
         */
        void networkSwitch();

        void disconnectedNetworkTip();

        void showDeleteDialog();

        void backPressedShow();

        void fullScreenShow(boolean isFull);
    }

    interface LocalAlbumViewPresenter extends BasePresenter {
        void doShare(FileInfo fileInfo);

        void doDelete(FileInfo fileInfo);

        void clickDeleteBtn();

        void onBackPressed();

        void fullScreen(boolean isFull);

        void onCamPlayFullEvent(CamPlayFullEvent event);
    }
}
