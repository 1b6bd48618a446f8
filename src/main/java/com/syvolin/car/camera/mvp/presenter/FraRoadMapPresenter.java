/*
 * Deletes a media item for a FraRoadMapConstract view. doDelete asks the camera data source to
 * remove the MediaInfo on the io scheduler, then on the Android main thread gives the view the
 * command result, or the error message on failure. Both are skipped once the view is inactive. The
 * subscription is registered with the shared CompositeSubscriptionHelper, while subscribe and
 * unsubscribe do nothing.
 */
package com.syvolin.car.camera.mvp.presenter;

import com.google.gson.internal.$Gson$Preconditions;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.mvp.constract.FraRoadMapConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FraRoadMapPresenter implements FraRoadMapConstract.Presenter {

    private final FraRoadMapConstract.View view;

    public FraRoadMapPresenter(FraRoadMapConstract.View view) {
        this.view = $Gson$Preconditions.checkNotNull(view);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void doDelete(final MediaInfo mediaInfo) {
        Subscription deleteSubscription = CameraSourceDataUtil.getSourceData().deleteMediaInfo(mediaInfo)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
                    if (!view.isActive()){
                        return;
                    }
                    view.deleteFileSucess(cmdResult);
                }, throwable -> {
                    if (!view.isActive()) return;
                    view.deleteFileFail(throwable.getMessage());
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this,deleteSubscription);
    }
}
