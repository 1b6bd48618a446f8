/*
 * Holds one camera menu entry; Setting.initSettingsQz stores its value as the current setting and
 * registers its options with SettingOption.
 */
package com.syvolin.car.camera.model;

import java.util.ArrayList;
import java.util.List;

public class MenuInfo {
    public int value;
    public String name;
    public Integer cmd;
    public List<String> options = new ArrayList<>(2);
}
