/*
 * Base for one share target: doShare stores the ShareInfo, stops if the target app is missing,
 * then calls shareImage for pictures and shareVideo for every other type. Subclasses supply the
 * install check, the two share actions and an upload type name, and checkInstalled helps with the
 * install check.
 */
package com.syvolin.snssdk.community.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.syvolin.snssdk.model.BaseModel;

import java.util.List;

/***************************
 * 功能：分享平台的抽象
 *************************/
public abstract class SharePlatform {

    public static final String TAG = SharePlatform.class.getName();

    public ShareInfo info;
    public ShareMediaManager.ShareListener listener;
    public Context ctx;

    /**
     * 设置监听器
     */
    public void setListener(ShareMediaManager.ShareListener listener) {
        this.listener = listener;
    }

    public SharePlatform(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * 分享方法
     *
     * @param info 分享信息
     */
    public void doShare(ShareInfo info) {
        // Kept in a field because shareImage and shareVideo take no parameters and read the info
        // from here.
        this.info = info;
        if (!checkAppInstall()) {
            return;
        }

        // 2-图片，其他按视频分享
        if(info.getType() == BaseModel.MEDIA_TYPE_PIC)
            shareImage();
        else
            shareVideo();
    }

    /**
     * 检查是否安装
     */
    public abstract boolean checkAppInstall();

    /**
     * 分享视频抽象方法
     */
    protected abstract void shareVideo();

    /**
     * 分享图片抽象方法
     */
    protected abstract void shareImage();

    public abstract String getUploadType();

    /**
     * Queries all activities that accept a send of any type and returns true when a package name
     * or activity class name, lowercased, contains pkg. pkg itself is not lowercased, so it only
     * matches when given in lower case, as in com.twitter.android.
     */
    public boolean checkInstalled(String pkg) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        final List<ResolveInfo> matches = ctx.getPackageManager().queryIntentActivities(intent, 0);
        if (!matches.isEmpty()) {
            for (final ResolveInfo info : matches) {
                if (info.activityInfo.packageName.toLowerCase().contains(pkg) || info.activityInfo.name.toLowerCase().contains(pkg)) {
                    return true;
                }
            }
        }
        return false;
    }
}
