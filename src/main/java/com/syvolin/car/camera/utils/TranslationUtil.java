package com.syvolin.car.camera.utils;

import com.syvolin.car.camera.model.SettingOption;

import java.util.Arrays;
import java.util.List;

/**
 * Translates C1Z setting values. The C1Z numbers the options of video quality (2002), light
 * level (2054) and sound level (2055) from 1; all other settings use the option index as value.
 */
public class TranslationUtil {
    private static final List<String> ONE_BASED_KEYS = Arrays.asList("2002", "2054", "2055");

    /**
     * The camera's value of a setting as the option text shown to the user. A value that names
     * no option is returned as is.
     */
    public static String getTanslationParamValue(String key, String value) {
        List<String> options = SettingOption.getOptions(key);
        try {
            int index = Integer.parseInt(value) - getBase(key);
            if (index >= 0 && index < options.size()) {
                return options.get(index);
            }
        } catch (NumberFormatException e) {
            // not a number: shown as is
        }
        return value;
    }

    /**
     * The option text the user picked as the value the camera expects ("-1" + base when it is
     * not an option).
     */
    public static String getTranslationValueParam(String key, String optionValue) {
        return String.valueOf(SettingOption.getOptions(key).indexOf(optionValue) + getBase(key));
    }

    private static int getBase(String key) {
        return ONE_BASED_KEYS.contains(key) ? 1 : 0;
    }
}
