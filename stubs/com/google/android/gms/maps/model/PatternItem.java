// Stand-in for Google Maps (a renderer): one element of a line's stroke pattern.
package com.google.android.gms.maps.model;

public class PatternItem {
}
