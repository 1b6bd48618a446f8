package com.syvolin.car.camera.event;

/**
 * Posted when the camera album viewer switches between full screen and normal view.
 */
public class OnlineAlbumShowEvent {
    private boolean full;

    public OnlineAlbumShowEvent(boolean full) {
        this.full = full;
    }

    public boolean isFull() {
        return full;
    }
}
