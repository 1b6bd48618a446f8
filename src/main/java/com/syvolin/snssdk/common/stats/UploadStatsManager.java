/*
 * initGoogleStat copies the tracker from YiSnsSdk into a static field, and every record method
 * then goes through send, which turns the key into the event action and sends one event hit. Count
 * and string events always carry the value 1, while recordCalculateEvent passes its own value.
 * Calls made before initGoogleStat, or made with a null tracker, return without sending.
 */
package com.syvolin.snssdk.common.stats;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvolin.snssdk.YiSnsSdk;

import java.util.Map;

/**
 * Sends usage events to Google Analytics through the tracker from SdkConfig; without a tracker
 * events are dropped.
 */
public class UploadStatsManager {

    private static Tracker tracker;

    public static void initGoogleStat(Context context) {
        tracker = YiSnsSdk.getGoogleTracker();
    }

    public static void recordCountEvent(String category, String key) {
        send(category, key, null, 1);
    }

    /**
     * The map's entries go along as the event label.
     */
    public static void recordCountEvent(String category, String key, Map<String, String> map) {
        // For example, a map with from=home gives the label "{from=home}". The entry order follows
        // the map's own iteration order.
        send(category, key, map == null ? null : map.toString(), 1);
    }

    public static void recordCalculateEvent(String category, String key, long value) {
        send(category, key, null, value);
    }

    public static void recordStringPropertyEvent(String category, String key, String value) {
        send(category, key, value, 1);
    }

    private static void send(String category, String action, String label, long value) {
        if (tracker == null) {
            return;
        }
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category).setAction(action).setValue(value);
        // The label is left unset when there is none, instead of being set to null.
        if (label != null) {
            builder.setLabel(label);
        }
        tracker.send(builder.build());
    }
}
