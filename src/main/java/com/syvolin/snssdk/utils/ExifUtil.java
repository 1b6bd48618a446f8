package com.syvolin.snssdk.utils;

import android.media.ExifInterface;

import java.io.IOException;

public class ExifUtil {

    /**
     * The camera model written in the picture's EXIF data, or null.
     */
    public static String getModel(String path) throws IOException {
        return new ExifInterface(path).getAttribute(ExifInterface.TAG_MODEL);
    }
}
