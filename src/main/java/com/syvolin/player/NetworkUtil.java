/*
 * Keeps one process-wide Network in a static field: init stores it, and getNetwork returns it,
 * which is null until init has run.
 */
package com.syvolin.player;

import android.net.Network;

/**
 * 播放器访问相机所走的网络：连上相机 Wi-Fi 后由 WifiHelper 设置，播放相机视频时使用该网络
 */
public class NetworkUtil {
    private static Network sNetwork;

    public static void init(Network network) {
        sNetwork = network;
    }

    public static Network getNetwork() {
        return sNetwork;
    }
}
