package com.syvolin.snssdk.common.util;

import java.util.Collection;
import java.util.Map;

public class IsUtils {

    /**
     * True for null, an empty text, collection or map, and an empty array.
     */
    public static boolean isNullOrEmpty(Object o) {
        if (o == null) return true;
        if (o instanceof CharSequence) return ((CharSequence) o).length() == 0;
        if (o instanceof Collection) return ((Collection) o).isEmpty();
        if (o instanceof Map) return ((Map) o).isEmpty();
        if (o.getClass().isArray()) return java.lang.reflect.Array.getLength(o) == 0;
        return false;
    }
}
