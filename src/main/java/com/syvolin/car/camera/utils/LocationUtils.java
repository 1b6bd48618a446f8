/*
 * Computes great-circle distance between two fixes with the haversine formula, and derives speed
 * from that distance and the fixes' timestamps.
 */
package com.syvolin.car.camera.utils;

import android.location.Location;
import android.os.Build;

public class LocationUtils {
    public final static float METERS_PER_SECOND_TO_MILES_PER_HOUR =  2.23694f;

    public static double distance(Location location1, Location location2) {
        // Mean Earth radius in meters.
        Double R = 6371000d;
        Double dLat = toRad(location2.getLatitude() - location1.getLatitude());
        Double dLon = toRad(location2.getLongitude() - location1.getLongitude());
        Double lat1 = toRad(location1.getLatitude());
        Double lat2 = toRad(location2.getLatitude());

        Double a = Math.sin(dLat/2) * Math.sin(dLat/2) + Math.sin(dLon/2) * Math.sin(dLon/2) * Math.cos(lat1) * Math.cos(lat2);
        Double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        Double d = R * c;
        // distance in meters
        return d;
    }

    private static double toRad(Double value) {
        return value * Math.PI / 180;
    }

    public static double speed(Location location1, Location location2) {
        // Divides meters by elapsed seconds and multiplies by 3.6 to get km/h, so 100 m over 10 s
        // is 10 m/s, or 36 km/h. Equal timestamps make the divisor zero, which gives Infinity or
        // NaN rather than an exception.
        return distance(location1, location2) / ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? (location2.getElapsedRealtimeNanos() - location1.getElapsedRealtimeNanos()) / Math.pow(10,9) : (location2.getTime() - location1.getTime()) / 1000)) * 3.6;
    }
}
