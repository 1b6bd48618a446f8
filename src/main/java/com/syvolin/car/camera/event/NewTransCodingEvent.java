package com.syvolin.car.camera.event;

import com.syvolin.car.camera.model.FileInfo;

/**
 * Posted when a new file is queued for transcoding.
 */
public class NewTransCodingEvent {
    public FileInfo fileInfo;

    public NewTransCodingEvent(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }
}
