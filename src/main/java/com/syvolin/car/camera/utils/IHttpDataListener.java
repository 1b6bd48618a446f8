/*
 * Callback for asynchronous results, where onProgress is optional and does nothing by default.
 */
package com.syvolin.car.camera.utils;

public abstract class IHttpDataListener<T> {
    public abstract void onData(T t);

    public abstract void onError(String str);

    public void onProgress(long progress, long total) {
    }
}
