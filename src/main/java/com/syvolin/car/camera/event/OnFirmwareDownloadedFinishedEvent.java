package com.syvolin.car.camera.event;

/**
 * Posted when a firmware download has finished.
 */
public class OnFirmwareDownloadedFinishedEvent {
}
