/*
 * Keeps a process-wide table from setting IDs to the list of choices each setting offers. The
 * table is filled from three sources: init parses option strings from a JSON reply, changeOptions
 * replaces one setting's list with a JSON array, and initData installs fixed lists chosen by the
 * camera model that CameraStateUtil reports. Every source writes through addOptions, so a later
 * call for the same key overwrites the earlier list. Readers call getOptions for a copy of one
 * list, and getParam joins all known keys into one semicolon-separated string. The video and photo
 * resolution lists are separate static constants that the table does not hold.
 */
package com.syvolin.car.camera.model;

import com.syvolin.car.camera.CameraApplication;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.utils.CameraStateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingOption {

    /**
     * Not synchronized; keyed by setting ID, it holds whatever list was last passed to addOptions
     * for that key.
     */
    private static Map<String, List<String>> settingOptionsMap = new HashMap<>();

    /**
     * Returns a fresh ArrayList, so callers may edit the result without touching the stored list;
     * an unknown key yields an empty list rather than null.
     */
    public static ArrayList<String> getOptions(String key) {
        List<String> options = settingOptionsMap.get(key);
        if (options == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(options);
    }

    /**
     * Stores the caller's list object itself and replaces any earlier list for the key; getOptions
     * copies before returning, so callers never receive these stored lists.
     */
    public static void addOptions(String key, List<String> options) {
        settingOptionsMap.put(key, options);
    }

    /**
     * Fixed-order NTSC labels, each giving size, frame rate and aspect; the LOW_FRAME variant is
     * the same list without its last two high-frame-rate entries.
     */
    public static List<String> NTSC_VIDEO_RESOLUTION = new ArrayList<String>() {
        {
            add("1920x1080 60P 16:9");
            add("1920x1080 30P 16:9");
            add("1920x1080 48P 16:9");
            add("1920x1080 24P 16:9");
            add("1280x960 60P 4:3");
            add("1280x960 48P 4:3");
            add("1280x720 60P 16:9");
            add("1280x720 48P 16:9");
            add("1280x720 120P 16:9");
            add("848x480 240P 16:9");
        }
    };
    public static List<String> NTSC_VIDEO_RESOLUTION_LOW_FRAME = new ArrayList<String>() {
        {
            add("1920x1080 60P 16:9");
            add("1920x1080 30P 16:9");
            add("1920x1080 48P 16:9");
            add("1920x1080 24P 16:9");
            add("1280x960 60P 4:3");
            add("1280x960 48P 4:3");
            add("1280x720 60P 16:9");
            add("1280x720 48P 16:9");
        }
    };
    /**
     * PAL counterpart of the NTSC lists, with 50/25/100/200P in place of 60/30/120/240P; its
     * LOW_FRAME variant again drops the final two entries.
     */
    public static List<String> PAL_VIDEO_RESOLUTION = new ArrayList<String>() {
        {
            add("1920x1080 50P 16:9");
            add("1920x1080 25P 16:9");
            add("1920x1080 48P 16:9");
            add("1920x1080 24P 16:9");
            add("1280x960 50P 4:3");
            add("1280x960 48P 4:3");
            add("1280x720 50P 16:9");
            add("1280x720 48P 16:9");
            add("1280x720 100P 16:9");
            add("848x480 200P 16:9");
        }
    };
    public static List<String> PAL_VIDEO_RESOLUTION_LOW_FRAME = new ArrayList<String>() {
        {
            add("1920x1080 50P 16:9");
            add("1920x1080 25P 16:9");
            add("1920x1080 48P 16:9");
            add("1920x1080 24P 16:9");
            add("1280x960 50P 4:3");
            add("1280x960 48P 4:3");
            add("1280x720 50P 16:9");
            add("1280x720 48P 16:9");
        }
    };
    /**
     * Photo size labels, ordered from the largest megapixel count down.
     */
    public static List<String> PHOTO_RESOLUTION = new ArrayList<String>() {
        {
            add("16M (4608x3456 4:3)");
            add("13M (4128x3096 4:3)");
            add("8M (3264x2448 4:3)");
            add("5M (2560x1920 4:3)");
        }
    };

    /**
     * Each array element is an object whose first key is the setting ID and whose string value
     * carries the choices after a leading separator. A null array is ignored.
     */
    public static void init(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // Only the first key of each object is read, and any further keys in it are
                // ignored.
                Iterator<String> it = jsonObject.keys();
                String key = it.next();
                String value = jsonObject.getString(key);
                // value looks like "...:opt1#opt2#..."
                int firstIndex = value.indexOf(58);
                int endIndex = value.indexOf(35);

                // An entry whose value lacks either separator character is skipped and leaves any
                // earlier list for that key unchanged.
                if (firstIndex == -1 || endIndex == -1) {
                    continue;
                }

                // Everything after the first separator is split on '#' into the choices, and the
                // text before it is dropped; for example, a tail of "off#on" gives the list [off,
                // on].
                addOptions(key, Arrays.asList(value.substring(firstIndex + 1).split("#")));
            }
        } catch (Exception e) {
            // Any failure, such as a null element or an object with no keys, ends the loop early;
            // entries stored before the failure stay in the table.
            e.printStackTrace();
        }
    }

    /**
     * Replaces the list for paramid with the array's elements as strings, in array order. An empty
     * array leaves the old list in place, because addOptions only runs inside the loop.
     */
    public static void changeOptions(String paramid, JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        try {
            List<String> container = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                container.add(jsonArray.optString(i));
                // The same container is stored on every pass, so once the loop ends the table
                // entry holds all the elements.
                addOptions(paramid, container);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Model checks run in order, so a device that matches several tests takes the first branch.
     * Only when no model check matches does the string stored under 3012 decide the list for key
     * 2002.
     */
    public static void initData() {
        if (CameraStateUtil.getInstance().isC12() || CameraStateUtil.getInstance().isC1A() || CameraStateUtil.getInstance().isC1B()) {
            addOptions("2002", Arrays.asList("1920X1080 30P", "1280X720 30P"));
        } else if (CameraStateUtil.getInstance().isC15()) {
            addOptions("2002", Arrays.asList("1280X720 30P", "1920X1080 30P", "1920X1080 60P", "2560X1440 30P", "2688X1520 30P"));
        } else if (CameraStateUtil.getInstance().isC1C()) {
            addOptions("2002", Arrays.asList("1920X1080 30P", "1280X720 30P", "640X480 30P"));
        } else if (CameraStateUtil.getInstance().isC1Z()){
            addOptions("2002", Arrays.asList("1080P 30fps+WDR", "1080P 60fps", "720P 30fps+WDR", "720P 60fps"));
            // Labels come from the app's string resources, so they follow the locale in effect
            // when initData runs.
            addOptions("2054", Arrays.asList(CameraApplication.getAppContext().getString(R.string.low_light), CameraApplication.getAppContext().getString(R.string.mid_light), CameraApplication.getAppContext().getString(R.string.high_light)));
            addOptions("2055",Arrays.asList(CameraApplication.getAppContext().getString(R.string.low_light), CameraApplication.getAppContext().getString(R.string.mid_light), CameraApplication.getAppContext().getString(R.string.high_light)));
        } else if (Setting.getInstance().get("3012").compareTo("V-1.02") >= 0) {
            addOptions("2002", Arrays.asList("1920X1080 30P", "1920X1080 60P", "2304X1296 30P", "1280X720 30P"));
        } else {
            addOptions("2002", Arrays.asList("1920X1080 30P", "1920X1080 60P", "2304X1296 30P"));
        }

        // A second, independent model check adds per-model extras; models outside these branches
        // get no 2101, 2103 or 2104 entry.
        if (CameraStateUtil.getInstance().isC15()) {
            addOptions("2101", Arrays.asList("off", "on"));
            addOptions("2104", Arrays.asList(CameraApplication.getAppContext().getString(R.string.low_light), CameraApplication.getAppContext().getString(R.string.mid_light), CameraApplication.getAppContext().getString(R.string.high_light)));
            addOptions("2103", Arrays.asList("off", "on"));
        } else if (CameraStateUtil.getInstance().isC1A() || CameraStateUtil.getInstance().isC1B()|| CameraStateUtil.getInstance().isC1C()) {
            addOptions("2104", Arrays.asList(CameraApplication.getAppContext().getString(R.string.low_light), CameraApplication.getAppContext().getString(R.string.mid_light), CameraApplication.getAppContext().getString(R.string.high_light)));
        }

        addOptions("2007", Arrays.asList("off", "on"));
        addOptions("2011", Arrays.asList(CameraApplication.getAppContext().getString(R.string.low_sensor), CameraApplication.getAppContext().getString(R.string.mid_sensor), CameraApplication.getAppContext().getString(R.string.high_sensor)));
        addOptions("2020", Arrays.asList("off", "on"));
        addOptions("2031", Arrays.asList("off", "on"));
        addOptions("2030", Arrays.asList("off", "on"));
        addOptions("2040", Arrays.asList("off", "on"));
        addOptions("2050", Arrays.asList("off", "on"));
        addOptions("2051", Arrays.asList("off", "on"));
        addOptions("3041", Arrays.asList("off", "on"));
        addOptions("3044", Arrays.asList("off", "on"));
        addOptions("2105", Arrays.asList("off", "on"));
        addOptions("2056", Arrays.asList("off", "on"));
        addOptions("2057", Arrays.asList("off", "on"));
        addOptions("2058", Arrays.asList("off", "on"));
        addOptions("2008", Arrays.asList("off", "on"));
        // Model C1Z gets three choices; every other model also gets the ten_min_on choice as a
        // fourth.
        if (CameraStateUtil.getInstance().isC1Z()) {
            addOptions("3033", Arrays.asList(CameraApplication.getAppContext().getString(R.string.unlock_screen), CameraApplication.getAppContext().getString(R.string.one_min_on), CameraApplication.getAppContext().getString(R.string.five_min_on)));

        } else {
            addOptions("3033", Arrays.asList(CameraApplication.getAppContext().getString(R.string.unlock_screen), CameraApplication.getAppContext().getString(R.string.one_min_on), CameraApplication.getAppContext().getString(R.string.five_min_on), CameraApplication.getAppContext().getString(R.string.ten_min_on)));
        }
        addOptions("2201", Arrays.asList(CameraApplication.getAppContext().getString(R.string.duration_one_min), CameraApplication.getAppContext().getString(R.string.duration_three_min)));
    }

    /**
     * Prefixes each key with ';' and then drops the leading one. For example, keys 2002 and 2007
     * give "2002;2007" or "2007;2002", since HashMap order is unspecified. An empty table gives an
     * empty string.
     */
    public static String getParam() {
        String paramKeys = "";
        for (String key : settingOptionsMap.keySet()) {
            paramKeys += ";" + key;
        }
        return paramKeys.length() > 0 ? paramKeys.substring(1) : paramKeys;
    }
}
