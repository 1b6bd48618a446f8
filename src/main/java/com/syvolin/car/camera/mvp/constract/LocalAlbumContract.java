/*
 * Serves the local album. The presenter hands loaded media to a LoadSuccessListener and can cancel
 * that load. It also deletes a video or a picture by path, returning a boolean for each.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.listener.LoadSuccessListener;
import com.syvolin.carcamerabase.mvp.BasePresenter;

public interface LocalAlbumContract {

    interface LocalAlbumView {
        boolean isActive();
    }

    interface LocalAlbumPresenter extends BasePresenter {
        void loadMediaFile(LoadSuccessListener listener);

        void cancelLoadMediaFile();

        boolean deleteVideoMediaInfo(String filePath);

        boolean deletePicMediaInfo(String filePath);
    }
}
