/*
 * Reads video metadata (duration, size, rotation), writes bitmaps, decoded image files and video
 * first frames as scaled image files into a share-thumbnail cache, and moves or copies videos into
 * the device gallery. The metadata getters read through MediaMetadataRetriever themselves when no
 * Context is given and otherwise delegate to VEMediaUtil. Every thumbnail path ends in
 * createPictureFromBitmap, which writes to a path built by getShareThumbFilePath and reports
 * through CompressListener. addVideoToAlbum picks, by SDK level, between a MediaStore
 * insert-and-copy and a plain file move, reporting through OnAddAlbumListener.
 */
package com.syvolin.car.camera.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import lombok.SneakyThrows;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.videoclip.util.VEMediaUtil;
import com.syvolin.carcamerabase.utils.L;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutionException;

/**
 * 图片视频工具类
 */
public class MediaHelper {

    private static final String TAG = "YiPlayerOnlineFra";

    /**
     * Fallback width, parsed as a float, returned by getWidth when metadata cannot be read on the
     * no-Context path; it is public and not final, so reassigning it changes that fallback for
     * every caller.
     */
    public static String DEFAULT_VIDEO_WIDTH = "0";

    public static String DEFAULT_VIDEO_HEIGHT = "0";

    public static String DEFAULT_VIDEO_LENGTH = "0";

    public static int getImageWidth(String imagePath) {
        return VEMediaUtil.getImageWidth(imagePath);
    }

    public static int getImageHeight(String imagePath) {
        return VEMediaUtil.getImageHeight(imagePath);
    }

    /**
     * Without a Context, reads the millisecond duration and integer-divides it by 1000, so 5999 ms
     * gives 5 seconds; any failure, including a missing key whose null value fails to parse,
     * returns the parsed DEFAULT_VIDEO_LENGTH. With a Context, VEMediaUtil's long result is
     * narrowed to int.
     */
    @SneakyThrows
    public static int getDurationInteger(Context context, String path) {
        if (context == null) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(path);
                return Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            } catch (Exception e) {
                e.printStackTrace();
                return Integer.parseInt(DEFAULT_VIDEO_LENGTH);
            } finally {
                // Release runs in finally so the retriever's native resources are freed whether
                // the value comes from the try or the catch branch.
                mmr.release();
            }
        }
        return (int) VEMediaUtil.getDurationLong(context, path);
    }

    /**
     * Returns the raw millisecond string rather than seconds, and null on failure, unlike the
     * numeric getters, which fall back to the default strings.
     */
    @SneakyThrows
    public static String getDurationString(Context context, String path) {
        if (context == null) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(path);
                return mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                mmr.release();
            }
        }
        return VEMediaUtil.getDurationString(context, path);
    }

    /**
     * Width as a float; a failed read on the no-Context path yields 0 from DEFAULT_VIDEO_WIDTH.
     */
    @SneakyThrows
    public static float getWidth(Context context, String path) {
        if (context == null) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(path);
                return Float.parseFloat(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            } catch (Exception e) {
                e.printStackTrace();
                return Float.parseFloat(DEFAULT_VIDEO_WIDTH);
            } finally {
                mmr.release();
            }
        }
        return VEMediaUtil.getWidth(context, path);
    }

    /**
     * Height as a float; a failed read on the no-Context path yields 0 from DEFAULT_VIDEO_HEIGHT.
     */
    @SneakyThrows
    public static float getHeight(Context context, String path) {
        if (context == null) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(path);
                return Float.parseFloat(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } catch (Exception e) {
                e.printStackTrace();
                return Float.parseFloat(DEFAULT_VIDEO_HEIGHT);
            } finally {
                mmr.release();
            }
        }
        return VEMediaUtil.getHeight(context, path);
    }

    /**
     * Fields are filled one by one, so if setDataSource or a parse throws, the FileInfo is still
     * returned, holding only the fields assigned before the failing step. On success, type is set
     * to "video" whatever the file holds, and duration stays in milliseconds.
     */
    @SneakyThrows
    public static FileInfo getFileInfo(String path) {
        FileInfo fileInfo = new FileInfo();

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            fileInfo.duration =  Long.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            fileInfo.fileName = new File(path).getName();
            fileInfo.filePath = path;
            fileInfo.time = new File(path).lastModified();
            fileInfo.height = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            fileInfo.width = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            fileInfo.size = new File(path).length();
            fileInfo.type = "video";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mmr.release();
        }
        return fileInfo;
    }

    @SneakyThrows
    public static String getVideoRotate(Context context, String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            String rotate;
            // The rotation key is read directly from API 17 on; older devices ask VEMediaUtil
            // instead, though setDataSource has already run on both branches. Any exception yields
            // null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                rotate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            } else {
                rotate = VEMediaUtil.getVideoRotate(context, path);
            }
            return rotate;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mmr.release();
        }
        return null;
    }

    /**
     * 生成缓存的缩略图
     */
    public static void createUrlCacheThumb(final Context context, final String uri, final String suffix, CompressListener listener) {
        // The cache name comes from the MD5 of the uri, so the same uri always maps to the same
        // file, and a later call reports the existing path without loading anything.
        final String picPath = getShareThumbFilePath(context, MD5Util.MD5(uri), suffix);
        File file = new File(picPath);
        if (file.exists()) {
            listener.onSuccess(picPath);
            return;
        }
        Bitmap thumbBitmap = null;
        try {
            // get() blocks the calling thread until Glide finishes loading. If the load is
            // interrupted or fails, a stack trace is printed and the listener is told of the
            // failure.
            thumbBitmap = Glide.with(context).load(uri).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            createPictureFromBitmap(thumbBitmap, picPath, listener, suffix);
        } catch (InterruptedException e) {
            e.printStackTrace();
            listener.onFail();
        } catch (ExecutionException e) {
            e.printStackTrace();
            listener.onFail();
        }
    }

    /**
     * 生成分享缩略图
     */
    public static String createShareThumbnail(Context context, Bitmap bitmap, CompressListener listener, String suffix) {
        // The name is built from the current time, not a hash, so no earlier file is reused. The
        // path is returned at once, even when writing later fails; only the listener tells the
        // outcome.
        String picPath = getShareThumbFilePath(context, suffix);
        createPictureFromBitmap(bitmap, picPath, listener, suffix);
        return picPath;
    }

    /**
     * 缓存图片路径
     */
    private static String getShareThumbFilePath(Context context, String suffix) {
        // Path is the cache directory, "/share_thumbnail_", the formatted time, then the suffix;
        // the suffix must carry its dot, such as ".jpg", because createPictureFromBitmap compares
        // it literally.
        return FileUtils.getShareThumbCache(context).getAbsolutePath() + "/share_thumbnail_" + DateUtil.formatToNormalStyleV2(System.currentTimeMillis()) + suffix;
    }

    private static String getShareThumbFilePath(Context context, String url, String suffix) {
        // Same layout, with the caller's key (an MD5 hex string from createUrlCacheThumb) in place
        // of the time.
        return FileUtils.getShareThumbCache(context).getAbsolutePath() + "/share_thumbnail_" + url + suffix;
    }

    /**
     * 将图片写到文件
     */
    public static void createPictureFromBitmap(Bitmap bitmap, String picPath, final CompressListener listener, String suffix) {
        // A null bitmap, such as a failed decode upstream, is reported as a failure before any
        // file is opened.
        if (bitmap == null) {
            listener.onFail();
            return;
        }

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Only the exact suffix ".jpg" selects JPEG; anything else, including ".jpeg" or
            // ".JPG", is written as PNG, for which the quality value of 100 has no effect.
            Bitmap.CompressFormat format = suffix.equals(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
            bitmap.compress(format, 100, baos);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The bitmap is first encoded in memory and decoded back as ARGB_8888; it is this
            // decoded copy that is encoded into the file.
            Bitmap decoded = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), opts);

            FileOutputStream out = new FileOutputStream(picPath);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(out);
            decoded.compress(format, 100, bufferedOutputStream);
            // Both bitmaps are recycled here, so the caller's bitmap can no longer be drawn after
            // this call returns.
            bitmap.recycle();
            decoded.recycle();
            // Close sits in finally so the file handle is released even if flush throws; that
            // IOException then reaches the catch below and fails the listener.
            try {
                bufferedOutputStream.flush();
            } finally {
                bufferedOutputStream.close();
            }

            if (listener != null) {
                listener.onSuccess(picPath);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFail();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFail();
            }
        }
    }

    /**
     * 压缩
     */
    public static void compressPictureFromPath(Context context, String path, int size, String suffix, final CompressListener listener) {
        // A path that cannot be decoded makes matrixCompress return null, which
        // createPictureFromBitmap turns into onFail; a size of zero or less keeps the original
        // dimensions.
        String picPath = getShareThumbFilePath(context, suffix);
        createPictureFromBitmap(matrixCompress(path, size), picPath, listener, suffix);
    }
    /**
     * 根据指定的图像路径和宽度来获取缩略图，宽度不大于0时返回原图
     * @param imagePath 图像的路径
     * @param width 指定输出图像的宽度
     * @return 生成的缩略图
     */
    public static Bitmap compress(String imagePath, int width) {
        // Decodes the full image, then shrinks only if wider than the target, keeping the aspect
        // ratio: 4000x3000 at width 1000 gives h = 3000*1000/4000 = 750. Narrower images keep
        // their size, and extractThumbnail then scales to exactly w by h.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        int w = options.outWidth;
        int h = options.outHeight;

        if (width <= 0) {
            return bitmap;
        } else if (w > width) {
            h = h * width / w;
            w = width;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, w, h);
    }

    /**
     * 采用矩阵压缩个图片
     */
    public static Bitmap matrixCompress(String imagePath, int width) {
        // Decoded size fills outWidth and outHeight because inJustDecodeBounds is false. A
        // 1920x1080 image at width 640 becomes 640 by 1080*640/1920 = 360, a scale of about 0.333
        // on both axes.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        Bitmap src = BitmapFactory.decodeFile(imagePath, options);
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;

        if (src == null || width <= 0) {
            return src;
        }

        int dstWidth;
        int dstHeight;
        if (srcWidth > width) {
            dstWidth = width;
            dstHeight = srcHeight * width / srcWidth;
        } else {
            dstWidth = srcWidth;
            dstHeight = srcHeight;
        }

        // Float division gives the scale factors; integer rounding of dstHeight can make y differ
        // slightly from x, for example 1000x333 at width 500 gives a height of 166, so y is about
        // 0.4985 against x of 0.5.
        float x = dstWidth / ((float) srcWidth);
        float y = dstHeight / ((float) srcHeight);

        Matrix mx = new Matrix();
        mx.postScale(x, y);

        // Filtering is on for smoother scaling; the decoded source is recycled afterwards, and the
        // scaled copy is returned.
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, mx, true);
        src.recycle();
        return dst;
    }

    /**
     * 根据指定的宽度来获取图像的缩略图，宽度不大于0时返回原图
     * @param src 原图像
     * @param width 指定输出图像的宽度
     * @return 生成的缩略图
     */
    public static Bitmap compress(Bitmap src, int width) {
        // Same sizing rule as the path overload, applied to an already decoded bitmap: 800x600 at
        // width 400 gives 400x300, and a target of zero or less returns src itself.
        if (width <= 0) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        if (w > width) {
            h = h * width / w;
            w = width;
        }
        return ThumbnailUtils.extractThumbnail(src, w, h);
    }

    /**
     * 压缩视频第一祯图片
     */
    public static void compressVideoPictureFromPath(Context context, String videoPath, int size, String suffix, final CompressListener listener) {
        // Takes the MINI_KIND frame of the video; unlike matrixCompress, a size of zero or less
        // counts as failure rather than meaning keep the original. Otherwise it uses the same
        // rule, so a 512x384 frame at size 256 becomes 256x192 before being written.
        String picPath = getShareThumbFilePath(context, suffix);
        Bitmap src = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);

        if (src == null || size <= 0) {
            listener.onFail();
            return;
        }

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        int dstWidth;
        int dstHeight;
        if (srcWidth > size) {
            dstWidth = size;
            dstHeight = srcHeight * size / srcWidth;
        } else {
            dstWidth = srcWidth;
            dstHeight = srcHeight;
        }

        float x = dstWidth / ((float) srcWidth);
        float y = dstHeight / ((float) srcHeight);

        Matrix mx = new Matrix();
        mx.postScale(x, y);

        Bitmap bitmap = Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, mx, true);
        src.recycle();
        createPictureFromBitmap(bitmap, picPath, listener, suffix);
    }

    /**
     * Always encodes as JPEG at quality 100; needRecycle lets the caller keep the bitmap usable
     * when false.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void galleryAddMedia(File file) {
        // Asks the media scanner to index the file, sending the broadcast through
        // UIUtils.getContext() rather than a caller-supplied Context.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        UIUtils.getContext().sendBroadcast(intent);

    }

    /**
     * Success receives the destination path the caller passed in; an error receives a message and
     * the source path.
     */
    public interface OnAddAlbumListener {
        void onAddAlbumSuccess(String url);

        void onAddAlbumError(String msg, String filePath);
    }

    /**
     * 根据 Android 版本提供两种写入相册的方式
     */
    public static void addVideoToAlbum(final Context context, final String filePath, final String newPath, final OnAddAlbumListener listener) {
        // On Android 10 and above the video is copied through MediaStore; below that it is moved
        // to newPath. Both branches report the caller's newPath on success, not the MediaStore
        // uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            addVideoToAlbum1(context, filePath, newPath, listener);
        } else {
            L.d("YiPlayerOnlineFra" + "addVideoToAlbum2 srcPath=" + filePath);
            addVideoToAlbum2(filePath, newPath, listener);
        }
    }

    /**
     * 支持Android 10 及以后版本
     */
    private static void addVideoToAlbum1(Context context, String filePath, final String newPath, OnAddAlbumListener listener) {
        // Opens the source, inserts a MediaStore row built by getVideoContentValues, then streams
        // the bytes into the row's output stream; the source is deleted only after the copy loop
        // has finished and the stream has closed.
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            L.d("YiPlayerOnlineFra" + "addVideoToAlbum1 srcPath=" + filePath);
            File file = new File(filePath);
            FileInputStream inputStream = new FileInputStream(file);
            in = new BufferedInputStream(inputStream);
            final ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = getVideoContentValues(file, System.currentTimeMillis());
            Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            L.d("YiPlayerOnlineFra" + "addVideoToAlbum uri=" + uri);
            // If insert returns null or no output stream can be opened, the listener gets an
            // error.
            if (uri != null) {
                OutputStream outS = resolver.openOutputStream(uri);
                if (outS != null) {
                    out = new BufferedOutputStream(outS);
                    // Copies in 1 KB chunks until read returns -1, flushing after each chunk.
                    byte[] buff = new byte[1024];
                    int len = in.read(buff);
                    while (len >= 0) {
                        out.write(buff, 0, len);
                        out.flush();
                        len = in.read(buff);
                    }
                    out.close();
                    // Deleting the source and reporting success both sit inside this listener
                    // check.
                    if (listener != null) {
                        L.d("YiPlayerOnlineFra" + "添加成功，更新图库，并删除原始文件");
                        file.delete();
                        listener.onAddAlbumSuccess(newPath);
                    }
                } else if (listener != null) {
                    listener.onAddAlbumError("open output stream failed", filePath);
                }
            } else if (listener != null) {
                listener.onAddAlbumError("insert media store failed", filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.d("YiPlayerOnlineFra" + "addVideoToAlbum error=" + e.toString());
            if (listener != null) {
                listener.onAddAlbumError(e.getMessage(), filePath);
            }
        } finally {
            // Both streams are closed here whichever branch ran, with close errors only printed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 支持Android 10 之前的版本
     */
    private static void addVideoToAlbum2(String filePath, final String newPath, OnAddAlbumListener listener) {
        // Reports newPath as soon as FileUtils.moveFile returns.
        FileUtils.moveFile(filePath, newPath);
        L.d("YiPlayerOnlineFra" + "addVideoToAlbum2 newPath=" + newPath + ",srcPath=" + filePath);
        if (listener != null) {
            listener.onAddAlbumSuccess(newPath);
        }
    }

    /**
     * Title and display name are the file name, and all three date columns get the same timestamp
     * in milliseconds. From Android 10 on, the row is placed under a folder in DCIM through
     * RELATIVE_PATH; earlier versions set DATA to Constants.MEDIA_PATH instead.
     */
    public static ContentValues getVideoContentValues(File file, long timeStamp) {
        L.d("YiPlayerOnlineFra" + "paramFile.getName()=" + file.getName());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, getVideoMimeType(file.getPath()));
        values.put(MediaStore.Video.Media.DATE_TAKEN, timeStamp);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, timeStamp);
        values.put(MediaStore.MediaColumns.DATE_ADDED, timeStamp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.RELATIVE_PATH,
                       "DCIM/YiCarCamera");
        } else {
            values.put(MediaStore.Video.VideoColumns.DATA, Constants.MEDIA_PATH);
        }
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        return values;
    }

    private static String getVideoMimeType(String path) {
        // Matching is on the lowercased ending without a dot: "clip.MP4" gives video/mp4, "a.3gp"
        // gives video/3gp, and any other ending, such as ".mov", falls back to video/mp4.
        String mimeType = "video/mp4";
        path = path.toLowerCase();
        if ((path.endsWith("mp4")) || (path.endsWith("mpeg4"))) {
            mimeType = "video/mp4";
        } else if (path.endsWith("3gp")) {
            mimeType = "video/3gp";
        }
        return mimeType;
    }

    /**
     * onSuccess receives the path of the written file; onFail carries no detail, and the
     * exceptions behind it are only printed.
     */
    public interface CompressListener {
        void onSuccess(String imagePath);

        void onFail();
    }
}
