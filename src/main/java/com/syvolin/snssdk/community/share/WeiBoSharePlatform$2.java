package com.syvolin.snssdk.community.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.utils.MediaHelper;
import com.syvolin.snssdk.utils.MediaUtil;

import java.io.File;
import java.io.IOException;

import rx.functions.Func1;

class WeiBoSharePlatform$2 implements Func1<String, String> {

    final WeiBoSharePlatform platform;

    WeiBoSharePlatform$2(WeiBoSharePlatform platform) {
        this.platform = platform;
    }

    /**
     * Maps a watermark asset path to the path of a compressed, watermarked copy of the local
     * image.
     */
    @Override public String call(String watermarkPath) {
        //添加水印
        int img_width = MediaUtil.getImageWidth(platform.info.getPath());
        Bitmap watermark = null;
        try {
            // If the asset cannot be opened, watermark stays null; the recycle below is guarded
            // for that case.
            watermark = BitmapFactory.decodeStream(platform.ctx.getAssets()
                    .open(watermarkPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The watermark is scaled to 15% of the image width, so an 800 px image gets a 120 px
        // watermark.
        watermark = MediaHelper.compress(watermark, (int) (img_width * 0.15));
        final int padding = 10;
        //压缩图片
        String path = ImageShareInfoBuilder.addWaterMark(platform.ctx, MediaHelper.compress(platform.info.getPath(), ShareInfoBuilder.PICTURE_WIDTH), padding, watermark,
                new File(platform.info.getPath()).getName(), true);
        if (watermark != null) {
            watermark.recycle();
        }
        Logger.print(SharePlatform.TAG, "img_width ; " + img_width + " padding : " + padding + " down path = " + path);
        return path;
    }
}
