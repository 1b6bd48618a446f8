package com.syvolin.car.camera.itf;

/**
 * Called when a camera request has finished, so the caller can go on.
 */
public interface CameraCallBack {
    void callBack();
}
