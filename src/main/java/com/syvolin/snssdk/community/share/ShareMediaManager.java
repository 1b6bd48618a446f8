/*
 * Turns an Argument into a share: a builder chosen by media type prepares the share info, and a
 * platform object chosen by the platform constant sends it. doShare checks the network and asks
 * the builder to build; a ShareInfo posted on EventBus arrives at onEvent, which passes it to the
 * platform. Every constructor registers the instance on EventBus, so clean() must be called to
 * unregister it. The listener is handed to both the builder and the platform.
 */
package com.syvolin.snssdk.community.share;

import android.content.Context;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.community.constants.Constants;
import com.syvolin.snssdk.model.Argument;
import com.syvolin.snssdk.model.BaseModel;
import com.syvolin.snssdk.utils.StatisticHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/***************************
 * 功能：分享媒体管理类
 *************************/
public class ShareMediaManager {
    private SharePlatform sharePlatform;
    private ShareInfoBuilder shareInfoBuilder;
    private ShareListener shareListener;

    private Context ctx;
    private Argument args;

    public void setArguments(Argument args){
        this.args = args;
        init();
    }

    /**
     * Rebuilds the platform object from the new Argument but keeps the existing builder and only
     * updates its Argument, so a change of media type here does not switch builders. The new
     * platform object has no listener until setShareListener is called again.
     */
    public void updateArgument(Argument args){
        this.args = args;
        initPlatform();
        if(shareInfoBuilder != null)
            shareInfoBuilder.updateArgument(args);
    }

    public ShareMediaManager(Context ctx) {
        this.ctx = ctx;
        EventBus.getDefault().register(this);
    }

    public ShareMediaManager(Context ctx, Argument args) {
        this.ctx = ctx;
        this.args = args;
        EventBus.getDefault().register(this);
        init();
    }

    public ShareMediaManager(Context ctx, Argument args, ShareListener shareListener) {
        this.ctx = ctx;
        this.args = args;
        EventBus.getDefault().register(this);
        init();
        setShareListener(shareListener);
    }

    private void init() {
        //1 - 创建分享信息构建器
        initBuilder();

        //2- 根据分享平台，创建指定分享的实例
        initPlatform();
    }

    /**
     * A platform constant with no case, such as 0, leaves sharePlatform unchanged, which is null
     * when none was set before.
     */
    private void initPlatform(){
        switch (args.getPlatform()){
            case Constants.WECHAT:
                sharePlatform = new WeChatSharePlatform(ctx);
                break;
            case Constants.MOMENTS:
                sharePlatform = new WeChatMomentsSharePlatform(ctx);
                break;
            case Constants.QQ:
                sharePlatform = new QQSharePlatform(ctx);
                break;
            case Constants.WEIBO:
                sharePlatform = new WeiBoSharePlatform(ctx);
                break;
            case Constants.FACEBOOK:
                sharePlatform = new FacebookSharePlatform(ctx);
                break;
            case Constants.TWITTER:
                sharePlatform = new TwitterSharePlatform(ctx);
                break;
            case Constants.INSTAGRAM:
                sharePlatform = new InstagramSharePlatform(ctx);
                break;
            case Constants.LINE:
                sharePlatform = new LineSharePlatform(ctx);
                break;
        }
    }

    /**
     * 设置listener
     */
    public void setShareListener(ShareListener listener) {
        // Only reaches the builder and platform that exist now; objects created later by
        // updateArgument or setArguments get the listener only if this is called again. A null
        // listener is stored but not passed on.
        this.shareListener = listener;
        if (shareListener != null) {
            if (shareInfoBuilder != null) {
                shareInfoBuilder.setListener(shareListener);
            }
            if (sharePlatform != null) {
                sharePlatform.setListener(shareListener);
            }
        }
    }

    /**
     * 初始化分享信息构建器（1-视频，2-图片）
     */
    private void initBuilder() {
        // A file type other than video or picture leaves the builder as it was, which is null on
        // first init, and doShare then builds nothing.
        switch (args.getFileType()) {
            case BaseModel.MEDIA_TYPE_VIDEO:
                shareInfoBuilder = new VideoShareInfoBuilder(ctx,args);
                break;
            case BaseModel.MEDIA_TYPE_PIC:
                shareInfoBuilder = new ImageShareInfoBuilder(ctx,args);
                break;
        }
    }

    /**
     * 接收EventBus的分享信息，开始分享到指定平台
     */
    @Subscribe
    public void onEvent(ShareInfo info){
        // Reports success to the listener as soon as the info arrives, before the platform runs
        // its share.
        if(shareListener != null)
            shareListener.onSuccess();
        //开始分享
        if (sharePlatform != null) {
            sharePlatform.doShare(info);
        }
    }

    /**
     * 直接推到分享平台
     */
    public void shareVideoDirectly() {
        if(sharePlatform != null) {
            sharePlatform.shareVideo();
        }
    }

    /**
     * 检测网络是否OK
     */
    private boolean checkNetWork() {
        return YiSnsSdk.getNetworkState().isNetworkAvailable();
    }

    /**
     * 开始执行分享
     */
    public void doShare() {
        // Without an Argument nothing happens, not even the statistics below.
        if(args == null) return;

        // Without a network the listener gets error code 1002 and no build starts; the statistics
        // call below runs either way.
        if(checkNetWork()) {
            if(shareInfoBuilder != null)
                shareInfoBuilder.buildShareInfo();
        } else if(shareListener != null)
            shareListener.onFailure(1002);

        // Picture shares are counted as picture edits; every other file type is counted as video.
        if(args.getFileType() == BaseModel.MEDIA_TYPE_PIC){
            StatisticHelper.onEditPicShare();
        }else{
            StatisticHelper.onEditVideoShare();
        }
    }

    /**
     * 取消分享
     */
    public void cancel(){
        if(shareInfoBuilder != null)
            shareInfoBuilder.cancel();
    }

    /***
     * 清理工作
     */
    public void clean() {
        // Must be called once the manager is no longer needed, since every constructor registers
        // it on EventBus.
        EventBus.getDefault().unregister(this);
    }

    /***************************
     * 功能：分享监听器
     *************************/
    public interface ShareListener {

        void onSuccess();

        void onFailure(int error);

        void onUpload(int percent);
    }
}
