package com.syvolin.snssdk.community.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.utils.MediaHelper;
import com.syvolin.snssdk.utils.MediaUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import rx.functions.Func1;

class WeChatMomentsSharePlatform$2 implements Func1<String, String> {

    final WeChatMomentsSharePlatform platform;

    WeChatMomentsSharePlatform$2(WeChatMomentsSharePlatform platform) {
        this.platform = platform;
    }

    /**
     * Maps a watermark asset path to the path of a compressed, watermarked copy of the image.
     */
    @Override public String call(String watermarkPath) {

        //添加水印
        int img_width = MediaUtil.getImageWidth(platform.info.getUrl());
        Bitmap watermark = null;
        InputStream watermarkStream = null;
        try {
            // If the asset cannot be opened, watermark stays null; the recycle below is guarded
            // for that case.
            watermarkStream = platform.ctx.getAssets().open(watermarkPath);
            watermark = BitmapFactory.decodeStream(watermarkStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (watermarkStream != null) {
                try {
                    watermarkStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The watermark is scaled to 15% of the image width, so a 1000 px wide image gets a 150 px
        // watermark.
        watermark = MediaHelper.compress(watermark, (int) (img_width * 0.15));
        // Gap in pixels between the watermark and the image edge.
        final int padding = 10;
        //压缩图片
        String path = ImageShareInfoBuilder.addWaterMark(platform.ctx, MediaHelper.compress(platform.info.getPath(), ShareInfoBuilder.PICTURE_WIDTH), padding, watermark,
                new File(platform.info.getUrl()).getName(), true);
        if (watermark != null) {
            watermark.recycle();
        }

        Logger.print(SharePlatform.TAG, "img_width ; " + img_width + " padding : " + padding + " down path = " + path);
        return path;
    }
}
