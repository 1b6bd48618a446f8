package com.syvolin.car.camera.utils.statistic;

import android.content.Context;

import java.util.Locale;

/**
 * The locale the app runs in.
 */
public class LanguageUtil {

    /**
     * Country code of the app's current locale, e.g. "US"; "" when it has none.
     */
    public static String getLocale(Context context) {
        return getCurrentLocale(context).getCountry();
    }

    public static boolean isZh(Context context) {
        return "zh".equals(getCurrentLocale(context).getLanguage());
    }

    private static Locale getCurrentLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null ? locale : Locale.getDefault();
    }
}
