// Stand-in for Google Maps (a renderer): Web Mercator projection of the camera onto the map view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

/**
 * Only toScreenLocation exists here, and unlike the library it ignores camera bearing and tilt.
 */
public final class Projection {
    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        double[] p = world(latLng);
        double[] c = world(map.getCameraPosition().target);
        return new Point((int) Math.round(map.width() / 2.0 + p[0] - c[0]),
                (int) Math.round(map.height() / 2.0 + p[1] - c[1]));
    }

    private double[] world(LatLng latLng) {
        double size = 256 * Math.pow(2, map.getCameraPosition().zoom);
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        return new double[]{(latLng.longitude + 180) / 360 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }
}
