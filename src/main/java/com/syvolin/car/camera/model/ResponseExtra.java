package com.syvolin.car.camera.model;

/**
 * Mirror reply that carries totals beside its result: the distance (km) and the travel time
 * (minutes) of the requested period.
 */
public class ResponseExtra<T> {
    public T result;
    public Float totalDistance;
    public String sumTravelTime;
}
