/*
 * Subscribes to the source once and replays its latest item to each later subscriber.
 */
package com.syvolin.car.camera.videoclip.controller;

import rx.Observable;

public enum ShareBehaviorTransformer implements Observable.Transformer<Object, Object> {
    Instance;
    @Override
    public Observable<Object> call(Observable<Object> source) {
        return source.share().replay(1).autoConnect();
    }
}
