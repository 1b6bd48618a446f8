/*
 * Shows drawer ads from the network and caches them in Realm, reads that cache back for display,
 * and reports ad clicks. Each network or database step runs on the io scheduler, and each view
 * update is delivered on the Android main thread. subscribe and unsubscribe do nothing, and none
 * of these subscriptions are kept for later cancellation.
 */
package com.syvolin.car.camera.mvp.presenter;

import com.syvolin.car.camera.mvp.constract.ADConstract;
import com.syvolin.car.camera.mvp.sourcedata.NetworkSourceData;
import com.syvolin.carcamerabase.model.ADInfo;
import com.syvolin.carcamerabase.realm.RealmHelper;

import io.realm.RealmResults;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ADPresenter implements ADConstract.Presenter {

    private ADConstract.View view;

    public ADPresenter(ADConstract.View view){
        this.view = view;
    }


    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void getADInfoFromServer() {
        NetworkSourceData.getInstance().getDrawerAdInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adInfoList -> {
                    // The view is updated before the size check, so it also receives a null or
                    // empty list.
                    view.setADInfoView(adInfoList);
                    // The cache is replaced only for a non-empty response, so an empty reply
                    // leaves the previously stored ads in place.
                    if (adInfoList != null && adInfoList.size() > 0){
                        // Old rows are deleted first, and then one asynchronous save is queued per
                        // ad.
                        RealmHelper.getInstance().deleteAllObjects(ADInfo.class);
                        for (ADInfo adInfo : adInfoList){
                            RealmHelper.getInstance().saveToRealmAsync(adInfo);
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    @Override
    public void loadADInfo() {
        // just(1) serves only as a trigger, so the Realm query in map runs on the io scheduler.
        Observable.just(1)
                .map(i -> {
                    RealmResults<ADInfo> adInfoRealmResults = RealmHelper.getInstance().getRealm().where(ADInfo.class).findAll();
                    // copyFromRealm returns unmanaged copies, so the list can be used on the main
                    // thread after the query thread is done.
                    List<ADInfo> adInfoList = RealmHelper.getInstance().getRealm().copyFromRealm(adInfoRealmResults);
                    return adInfoList;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adInfoList -> {
                            view.setADInfoView(adInfoList);
                        }, throwable -> {
                            throwable.printStackTrace();
                        });
    }

    public void clickDrawerAD(String id) {
        // A successful result is ignored and a failure is only printed, so nothing about the click
        // reaches the view.
        NetworkSourceData.getInstance().clickDrawerAdInfo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {

                }, throwable -> {
                    throwable.printStackTrace();
                });
    }
}
