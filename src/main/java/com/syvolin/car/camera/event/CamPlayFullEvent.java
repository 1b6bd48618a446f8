package com.syvolin.car.camera.event;

/**
 * Posted when a player switches between full screen and normal view.
 */
public class CamPlayFullEvent {
    private boolean full;

    public CamPlayFullEvent(boolean full) {
        this.full = full;
    }

    public boolean isFull() {
        return full;
    }
}
