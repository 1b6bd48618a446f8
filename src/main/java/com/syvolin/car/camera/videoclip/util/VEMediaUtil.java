/*
 * Reads video rotation, duration, width and height through a software decoder, plus bitrate
 * through MediaMetadataRetriever and image size through BitmapFactory. Each decoder method follows
 * the same order: set the path, prepare with no YUV or RGBA output, check validity, read one
 * value, then release. Release also runs on the failure path. Failures return null or 0 instead of
 * throwing, so callers cannot tell a failed read from a real zero.
 */
package com.syvolin.car.camera.videoclip.util;

import android.content.Context;
import lombok.SneakyThrows;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import dalvorio.tv.libffmpeg.SWDecoder;

public class VEMediaUtil {

    private static final String TAG = VEMediaUtil.class.getName();


    /**
     * 获取视频旋转角度
     */
    public static String getVideoRotate(Context context, String filePath) {
        SWDecoder mDec = new SWDecoder();

        mDec.setData(filePath);
        boolean needYuv = false;
        boolean needRGBA = false;
        // With both frame formats off, the decoder is prepared only for reading properties, and it
        // is still released before the early return.
        if (!mDec.prepare(needYuv, needRGBA) || !mDec.isValid()) {
            mDec.release();
            return null;
        }

        double rotation = mDec.getRotation();
        mDec.release();
        // The sign is flipped before snapping to the nearest quarter turn: a reported -90 becomes
        // 90, fails the first test (90 is not below 45) and passes the next (|90-90| = 0), giving
        // "90".
        rotation = -rotation;

        double rotationMod = Math.abs(rotation) % 360.0;
        if (rotationMod < 45.0) {
            return "0";
        } else {
            double mod90 = Math.abs(rotation - 90.0) % 360.0;
            if (mod90 < 45.0) {
                return "90";
            } else {
                double mod180 = Math.abs(rotation - 180.0) % 360.0;
                if (mod180 < 45.0) {
                    return "180";
                } else {
                    // Anything not within 45 degrees of 0, 90 or 180 by these tests ends up here;
                    // a reported 90 becomes -90 and returns "270".
                    return "270";
                }
            }
        }
    }


    public static String getDurationString(Context context, String filePath) {
        long duration = getDurationLong(context, filePath);
        // 0 stands for both a failed read and a zero-length clip, and both give null.
        if (duration == 0) {
            return null;
        }
        return String.valueOf(duration);
    }

    public static long getDurationLong(Context context, String filePath) {
        SWDecoder mDec = new SWDecoder();

        mDec.setData(filePath);
        boolean needYuv = false;
        boolean needRGBA = false;
        if (!mDec.prepare(needYuv, needRGBA) || !mDec.isValid()) {
            mDec.release();
            return 0;
        }

        // The decoder gives microseconds, and integer division to milliseconds drops the
        // remainder: 1,500,999 µs gives 1500.
        long ms = mDec.getDurationUS() / 1000;
        mDec.release();
        return ms;
    }


    public static float getHeight(Context context, String filePath) {
        SWDecoder mDec = new SWDecoder();

        mDec.setData(filePath);
        boolean needYuv = false;
        boolean needRGBA = false;
        if (!mDec.prepare(needYuv, needRGBA) || !mDec.isValid()) {
            mDec.release();
            return 0;
        }

        // The int height widens to float on return; 0 means the file could not be prepared.
        int h = mDec.getHeight();
        mDec.release();
        return h;
    }


    public static float getWidth(Context context, String filePath) {
        SWDecoder mDec = new SWDecoder();

        mDec.setData(filePath);
        boolean needYuv = false;
        boolean needRGBA = false;
        if (!mDec.prepare(needYuv, needRGBA) || !mDec.isValid()) {
            mDec.release();
            return 0;
        }

        int w = mDec.getWidth();
        mDec.release();
        return w;
    }

    /**
     * 获取视频的比特率
     */
    @SneakyThrows
    public static int getVideoBitRate(String videoPath) {
        // Lombok's @SneakyThrows lets any checked exception from this method escape without a
        // throws clause.
        int videoBitRate = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String temp = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if(TextUtils.isEmpty(temp)) {
                // This early return still runs the finally block, so the retriever is released on
                // every path.
                return 0;
            }
            // The metadata value is a decimal string of bits per second; a non-numeric or
            // too-large value throws NumberFormatException and is caught below as 0.
            videoBitRate = Integer.parseInt(temp);
        } catch (Exception e) {
            e.printStackTrace();
            videoBitRate = 0;
        }finally {
            retriever.release();
        }
        return videoBitRate;
    }

    /**
     * 获取图片宽度
     */
    public static int getImageWidth(String imagePath){
        int width=0;
        BitmapFactory.Options opts=new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile read only the header and fill outWidth and outHeight
        // without allocating a bitmap; whatever outWidth holds after the call replaces the initial
        // 0.
        opts.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(imagePath, opts);
        width=opts.outWidth;
        return width;
    }

    /**
     * 获取图片高度
     */
    public static int getImageHeight(String imagePath){
        int height=0;
        BitmapFactory.Options opts=new BitmapFactory.Options();
        opts.inJustDecodeBounds=true;
        // Same header-only decode as getImageWidth, so each call reads the file again.
        BitmapFactory.decodeFile(imagePath, opts);
        height=opts.outHeight;
        return height;
    }
}
