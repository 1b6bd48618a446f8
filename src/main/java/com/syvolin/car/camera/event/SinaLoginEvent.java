package com.syvolin.car.camera.event;

/**
 * Posted to start the Weibo login.
 */
public class SinaLoginEvent {
}
