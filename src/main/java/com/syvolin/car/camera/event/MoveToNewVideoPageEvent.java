package com.syvolin.car.camera.event;

/**
 * Posted to page the local album viewer to the given index.
 */
public class MoveToNewVideoPageEvent {
    public int index;

    public MoveToNewVideoPageEvent(int index) {
        this.index = index;
    }
}
