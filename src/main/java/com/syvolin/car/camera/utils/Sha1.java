/*
 * Returns the SHA-1 digest of a byte array in one call.
 */
package com.syvolin.car.camera.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 digests, for the HMAC in HmacSha1.
 */
public class Sha1 {

    public byte[] getDigestOfBytes(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // A missing SHA-1 provider becomes an unchecked exception, so callers need no checked
            // catch.
            throw new IllegalStateException(e);
        }
    }
}
