/*
 * Pairs a total with a selected count, both public fields set by the constructor.
 */
package com.syvolin.car.camera.event;

public class LocalAlbumSelectCountEvent {
    public int total;
    public int count;

    public LocalAlbumSelectCountEvent(int total, int count) {
        this.total = total;
        this.count = count;
    }
}
