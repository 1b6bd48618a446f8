/*
 * Reports whether external storage is mounted and how much free space StatFs sees. Both size
 * methods multiply available blocks by block size and return 0 if StatFs throws. getAvailaleSize
 * then divides by 1024 to give kilobytes, while getStorageAvailableSize returns bytes for the
 * external storage root.
 */
package com.syvolin.snssdk.common.util;

import android.os.Environment;
import android.os.StatFs;

public class DiskUtil {
    /**
     * True only for exactly MEDIA_MOUNTED, so a read-only mount reports a different state and
     * gives false.
     */
    public static boolean checkSDCard() {
        boolean isSDcardAviable;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            isSDcardAviable = true;
        } else {
            isSDcardAviable = false;
        }
        return isSDcardAviable;
    }

    public static long getAvailaleSize(String pPath) {
        try {
            StatFs statFs = new StatFs(pPath);
            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            // For example, 1000 free blocks of 4096 bytes give 4096000 bytes, returned as 4000.
            long availableSpare = (blocks * blockSize) / 1024;
            return availableSpare;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static long getStorageAvailableSize() {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            return blocks * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
