// Stand-in for Google Maps (a renderer): a line held by the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(options.getPoints());
    }

    public int getColor() {
        return options.getColor();
    }

    public List<PatternItem> getPattern() {
        return options.getPattern();
    }
}
