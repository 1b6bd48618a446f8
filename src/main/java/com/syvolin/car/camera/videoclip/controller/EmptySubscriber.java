/*
 * A Subscriber whose three callbacks do nothing, so subclasses override only the ones they need.
 */
package com.syvolin.car.camera.videoclip.controller;

import rx.Subscriber;

/**
 * 空实现的 Subscriber，使用时只需覆写关心的回调
 */
public class EmptySubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
