package com.syvolin.snssdk.community.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.IsUtils;
import com.syvolin.snssdk.common.util.Logger;

import java.io.File;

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
        // Returns false and shows a toast when the Weibo package is not installed.
        if (!checkInstalled("com.sina.weibo")) {
            Toast.makeText(ctx,
                    ctx.getResources().getString(
                            R.string.sinaweibo_client_inavailable),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Shares the thumbnail image, not the video. The text is SHARE_TEXT, the content, a space,
     * then the url, or nothing when the url is null or empty.
     */
    @Override protected void shareVideo() {
        Logger.print(TAG, "WEI_BO:"+"shareVideo");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, SHARE_TEXT + info.getContent()+" "+(IsUtils.isNullOrEmpty(info.getUrl())?"":info.getUrl().toString()));
        intent.putExtra(Intent.EXTRA_STREAM,
                Uri.fromFile(new File(info.getThumb())));
        // setPackage limits the chooser to Weibo; its title is left empty.
        intent.setPackage("com.sina.weibo");
        Intent finalIntent = Intent.createChooser(intent, "");
        ctx.startActivity(finalIntent);
    }

    @Override protected void shareImage() {
        Logger.print(TAG, "WEI_BO:"+"shareImage="+info.getUrl()+" thumb = "+info.getThumb()+"  title: "+info.getTitle()+"  content: "+info.getContent()+" share type:"+info.getShareType());

        // Both share types send the thumbnail.
        if (info.getShareType() == 1) {
            send(info.getThumb());
        }else {
            send(info.getThumb());
        }
    }

    /**
     * path must be a local file, because it is wrapped with Uri.fromFile.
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
     * Put before every share text; the trailing space keeps it apart from the content.
     */
    public static final String SHARE_TEXT = "@ExampleBrand ";
    @Override public String getUploadType() {
        return "SinaWeibo";
    }
}
