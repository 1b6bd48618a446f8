package com.syvolin.car.camera.event;

/**
 * Posted when a page of the camera album viewer is selected.
 */
public class OnlineAlbumPageSelectEvent {
    public int position;

    public OnlineAlbumPageSelectEvent(int position) {
        this.position = position;
    }
}
