/*
 * Sends the camera player's commands to the camera data source and reports the outcomes to the
 * view. Each public method starts one RxJava call on a background scheduler: io for most calls,
 * and a new thread for snapshot and switchCamera. Each result is delivered on the Android main
 * thread, and the Subscription is handed to the shared CompositeSubscriptionHelper together with
 * this presenter. Outcomes reach the View callbacks, mostly only while view.isActive() is true. A
 * heartbeat expiry goes out on the event bus instead, and SD details are written into the shared
 * CameraStateUtil camera info. subscribe and unsubscribe do nothing here.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.content.Context;

import com.google.gson.internal.$Gson$Preconditions;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.mvp.constract.FraCameraPlayerConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FraCameraPlayerPresenter implements FraCameraPlayerConstract.Presenter {

    private static final String TAG = "FraCameraPlayerPresenter";
    private final FraCameraPlayerConstract.View view;

    public FraCameraPlayerPresenter(FraCameraPlayerConstract.View view){
        // Fails fast on a null view, so the callbacks below can use view without their own null
        // check.
        this.view = $Gson$Preconditions.checkNotNull(view);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
    }

    @Override
    public void sendDateTime() {
        L.d(TAG + "  sendDateTime  start ");
        Subscription sendDataTimeSubscrption = CameraSourceDataUtil.getSourceData()
                .sendDateTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
                    L.d(TAG + "  sendDateTime  success : " +cmdResult.status);
                    if (!view.isActive()){
                        return;
                    }
                    // Only status -250 is acted on, by reporting a failed time sync; any other
                    // status is just logged.
                    if(cmdResult.status == -250){
                        view.syncTimeFail();
                    }

                }, throwable -> {
                    // Errors are only logged; the view is not told about them.
                    L.d(TAG + "  sendDateTime  fail ");
                    if(!view.isActive()) return;

                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this,sendDataTimeSubscrption);

    }

    @Override
    public void getSDStatus() {
        L.d(TAG + "  getSDStatus  start ");
        Subscription getSDStatusSubscription = CameraSourceDataUtil.getSourceData()
                .getSDStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sdDetail -> {
                    L.d(TAG + "  getSDStatus  success . ");
                    if(!view.isActive()){
                        return;
                    }

                    // The SD detail is stored in the shared camera info only when isQz() is false;
                    // otherwise the result is dropped.
                    if(!CameraStateUtil.getInstance().isQz()){
                        CameraStateUtil.getInstance().getCameraInfo().setSdDetail(sdDetail);
                    }
                }, error -> {
                    error.printStackTrace();
                    L.d(TAG + "  getSDStatus  fail . ");
                    if(!view.isActive()) return;
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this,getSDStatusSubscription);
    }

    @Override
    public void checkHeartBeat() {
        L.d(TAG + "  checkHeartBeat  start ");
        Subscription checHeartBeatSubscription = CameraSourceDataUtil.getSourceData()
                .checkHeartBeat()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
                    L.d(TAG + "  checkHeartBeat  success isExpire:" +cmdResult.isSessionExpire());
                    // The disconnect event is posted with no isActive check, so bus subscribers
                    // hear of an expired session even when this view is no longer active.
                    if(cmdResult.isSessionExpire()){
                        L.d("NotifyThread Fra checkHeartBeat CameraWifiDisconnectedEvent");
                        BusUtil.postEvent(new CameraWifiDisconnectedEvent());
                    }

                }, throwable -> {
                    L.d(TAG + "  checkHeartBeat  fail ");
                    if (!view.isActive()){
                        return;
                    }

                    // A failed heartbeat only hides the loading indicator and posts no disconnect
                    // event.
                    view.dismissLoading();
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this,checHeartBeatSubscription);
    }

    @Override
    public void snapshot(Context context , String remoteUrl) {
        // Emitted items are ignored. downloadSuccess is called from onCompleted, so it only runs
        // after the whole stream finishes, while any error goes to downloadFailure with the
        // throwable.
        Subscription snapshotSubscription = CameraSourceDataUtil.getSourceData().snapshot(context,remoteUrl)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                }, throwable -> {
                    if (!view.isActive()){
                        return;
                    }

                    view.downloadFailure(throwable);
                }, () -> {
                    if (!view.isActive()){
                        return;
                    }

                    view.downloadSuccess();
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this,snapshotSubscription);
    }

    @Override
    public void switchCamera(int camera) {
        // Unlike the other methods, neither callback here checks isActive, so the view is told the
        // result even when it reports itself inactive.
        Subscription modeSubscription = CameraSourceDataUtil.getSourceData().switchCamera(camera)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // result.isSuccess() picks the callback, and a thrown error also ends in
                    // onSwitchCameraFailed after its stack trace is printed.
                    if (result.isSuccess()) {
                        view.onSwitchCameraSuccess();
                    }else{
                        view.onSwitchCameraFailed();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    view.onSwitchCameraFailed();
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this,modeSubscription);
    }

}
