/*
 * Reports whether external storage is mounted and how much free space a path has, using Android's
 * Environment and StatFs. Both size methods return 0 instead of throwing when StatFs cannot read
 * the path.
 */
package com.syvolin.car.camera.videoclip.util;

import android.os.Environment;
import android.os.StatFs;

public class DiskUtil {
    /**
     * SD卡是否存在
     */
    public static boolean checkSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * 获取指定路径的可用磁盘空间大小（KB）
     */
    public static long getAvailaleSize(String path) {
        try {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();// 获取block的SIZE
            long availableBlocks = stat.getAvailableBlocks();
            // Free blocks times block size gives bytes, and dividing by 1024 gives KB: 1000 blocks
            // of 4096 bytes give 4000.
            return availableBlocks * blockSize/1024;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取可用存储空间的大小
     *
     * @return 返回可用存储空间的大小
     */
    public static long getStorageAvailableSize() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                    .getAbsolutePath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Unlike getAvailaleSize, this returns bytes, not KB.
            return availableBlocks * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

}
