package com.syvolin.car.camera.model;

import com.syvolin.carcamerabase.model.CameraDevice;

/**
 * Posted when a camera has been connected over Wi-Fi and saved; carries an unmanaged copy of
 * the device.
 */
public class C1XConnectSuccessEvent {
    public CameraDevice device;

    public C1XConnectSuccessEvent(CameraDevice device) {
        this.device = device;
    }
}
