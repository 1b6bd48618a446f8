package com.syvolin.car.camera.event;

/**
 * Posted when the camera tab changes: 0..2 the tab index, 1001 the camera switched to movie mode, 1002 to playback (album) mode.
 */
public class MainTabChangeEvent {
    public int tab;

    public MainTabChangeEvent(int tab) {
        this.tab = tab;
    }
}
