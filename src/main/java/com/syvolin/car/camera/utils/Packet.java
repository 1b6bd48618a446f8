/*
 * Converts a 16-bit short to and from two bytes in either byte order. The two methods are inverses
 * for the same flag.
 */
package com.syvolin.car.camera.utils;

/**
 * Byte order helpers for the C15 socket frames.
 */
public class Packet {

    /**
     * For example, 0x1234 gives {0x12, 0x34} big-endian and {0x34, 0x12} little-endian.
     */
    public static byte[] shortToByteArray(short value, boolean bigEndian) {
        byte high = (byte) ((value >> 8) & 0xFF);
        byte low = (byte) (value & 0xFF);
        return bigEndian ? new byte[]{high, low} : new byte[]{low, high};
    }

    public static short byteArrayToShort(byte[] bytes, int offset, boolean bigEndian) {
        // & 0xFF stops sign extension, so byte 0xFF reads as 255. offset + 1 must lie inside the
        // array.
        int first = bytes[offset] & 0xFF;
        int second = bytes[offset + 1] & 0xFF;
        return (short) (bigEndian ? (first << 8) | second : (second << 8) | first);
    }
}
