/*
 * Serves the viewer of a camera file. The presenter has the local viewer's calls minus sharing,
 * and takes a MediaInfo instead of a FileInfo. The view adds camPlayFullEventShow taking the event
 * and has no network tips.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.event.CamPlayFullEvent;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.carcamerabase.mvp.BasePresenter;

public interface OnlineAlbumViewConstract {

    interface View {
        boolean isActive();

        void showDeleteDialog();

        void backPressedShow();

        void fullScreenShow(boolean isFull);

        void camPlayFullEventShow(CamPlayFullEvent event);
    }

    interface Presenter extends BasePresenter {
        void doDelete(MediaInfo mediaInfo);

        void clickDeleteBtn();

        void onBackPressed();

        void fullScreen(boolean isFull);

        void onCamPlayFullEvent(CamPlayFullEvent event);
    }
}
