package com.syvolin.car.camera.listener;

/**
 * Result of saving a file from the camera.
 */
public interface MyDownloadListener {
    void onDownloadSuccess();

    void onDownloadFailure();
}
