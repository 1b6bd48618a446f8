/*
 * Encodes text for use in a URL query.
 */
package com.syvolin.snssdk.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtil {

    /**
     * URL-encodes text as UTF-8; null becomes "".
     */
    public static String encodeUTF8(String text) {
        if (text == null) return "";
        try {
            // Uses form encoding: spaces become "+" and non-ASCII characters become %XX bytes, so
            // "a b" gives "a+b".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
