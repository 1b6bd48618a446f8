/*
 * Carries one success flag in a public mutable field set at construction.
 */
package com.syvolin.car.camera.event;

public class ConnectMirrorWifiEvent {
    public boolean isSuccess;

    public ConnectMirrorWifiEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
