package com.syvolin.car.camera.event;

/**
 * Posted with the size of a download before its bytes are written (-1 when unknown).
 */
public class OnDownloadFileSizeEvent {
    public long fileSize;

    public OnDownloadFileSizeEvent(long fileSize) {
        this.fileSize = fileSize;
    }
}
