/*
 * Presenter for viewing media stored on the camera. Its one action sends a delete command for a
 * MediaInfo on the io scheduler and reports success or failure to the view on the main thread. The
 * view is checked non-null at construction, and both callbacks return early once the view reports
 * it is inactive.
 */
package com.syvolin.car.camera.mvp.presenter;

import com.google.gson.internal.$Gson$Preconditions;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.mvp.constract.MediaViewerConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MediaViewerPresenter implements MediaViewerConstract.Presenter {

    private final MediaViewerConstract.View view;

    public MediaViewerPresenter(MediaViewerConstract.View view) {
        // Throws NullPointerException on a null view, so the callbacks can use view.isActive
        // directly.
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
        Subscription subscription = CameraSourceDataUtil.getSourceData().deleteMediaInfo(mediaInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (CmdResult cmdResult) -> {
                            if (!view.isActive()) {
                                return;
                            }
                            // A completed command reports its own result. A thrown error is
                            // reported as deleteFileFail.
                            if (cmdResult.isSuccess()) {
                                view.deleteFileSucess();
                            } else {
                                view.deleteFileFail();
                            }
                        },
                        (Throwable throwable) -> {
                            if (!view.isActive()) {
                                return;
                            }
                            view.deleteFileFail();
                        });
        // Stored in the shared helper under this presenter, the same way the other camera-command
        // presenters here store theirs.
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

}
