/*
 * Carries one success flag as a public field fixed by the constructor.
 */
package com.syvolin.car.camera.event;

public class RefreshDataEvent {
    public boolean isSuccess;

    public RefreshDataEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
