package com.syvolin.car.camera.event;

import com.syvolin.carcamerabase.model.CameraDevice;

/**
 * Posted after a device was removed from the device list.
 */
public class UnbindDevcieEvent {
    public CameraDevice unbindDevice;

    public UnbindDevcieEvent(CameraDevice unbindDevice) {
        this.unbindDevice = unbindDevice;
    }
}
