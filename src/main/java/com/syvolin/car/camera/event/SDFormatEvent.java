package com.syvolin.car.camera.event;

/**
 * Posted after the camera SD card was formatted.
 */
public class SDFormatEvent {
}
