package com.syvolin.car.camera.event;

/**
 * Posted when a new local media file was saved; the album pages to it.
 */
public class LoadMediaFileEvent {
    public String fileName;

    public LoadMediaFileEvent(String fileName) {
        this.fileName = fileName;
    }
}
