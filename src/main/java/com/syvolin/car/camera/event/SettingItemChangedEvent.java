package com.syvolin.car.camera.event;

import com.syvolin.car.camera.model.SettingItem;

/**
 * Posted when a camera setting was changed by the user.
 */
public class SettingItemChangedEvent {
    private SettingItem settingItem;

    public SettingItemChangedEvent(SettingItem settingItem) {
        this.settingItem = settingItem;
    }

    public SettingItem getSettingItem() {
        return settingItem;
    }
}
