/*
 * Turns bitmaps, local image files, video frames and remote URLs into image files in the
 * share-thumbnail cache directory, and reports each outcome through CompressListener. Each entry
 * point first picks a target path: a timestamped name for one-off thumbnails, or an MD5-of-URL
 * name so a URL's thumbnail is reused. It then gets a Bitmap, may cap its width with compress, and
 * hands it to createPictureFromBitmap, which writes the file and calls onSuccess with the path or
 * onFail. Those callbacks fire on the calling thread before it returns. createLocalPathFormUrl
 * instead downloads on AsyncTask's thread pool and reports from there, and bmpToByteArray returns
 * JPEG bytes rather than a file.
 */
package com.syvolin.snssdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.syvolin.snssdk.common.util.FileUtil;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.MD5Util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaHelper {

    private static final String TAG = MediaHelper.class.getName();

    /**
     * 分享之前需要先下载图片 再压缩图片
     */
    public static void createUrlCacheThumb(Context context, String url, String postfix,
                                           CompressListener compressListener) {
         // An empty or null url fails at once, before any hashing or disk access.
         if (TextUtils.isEmpty(url)) {
             compressListener.onFail();
             return;
         }

         // Hashing the URL gives a stable file name, so a second call for the same URL finds the
         // file below and reports it without loading anything.
         String pathNmae = MD5Util.MD5(url);
         String filePath = getShareThumbFilePath(context, pathNmae, postfix);
         File file = new File(filePath);
         // Any existing file at that path counts as success; its contents are not checked or
         // refreshed.
         if (file.exists()) {
             compressListener.onSuccess(filePath);
             return;
         }

        Bitmap bitmap = YiImageLoader.syncLoadYiBitmap(context, url);
        // A null bitmap from the loader ends in onFail inside createPictureFromBitmap.
        createPictureFromBitmap(bitmap, filePath, compressListener, postfix);
    }

    /**
     * 创建缩略图
     */
    public static String createShareThumbnail(Context context, Bitmap bitmap,
                                              CompressListener compressListener, String postfix) {
        // The path is returned at once, but the file exists only if the listener got onSuccess.
        String filePath = getShareThumbFilePath(context, postfix);
        createPictureFromBitmap(bitmap, filePath, compressListener, postfix);
        return filePath;
    }

    /**
     * 获取Cache目录下存放图片的文件夹
     */
    private static String getShareThumbFilePath(Context context, String postfix) {
        File favDir = FileUtil.getShareThumbCache(context);
        // The name is share_thumbnail_ plus the formatted current time plus postfix, so each call
        // gets a fresh file unless two calls produce the same formatted time.
        return favDir.getAbsolutePath()+"/share_thumbnail_"+ DateUtil2.formatToNormalStyleV2(System.currentTimeMillis())+postfix;
    }

    /**
     * 获取Cache目录下存放图片的文件夹
     */
    private static String getShareThumbFilePath(Context context, String pathName, String postfix) {
        File favDir = FileUtil.getShareThumbCache(context);
        // Same directory as the timestamped overload, but the name depends only on pathName and
        // postfix, which is what lets a cached thumbnail be found again.
        return favDir.getAbsolutePath()+"/share_thumbnail_"+pathName +postfix;
    }

    /**
     * 添加缩略图
     */
    public static void createPictureFromBitmap(Bitmap bitmap, String filePath,
                                               CompressListener compressListener, String postfix) {
        // A null bitmap reports onFail immediately and writes nothing.
        if (bitmap == null) {
            compressListener.onFail();
            return ;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap.CompressFormat compressFormat;

            // Only exactly ".jpg" selects JPEG; any other postfix, including ".jpeg" or ".JPG", is
            // written as PNG, and postfix must be non-null.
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
            // Decoding the in-memory encoding into a fresh ARGB_8888 bitmap means the file is
            // written from what the chosen format produced; after a JPEG round trip any alpha is
            // gone.
            Bitmap newBm = BitmapFactory.decodeByteArray(baos.toByteArray(), 0,baos.size(), opts);
            // FileOutputStream throws FileNotFoundException if the path cannot be opened, which
            // lands in the first catch and reports onFail.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
            try {
                newBm.compress(compressFormat, 100, bos);//把压缩后的数据存放到磁盘中
                bos.flush();
            } finally {
                // Closing in finally releases the file handle even if compress or flush throws.
                bos.close();
            }
            // onSuccess fires only after the file is flushed and closed.
            if (compressListener!=null){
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
                                               CompressListener compressListener) {
        String filePath = getShareThumbFilePath(context, postFix);
        // compress decodes the file and caps its width at mediumSize; with mediumSize <= 0 the
        // full decoded image is written unchanged.
        Bitmap bitmap = MediaHelper.compress(mCurrentPhotoPath,mediumSize);
        MediaHelper.createPictureFromBitmap(bitmap, filePath, compressListener, postFix);
    }

    /**
     *  压缩指定大小
     */
    public static Bitmap compress(String filePath, int mediumSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig=Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        // inJustDecodeBounds is false, so the whole image is decoded and outWidth and outHeight
        // are filled as a side effect.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        int w = options.outWidth;
        int h = options.outHeight;
        if (mediumSize <= 0) {
            return bitmap;
        }
        int newWidth = w;
        int newHeigth = h;

        // Width is capped at mediumSize and height scaled by the same ratio with integer division:
        // 1200x800 with mediumSize 600 gives 600x400. Images no wider than mediumSize keep their
        // size.
        if (newWidth > mediumSize) {
            newHeigth = newHeigth * mediumSize / newWidth;
            newWidth = mediumSize;
        }
        // extractThumbnail scales and centre-crops to the requested size; because the aspect ratio
        // was kept, this is a plain scale apart from integer rounding.
        return ThumbnailUtils.extractThumbnail(bitmap, newWidth, newHeigth);
    }


    /**
     * bitmap压缩指定大小
     */
    public static Bitmap compress(Bitmap bm, int mediumSize) {
        // A non-positive mediumSize returns the same bitmap object, not a copy.
        if (mediumSize <= 0) {
            return bm;
        }
        int w = bm.getWidth();
        int h = bm.getHeight();
        int newWidth = w;
        int newHeight = h;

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
                                              CompressListener compressListener) {
        String filePath = getShareThumbFilePath(context, postFix);
        // MINI_KIND asks the platform for a reduced video frame; the result is null when no frame
        // can be read.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        // Here a non-positive mediumSize is a failure, not a request to skip scaling.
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
        MediaHelper.createPictureFromBitmap(scale, filePath, compressListener, postFix);
    }

    /**
     * 网络贴纸下载到本地并创建本地缓存路径
     */
    public static void createLocalPathFormUrl(final Context ctx, final String url, final String postFix, final CompressListener listener) {
        // The cache path is derived from url and postFix; if that file already exists, success is
        // reported synchronously on the calling thread.
        String targetPath = FileUtil.getVEStickerCachePath(ctx, url, postFix);
        Logger.print(TAG, "createLocalPathFormUrl targetPath = " + targetPath);
        File file = new File(targetPath);
        if (file.exists()) {
            listener.onSuccess(targetPath);
            return;
        }
        // Otherwise the download runs on AsyncTask's shared pool, so both callbacks below fire on
        // a background thread and callers must switch threads for UI work.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File srcFile = YiImageLoader.downloadImageOnly(ctx, url);
                if (srcFile != null && srcFile.exists()) {
                    // The reported path is the downloader's file, which need not equal targetPath.
                    listener.onSuccess(srcFile.getAbsolutePath());
                } else {
                    listener.onFail();
                }
            }
        });
    }

    /**
     * 把原图bitmap转为byte数组
     *
     * @param orignbm 原图bitmap
     * @param needrecyle 转换后是否回收原图
     */
    public static byte[] bmpToByteArray(final Bitmap orignbm, boolean needrecyle) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();


        // Encoding is always JPEG at quality 100, so transparency is lost whatever the source
        // bitmap holds.
        orignbm.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // Recycling happens only after compression; with needrecyle true the caller must not use
        // orignbm again.
        if (needrecyle)
            orignbm.recycle();

        byte[] result = output.toByteArray();

        try {
            // Closing a ByteArrayOutputStream has no effect; the catch exists because close
            // declares IOException.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //压缩回调
    public interface CompressListener {

        //压缩回调
        void onSuccess(String compressFilePath);

        /**
         * onFail carries no reason; exceptions are only printed as stack traces.
         */
        void onFail();
    }
}
