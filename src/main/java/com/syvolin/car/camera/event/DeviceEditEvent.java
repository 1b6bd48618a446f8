package com.syvolin.car.camera.event;

/**
 * Posted after a device was renamed in the device list.
 */
public class DeviceEditEvent {
}
