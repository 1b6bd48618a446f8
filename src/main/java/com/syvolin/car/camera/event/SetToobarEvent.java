package com.syvolin.car.camera.event;

import com.syvolin.car.camera.model.ToolbarConfig;

/**
 * Posted to set up the main toolbar.
 */
public class SetToobarEvent {
    public ToolbarConfig config;

    public SetToobarEvent(ToolbarConfig config) {
        this.config = config;
    }
}
