/*
 * Shares to a WeChat chat through the WeChat open SDK. doShare stores the info and stops if the
 * client is missing, and both the image and video routes end in doShareUrl, which sends a link
 * card with a 100x100 thumbnail. The static sharePath helper works apart from this: it builds an
 * ACTION_SEND intent aimed at an explicitly named activity from an Argument's file path, title and
 * content.
 */
package com.syvolin.snssdk.community.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.model.Argument;
import com.syvolin.snssdk.model.BaseModel;
import com.syvolin.snssdk.utils.MediaHelper;

import java.io.File;

@SuppressWarnings("deprecation")
public class WeChatSharePlatform extends SharePlatform {

    public WeChatSharePlatform(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean checkAppInstall() {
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
        doShareUrl();
    }

    @Override protected void shareImage() {
        doShareUrl();
    }



    /**
     * for share
     * @param context
     * @param packageName
     * @param className
     * @param argument
     */
    public static void sharePath(Context context, String packageName, String className, Argument argument) {

        final Intent intent = new Intent(Intent.ACTION_SEND);
        // A non-empty path naming an existing file is attached as a stream, typed video/mp4 for
        // .mp4 names and left untyped otherwise. A path to a missing file attaches nothing and
        // sets no type, and a null or empty path makes the share plain text.
        if (argument.getFilePath() != null && !argument.getFilePath().equals("")) {
            File path = new File(argument.getFilePath());
            if (path.exists() && path.isFile()) {
                if (argument.getFilePath().endsWith(".mp4")) {
                    intent.setType("video/mp4");
                }
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(path));
            }
        }else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, argument.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, argument.getContent());
        // NEW_TASK lets the intent start from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity starts only when both the package and class names are given; otherwise the
        // built intent is dropped.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
            ComponentName com = new ComponentName(packageName, className);
            intent.setComponent(com);
            context.startActivity(intent);
        }
    }

    private void shareUrl(String url) {
        doShareUrl();
    }

    /**
     * Uses the same card mapping as the timeline share, with the content as the title and the
     * title as the description. Info's thumb is expected to be a decodable image file.
     */
    private void doShareUrl() {
        IWXAPI api = WXAPIFactory.createWXAPI(ctx.getApplicationContext(),
                YiSnsSdk.getConfig().weixinAppId, false);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = info.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title   = info.getContent();
        msg.description = info.getTitle();
        Bitmap bmp = BitmapFactory.decodeFile(info.getThumb());
        // The thumbnail is forced to 100x100, and the decoded original is recycled right after
        // scaling unless the scaler handed it back as the thumbnail.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100,100, true);
        // Keeps the scaled thumbnail alive while freeing the decoded original when the two differ.
        if (thumbBmp != bmp) bmp.recycle();
        msg.thumbData = MediaHelper.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        // WXSceneSession sends to a chat rather than to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;
        api.sendReq(req);
    }

    @Override
    public void doShare(ShareInfo info) {
        this.info = info;
        if (!checkAppInstall()) {
            return;
        }
        // Anything that is not MEDIA_TYPE_PIC is treated as video, though both routes end in the
        // same link card.
        if (info.getType() == BaseModel.MEDIA_TYPE_PIC) {
            shareImage();
        } else {
            shareVideo();
        }
    }

    @Override public String getUploadType() {
        return "Wechat";
    }
}
