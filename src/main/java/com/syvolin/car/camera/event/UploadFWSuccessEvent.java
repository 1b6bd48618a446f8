package com.syvolin.car.camera.event;

/**
 * Posted after a firmware or e-dog file was sent to the camera.
 */
public class UploadFWSuccessEvent {
}
