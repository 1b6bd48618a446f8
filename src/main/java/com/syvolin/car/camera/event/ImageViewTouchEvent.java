package com.syvolin.car.camera.event;

/**
 * Posted when a local photo is tapped; carries the requested full screen state.
 */
public class ImageViewTouchEvent {
    private boolean full;

    public ImageViewTouchEvent(boolean full) {
        this.full = full;
    }

    public boolean isFull() {
        return full;
    }
}
