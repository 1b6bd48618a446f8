package com.syvolin.car.camera.model;

/**
 * The country of the phone's IP address, as the location server reports it (e.g. "US").
 */
public class LanguageLocale {
    public String country;
}
