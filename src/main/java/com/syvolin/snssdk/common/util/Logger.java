package com.syvolin.snssdk.common.util;

import android.util.Log;

import com.syvolin.snssdk.common.CommonConfig;

/**
 * Debug log, written only while CommonConfig.isDebug is set.
 */
public class Logger {

    private static final String TAG = "SnsSdk";

    public static void print(String msg) {
        print(TAG, msg);
    }

    /**
     * With args, msg is a format string.
     */
    public static void print(String tag, Object msg, Object... args) {
        if (CommonConfig.isDebug) {
            Log.d(tag, args.length == 0 ? String.valueOf(msg) : String.format(String.valueOf(msg), args));
        }
    }
}
