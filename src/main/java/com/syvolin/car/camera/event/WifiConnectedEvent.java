package com.syvolin.car.camera.event;

import android.net.wifi.WifiInfo;

/**
 * Posted when the phone joined any Wi-Fi network.
 */
public class WifiConnectedEvent {
    public WifiInfo wifiInfo;

    public WifiConnectedEvent(WifiInfo wifiInfo) {
        this.wifiInfo = wifiInfo;
    }
}
