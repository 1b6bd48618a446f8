/*
 * Fixed region flags (domestic false, international true) plus platform checks that compare SDK
 * levels with API 29.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.os.Build;

public class AppUtil {
    /**
     * 是否国内版
     * 国内版用高德地图
     */
    public static boolean isChinaApp() {
		return false;
    }

    /**
     * 是否是国外版
     * 国外版用google map
     */
    public static boolean isInternationalApp() {
		return true;
    }

    public static boolean isSupportQ() {
        return Build.VERSION.SDK_INT >= 29;
    }

    /**
     * Returns false only when the app targets above 28 and the device also runs API 29 or newer;
     * for example, target 30 on an API 28 device gives true.
     */
    public static boolean isSupportAPkualian(Context context) {
        if (context.getApplicationInfo().targetSdkVersion <= 28) {
            return true;
        } else {
            if (Build.VERSION.SDK_INT >= 29) {
                return  false;
            } else {
                return true;
            }
        }
    }
}
