/*
 * Resolves storage locations: a media folder under DCIM on primary external storage, and the root
 * path of the first storage volume whose removable flag matches the request. The volume lookup
 * uses reflection on StorageManager and StorageVolume.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DownloadUtil {

    /**
     * Creates the folder if it is missing and returns the full path for the given name. The file
     * itself is not created, and a failed mkdirs is not reported.
     */
    public static String getDownloadMediaPath(String videoName) {
        String folder = Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DCIM + "/" + "YiCarCamera";
        File appDir = new File(folder);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        return appDir.getAbsolutePath() + "/" + videoName;
    }

    public static String getStoragePath(Context context, boolean isRemovable) {
        // 使用getSystemService(String)检索一个StorageManager用于访问系统存储功能。
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> volumeCls = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = volumeCls.getMethod("getPath");
            Method isRemovableMethod = volumeCls.getMethod("isRemovable");
            // getVolumeList and the StorageVolume methods are called reflectively, and any of the
            // four caught reflection failures below ends in null.
            Object volumeList = getVolumeList.invoke(storageManager);

            final int length = Array.getLength(volumeList);
            for (int i = 0; i < length; i++) {
                final Object storageVolumeElement = Array.get(volumeList, i);
                final String pathStr = (String) getPath.invoke(storageVolumeElement);
                final boolean isRemovableRet = (boolean) isRemovableMethod.invoke(storageVolumeElement);

                // Returns the first volume in list order whose removable flag equals the request,
                // or null after the loop if none matches.
                if (isRemovable == isRemovableRet) {
                    return pathStr;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
