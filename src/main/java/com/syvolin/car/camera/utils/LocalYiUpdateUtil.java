/*
 * Lazily creates one shared YiUpdateUtil. releaseRef calls its release method without clearing the
 * field, so later getters return that same instance.
 */
package com.syvolin.car.camera.utils;

import com.syvolin.update.YiUpdateUtil;

public class LocalYiUpdateUtil {
    private static YiUpdateUtil yiUpdateUtil;
    
    public static YiUpdateUtil getYiUpdateUtil() {
        if (yiUpdateUtil == null) {
            yiUpdateUtil = new YiUpdateUtil();
        }
        return yiUpdateUtil;
    }

    public static void releaseRef() {
        if (yiUpdateUtil == null) {
            return;
        }
        yiUpdateUtil.release();
    }
}
