package com.syvolin.snssdk.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha1 {

    /**
     * Signs data with key; the message comes first here.
     */
    public static String enResult(String data, String key) {
        return hmac_sha1(key, data);
    }

    /**
     * Base64 of HmacSHA1(key, value) over UTF-8 bytes, or "" when it cannot be computed (e.g. a
     * null key).
     */
    public static String hmac_sha1(String key, String value) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            byte[] raw = mac.doFinal(value.getBytes("UTF-8"));
            return android.util.Base64.encodeToString(raw, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
