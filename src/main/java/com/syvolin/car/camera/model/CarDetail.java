package com.syvolin.car.camera.model;

/**
 * Car condition reported by the mirror: the last known position of the car (GPS coordinates).
 */
public class CarDetail {
    private float latitude;
    private float longitude;

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }
}
