package com.syvolin.car.camera.event;

import com.syvolin.carcamerabase.model.CameraDevice;

/**
 * Posted when a camera scanned from its QR code has been bound and saved.
 */
public class C20BindSuccessEvent {
    public CameraDevice cameraDevice;

    public C20BindSuccessEvent(CameraDevice cameraDevice) {
        this.cameraDevice = cameraDevice;
    }
}
