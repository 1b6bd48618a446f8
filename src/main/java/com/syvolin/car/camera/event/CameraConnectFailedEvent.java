package com.syvolin.car.camera.event;

/**
 * Posted when the camera Wi-Fi could not be joined.
 */
public class CameraConnectFailedEvent {
}
