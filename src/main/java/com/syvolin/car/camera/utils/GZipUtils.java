package com.syvolin.car.camera.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * Unpacks gzip files, e.g. downloaded firmware.
 */
public class GZipUtils {
    public static final String EXT = ".gz";

    /**
     * Writes the unpacked data beside the file, under its name without ".gz" (or with
     * ".unzip" added when it has no such ending), and deletes the packed file if delete is set.
     */
    public static File decompress(File file, boolean delete) throws IOException {
        String path = file.getPath();
        File target = new File(path.endsWith(EXT) ? path.substring(0, path.length() - EXT.length()) : path + ".unzip");
        try (InputStream in = new GZIPInputStream(new FileInputStream(file));
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
        if (delete) {
            file.delete();
        }
        return target;
    }
}
