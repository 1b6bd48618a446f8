package com.syvolin.car.camera.event;

/**
 * Posted when a local photo is zoomed: paging is disabled while zoomed.
 */
public class VPEnableSwitchEvent {
    public boolean enbleSwitch;

    public VPEnableSwitchEvent(boolean enbleSwitch) {
        this.enbleSwitch = enbleSwitch;
    }
}
