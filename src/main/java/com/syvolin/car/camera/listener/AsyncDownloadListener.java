package com.syvolin.car.camera.listener;

/**
 * Polled by a running download; true stops it.
 */
public interface AsyncDownloadListener {
    boolean isCancelled();
}
