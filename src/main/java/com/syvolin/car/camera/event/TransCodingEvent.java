package com.syvolin.car.camera.event;

/**
 * Posted to transcode a clipped video file.
 */
public class TransCodingEvent {
    public String filePath;
    public String fileName;

    public TransCodingEvent(String filePath, String fileName) {
        this.filePath = filePath;
        this.fileName = fileName;
    }
}
