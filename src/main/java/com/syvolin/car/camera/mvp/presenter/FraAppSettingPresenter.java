/*
 * Sends a mode change for the app settings screen to the camera source data and reports success or
 * the error message to the view, ignoring either outcome once the view is no longer active.
 */
package com.syvolin.car.camera.mvp.presenter;

import com.google.gson.internal.$Gson$Preconditions;
import com.syvolin.car.camera.mvp.constract.FraAppSettingConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FraAppSettingPresenter implements FraAppSettingConstract.Presenter {
    private final FraAppSettingConstract.View view;

    public FraAppSettingPresenter(FraAppSettingConstract.View view) {
        // checkNotNull throws NullPointerException for a null view, so view is never null
        // afterwards.
        this.view = $Gson$Preconditions.checkNotNull(view);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void changeMode(final String mode) {
        Subscription subscription = CameraSourceDataUtil.getSourceData().changeMode(mode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
                    // Results arrive on the main thread, possibly after the view has gone, so an
                    // inactive view receives nothing.
                    if (!view.isActive()) {
                        return;
                    }

                    view.changeModeSucess();

                }, throwable -> {
                    if (!view.isActive()) {
                        return;
                    }
                    // Passes the throwable's message, which may be null.
                    view.changeModeFail(throwable.getMessage());

                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }
}
