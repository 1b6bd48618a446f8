/*
 * Carries one selection count in a public mutable field set by the constructor.
 */
package com.syvolin.car.camera.event;

public class AlbumSelectCountEvent {
    public int count;

    public AlbumSelectCountEvent(int count) {
        this.count = count;
    }
}
