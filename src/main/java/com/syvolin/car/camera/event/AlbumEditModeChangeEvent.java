package com.syvolin.car.camera.event;

/**
 * Posted when the camera album enters or leaves edit mode; on entering, carries the screen point
 * of the long-pressed item, from which the edit title grows.
 */
public class AlbumEditModeChangeEvent {
    private boolean enter;
    private float touchX;
    private float touchY;

    public AlbumEditModeChangeEvent(boolean enter, float touchX, float touchY) {
        this.enter = enter;
        this.touchX = touchX;
        this.touchY = touchY;
    }

    public boolean isEnter() {
        return enter;
    }

    public float getTouchX() {
        return touchX;
    }

    public float getTouchY() {
        return touchY;
    }
}
