/*
 * Pairs an album screen's view and presenter. The presenter loads files with loadFileInfos, or
 * with loadMirrorFileInfos for one mirror zone, and deletes items chosen by position, either
 * locally or on the mirror. The view answers with loading show and dismiss plus a success or
 * failure callback for each job, and isActive lets the presenter ask whether the view is active.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.items.AlbumItem;
import com.syvolin.carcamerabase.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public interface AlbumV1Constract {

    interface View {
        boolean isActive();

        void showLoading();

        void dismissLoading();

        void deleteFileSucess();

        void deleteFileFail(String msg);

        void loadAlbumFileSucess(ArrayList<AlbumItem> albumItemList);

        void loadAlbumFileFail(String msg);
    }

    interface Presenter extends BasePresenter {
        void doDelete(List<Integer> toDeleteItemPosList, List<AlbumItem> mGlobleAlbumItems);

        void doDeleteMirror(List<Integer> toDeleteItemPosList, List<AlbumItem> mGlobleAlbumItems);

        void loadFileInfos();

        /**
         * zone: "image", "lock" or anything else for loop videos.
         */
        void loadMirrorFileInfos(String zone);
    }
}
