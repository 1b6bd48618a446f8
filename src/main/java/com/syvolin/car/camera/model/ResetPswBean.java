package com.syvolin.car.camera.model;

/**
 * Mirror reply to a password change.
 */
public class ResetPswBean {
}
