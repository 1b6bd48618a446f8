/*
 * Shares to QQ in two ways. doShare stores the info and, if QQ is installed, passes images and
 * web-URL videos to the Tencent SDK's shareToQQ. The static sharePath instead builds an
 * ACTION_SEND intent aimed directly at a given activity component. Videos whose url is null or not
 * a web URL are not shared at all.
 */
package com.syvolin.snssdk.community.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.Toast;

import com.tencent.tauth.Tencent;
import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.model.Argument;
import com.syvolin.snssdk.model.BaseModel;

import java.io.File;

public class QQSharePlatform extends SharePlatform {

    public QQSharePlatform(Context context) {
        super(context);
    }

    @Override
    public boolean checkAppInstall() {
        if (!checkInstalled("com.tencent.mobileqq")) {
            //未安装手机QQ客户端
            Toast.makeText(ctx,
                    ctx.getResources().getString(R.string.qq_client_inavailable), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void shareVideo() {
        // Only a url matching Patterns.WEB_URL is shared; otherwise the call does nothing.
        if (info.getUrl() != null && Patterns.WEB_URL.matcher(info.getUrl()).matches()) {
            shareUrl();
        }
    }

    @Override
    protected void shareImage() {
        shareUrl();
    }

    public static void sharePath(Context context, String packageName, String className,
                                 Argument args) {
        Intent it = new Intent(Intent.ACTION_SEND); // 启动分享发送的属性
        //如果是文件分享
        if (args.getFilePath() != null && !args.getFilePath().equals("")) {
            File f = new File(args.getFilePath());
            if (f.exists() && f.isFile()) {
                if (args.getFilePath().endsWith(".mp4")) {
                    it.setType("video/mp4"); // 分享视频
                }
                Uri u = Uri.fromFile(f);
                it.putExtra(Intent.EXTRA_STREAM, u);
            }
        } else {
            // 如果不是发送文件，仅发送标题和链接
            it.setType("text/plain");
        }
        it.putExtra(Intent.EXTRA_SUBJECT, args.getTitle()); // 发送的标题
        it.putExtra(Intent.EXTRA_TEXT, args.getContent()); // 发送的内容
        // NEW_TASK lets a non-Activity context start the activity.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An empty package name sends nothing; otherwise the intent goes straight to the named
        // component without a chooser.
        if (!packageName.isEmpty()) {
            it.setComponent(new ComponentName(packageName, className));
            context.startActivity(it);
        }
    }

    private void shareUrl() {
        // native share image and summary
        Tencent mTencent = Tencent.createInstance(YiSnsSdk.getConfig().qqAppId, ctx.getApplicationContext());
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // The content goes into the title field and the title into the summary; the thumb serves
        // as the image.
        params.putString("title", info.getContent());
        params.putString("summary", info.getTitle());
        params.putString("targetUrl", info.getUrl());
        params.putString("imageUrl", info.getThumb());
        params.putString("appName", ctx.getResources().getString(R.string.app_name));
        // ctx must be an Activity or this cast throws; no listener is passed, so the result is not
        // reported back.
        mTencent.shareToQQ((Activity) ctx, params, null);
    }

    @Override
    public void doShare(final ShareInfo info) {
        // Stored first because shareImage and shareVideo read this field.
        this.info = info;

        if (!checkAppInstall()) {
            return;
        }
        if (info.getType() == BaseModel.MEDIA_TYPE_PIC) { //图片
            shareImage();
        } else {
            shareVideo();
        }
    }
    @Override
    public String getUploadType() {
        return "QQ";
    }
}
