package com.syvolin.car.camera.event;

/**
 * Posted when the device change animation has finished.
 */
public class ChangeDeviceInAnimFinishEvent {
}
