/*
 * Wraps android.util.Log with a global isDebug switch, and takes the log tag from the caller's
 * class name by walking the stack. String.format runs only when arguments are given, so a message
 * containing '%' with no arguments is logged as is.
 */
package com.syvolin.car.camera.videoclip.util;

import android.util.Log;

/**
 * Disable dynamically the logger just switching the {@link #isDebug} var to false
 */
public class Logger {

    /**
     * Package-visible, so code in this package can turn all logging off at run time.
     */
    static boolean isDebug = true;

    private static String getClassName() {
        String result;

        // Index 0 is this method, 1 is the logging method that called it, and 2 is that method's
        // caller. A call to getClassName from any deeper point would name the wrong class.
        StackTraceElement thisMethodStack = (new Exception()).getStackTrace()[2];
        result = thisMethodStack.getClassName();
        int lastDotIndex = result.lastIndexOf(".");
        // Keeps only the simple name after the last dot, e.g. "a.b.MainActivity" becomes
        // "MainActivity"; a nested class keeps its "$" suffix.
        result = result.substring(lastDotIndex + 1, result.length());

        return result;
    }

    /**
     * Debug level
     */
    public static void print(String str, Object... args) {
        if (isDebug) {
            // getClassName is called directly from this method, so its stack offset of 2 lands on
            // the caller.
            print(getClassName(), str, args);
        }
    }


    /**
     * Debug level
     */
    public static void print(String className, String str, Object... args) {
        if (isDebug) {
            if (args.length > 0) {
                str = String.format(str, args);
            }
            // A null message is logged as an empty string.
            Log.d(className, str == null ? "" : str);
        }
    }

    /**
     * Verbose level
     */
    public static void v(String str, Object... args) {
        if (isDebug) {
            if (args.length > 0) {
                str = String.format(str, args);
            }
            Log.v(getClassName(), str == null ? "" : str);
        }
    }
}
