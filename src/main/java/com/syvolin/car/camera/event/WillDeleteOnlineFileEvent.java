package com.syvolin.car.camera.event;

import com.syvolin.car.camera.model.MediaInfo;

/**
 * Posted before a file on the camera is deleted.
 */
public class WillDeleteOnlineFileEvent {
    public MediaInfo mediaInfo;

    public WillDeleteOnlineFileEvent(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}
