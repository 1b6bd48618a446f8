/*
 * Shares content to the Facebook app by handing a send intent, limited to that app's package, to
 * the system chooser. The text falls back to the title when the content is empty, and the link is
 * appended after a space. Videos also attach the thumbnail file as a stream; images send text
 * only.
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

public class FacebookSharePlatform extends SharePlatform {

    public FacebookSharePlatform(Context context) {
        super(context);
    }

    @Override
    public boolean checkAppInstall() {
        // Shows a toast and returns false when the app package is absent, so the caller can stop
        // before sharing.
        if (!checkInstalled("com.facebook.katana")) {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.facebook_client_inavailable),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void shareVideo() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // For example, empty content, title "Ride" and url "u" give the text "Ride u"; with no
        // url, the text ends in a trailing space.
        String content = TextUtils.isEmpty(info.getContent()) ? info.getTitle() : info.getContent();
        String url = IsUtils.isNullOrEmpty(info.getUrl()) ? "":info.getUrl().toString();
        intent.putExtra(Intent.EXTRA_TEXT, content + " " + url);

        // The attached stream is the thumbnail path taken from info, not the video file itself.
        intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(info.getThumb())));

        intent.setPackage("com.facebook.katana");
        Intent chooser = Intent.createChooser(intent, "");
        ctx.startActivity(chooser);
    }

    @Override
    protected void shareImage() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        String content = TextUtils.isEmpty(info.getContent()) ? info.getTitle() : info.getContent();
        String url = IsUtils.isNullOrEmpty(info.getUrl()) ? "":info.getUrl().toString();
        intent.putExtra(Intent.EXTRA_TEXT, content + " " + url);

        intent.setPackage("com.facebook.katana");

        Intent chooser = Intent.createChooser(intent, "");
        ctx.startActivity(chooser);
    }

    @Override
    public String getUploadType() {
        return "Facebook";
    }
}
