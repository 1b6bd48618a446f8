/*
 * Wraps android.util.Log behind one static switch that starts off, so every method logs nothing
 * until setOPENLOG(true) is called.
 */
package com.syvolin.carcamerabase.utils;

import android.util.Log;

public class LogTools {
    private static boolean OPENLOG = false;


    /**
     * Surrounds msg with six '=' on each side; the one-argument overload uses the tag "info".
     */
    public static void showLog(String tag ,String msg){
        if (OPENLOG) {
            Log.i(tag,"======" + msg +"======");
        }
    }
    public static void showLog(String msg) {
        if (OPENLOG) {
            showLog( "info",msg);
        }
    }
    public static void i(String tag ,String msg){
        if (OPENLOG) {
            Log.i(tag,msg);
        }
    }
    public static void d(String tag ,String msg){
        if (OPENLOG) {
            Log.d(tag,msg);
        }
    }
    public static void e(String tag ,String msg){
        if (OPENLOG) {
            Log.e(tag,msg);
        }
    }

    public static boolean isOPENLOG() {
        return OPENLOG;
    }
    //set log config
    public static void setOPENLOG(boolean OPENLOG_CONFIG) {
        OPENLOG = OPENLOG_CONFIG;
    }
}
