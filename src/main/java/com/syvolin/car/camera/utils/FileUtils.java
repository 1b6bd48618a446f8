package com.syvolin.car.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.listener.MyDownloadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's folders and file helpers. From Android 10 on the app writes into its own external
 * folders; before that into the shared folders of Constants.
 */
public class FileUtils {

    /**
     * The app's own external folder (internal when there is no external storage).
     */
    public static String getStorageDirectory(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Where files saved from the camera go.
     */
    public static String getDownloadDir(Context context) {
        if (AppUtil.isSupportQ()) {
            return getStorageDirectory(context) + Constants.MEIDA_DIR;
        }
        return Constants.MEDIA_PATH;
    }

    /**
     * Where downloads are written until they are complete.
     */
    public static String getDownloadTempDir(Context context) {
        if (AppUtil.isSupportQ()) {
            return getStorageDirectory(context) + File.separator + "temp";
        }
        return Constants.MEDIA_TEMP_PATH;
    }

    /**
     * Where H.265 videos wait for transcoding.
     */
    public static String getH265Dir(Context context) {
        if (AppUtil.isSupportQ()) {
            return getStorageDirectory(context) + File.separator + "h265";
        }
        return Constants.H265_MEDIA_DIR;
    }

    /**
     * The folder of downloaded e-dog data, ending with a separator.
     */
    public static String getEdogDir(Context context) {
        return getStorageDirectory(context) + File.separator + "edog" + File.separator;
    }

    public static File getShareThumbCache(Context context) {
        File dir = new File(getCachePath(context), "share_thumb");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void initMediaDir() {
        new File(Constants.MEDIA_PATH).mkdirs();
        new File(Constants.H265_MEDIA_DIR).mkdirs();
        new File(Constants.H264_MEDIA_DIR).mkdirs();
    }

    /**
     * Moves a file, copying it when a rename is not possible (e.g. across storages).
     */
    public static boolean moveFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        File dest = new File(destPath);
        if (!src.exists()) {
            return false;
        }
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        if (src.renameTo(dest)) {
            return true;
        }
        try {
            copy(src, dest);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return src.delete();
    }

    /**
     * Copies the downloaded temp file to its target, removes the temp file and tells the listener.
     */
    public static void saveFile(File targetFile, File tempFile, MyDownloadListener listener) {
        try {
            if (targetFile.getParentFile() != null) {
                targetFile.getParentFile().mkdirs();
            }
            copy(tempFile, targetFile);
            tempFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onDownloadFailure();
            }
            return;
        }
        if (listener != null) {
            listener.onDownloadSuccess();
        }
    }

    /**
     * Saves the bitmap as a JPEG file name in dir.
     */
    public static void bitmapToFile(Context context, Bitmap bitmap, String dir, String name) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(new File(folder, name))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        }
    }

    /**
     * MD5 of the file's content as lower-case hex.
     */
    public static String getFileMD5(File file) throws NoSuchAlgorithmException, IOException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static void copy(File src, File dest) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }
}
