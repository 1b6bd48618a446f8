package com.syvolin.car.camera.event;

import android.net.Network;

/**
 * Posted when the camera Wi-Fi network has been pinned for the app.
 */
public class PinnedNetworkAvailableEvent {
    public Network network;

    public PinnedNetworkAvailableEvent(Network network) {
        this.network = network;
    }
}
