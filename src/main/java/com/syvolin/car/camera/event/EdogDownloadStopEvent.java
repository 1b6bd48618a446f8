package com.syvolin.car.camera.event;

/**
 * Posted to stop the e-dog data download (the camera Wi-Fi has been joined).
 */
public class EdogDownloadStopEvent {
}
