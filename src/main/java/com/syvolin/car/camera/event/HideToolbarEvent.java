package com.syvolin.car.camera.event;

/**
 * Posted when the live view wants the toolbar hidden or shown.
 */
public class HideToolbarEvent {
    public boolean isHide;

    public HideToolbarEvent(boolean isHide) {
        this.isHide = isHide;
    }
}
