package com.syvolin.carcamerabase.utils;

final class SystemUtil {

    /**
     * Text of one value for a log line: arrays (also nested ones) as "[a,\tb]", null as "null".
     */
    static String objectToString(Object object) {
        if (object == null) {
            return "null";
        }
        if (ArrayUtil.isArray(object)) {
            return (String) ArrayUtil.arrayToString(object).second;
        }
        return object.toString();
    }
}
