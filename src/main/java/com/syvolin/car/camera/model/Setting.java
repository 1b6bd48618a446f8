/*
 * Keeps the camera settings for the process as string values keyed by setting id, inside a
 * singleton's ConcurrentHashMap. initSettings replaces the singleton with one built from a fixed
 * list of keys and then calls SettingOption.initData. initSettingsQz instead adds each MenuInfo's
 * value and registers its options. get returns the raw value in qz mode and otherwise the display
 * text, which maps a numeric index to its option label. update does the reverse and stores the
 * index when given a known label. release drops the singleton so the next getInstance starts
 * empty.
 */
package com.syvolin.car.camera.model;

import android.util.Pair;

import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.TranslationUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Setting {

    private static Setting instance;
    private ConcurrentHashMap<String, String> settingMap = new ConcurrentHashMap<String, String>();
    /**
     * Set only by initSettingsQz, and returned by getSettingMap, so it is null until that call.
     */
    private static Map<Integer, MenuInfo> menuInfoMap;

    /**
     * Copies only the listed keys. Other entries in map are ignored, and a listed key that is
     * absent is stored as "".
     */
    private static Setting loadSettings(Map<String, String> map) {
        Setting setting = new Setting();
        setting.add(getPair(map, "2002"));
        setting.add(getPair(map, "2101"));
        setting.add(getPair(map, "2103"));
        setting.add(getPair(map, "2007"));
        setting.add(getPair(map, "2011"));
        setting.add(getPair(map, "2020"));
        setting.add(getPair(map, "PARKING_TIMELAPSE_SHOOTING"));
        setting.add(getPair(map, "PARKING_COLLISION_DETECTION"));
        setting.add(getPair(map, "2031"));
        setting.add(getPair(map, "2030"));
        setting.add(getPair(map, "2008"));
        setting.add(getPair(map, "2040"));
        setting.add(getPair(map, "2050"));
        setting.add(getPair(map, "2051"));
        setting.add(getPair(map, "3041"));

        setting.add(getPair(map, "3044"));
        setting.add(getPair(map, "2105"));
        setting.add(getPair(map, "3037"));
        setting.add(getPair(map, "3007"));
        setting.add(getPair(map, "3033"));
        setting.add(getPair(map, "2104"));
        setting.add(getPair(map, "3008"));
        setting.add(getPair(map, "3032"));
        setting.add(getPair(map, "3012"));
        setting.add(getPair(map, "3035"));
        setting.add(getPair(map, "2201"));

        setting.add(getPair(map, "2301"));
        setting.add(getPair(map, "2302"));

        setting.add(getPair(map, "2054"));
        setting.add(getPair(map, "2055"));
        setting.add(getPair(map, "2056"));
        setting.add(getPair(map, "2057"));
        setting.add(getPair(map, "2058"));

        return setting;
    }

    private static Pair<String, String> getPair(Map<String, String> map, String key) {
        String v = map.get(key);
        if (null == v) {
            v = "";
        }
        return new Pair<>(key, v);
    }

    /**
     * For example, with options ["Off","On"], "1" gives "On" and "5" gives "5". A non-numeric
     * value such as "abc" is returned unchanged, and null gives "". On C1Z cameras, any numeric
     * value goes to TranslationUtil instead.
     */
    public static String getDisplayText(String key, String value) {
        if (value != null) {
            try {
                int index = Integer.parseInt(value);
                if (CameraStateUtil.getInstance().isC1Z()) {
                    return TranslationUtil.getTanslationParamValue(key, value);
                }
                // An index past the end of the option list is shown as the number itself. With an
                // empty list, even "0" is returned as "0".
                if (index >= SettingOption.getOptions(key).size()) {
                    return index + "";
                }
                if (SettingOption.getOptions(key).size() > 0) {
                    return SettingOption.getOptions(key).get(index);
                }

            } catch (NumberFormatException e) {
                return value;
            }
        }
        return "";
    }

    public static synchronized Setting getInstance() {
        if (null == instance) {
            instance = new Setting();
        }
        return instance;
    }

    /**
     * Returns the qz menu map from initSettingsQz, not the settingMap of values.
     */
    public Map<Integer, MenuInfo> getSettingMap() {
        return menuInfoMap;
    }

    public void add(Pair<String, String> pair) {
        settingMap.put(pair.first, pair.second);
    }

    /**
     * For example, with options ["Off","On"], update(key, "On") stores "1". A value that is not in
     * the list is stored as given.
     */
    public void update(String key, String value) {
        // store the option index when the value is a known option name
        int p = SettingOption.getOptions(key).indexOf(value);
        if (p >= 0) {
            value = p + "";
        }

        settingMap.put(key, value);
    }

    /**
     * In qz mode the stored value is returned as is; otherwise it goes through getDisplayText.
     */
    public String get(String key) {
        String value = getValue(key);
        if (CameraStateUtil.getInstance().isQz()) {
            return value;
        }
        return getDisplayText(key, value);

    }

    /**
     * Returns "" for an unknown key, so callers never receive null here.
     */
    public String getValue(String key) {
        String str = settingMap.get(key);
        if (str == null) {
            str = "";
        }
        return str;
    }


    /**
     * The next getInstance creates a fresh, empty Setting. A reference kept to this object is left
     * with a null map.
     */
    public void release() {
        instance = null;
        settingMap = null;
    }

    /**
     * Replaces the whole instance, so values added earlier, including qz ones, are dropped.
     */
    public static void initSettings(Map<String, String> settingMap) {
        instance = loadSettings(settingMap);
        SettingOption.initData();
    }

    /**
     * Keeps any existing instance and adds to it. Each Integer key becomes its decimal string, for
     * example 2002 becomes "2002".
     */
    public static void initSettingsQz(Map<Integer, MenuInfo> menuInfoMaps) {
        if (null == instance) {
            instance = new Setting();
        }
        menuInfoMap = menuInfoMaps;
        for (Integer menuName : menuInfoMaps.keySet()) {
            instance.add(new Pair<>(menuName + "", menuInfoMaps.get(menuName).value + ""));
            SettingOption.addOptions(menuName + "", menuInfoMaps.get(menuName).options);
        }
    }

    /**
     * "2301" set to "1" means a rear camera is present. insertRearCamera and removeRearCamera
     * write it through update, so if "2301" has an option labelled "1", that label's index is
     * stored instead.
     */
    public boolean hasRearCamera() {
        return "1".equals(getValue("2301"));
    }

    public boolean isFrontCamera() {
        // "2302" set to "0" means the front camera is the active direction; setCameraDirection
        // stores other directions through update.
        return "0".equals(getValue("2302"));
    }

    public void setCameraDirection(int direction) {
        update("2302", direction + "");
    }

    public void insertRearCamera() {
        update("2301", "1");
    }

    public void removeRearCamera() {
        update("2301", "0");
    }

}
