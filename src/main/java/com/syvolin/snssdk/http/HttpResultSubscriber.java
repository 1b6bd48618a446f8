/*
 * Adapts an Rx Subscriber into three callbacks: each emitted value goes to onSuccess, a
 * SessionExpiredException error goes to onSessionExpired and any other error goes to onFailed. On
 * completion the subscriber removes itself from the CompositeSubscription passed at construction,
 * if one was given.
 */
package com.syvolin.snssdk.http;

import com.syvolin.snssdk.common.util.Logger;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * 将SessionExpiredException分发到onSessionExpired，其他错误分发到onFailed，
 * 成功结果分发到onSuccess
 */
public abstract class HttpResultSubscriber<T> extends Subscriber<T> {

    public static final int SUCCESS = 1;
    public static final int NO_TOKEN = 50105;
    public static final int BAD_TOKEN = 50104;

    private CompositeSubscription compositeSubscription;

    public HttpResultSubscriber(CompositeSubscription compositeSubscription) {
        this.compositeSubscription = compositeSubscription;
    }

    @Override
    public void onCompleted() {

        // A null composite is allowed; in that case completion does nothing.
        if (compositeSubscription != null) {
            compositeSubscription.remove(this);
            Logger.print("remove composition");
        }

    }

    @Override
    public void onError(Throwable e) {

        Logger.print("on error " + e.toString());

        if (e instanceof SessionExpiredException) {
            onSessionExpired();

        } else {
            onFailed(e);
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public abstract void onSuccess(T t);

    public abstract void onFailed(Throwable e);

    public abstract void onSessionExpired();
}
