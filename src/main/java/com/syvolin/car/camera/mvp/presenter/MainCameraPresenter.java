/*
 * Presenter for the main camera screen. Its one action asks the camera to close its stream and,
 * once that command returns, disconnects the phone from the camera's Wi-Fi. Each callback does
 * nothing once the view reports it is inactive.
 */
package com.syvolin.car.camera.mvp.presenter;

import com.google.gson.internal.$Gson$Preconditions;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.mvp.constract.MainCameraConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainCameraPresenter implements MainCameraConstract.Presenter {

    private final MainCameraConstract.View view;

    public MainCameraPresenter(MainCameraConstract.View view) {
        // Gson's internal checkNotNull throws NullPointerException on a null view, so the
        // callbacks below can call view.isActive without a null check.
        this.view = $Gson$Preconditions.checkNotNull(view);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {

    }


    @Override
    public void closeCameraStream() {
        Subscription subscription = CameraSourceDataUtil.getSourceData().closeCameraStream()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (CmdResult cmdResult) -> {
                            if (!view.isActive()) {
                                return;
                            }
                            // Wi-Fi is dropped as soon as any command result arrives, whether or
                            // not it reports success. On an error the connection is left as it is
                            // and only the stack trace is printed.
                            WifiHelper.getInstance().disconnectCameraWifi();
                        },
                        (Throwable throwable) -> {
                            if (!view.isActive()) {
                                return;
                            }
                            throwable.printStackTrace();
                        });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }


}
