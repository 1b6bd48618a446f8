package com.syvolin.car.camera.listener;

/**
 * Download progress: the bytes done and the total length.
 */
public interface UpdateProgressListener {
    void updateProgress(long... values);
}
