/*
 * Returns a device id as a decimal string: a negative random int generated once, persisted via
 * PreferenceUtil under "mid" and cached in the static field.
 */
package com.syvolin.snssdk.utils;

import com.syvolin.snssdk.common.util.PreferenceUtil;

import java.util.Random;

/**
 * mid全称machine id, 即设备id.
 * 首次使用时随机生成一个负数, 并保存到偏好设置中.
 */
public class MidUtil {

    private static int mid = 0;

    private final static String MID = "mid";

    public static String getMid() {
        // Only negative values count as cached; a stored positive value is re-read from
        // preferences on every call.
        if (mid < 0){
            return ""+mid;
        }

        mid = PreferenceUtil.getInstance().getInt(MID, 0);
        if (mid == 0) {
            Random r = new Random();
            int tryCount = 20;
            while (tryCount > 0 && mid == 0) {
                mid = -(r.nextInt(Integer.MAX_VALUE));
                tryCount--;
            }
            if (mid == 0){
                mid = -256;
            }
            PreferenceUtil.getInstance().putInt(MID, mid);
        }
        return "" + mid;
    }
}
