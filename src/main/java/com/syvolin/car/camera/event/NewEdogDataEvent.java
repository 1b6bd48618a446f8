package com.syvolin.car.camera.event;

import com.syvolin.carcamerabase.model.EdogInfo;

/**
 * Posted when the server has newer e-dog data than the app has seen.
 */
public class NewEdogDataEvent {
    public EdogInfo edogInfo;

    public NewEdogDataEvent(EdogInfo edogInfo) {
        this.edogInfo = edogInfo;
    }

    /**
     * Posted when the e-dog data page is left: the new data has been seen.
     */
    public static class HasUpgradeEvent {
    }
}
