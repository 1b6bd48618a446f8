package com.syvolin.car.camera.event;

/**
 * Posted when the phone left its Wi-Fi network.
 */
public class WifiDisconnectedEvent {
}
