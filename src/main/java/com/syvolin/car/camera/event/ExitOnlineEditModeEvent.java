package com.syvolin.car.camera.event;

/**
 * Posted to leave the edit mode of the camera album viewer.
 */
public class ExitOnlineEditModeEvent {
}
