package com.syvolin.car.camera.event;

import android.net.wifi.WifiInfo;

/**
 * Posted when the phone has joined the Wi-Fi of the camera being connected.
 */
public class CameraWifiConnectedEvent {
    public WifiInfo info;

    public CameraWifiConnectedEvent(WifiInfo info) {
        this.info = info;
    }
}
