package com.syvolin.car.camera.event;

/**
 * Posted when the list of local album items changed.
 */
public class OnLocalAlbumItemChangedEvent {
}
