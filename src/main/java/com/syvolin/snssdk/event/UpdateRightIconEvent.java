/*
 * Holds one int resource id, passed to the constructor and stored publicly.
 */
package com.syvolin.snssdk.event;

public class UpdateRightIconEvent {

    public UpdateRightIconEvent(int resourceId) {
        this.resourceId = resourceId;
    }

    public int resourceId;
}
