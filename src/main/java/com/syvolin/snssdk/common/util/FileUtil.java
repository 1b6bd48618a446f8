package com.syvolin.snssdk.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class FileUtil {

    /**
     * Thumbnails made for shares; the folder is created when missing.
     */
    public static File getShareThumbCache(Context context) {
        return cacheDir(context, "share_thumb");
    }

    /**
     * Edited pictures waiting to be published.
     */
    public static File getPicEidtShareCache(Context context) {
        return cacheDir(context, "pic_edit_share");
    }

    /**
     * Where the sticker at url is cached: its MD5 plus postFix.
     */
    public static String getVEStickerCachePath(Context context, String url, String postFix) {
        return new File(cacheDir(context, "ve_sticker"), MD5Util.MD5(url) + postFix).getAbsolutePath();
    }

    /**
     * The removable second card, or null when there is none.
     */
    public static String getSecondSDPath() {
        String path = System.getenv("SECONDARY_STORAGE");
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        path = path.split(":")[0];
        return new File(path).isDirectory() ? path : null;
    }

    /**
     * The file path behind a file:// or content:// uri, or null when it has none.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        return path;
    }

    private static File cacheDir(Context context, String name) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, name);
        dir.mkdirs();
        return dir;
    }
}
