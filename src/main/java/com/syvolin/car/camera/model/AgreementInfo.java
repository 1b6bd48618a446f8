package com.syvolin.car.camera.model;

/**
 * Current versions of the user agreement and privacy policy, as the config server reports them:
 * newversion for every locale but the US, newversion_us for the US.
 */
public class AgreementInfo {
    public int newversion;
    public int newversion_us;
}
