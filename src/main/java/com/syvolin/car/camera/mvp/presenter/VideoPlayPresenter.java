/*
 * Lets the video play screen delete the media item being shown. The request is subscribed on the
 * io scheduler and observed on the Android main thread. Success passes the CmdResult to the view,
 * and failure passes the error message. Both paths are skipped once the view reports it is no
 * longer active.
 */
package com.syvolin.car.camera.mvp.presenter;

import com.google.gson.internal.$Gson$Preconditions;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.mvp.constract.VideoPlayConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VideoPlayPresenter implements VideoPlayConstract.Presenter {
    private final VideoPlayConstract.View view;

    public VideoPlayPresenter(VideoPlayConstract.View view) {
        // A null view fails here rather than later, inside a callback on the main thread.
        this.view = $Gson$Preconditions.checkNotNull(view);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void doDelete(MediaInfo mediaInfo) {
        Subscription subscription = CameraSourceDataUtil.getSourceData().deleteMediaInfo(mediaInfo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CmdResult>() {
            @Override
            public void call(CmdResult cmdResult) {
                if (!view.isActive()) return;
                view.deleteFileSucess(cmdResult);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (!view.isActive()) return;
                view.deleteFileFail(throwable.getMessage());
            }
        });
        // The helper keeps the subscription keyed by this presenter, which lets it be looked up by
        // presenter.
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }
}
