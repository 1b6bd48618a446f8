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
import com.syvolin.snssdk.utils.MediaHelper;

@SuppressWarnings("deprecation")
public class WeChatMomentsSharePlatform extends SharePlatform {

    public WeChatMomentsSharePlatform(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean checkAppInstall() {
        // Returns false and shows a toast when the WeChat package is not installed.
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

    /**
     * Both video and image go to the WeChat timeline. A non-zero share type sends a link card with
     * a thumbnail. Type 0 sends the local image by its path.
     */
    private void shareMoments() {
        // A new API handle is made for each share, using the configured app id, with signature
        // checking off.
        IWXAPI api = WXAPIFactory.createWXAPI(ctx.getApplicationContext(),
                YiSnsSdk.getConfig().weixinAppId, false);
        if (info.getShareType()!=0) {
            //链接分享
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = info.getUrl();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title   = info.getContent();
            msg.description = info.getTitle();
            Bitmap bmp = BitmapFactory.decodeFile(info.getThumb());
            // The thumbnail is forced to 100x100 whatever its aspect ratio. The full-size bitmap
            // is recycled once the scaled copy exists.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100,100, true);
            if (thumbBmp != bmp) bmp.recycle();
            msg.thumbData = MediaHelper.bmpToByteArray(thumbBmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds is the transaction id, so each request gets its own
            // value.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
            return;
        }
        //本地图片分享
        WXImageObject imageObj = new WXImageObject();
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

    /**
     * This string identifies the platform to the upload request.
     */
    @Override public String getUploadType() {
        return "WechatMoments";
    }
}
