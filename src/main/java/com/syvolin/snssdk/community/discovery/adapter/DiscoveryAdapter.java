/*
 * Types a FlexibleAdapter to DiscoveryItem rows, adding no behaviour of its own: each constructor
 * passes its item list, and the optional listener and stable-id flag, straight to the matching
 * superclass constructor.
 */
package com.syvolin.snssdk.community.discovery.adapter;

import com.syvolin.snssdk.community.discovery.item.DiscoveryItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class DiscoveryAdapter extends FlexibleAdapter<DiscoveryItem> {
    public DiscoveryAdapter(List<DiscoveryItem> items) {
        super(items);
    }

    public DiscoveryAdapter(List<DiscoveryItem> items, Object listener) {
        super(items, listener);
    }

    public DiscoveryAdapter(List<DiscoveryItem> items, Object listener, boolean stableIds) {
        super(items, listener, stableIds);
    }
}
