package com.syvolin.car.camera.event;

/**
 * Posted when the user taps "select all" in the local album.
 */
public class AllSelectedEvent {
}
