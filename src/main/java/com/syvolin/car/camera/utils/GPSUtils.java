/*
 * Converts a WGS-84 position to GCJ-02 and wraps it as an AMap or Google Maps LatLng. Both public
 * methods run the same wgs84ToGcj02 and differ only in the type they build. Points outside a fixed
 * latitude/longitude rectangle skip the shift. Inside it, two polynomial-plus-sine offsets are
 * computed and scaled from metres to degrees with the ellipsoid's radii. No state is kept, so
 * calls need no order.
 */
package com.syvolin.car.camera.utils;

/**
 * Turns GPS (WGS-84) positions into the coordinates the maps use. Inside mainland China both
 * AMap and Google's map tiles use GCJ-02, so positions there are shifted; elsewhere they stay.
 */
public class GPSUtils {
    private static final double PI = Math.PI;
    // Krasovsky 1940 ellipsoid
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * Takes latitude first, then longitude, matching the result array, where p[0] is latitude and
     * p[1] is longitude.
     */
    public static com.amap.api.maps.model.LatLng fromGpsToAmap(double lat, double lng) {
        double[] p = wgs84ToGcj02(lat, lng);
        return new com.amap.api.maps.model.LatLng(p[0], p[1]);
    }

    public static com.google.android.gms.maps.model.LatLng fromGpsToGoogle(double lat, double lng) {
        double[] p = wgs84ToGcj02(lat, lng);
        return new com.google.android.gms.maps.model.LatLng(p[0], p[1]);
    }

    private static double[] wgs84ToGcj02(double lat, double lng) {
        // A point outside the rectangle comes back unchanged. For example, lat 48.85, lng 2.35
        // fails lng >= 72.004, so it is returned as is.
        if (outOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        // Both offsets are evaluated relative to longitude 105 and latitude 35. x is the longitude
        // offset and y is the latitude offset.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        // magic is 1 - EE·sin²(lat), shared by both radii below.
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Dividing by the meridian radius A(1-EE)/magic^1.5, times π/180, turns the latitude
        // offset into degrees.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        // The longitude offset uses the parallel's radius A/√magic·cos(lat). cos(lat) stays well
        // above zero because latitudes over 55.8271 were already excluded.
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    private static boolean outOfChina(double lat, double lng) {
        // The bounds are strict, so a point exactly on an edge counts as inside and is shifted.
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * Math.abs keeps the square root defined for points west of longitude 105, where x is
     * negative.
     */
    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
