package com.syvolin.snssdk.common.util;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * 32 lowercase hex characters of the MD5 of the UTF-8 text, or "" on failure.
     */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
