package com.syvolin.snssdk.utils;

import android.content.Context;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.DateUtil;

public class DateUtil2 {

    /**
     * How long ago a post or comment was made (time in ms): minutes, hours or days ago, and
     * the date after a month.
     */
    public static String getCommunityTime(Context context, long time) {
        long minutes = Math.max(0, (System.currentTimeMillis() - time) / 60000);
        long hours = minutes / 60;
        long days = hours / 24;
        if (minutes < 60) {
            return String.format(context.getString(R.string.minute_ago), String.valueOf(Math.max(1, minutes)));
        } else if (hours < 24) {
            return String.format(context.getString(R.string.hour_ago), String.valueOf(hours));
        } else if (days < 30) {
            return String.format(context.getString(R.string.day_ago), String.valueOf(days));
        }
        return DateUtil.formatLong2String(time, "yyyy-MM-dd");
    }

    public static String formatToNormalStyleV2(long time) {
        return DateUtil.formatToNormalStyleV2(time);
    }
}
