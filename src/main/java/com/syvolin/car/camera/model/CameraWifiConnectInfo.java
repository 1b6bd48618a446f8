package com.syvolin.car.camera.model;

/**
 * State of the connection to the camera Wi-Fi: 0 not connected, 1 connecting, 2 connected.
 */
public class CameraWifiConnectInfo {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    public int connectState;

    public CameraWifiConnectInfo(int connectState) {
        this.connectState = connectState;
    }

    public boolean isConnecting() {
        return connectState == STATE_CONNECTING;
    }

    public boolean isConnected() {
        return connectState == STATE_CONNECTED;
    }
}
