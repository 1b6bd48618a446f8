// Stand-in for Google Analytics: GoogleAnalytics, hands out trackers that record nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static final GoogleAnalytics sInstance = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
