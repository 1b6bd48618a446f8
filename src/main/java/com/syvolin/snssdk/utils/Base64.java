package com.syvolin.snssdk.utils;

import java.nio.charset.Charset;

public class Base64 {

    /**
     * The UTF-8 bytes of str as one line of Base64.
     */
    public static String encodeStr(String str) {
        return android.util.Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")),
                android.util.Base64.NO_WRAP);
    }
}
