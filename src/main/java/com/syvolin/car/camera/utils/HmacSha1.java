/*
 * Computes HMAC-SHA1 signatures of strings in three output forms: Base64 text through hmac_sha1,
 * lowercase hex through hash_hmac, and raw bytes through the instance method getHmacSHA1, which
 * builds the HMAC by hand on the Sha1 class. EnResult and CreateHash are thin front ends to
 * hmac_sha1 that differ in argument order and in how empty input and salt are handled. No state is
 * shared, and each call builds its own Mac or Sha1 object.
 */
package com.syvolin.car.camera.utils;

import android.util.Log;

import com.syvolin.carcamerabase.utils.L;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha1 {
    private static final String DEFAULT_SALT = "YOUR_DEFAULT_SALT";
    private static final String TAG = "HmacSha1";

    /**
     * Argument order is swapped on the way through: key becomes the HMAC key and value the
     * message.
     */
    public static String EnResult(String value, String key) {
        return hmac_sha1(key, value);
    }

    /**
     * A null or empty input returns an empty string without hashing. Otherwise a null or empty
     * salt falls back to DEFAULT_SALT, and the salt becomes the HMAC key, so CreateHash("abc",
     * null) equals hmac_sha1(DEFAULT_SALT, "abc").
     */
    public static String CreateHash(String before, String salt) {
        String after = "";
        if (!(before == null || "".equals(before))) {
            if (salt == null || "".equals(salt)) {
                salt = DEFAULT_SALT;
            }
            after = hmac_sha1(salt, before);
            L.d(TAG, "before:" + before + ", after:" + after + ", salt:" + salt);
        }
        return after;
    }

    /**
     * Hand-rolled HMAC over Sha1 with a 64-byte block. Keys longer than 64 bytes are first
     * digested, and shorter keys are copied into the block as they are.
     */
    public byte[] getHmacSHA1(String text, String key) {
        byte[] keyByte;
        byte[] iPad_Key = new byte[64];
        byte[] oPad_Key = new byte[64];
        byte[] byteKey = new byte[64];
        // Length is counted in bytes of the platform default charset, not in characters, so a
        // multibyte key reaches the 64-byte limit sooner.
        int keyLen = key.getBytes().length;
        Sha1 sha1 = new Sha1();

        if (keyLen > 64) {
            keyByte = sha1.getDigestOfBytes(key.getBytes());
            keyLen = keyByte.length;
            for (int i = 0; i < keyLen; i++) {
                byteKey[i] = keyByte[i];
            }
        } else {
            keyByte = key.getBytes();
            for (int i = 0; i < keyByte.length; i++) {
                byteKey[i] = keyByte[i];
            }
        }

        for (int a = keyLen; a < 64; a++) {
            byteKey[a] = 0;
        }

        // XOR with the fixed HMAC inner pad byte 0x36 and outer pad byte 0x5c gives the two keyed
        // blocks.
        for (int b = 0; b < 64; b++) {
            iPad_Key[b] = (byte) (byteKey[b] ^ 0x36);
            oPad_Key[b] = (byte) (byteKey[b] ^ 0x5c);
        }
        // The inner digest hashes the inner pad followed by the message, and the outer digest
        // hashes the outer pad followed by that inner digest.
        return sha1.getDigestOfBytes(join(oPad_Key, sha1.getDigestOfBytes(join(iPad_Key, text.getBytes()))));
    }

    private static byte[] join(byte[] byte1, byte[] byte2) {
        byte[] allByte = new byte[(byte1.length + byte2.length)];
        for (int i = 0; i < byte1.length; i++) {
            allByte[i] = byte1[i];
        }
        for (int j = 0; j < byte2.length; j++) {
            allByte[byte1.length + j] = byte2[j];
        }
        return allByte;
    }

    public static void standard(String value, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(), "HmacSHA1"));
            mac.doFinal(value.getBytes());
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException ex) {
        }
    }

    /**
     * Key and message are encoded as UTF-8 and the MAC bytes are Base64 encoded. Any exception,
     * including one from a null argument, yields an empty string instead of propagating.
     */
    public static String hmac_sha1(String key, String vale) {
        try {
            byte[] keyBytes = key.getBytes("UTF-8");
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(vale.getBytes("UTF-8"));
            return new String(Base64.encode(rawHmac));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Unlike hmac_sha1, this encodes with the default charset and returns lowercase hex at two
     * digits per byte, so the 20-byte MAC becomes 40 characters. Failures are logged and return an
     * empty string.
     */
    public static String hash_hmac(String value, String key) {
        try {
            Mac sha1Hmac = Mac.getInstance("HmacSHA1");
            sha1Hmac.init(new SecretKeySpec(key.getBytes(), "HmacSHA1"));
            byte[] macData = sha1Hmac.doFinal(value.getBytes());
            StringBuilder sb = new StringBuilder(macData.length * 2);
            for (byte b : macData) {
                // Masking with 255 maps a negative byte into 0–255, and a single-digit result gets
                // a leading zero, so byte 0x07 becomes "07".
                String toHexString = Integer.toHexString(b & 255);
                if (toHexString.length() == 1) {
                    sb.append('0');
                }
                sb.append(toHexString);
            }
            return sb.toString();
        } catch (Exception ignored) {
            Log.v("TAG", "Exception [" + ignored.getMessage() + "]", ignored);
            return "";
        }
    }
}
