package com.syvolin.snssdk.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String formatLong2String(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * yyyyMMddHHmmss, for file names.
     */
    public static String formatToNormalStyleV2(long time) {
        return formatLong2String(time, "yyyyMMddHHmmss");
    }

    /**
     * A length in seconds as mm:ss, or h:mm:ss from an hour on.
     */
    public static String getTime(int seconds) {
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
