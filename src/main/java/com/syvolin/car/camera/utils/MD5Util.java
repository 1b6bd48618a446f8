/*
 * Produces 32-character lowercase hexadecimal MD5 digests of strings, byte arrays and files. MD5
 * encodes a string as UTF-8 and delegates to MD5FromByteArray. getFileMD5 streams the file and
 * formats the digest itself. Each method returns null rather than throwing when the input is null,
 * the file is not a regular file, or an exception occurs.
 */
package com.syvolin.car.camera.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class MD5Util {

    public final static String MD5(String s) {
        if (s == null) return null;

        try {
            return MD5FromByteArray(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final static String MD5FromByteArray(byte[] byteArray) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(byteArray);
            byte[] md = mdInst.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte digestByte = md[i];
                // The byte is sign-extended to int, so after the unsigned shift the mask keeps
                // only the high nibble: byte 0xAB yields 'a' and then 'b'.
                str[k++] = hexDigits[digestByte >>> 4 & 0xf];
                str[k++] = hexDigits[digestByte & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取指定文件的md5值
     * @param file 需要进行MD5运算的文件
     * @return md5值
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream fileInputStream = null;
        byte[] buffer = new byte[1024];
        int length;
        try {
            digest = MessageDigest.getInstance("MD5");
            fileInputStream = new FileInputStream(file);
            while (true) {
                // Reads up to 1024 bytes at a time, so a large file is never held in memory whole.
                // Only the bytes actually read are fed to the digest.
                length = fileInputStream.read(buffer, 0, 1024);
                if (length != -1) {
                    digest.update(buffer, 0, length);
                } else {
                    break;
                }
            }
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        byte[] digestByteArray = digest.digest();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digestByteArray.length; i++) {
            int temp = digestByteArray[i] & 0xFF;
            // Values below 16 get a leading zero so that each byte takes exactly two hex digits,
            // so 0x0A becomes "0a".
            if (temp < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(temp));
        }
        String md5 = sb.toString();
        return md5;
    }
}
