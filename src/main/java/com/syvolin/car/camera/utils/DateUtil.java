/*
 * Converts between epoch milliseconds and text. It parses and formats with caller-given or fixed
 * SimpleDateFormat patterns, builds relative today/yesterday labels from app string resources, and
 * renders durations as clock text. It also pulls timestamps out of camera file names and prints a
 * time zone's GMT offset. Every method builds a fresh SimpleDateFormat or Calendar per call, so no
 * formatter state is shared between calls. The file-name parsers feed convertStringToTime, which
 * turns parse failures into 0, while the parsers return -1 for input they reject before parsing.
 */
package com.syvolin.car.camera.utils;

import android.text.TextUtils;

import com.syvolin.car.camera.CameraApplication;
import com.syvolin.car.camera.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Parses in the default time zone with Locale.CHINA. On a ParseException it logs and returns
     * 0, so callers cannot tell an unparseable string from the epoch itself.
     */
    public static long convertStringToTime(String s, String schema) {
        long re = 0;
        // parse the string to time according to the given schema
        SimpleDateFormat dateFormat = new SimpleDateFormat(schema, Locale.CHINA);
        try {
            Date date = dateFormat.parse(s);
            re = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return re;
    }

    public static String formatDateToString(long dateLong, String schema) {
        SimpleDateFormat format = new SimpleDateFormat(schema, Locale.CHINA);
        String formatDate = format.format(new Date(dateLong));
        return formatDate;
    }

    public static String formatDateToString(long dateLong, String schema, Locale locale) {
        SimpleDateFormat format = new SimpleDateFormat(schema, locale);
        String formatDate = format.format(new Date(dateLong));
        return formatDate;
    }

    public static String formatDateToWifiSettingString(long dateLong) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.CHINA);
        String formatDate = format.format(new Date(dateLong));
        return formatDate;
    }

    /**
     * Labels a timestamp relative to local midnight. From midnight on, including future times, it
     * gives the today label plus the time. Within the 24 hours before midnight it gives the
     * yesterday label plus the time. Anything older gets only the date pattern. E.g. with midnight
     * at M, M + 1 h gives today, M - 1 h gives yesterday and M - 25 h gives the date.
     */
    public static String formatDateForShotVideo(long dateLong) {
        Date todayDate = new Date();
        Calendar c = Calendar.getInstance();
        TimeZone tz = TimeZone.getDefault();
        c.setTimeZone(tz);
        c.setTime(todayDate);

        // Keeps year, month and day but zeroes hour, minute and second, and the next line zeroes
        // milliseconds, giving the start of today in the default zone.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        Date todayStart = c.getTime();

        long todayTime = todayStart.getTime();
        // Both patterns come from string resources, so the application context must be available
        // before this runs.
        SimpleDateFormat formatTime = new SimpleDateFormat(CameraApplication.getAppContext().getString(R.string.time_format_urgent));
        SimpleDateFormat formatDate = new SimpleDateFormat(CameraApplication.getAppContext().getString(R.string.date_format_urgent));

        long durationTime = dateLong - todayTime;
        if (durationTime >= 0) {  // 今天
            return CameraApplication.getAppContext().getString(R.string.today) + " " + formatTime.format(new Date(dateLong));
        } else if (durationTime < 0 && Math.abs(durationTime) < 24 * 60 * 60 * 1000) {  // 昨天
            return CameraApplication.getAppContext().getString(R.string.yestoday) + " " + formatTime.format(new Date(dateLong));
        } else {
            return formatDate.format(new Date(dateLong));
        }
    }

    /**
     * Convert milliseconds long to hh:mm:ss style, or mm:ss when under an hour
     */
    public static String formatMillisToHMS(long mss) {
        String stringSec = "";
        String stringMin = "";
        String stringHour = "";
        // Splits whole seconds into seconds within the minute, minutes within the hour and total
        // hours. The hour part is not wrapped, so 100 h prints as 100. Each part under 10 gets one
        // leading zero.
        stringSec = "" + (mss / 1000 % 60);
        stringMin = "" + (mss / 1000 / 60 % 60);
        stringHour = "" + (mss / 1000 / 3600);
        long sec = mss / 1000 % 60;
        long min = mss / 1000/ 60 % 60;
        long hour = mss / 1000/ 3600;

        if (sec < 10) {
            stringSec = "0" + sec;
        }

        if (min < 10) {
            stringMin = "0" + min;
        }

        if (hour < 10) {
            stringHour = "0" + hour;
        }

        // Hours appear only from 3600 s on. E.g. 3,725,000 ms gives sec 5, min 2, hour 1 and
        // prints 01:02:05, while 125,000 ms prints 02:05. Fractions of a second are dropped.
        if (mss/1000 >= 3600) {
            return stringHour + ":" + stringMin + ":" + stringSec;
        }

        return stringMin + ":" + stringSec;
    }



    /**
     * Produces a compact 14-digit stamp in the default locale and zone; convertFilePath2TimeQZ
     * parses this same pattern back.
     */
    public static String formatToNormalStyleV2(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(date);
    }


    /**
     * Uses the same today/yesterday split as formatDateForShotVideo but returns only the label, or
     * a yyyy-MM-dd date for older times.
     */
    public static String formatDateForAlbum(long dateLong) {
        Date todayDate = new Date();
        Calendar c = Calendar.getInstance();
        TimeZone tz = TimeZone.getDefault();
        c.setTimeZone(tz);
        c.setTime(todayDate);

        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        Date todayStart = c.getTime();

        long todayTime = todayStart.getTime();
        SimpleDateFormat formatTime = new SimpleDateFormat(CameraApplication.getAppContext().getString(R.string.time_format_urgent));
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");

        long durationTime = dateLong - todayTime;
        if (durationTime >= 0) {  // 今天
            return CameraApplication.getAppContext().getString(R.string.today);
        } else if (durationTime < 0 && Math.abs(durationTime) < 24 * 60 * 60 * 1000) {  // 昨天
            return CameraApplication.getAppContext().getString(R.string.yestoday);
        } else {
            return formatDate.format(new Date(dateLong));
        }
    }

    /**
     * Expects the path to end in a 16-character stamp in yyyy_MMdd_HHmmss form followed by 4
     * characters, such as a dot and a three-letter extension. Paths shorter than 20 characters
     * make substring throw and return -1.
     */
    public static long convertFilePath2TimeC10(String filePath) {
        int len = filePath.length();
        String time;
        try {
            time = filePath.substring(len - 20, len - 4);
        } catch (Exception e1) {
            e1.printStackTrace();
            return -1;
        }
        // Any stamp containing an underscore goes to the parser, which returns 0 rather than -1
        // when the text does not match.
        if (time != null && (time.contains("_") || time.length() == 20)) {
            return convertStringToTime(time, "yyyy_MMdd_HHmmss");
        } else {
            return -1;
        }
    }

    /**
     * Reads the first 17 characters, exactly the length of yyyy_MM_dd_HHmmss, so it suits bare
     * names that start with the stamp rather than full paths. Shorter input returns -1.
     */
    public static long convertFilePath2TimeC15(String filePath) {
        String time;
        try {
            time = filePath.substring(0, 17);
        } catch (Exception e1) {
            e1.printStackTrace();
            return -1;
        }
        if (time != null && (time.contains("_") || time.length() == 21)) {
            return DateUtil.convertStringToTime(time, "yyyy_MM_dd_HHmmss");
        }
        return -1;
    }

    /**
     * Null or empty input gives -1. Otherwise the string is parsed from its start, and
     * DateFormat.parse ignores any text after a matching 14-digit stamp.
     */
    public static long convertFilePath2TimeQZ(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return -1;
        }
        return DateUtil.convertStringToTime(filePath, "yyyyMMddHHmmss");
    }

    /**
     * Builds a GMT offset label from the zone's raw offset, ignoring daylight saving. Unknown IDs
     * fall back to GMT in TimeZone.getTimeZone, giving GMT+0:00.
     */
    public static String getTimeZoneGMTOffset(String timesZoneID) {
        TimeZone tz;
        int m, h;
        tz = TimeZone.getTimeZone(timesZoneID);
        h = (tz.getRawOffset() / 3600000);
        // Minutes are the remainder of the offset in minutes, and for negative zones that
        // remainder is negative and gets flipped. E.g. -12,600,000 ms gives h = -3 and m = -210 %
        // 60 = -30, flipped to 30, printed as GMT-3:30. The hour is never zero-padded; the minutes
        // always are.
        m = (tz.getRawOffset() / 60000) % 60;
        if (m < 0) {
            m = 0 - m;
        }
        return "GMT" + (h >= 0
                ? "+" + h : h) + ":"
                + (m < 10 ? "0" + m : m);
    }
}
