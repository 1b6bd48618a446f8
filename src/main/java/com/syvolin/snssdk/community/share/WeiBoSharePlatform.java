/*
 * Shares to Weibo by handing an ACTION_SEND image intent to the Weibo app, after checking that it
 * is installed. Video and image shares both attach the info's thumbnail file, with text made of
 * SHARE_TEXT, the content and, when present, the URL. Nested helpers serve an RxJava pipeline:
 * AddWatermarkFunc produces a watermarked, compressed copy of the image, and SendPathSubscriber
 * sends it, falling back to the info's own path on error.
 */
package com.syvolin.snssdk.community.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.IsUtils;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.utils.MediaHelper;
import com.syvolin.snssdk.utils.MediaUtil;

import java.io.File;
import java.io.IOException;

import rx.Subscriber;
import rx.functions.Func1;

/**
 * 微博分享平台类
 *
 */

public class WeiBoSharePlatform extends SharePlatform {

    public WeiBoSharePlatform(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean checkAppInstall() {
        // Shows the unavailable-client toast and returns false when the app is missing.
        if (!checkInstalled("com.sina.weibo")) {
            Toast.makeText(ctx,
                    ctx.getResources().getString(
                            R.string.sinaweibo_client_inavailable),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override protected void shareVideo() {
        Logger.print(TAG, "WEI_BO:"+"shareVideo");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The text is SHARE_TEXT, the content, a space, then the URL, with the URL left out when
        // null or empty. For example, content "hi" and URL "u" give SHARE_TEXT followed by "hi u".
        intent.putExtra(Intent.EXTRA_TEXT, SHARE_TEXT + info.getContent()+" "+(IsUtils.isNullOrEmpty(info.getUrl())?"":info.getUrl().toString()));
        intent.putExtra(Intent.EXTRA_STREAM,
                Uri.fromFile(new File(info.getThumb())));
        // setPackage limits the chooser to the Weibo app, and the chooser is given an empty title.
        intent.setPackage("com.sina.weibo");
        Intent finalIntent = Intent.createChooser(intent, "");
        ctx.startActivity(finalIntent);
    }

    @Override protected void shareImage() {
        Logger.print(TAG, "WEI_BO:"+"shareImage="+info.getUrl()+" thumb = "+info.getThumb()+"  title: "+info.getTitle()+"  content: "+info.getContent()+" share type:"+info.getShareType());

        // Both share types send the thumbnail file.
        if (info.getShareType() == 1) {
            send(info.getThumb());
        }else {
            send(info.getThumb());
        }
    }

    /**
     * Builds the same intent as shareVideo but attaches the given path. That path can be the
     * thumbnail, the watermarked output or the fallback original.
     */
    final void send(String path){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        File share_file = new File(path);
        intent.putExtra(Intent.EXTRA_TEXT, SHARE_TEXT + info.getContent()+" "+(IsUtils.isNullOrEmpty(info.getUrl())?"":info.getUrl().toString()));
        intent.putExtra(Intent.EXTRA_STREAM,
                Uri.fromFile(share_file));
        intent.setPackage("com.sina.weibo");
        Intent finalIntent = Intent.createChooser(intent, "");
        ctx.startActivity(finalIntent);
    }



    /**
     * Prefix placed before the content in the shared text.
     */
    public static final String SHARE_TEXT = "@ExampleBrand ";
    @Override public String getUploadType() {
        return "SinaWeibo";
    }

    static class SendPathSubscriber extends Subscriber<String> {

        final WeiBoSharePlatform platform;

        SendPathSubscriber(WeiBoSharePlatform platform) {
            this.platform = platform;
        }

        @Override public void onCompleted() {

        }

        @Override public void onError(Throwable e) {
            // Pipeline errors fall back to sharing the info's own path.
            platform.send(platform.info.getPath());
        }

        @Override public void onNext(String s) {
            platform.send(s);
        }
    }

    static class AddWatermarkFunc implements Func1<String, String> {

        final WeiBoSharePlatform platform;

        AddWatermarkFunc(WeiBoSharePlatform platform) {
            this.platform = platform;
        }

        /**
         * The width and the output file name both come from the info's path. The watermark is
         * scaled to 15% of that width, so 720 pixels gives 108, and stamped with 10 pixels of
         * padding onto a copy compressed to PICTURE_WIDTH. A failed asset open is printed and
         * leaves the watermark null.
         */
        @Override public String call(String watermarkPath) {
            //添加水印
            int img_width = MediaUtil.getImageWidth(platform.info.getPath());
            Bitmap watermark = null;
            try {
                watermark = BitmapFactory.decodeStream(platform.ctx.getAssets()
                        .open(watermarkPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
            watermark = MediaHelper.compress(watermark, (int) (img_width * 0.15));
            final int padding = 10;
            //压缩图片
            String path = ImageShareInfoBuilder.addWaterMark(platform.ctx, MediaHelper.compress(platform.info.getPath(), ShareInfoBuilder.PICTURE_WIDTH), padding, watermark,
                    new File(platform.info.getPath()).getName(), true);
            // Recycled only after addWaterMark has finished with it.
            if (watermark != null) {
                watermark.recycle();
            }
            Logger.print(SharePlatform.TAG, "img_width ; " + img_width + " padding : " + padding + " down path = " + path);
            return path;
        }
    }
}
