package com.syvolin.car.camera.model;

/**
 * Mirror reply with the Wi-Fi password of a device.
 */
public class DevicePassword {
}
