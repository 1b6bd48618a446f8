/*
 * Presenter for viewing online album media. It relays delete-button, back and full-screen requests
 * to the view; doDelete, subscribe and unsubscribe have empty bodies.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.content.Context;

import com.syvolin.car.camera.event.CamPlayFullEvent;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.mvp.constract.OnlineAlbumViewConstract;

public class OnlineAlbumViewPresenterImpl implements OnlineAlbumViewConstract.Presenter {

    private OnlineAlbumViewConstract.View view;
    private Context context;

    public OnlineAlbumViewPresenterImpl(OnlineAlbumViewConstract.View view) {
        this.view = view;
        // Throws ClassCastException unless the view object is also a Context.
        context = (Context) view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void doDelete(MediaInfo mediaInfo) {

    }

    @Override
    public void clickDeleteBtn() {
        view.showDeleteDialog();
    }

    @Override
    public void onBackPressed() {
        view.backPressedShow();
    }

    @Override
    public void fullScreen(boolean isFull) {
        view.fullScreenShow(isFull);
    }

    @Override
    public void onCamPlayFullEvent(CamPlayFullEvent event) {
        // The whole event is passed on, whereas the local album presenter reads isFull itself.
        view.camPlayFullEventShow(event);
    }


}
