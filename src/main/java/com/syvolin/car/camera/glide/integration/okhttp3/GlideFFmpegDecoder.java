/*
 * Decodes a video path string into a single frame Bitmap for Glide. It first tries Android's
 * MediaMetadataRetriever. Only when that yields no frame or throws does it fall back to
 * FFmpegMediaMetadataRetriever. The frame is wrapped with the BitmapPool taken from Glide at
 * construction. GlideFFmpegDecoderModule supplies the string unchanged.
 */
package com.syvolin.car.camera.glide.integration.okhttp3;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.io.IOException;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class GlideFFmpegDecoder implements ResourceDecoder<String, Bitmap> {

    private BitmapPool mBitmapPool;

    public GlideFFmpegDecoder(Context context) {
        mBitmapPool = Glide.get(context).getBitmapPool();
    }

    @Override
    public Resource<Bitmap> decode(String source, int width, int height) throws IOException {
        if (source.startsWith("file://")) {
            source = source.substring(7);
        }
        Bitmap bitmap = null;
        // Any failure of the platform retriever is printed and swallowed so the FFmpeg attempt
        // still runs; the finally block releases the retriever even when setDataSource throws.
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(source);
                bitmap = mediaMetadataRetriever.getFrameAtTime();
            } finally {
                mediaMetadataRetriever.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exceptions from the FFmpeg retriever are not caught and propagate out of decode, after
        // release has run.
        if (bitmap == null) {
            FFmpegMediaMetadataRetriever fFmpegMediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
            try {
                fFmpegMediaMetadataRetriever.setDataSource(source);
                bitmap = fFmpegMediaMetadataRetriever.getFrameAtTime();
            } finally {
                fFmpegMediaMetadataRetriever.release();
            }
        }
        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    @Override
    public String getId() {
        return "GlideFFmpegDecoder";
    }
}
