package com.syvolin.car.camera.event;

import com.syvolin.car.camera.model.MediaInfo;

/**
 * Posted after a file on the camera was deleted.
 */
public class OnDeleteOnlineFileEvent {
    public MediaInfo mediaInfo;

    public OnDeleteOnlineFileEvent(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}
