package com.syvolin.car.camera.event;

/**
 * Posted after the user logged out.
 */
public class LogoutEvent {
}
