/*
 * Thin presenter for the local album. It forwards media loading, load cancellation and deletion of
 * video or picture entries to a LocalMediaSourceData it creates itself, passing the stored Context
 * where a call needs one; subscribe and unsubscribe do nothing.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.content.Context;

import com.syvolin.car.camera.listener.LoadSuccessListener;
import com.syvolin.car.camera.mvp.constract.LocalAlbumContract;
import com.syvolin.car.camera.mvp.sourcedata.ILocalMediaSourceData;
import com.syvolin.car.camera.mvp.sourcedata.LocalMediaSourceData;

public class LocalAlbumPresenterImpl implements LocalAlbumContract.LocalAlbumPresenter {

    private LocalAlbumContract.LocalAlbumView localAlbumView;
    private Context context;
    private ILocalMediaSourceData localMediaSourceData;

    public LocalAlbumPresenterImpl(Context context,LocalAlbumContract.LocalAlbumView localAlbumView) {
        this.localAlbumView = localAlbumView;
        this.context = context;
        localMediaSourceData = new LocalMediaSourceData();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void loadMediaFile(LoadSuccessListener listener) {
        // Loaded files arrive only through the given listener; this method returns nothing itself.
        localMediaSourceData.loadMediaFile(context, listener);
    }

    @Override
    public void cancelLoadMediaFile() {
        localMediaSourceData.cancelLoadMediaFile();
    }

    @Override
    public boolean deleteVideoMediaInfo(String filePath) {
        // Returns whatever the source reports for this path; picture files go through
        // deletePicMediaInfo instead.
        return localMediaSourceData.deleteVideoMediaInfo(context, filePath);
    }

    @Override
    public boolean deletePicMediaInfo(String filePath) {
        return localMediaSourceData.deletePicMediaInfo(context, filePath);
    }

    @Override
    public void unsubscribe() {

    }

}
