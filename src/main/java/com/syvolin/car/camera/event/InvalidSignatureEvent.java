package com.syvolin.car.camera.event;

/**
 * Posted when the community server rejects the request signature.
 */
public class InvalidSignatureEvent {
}
