package com.syvolin.car.camera.event;

/**
 * Posted after a successful registration.
 */
public class OnRegisterSuccessEvent {
}
