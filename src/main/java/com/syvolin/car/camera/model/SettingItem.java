/*
 * Describes one row of a settings list. Each row has a display name, the setting key (optionName),
 * the row type from the TYPE_ constants, a parent key and enable and show flags. The current value
 * is read from Setting once, when the row is built. Rows are identified only by optionName: equals
 * and hashCode compare nothing else, and toString returns it.
 */
package com.syvolin.car.camera.model;

import java.io.Serializable;

public class SettingItem implements Serializable {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_HEADER_WITH_SWITCH = 1;
    public static final int TYPE_PICKER = 2;
    public static final int TYPE_SELECTOR = 3;
    public static final int TYPE_SWITCH = 4;
    public static final int TYPE_CLICK = 5;
    public static final int TYPE_CLICK_NO_VALUE = 6;
    public static final int TYPE_CLICK_NO_RIGHT_ARRAY = 7;
    public static final int TYPE_EMPTY = 8;
    public static final int TYPE_FOOT = 9;
    public static final int TYPE_LINE = 10;

    private static final long serialVersionUID = 1L;
    public String displayName;
    public String optionName;
    public String optionValue;
    public int type;
    public String parent;
    public boolean enable = true;

    public boolean show = true;
    public SettingItem(String displayName, String optionName, int type, String parent) {
        this.displayName = displayName;
        this.optionName = optionName;
        // Captures Setting.get at construction. Later changes made through Setting.update do not
        // reach this row until a new item is built.
        this.optionValue = Setting.getInstance().get(optionName);
        this.type = type;
        this.parent = parent;
    }

    public SettingItem(String displayName, String optionName, int type) {
        this(displayName, optionName, type, null);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Depends on optionName alone, giving 31 when it is null and 31 plus the name's hash
        // otherwise.
        result = prime * result + ((optionName == null) ? 0 : optionName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SettingItem other = (SettingItem) obj;
        // Two rows that both have a null optionName are equal. Rows with different display names
        // or types but the same optionName are also equal.
        if (optionName == null) {
            if (other.optionName != null)
                return false;
        } else if (!optionName.equals(other.optionName))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return optionName;
    }
}
