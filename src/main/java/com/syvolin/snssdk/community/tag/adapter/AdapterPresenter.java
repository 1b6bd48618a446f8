/*
 * Sends follow and like toggles from the tag detail list to the shared RetrofitSourceData
 * instance. It subscribes only to start the requests and reports nothing back, so callers update
 * their own on-screen state.
 */
package com.syvolin.snssdk.community.tag.adapter;

import com.syvolin.snssdk.community.tag.detail.TagDetailConstract;
import com.syvolin.snssdk.data.RetrofitSourceData;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AdapterPresenter implements TagDetailConstract.AdapterPresenter {

    @Override
    public void payAttentionTo(String userId, boolean paying) {
        // No schedulers are set for the follow request, and only a failure is visible, as a
        // printed stack trace.
        RetrofitSourceData.getInstance().follow(userId, paying)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object result) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void addCommunityLike(String mediaId, boolean addLike) {
        // The like request runs on the IO scheduler with callbacks on the main thread, and both
        // its result and any error are ignored.
        RetrofitSourceData.getInstance().addLike(mediaId, addLike)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object result) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }
}
