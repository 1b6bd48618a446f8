/*
 * Posts shared content to the WeChat timeline through the WeChat open SDK, after checking that the
 * client is installed. shareMoments sends either a link card built from the info's URL, text and a
 * 100x100 thumbnail, or a local image by path, chosen by share type. Two nested helpers fit an
 * RxJava pipeline: AddWatermarkFunc turns an asset path into a compressed, watermarked copy of the
 * image, and SendPathSubscriber hands that result to send, falling back to the info's own path on
 * error.
 */
package com.syvolin.snssdk.community.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.utils.MediaHelper;
import com.syvolin.snssdk.utils.MediaUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import rx.Subscriber;
import rx.functions.Func1;

@SuppressWarnings("deprecation")
public class WeChatMomentsSharePlatform extends SharePlatform {

    public WeChatMomentsSharePlatform(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean checkAppInstall() {
        // Shows the unavailable-client toast and returns false when the package is missing, so
        // callers can stop before any request is built.
        if (!checkInstalled("com.tencent.mm")) {
            Toast.makeText(ctx,
                    ctx.getResources().getString(
                            R.string.wechat_client_inavailable), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

    @Override protected void shareVideo() {
        shareMoments();
    }

    @Override protected void shareImage() {
        shareMoments();
    }

    private void shareMoments() {
        IWXAPI api = WXAPIFactory.createWXAPI(ctx.getApplicationContext(),
                YiSnsSdk.getConfig().weixinAppId, false);
        // Any non-zero share type is sent as a link card, and type 0 falls through to the
        // local-image branch. The card's title comes from the content and its description from the
        // title.
        if (info.getShareType()!=0) {
            //链接分享
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = info.getUrl();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title   = info.getContent();
            msg.description = info.getTitle();
            Bitmap bmp = BitmapFactory.decodeFile(info.getThumb());
            // The thumbnail is forced to 100x100 whatever the source aspect ratio. The decoded
            // original is recycled only when scaling returned a different bitmap, so the bitmap
            // about to be encoded is not recycled here.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100,100, true);
            if (thumbBmp != bmp) bmp.recycle();
            msg.thumbData = MediaHelper.bmpToByteArray(thumbBmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds, as a string, tags the request's transaction.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // WXSceneTimeline targets the moments feed rather than a chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
            return;
        }
        //本地图片分享
        WXImageObject imageObj = new WXImageObject();
        // Only the image path is attached, so this message carries no title, description or
        // thumbnail.
        imageObj.setImagePath(info.getPath());
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObj;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /***
     * Send to wx
     */
    final void send(String thumb) {

        // Sends an image by file path to the timeline, and unlike the local branch of shareMoments
        // it also sets a title and description. SendPathSubscriber calls it with either the
        // watermarked output or the fallback path.
        IWXAPI api = WXAPIFactory.createWXAPI(ctx.getApplicationContext(),
                YiSnsSdk.getConfig().weixinAppId, false);

        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(thumb);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.title       = info.getTitle();
        msg.description = info.getContent();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    @Override public String getUploadType() {
        return "WechatMoments";
    }

    static class SendPathSubscriber extends Subscriber<String> {

        final WeChatMomentsSharePlatform platform;

        SendPathSubscriber(WeChatMomentsSharePlatform platform) {
            this.platform = platform;
        }

        @Override public void onCompleted() {

        }

        /**
         * Any pipeline error shares the info's own path instead of the watermark step's output.
         */
        @Override public void onError(Throwable e) {
            platform.send(platform.info.getPath());
        }

        @Override public void onNext(String s) {
            platform.send(s);
        }
    }

    static class AddWatermarkFunc implements Func1<String, String> {

        final WeChatMomentsSharePlatform platform;

        AddWatermarkFunc(WeChatMomentsSharePlatform platform) {
            this.platform = platform;
        }

        /**
         * Decodes the watermark from the app assets and scales it to 15% of the image width, so a
         * 1080-pixel-wide image gives 162 pixels. It then stamps it with 10 pixels of padding onto
         * a copy of the picture compressed to PICTURE_WIDTH. The width and the output file name
         * come from the info's URL value, while the pixels come from its path.
         */
        @Override public String call(String watermarkPath) {

            //添加水印
            int img_width = MediaUtil.getImageWidth(platform.info.getUrl());
            Bitmap watermark = null;
            InputStream watermarkStream = null;
            try {
                watermarkStream = platform.ctx.getAssets().open(watermarkPath);
                watermark = BitmapFactory.decodeStream(watermarkStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The asset stream is closed whether or not decoding succeeded, and a failed open
                // leaves the watermark null.
                if (watermarkStream != null) {
                    try {
                        watermarkStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            watermark = MediaHelper.compress(watermark, (int) (img_width * 0.15));
            final int padding = 10;
            //压缩图片
            String path = ImageShareInfoBuilder.addWaterMark(platform.ctx, MediaHelper.compress(platform.info.getPath(), ShareInfoBuilder.PICTURE_WIDTH), padding, watermark,
                    new File(platform.info.getUrl()).getName(), true);
            // Recycled only after addWaterMark has finished with it.
            if (watermark != null) {
                watermark.recycle();
            }

            Logger.print(SharePlatform.TAG, "img_width ; " + img_width + " padding : " + padding + " down path = " + path);
            return path;
        }
    }
}
