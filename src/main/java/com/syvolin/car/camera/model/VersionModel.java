package com.syvolin.car.camera.model;

/**
 * The mirror's reply to the version check: the album API version to use and whether its
 * firmware serves the Wi-Fi album.
 */
public class VersionModel {
    private String apiVersion;
    private boolean supportWifiAlbum;

    public String getApiVersion() {
        return apiVersion;
    }

    public boolean isSupportWifiAlbum() {
        return supportWifiAlbum;
    }
}
