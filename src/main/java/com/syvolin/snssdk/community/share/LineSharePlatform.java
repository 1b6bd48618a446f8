/*
 * Shares to Line through ACTION_SEND intents bound to the Line package and shown through a
 * chooser, using the info field of the base class. A video share carries only text, while an image
 * share also streams the thumb file.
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

public class LineSharePlatform extends SharePlatform {

    public LineSharePlatform(Context context) {
        super(context);
    }

    @Override
    public boolean checkAppInstall() {
        // Returns false after a toast when Line is not installed, so callers skip the share.
        if (!checkInstalled("jp.naver.line.android")) {
            //未安装Line客户端
            Toast.makeText(ctx,
	                 ctx.getResources().getString(R.string.line_client_inavailable), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void shareVideo() {
	    Intent shareIntent = null;
	    shareIntent = new Intent(Intent.ACTION_SEND);
	    shareIntent.setType("text/plain");

	    // Uses the content, falling back to the title when the content is empty, then a space and
	    // the url, or nothing when the url is null or empty.
	    shareIntent.putExtra(Intent.EXTRA_TEXT, (TextUtils.isEmpty(info.getContent()) ? info.getTitle() : info.getContent()) +
		    " " + (IsUtils.isNullOrEmpty(info.getUrl()) ? "" : info.getUrl().toString()));
	    shareIntent.setPackage("jp.naver.line.android");
	    Intent it = Intent.createChooser(shareIntent, "");
	    ctx.startActivity(it);
    }

    @Override
    protected void shareImage() {
	    Intent shareIntent = null;
	    shareIntent = new Intent(Intent.ACTION_SEND);
	    shareIntent.setType("image/*");

	    shareIntent.putExtra(Intent.EXTRA_TEXT, (TextUtils.isEmpty(info.getContent()) ? info.getTitle() : info.getContent()) +
			    " " + (IsUtils.isNullOrEmpty(info.getUrl()) ? "" : info.getUrl().toString()));
	    // Attaches the local thumb path as a file Uri; the url travels only in the text.
	    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(info.getThumb())));
	    shareIntent.setPackage("jp.naver.line.android");
	    Intent it = Intent.createChooser(shareIntent, "");
	    ctx.startActivity(it);
    }

    @Override
    public String getUploadType() {
        return "Line";
    }
}
