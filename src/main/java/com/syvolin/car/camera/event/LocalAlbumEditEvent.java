package com.syvolin.car.camera.event;

/**
 * Posted when the local album enters or leaves edit mode.
 */
public class LocalAlbumEditEvent {
    public static final int ENTER_EDIT_EVENT = 1;
    public static final int EXIT_EDIT_EVENT = 2;

    public int editType;

    public LocalAlbumEditEvent(int editType) {
        this.editType = editType;
    }
}
