/*
 * Thin pass-through to the Logger library: init sets the log tag and returns its Settings, while d
 * and e forward a format message with its arguments.
 */
package com.syvolin.snssdk.utils;

import com.orhanobut.logger.Logger;
import com.orhanobut.logger.Settings;

/**
 * Short name for the pretty logger.
 */
public class L {

    public static Settings init(String tag) {
        return Logger.init(tag);
    }

    public static void d(String message, Object... args) {
        Logger.d(message, args);
    }

    public static void e(String message, Object... args) {
        Logger.e(message, args);
    }
}
