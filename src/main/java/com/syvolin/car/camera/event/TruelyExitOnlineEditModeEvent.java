package com.syvolin.car.camera.event;

/**
 * Posted when the video editor of the camera album has really been left.
 */
public class TruelyExitOnlineEditModeEvent {
}
