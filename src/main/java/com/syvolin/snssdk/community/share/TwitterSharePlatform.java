/*
 * Sends a share to the Twitter app through a send intent limited to its package, after checking
 * that one of its activities accepts send intents and showing a toast when none does. The video
 * and picture shares build the same text and attach the same file; they differ only in MIME type.
 */
package com.syvolin.snssdk.community.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.IsUtils;

import java.io.File;

/***************************
 * 功能：分享推特
 *************************/
public class TwitterSharePlatform extends SharePlatform {

    public TwitterSharePlatform(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean checkAppInstall() {
        // A missing app shows a toast and returns false, which makes doShare in the base class
        // stop.
        boolean flag = checkInstalled("com.twitter.android");
        if (!flag) {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.twitter_client_inavailable), Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    @Override
    protected void shareVideo() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text is the content, or the title when the content is empty, then a space, then the
        // URL or nothing; e.g. empty content, title Trip and no URL give Trip followed by a space.
        intent.putExtra(Intent.EXTRA_TEXT, (TextUtils.isEmpty(info.getContent()) ? info
                .getTitle() : info.getContent())
                + " "
                + (IsUtils.isNullOrEmpty(info.getUrl()) ? "" : info.getUrl()
                .toString()));
        // The attached stream is the thumbnail path from the info, not a video file.
        Uri videoUri = Uri.fromFile(new File(info.getThumb()));
        intent.putExtra(Intent.EXTRA_STREAM, videoUri);
        intent.setPackage("com.twitter.android");
        Intent twitterIntent = Intent.createChooser(intent, "");
        ctx.startActivity(twitterIntent);
    }

    @Override
    protected void shareImage() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, (TextUtils.isEmpty(info.getContent()) ? info
                .getTitle() : info.getContent())
                + " "
                + (IsUtils.isNullOrEmpty(info.getUrl()) ? "" : info.getUrl()
                .toString()));
        // Same thumbnail stream as shareVideo, here sent with an image type.
        Uri videoUri = Uri.fromFile(new File(info.getThumb()));
        intent.putExtra(Intent.EXTRA_STREAM, videoUri);
        intent.setPackage("com.twitter.android");
        Intent twitterIntent = Intent.createChooser(intent, "");
        ctx.startActivity(twitterIntent);
    }

    @Override
    public String getUploadType() {
        return "Twitter";
    }

}
