package com.syvolin.car.camera.event;

/**
 * Posted when a file was added to the local album.
 */
public class OnLocalDataChangedEvent {
}
