/*
 * Presenter for viewing one local file. It chooses how to share the file, deletes it through its
 * own LocalMediaSourceData, and relays delete, back and full-screen requests straight to the view.
 * The view object is cast to Context in the constructor and to BaseActivity when sharing, so it
 * has to be both.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.content.Context;

import com.syvolin.car.camera.event.CamPlayFullEvent;
import com.syvolin.car.camera.fragment.ShareDialogFragment;
import com.syvolin.car.camera.fragment.ShareMoreFragment;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.mvp.constract.LocalAlbumViewConstract;
import com.syvolin.car.camera.mvp.sourcedata.ILocalMediaSourceData;
import com.syvolin.car.camera.mvp.sourcedata.LocalMediaSourceData;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.base.BaseActivity;

public class LocalAlbumViewPresenterImpl implements LocalAlbumViewConstract.LocalAlbumViewPresenter {
    private LocalAlbumViewConstract.LocalAlbumViewView localAlbumViewView;
    private Context context;
    private ILocalMediaSourceData sourceData;

    public LocalAlbumViewPresenterImpl(LocalAlbumViewConstract.LocalAlbumViewView localAlbumViewView) {
        this.localAlbumViewView = localAlbumViewView;
        context = (Context) localAlbumViewView;
        sourceData = new LocalMediaSourceData();
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
    }

    @Override
    public void doShare(FileInfo fileInfo) {

        // A file without a path cannot be shared, so nothing is shown.
        if (fileInfo.filePath == null) {
            return;
        }

        // While the phone is on the camera's Wi-Fi, the view is asked to switch networks and no
        // share dialog opens.
        if (WifiHelper.getInstance().isCameraWifiConnected(context)) {
            localAlbumViewView.networkSwitch();
        } else {

            // Videos always use ShareDialogFragment with "video/mp4". Pictures use
            // ShareDialogFragment with "image/jpeg" in the international build, and
            // ShareMoreFragment with an empty third argument otherwise.
            if (AppUtil.isInternationalApp()) {
                if (fileInfo.isVideo()) {
                    ShareDialogFragment.newInstance("video/mp4",fileInfo.filePath).show((BaseActivity) context);
                } else {
                    ShareDialogFragment.newInstance("image/jpeg",fileInfo.filePath).show((BaseActivity) context);
                }
            } else {
                if (fileInfo.isVideo()) {
                    ShareDialogFragment.newInstance("video/mp4",fileInfo.filePath).show((BaseActivity) context);
                } else {
                    ShareMoreFragment.newInstance(fileInfo.filePath, "image/jpeg", "").show((BaseActivity) context);
                }
            }
        }
    }
    @Override
    public void doDelete(FileInfo fileInfo) {
        // The delete call is chosen by file kind, and the boolean either call returns is not used
        // here.
        if (fileInfo.isVideo()) {
            sourceData.deleteVideoMediaInfo(context, fileInfo.filePath);
        } else {
            sourceData.deletePicMediaInfo(context, fileInfo.filePath);
        }
    }
    @Override
    public void clickDeleteBtn() {
        localAlbumViewView.showDeleteDialog();
    }
    @Override
    public void onBackPressed() {
        localAlbumViewView.backPressedShow();
    }
    @Override
    public void fullScreen(boolean isFull) {
        localAlbumViewView.fullScreenShow(isFull);
    }

    @Override
    public void onCamPlayFullEvent(CamPlayFullEvent event) {
        // Unlike fullScreen, the state is read from the event; both paths end in fullScreenShow.
        boolean isFullscreen = event.isFull();
        localAlbumViewView.fullScreenShow(isFullscreen);
    }

}
