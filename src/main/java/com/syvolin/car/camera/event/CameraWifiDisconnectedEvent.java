package com.syvolin.car.camera.event;

/**
 * Posted when the connection to the camera is lost.
 */
public class CameraWifiDisconnectedEvent {
}
