/*
 * Reads video metadata (duration, size, rotation) through MediaMetadataRetriever, reads image
 * dimensions from file headers, resolves theme-aware drawables, and repeats MediaHelper's
 * share-thumbnail pipeline. That pipeline chooses a cache path, gets or scales a Bitmap, writes it
 * with createPictureFromBitmap and reports through MediaHelper.CompressListener. Each metadata
 * reader that opens a retriever releases it in finally. Duration, width and height fall back to
 * the public DEFAULT_* strings when reading or parsing fails, while rotation returns null.
 * Thumbnail callbacks fire on the caller's thread, except in createLocalPathFormUrl, which
 * downloads on AsyncTask's pool.
 */
package com.syvolin.snssdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import com.syvolin.snssdk.common.util.DateUtil;
import com.syvolin.snssdk.common.util.FileUtil;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.MD5Util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import lombok.SneakyThrows;

public class MediaUtil {
    public MediaUtil() {
    }

    /**
     * 获取视频时间长度
     */
    @SneakyThrows
    public static int getDurationInteger(Context container, String videoPath) {
        // Only a null container makes this read the file; any non-null container returns 0 without
        // opening a retriever. @SneakyThrows lets checked exceptions escape without a throws
        // clause.
        int intDuration = 0;
        if (container == null) {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(videoPath);
                String strDuration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Duration metadata is in milliseconds and integer division truncates to whole
                // seconds, so 95,500 ms gives 95; a missing key yields null and parseInt throws
                // into the catch.
                intDuration = Integer.parseInt(strDuration) / 1000;
            } catch (Exception ignored) {
                ignored.printStackTrace();
                // The fallback is parsed from the mutable DEFAULT_VIDEO_LENGTH string at failure
                // time, so a non-numeric value assigned there would throw from this catch.
                intDuration = Integer.parseInt(DEFAULT_VIDEO_LENGTH);
            } finally {
                // release runs on success and failure alike, freeing the native retriever.
                retr.release();
            }
        }
        return intDuration;
    }

    public static final String TAG = MediaUtil.class.getName();
    /**
     * These defaults are public and non-final, so any code can change the fallback the readers
     * return; they must stay parseable as numbers.
     */
    public static String DEFAULT_VIDEO_WIDTH = "0";
    public static String DEFAULT_VIDEO_HEIGHT = "0";
    public static String DEFAULT_VIDEO_LENGTH = "0";


    /**
     * 获取视频width
     */
    @SneakyThrows
    public static float getWidth(Context container, String videoPath) {
        // Unlike getHeight and getDurationInteger, this reads the file whatever container is.
        float width = 0;
        MediaMetadataRetriever mer = new MediaMetadataRetriever();
        try {
            mer.setDataSource(videoPath);
            String widthText = mer.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            // A missing key gives null, which Float.parseFloat rejects, so the catch returns the
            // default.
            width = Float.parseFloat(widthText);
        } catch (Exception ignored) {
            ignored.printStackTrace();
            width = Float.parseFloat(DEFAULT_VIDEO_WIDTH);
        } finally {
            mer.release();
        }
        return width;
    }

    /**
     * 获取视频高度
     */
    @SneakyThrows
    public static float getHeight(Context container, String videoPath) {
        float height = 0;
        // As in getDurationInteger, a non-null container skips the read and returns 0.
        if (container == null) {
            MediaMetadataRetriever mer = new MediaMetadataRetriever();
            try {
                mer.setDataSource(videoPath);
                String heightText = mer.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                height = Float.parseFloat(heightText);
            } catch (Exception ignored) {
                ignored.printStackTrace();
                height = Float.parseFloat(DEFAULT_VIDEO_HEIGHT);
            } finally {
                mer.release();
            }
        }

        return height;
    }


    /**
     * 获取视频的旋转角度
     *
     * @return 旋转角度, 读取失败时为 null, 系统版本过低时为空字符串
     */
    @SneakyThrows
    public static String getVideoRotate(Context container, String path) {
        String rotation = null;
        MediaMetadataRetriever mer = new MediaMetadataRetriever();
        try {
            mer.setDataSource(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // The value is a string of degrees such as "90", and it can itself be null when
                // the file has no such key.
                rotation = mer.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            } else {
                rotation = "";
            }
        } catch (Exception e) {
            // On failure rotation stays null, so callers must handle both null and the empty
            // string.
            e.printStackTrace();
        } finally {
            mer.release();
        }
        return rotation;
    }


    /**
     * 分享之前需要先下载图片 再压缩图片
     */
    public static void createUrlCacheThumb(Context context, String url, String postfix,
                                           MediaHelper.CompressListener compressListener) {

        // The MD5 of url names the cached file, so repeat calls for one URL reuse it.
        String pathNmae = MD5Util.MD5(url);
        String filePath = getShareThumbFilePath(context, pathNmae, postfix);
        File file = new File(filePath);
        // An existing file is reported as success without checking its contents.
        if (file.exists()) {
            compressListener.onSuccess(filePath);
            return;
        }

        Bitmap bitmap = YiImageLoader.syncLoadYiBitmap(context, url);
        createPictureFromBitmap(bitmap, filePath, compressListener, postfix);
    }

    /**
     * 创建缩略图
     */
    public static String createShareThumbnail(Context context, Bitmap bitmap,
                                              MediaHelper.CompressListener compressListener, String postfix) {
        // Returns the target path immediately; the file is there only if onSuccess was called.
        String filePath = getShareThumbFilePath(context, postfix);
        createPictureFromBitmap(bitmap, filePath, compressListener, postfix);
        return filePath;
    }

    /**
     * 获取Cache目录下存放图片的文件夹
     */
    private static String getShareThumbFilePath(Context context, String postfix) {
        File favDir = FileUtil.getShareThumbCache(context);
        // Timestamped names via DateUtil give a new file on each call unless two calls share a
        // formatted time.
        return favDir.getAbsolutePath()+"/share_thumbnail_"+DateUtil.formatToNormalStyleV2(System.currentTimeMillis())+postfix;
    }

    /**
     * 获取Cache目录下存放图片的文件夹
     */
    private static String getShareThumbFilePath(Context context, String pathName, String postfix) {
        File favDir = FileUtil.getShareThumbCache(context);
        // The name depends only on pathName and postfix, so equal inputs map to the same file
        // name.
        return favDir.getAbsolutePath()+"/share_thumbnail_"+pathName +postfix;
    }

    /**
     * 添加缩略图
     */
    public static void createPictureFromBitmap(Bitmap bitmap, String filePath,
                                               MediaHelper.CompressListener compressListener, String postfix) {
        // A null bitmap fails at once without writing.
        if (bitmap == null) {
            compressListener.onFail();
            return ;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap.CompressFormat compressFormat;
            
            // Only ".jpg" picks JPEG; every other postfix is written as PNG, and a null postfix
            // throws.
            if (postfix.equals(".jpg")) {
                compressFormat= Bitmap.CompressFormat.JPEG;
            } else {
                compressFormat= Bitmap.CompressFormat.PNG;
            }
            // 先按目标格式压缩到内存
            bitmap.compress(compressFormat, 100, baos);
            // 重新加载图片
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Round trip through memory: encode, then decode into ARGB_8888, so the file holds a
            // re-encoding of what the first encode produced.
            Bitmap newBm = BitmapFactory.decodeByteArray(baos.toByteArray(), 0,baos.size(), opts);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
            // Quality 100; PNG is lossless and ignores the quality value.
            newBm.compress(compressFormat, 100, bos);//把压缩后的数据存放到磁盘中
            try {
                // An IOException from flush or close reaches the second catch and reports onFail.
                bos.flush();
            } finally {
                bos.close();
            }
            if (compressListener!=null){
                // onSuccess fires synchronously, after the file is closed.
                compressListener.onSuccess(filePath);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (compressListener!=null){
                compressListener.onFail();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (compressListener!=null){
                compressListener.onFail();
            }
        }
    }

    /**
     * 压缩图片
     */
    public static void compressPictureFromPath(Context context, String mCurrentPhotoPath,
                                               int mediumSize, String postFix,
                                               MediaHelper.CompressListener compressListener) {
        String filePath = getShareThumbFilePath(context, postFix);
        // compress(String, int) decodes and width-caps the source; mediumSize <= 0 writes it at
        // full size.
        Bitmap bitmap = MediaUtil.compress(mCurrentPhotoPath,mediumSize);
        MediaUtil.createPictureFromBitmap(bitmap, filePath, compressListener, postFix);
    }

    /**
     *  压缩指定大小
     */
    public static Bitmap compress(String filePath, int mediumSize) {
        BitmapFactory.Options options =new BitmapFactory.Options();
        options.inPreferredConfig=Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        // A full decode also fills outWidth and outHeight; on a decode error the bitmap is null
        // and outWidth is -1.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        int w = options.outWidth;
        int h = options.outHeight;
        if (mediumSize <= 0) {
            return bitmap;
        }
        int newWidth = w;
        int newHeigth = h;

        // Example: 4000x3000 with mediumSize 1080 gives height 3000*1080/4000 = 810, so 1080x810;
        // images no wider than mediumSize keep their size.
        if (newWidth > mediumSize) {
            newHeigth = newHeigth * mediumSize / newWidth;
            newWidth = mediumSize;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, newWidth, newHeigth);
    }


    /**
     * bitmap压缩指定大小
     */
    public static Bitmap compress(Bitmap bm, int mediumSize) {
        // A non-positive mediumSize returns bm itself.
        if (mediumSize <= 0) {
            return bm;
        }
        int w = bm.getWidth();
        int h = bm.getHeight();
        int newWidth = w;
        int newHeight = h;

        // Same width cap as compress(String, int), with dimensions taken from the bitmap rather
        // than from decode options.
        if (newWidth>mediumSize) {
            newHeight= newHeight * mediumSize/newWidth;
            newWidth = mediumSize;
        }
        return ThumbnailUtils.extractThumbnail(bm, newWidth, newHeight);
    }

    /**
     * 获取视频缩略图
     */
    public static void compressVideoPictureFromPath(Context context, String videoPath,
                                              int mediumSize,
                                              String postFix,
                                              MediaHelper.CompressListener compressListener) {
        String filePath = getShareThumbFilePath(context, postFix);
        // MINI_KIND yields a reduced frame, or null when the video cannot be read.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        // Here mediumSize <= 0 counts as failure, whereas the compress methods return their input
        // in that case.
        if (bitmap == null || mediumSize <= 0) {
            compressListener.onFail();
            return ;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int newWidth = w;
        int newHeigth = h;

        if (newWidth > mediumSize) {
            newHeigth = newHeigth * mediumSize / newWidth;
            newWidth = mediumSize;
        }

        Bitmap scale = ThumbnailUtils.extractThumbnail(bitmap, newWidth, newHeigth);
        MediaUtil.createPictureFromBitmap(scale, filePath, compressListener, postFix);
    }

    /**
     * 网络贴纸下载到本地并创建本地缓存路径
     */
    public static void createLocalPathFormUrl(final Context ctx, final String url, final String postFix, final MediaHelper.CompressListener listener) {
        // If the cache file for url already exists, success is reported synchronously on this
        // thread.
        String targetPath = FileUtil.getVEStickerCachePath(ctx, url, postFix);
        Logger.print(TAG, "createLocalPathFormUrl targetPath = " + targetPath);
        File file = new File(targetPath);
        if (file.exists()) {
            listener.onSuccess(targetPath);
            return;
        }
        // Otherwise the download runs on AsyncTask's shared pool, and the callbacks fire on a pool
        // thread, not the caller's.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File srcFile = YiImageLoader.downloadImageOnly(ctx, url);
                if (srcFile != null && srcFile.exists()) {
                    // Reports the downloaded file's path, which need not be targetPath.
                    listener.onSuccess(srcFile.getAbsolutePath());
                } else {
                    listener.onFail();
                }
            }
        });
    }

    public static Drawable getDrawable(Context context, int resId) {
        // From API 21 the theme-aware overload resolves theme attributes in the drawable; older
        // devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(resId, context.getTheme());
        } else {
            return context.getResources().getDrawable(resId);
        }
    }

    /**
     * 获取图片宽度
     */
    public static int getImageWidth(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the header without allocating pixels; outWidth is -1 if the
        // file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth;
    }

    /**
     * 获取图片高度
     */
    public static int getImageHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Same header-only decode as getImageWidth; outHeight is -1 on a decode error.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outHeight;
    }
}
