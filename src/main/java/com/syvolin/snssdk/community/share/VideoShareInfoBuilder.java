/*
 * Prepares share data for a video in two phases: preLoadData resolves the thumbnail on a
 * background pool, and buildShareInfo polls the shared preLoadDataFinished flag until that work
 * succeeds or the time limit passes. Arguments with origin 1 finish the build at once. Other
 * arguments also get a video length and size, then request an upload from the main thread, and
 * doRequestSuccess stores the returned URL and content before reporting success. preLoadData has
 * to be started for buildShareInfo to succeed.
 */
package com.syvolin.snssdk.community.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.community.constants.Constants;
import com.syvolin.snssdk.event.UploadSuccessEvent;
import com.syvolin.snssdk.model.Argument;
import com.syvolin.snssdk.model.BaseModel;
import com.syvolin.snssdk.utils.CustomerAsycTask;
import com.syvolin.snssdk.utils.MediaHelper;

/**
 * 视频分享信息构建类
 */

public class VideoShareInfoBuilder extends ShareInfoBuilder {

    public VideoShareInfoBuilder(Context ctx, Argument args) {
        super(ctx, args);
    }

    @Override
    protected void preLoadData() {
        // Origin 1 reuses an existing thumbnail resolved through the cache. Its build skips the
        // upload request, so doRequestSuccess does not set the Weibo share text for it and it is
        // filled in here.
        if (args.getOrigin() == 1) {
            if (args.getPlatform() == Constants.WEIBO) {
                shareInfo.setContent(getShareContent());
            }
            CustomerAsycTask.CUSTOM_THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    //预加载缩略图
                    getPathFromCache(shareInfo.getThumb(), new MediaHelper.CompressListener() {
                        @Override
                        public void onSuccess(String value) {
                            shareInfo.setThumb(value);
                            preLoadDataFinished = true;
                        }

                        @Override
                        public void onFail() {
                            // A failed thumbnail leaves the flag false, so buildShareInfo keeps
                            // polling until PRE_LOAD_MAX_TIME passes and then reports failure
                            // 1006.
                            preLoadDataFinished = false;
                        }
                    });
                }
            });
        } else {
            CustomerAsycTask.CUSTOM_THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    shareInfo.setVideoLength(getVideoLength());
                    //预加载缩略图
                    MediaHelper.compressVideoPictureFromPath(ctx, shareInfo.getPath(), THUMB_WIDTH, ".jpg", new MediaHelper.CompressListener() {
                        @Override
                        public void onSuccess(String value) {
                            shareInfo.setThumb(value);
                            if (!setWidthAndHeight()) {
                                preLoadDataFinished = false;
                            } else {
                                Logger.print(TAG, "setWidthAndHeight" + " : " + "WIDTH = " + shareInfo.getWidth() + " Height = " + shareInfo.getHeight());
                                preLoadDataFinished = true;
                            }
                        }

                        @Override
                        public void onFail() {
                            preLoadDataFinished = false;
                        }
                    });
                }
            });
        }
    }

    @Override
    public void buildShareInfo() {
        CustomerAsycTask.CUSTOM_THREAD_POOL_EXECUTOR.execute(new Runnable() {
            // Set when buildShareInfo creates the runnable, so the timeout counts from that call
            // rather than from when the pool runs it.
            long start = System.currentTimeMillis();

            @Override
            public void run() {
                // Checks the flag every 200 ms. An interrupted sleep skips the timeout check for
                // that round.
                while (true) {
                    if (preLoadDataFinished) {
                        //预加载完成
                        break;
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                    Logger.print(TAG, "------------- wait pre load --------------");
                    // Past the limit, failure 1006 is posted to the main thread and the loop ends
                    // with the flag still false, so the check below returns without building.
                    if (System.currentTimeMillis() - start > PRE_LOAD_MAX_TIME) {
                        //预加载时间过长 构建失败
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                //回调失败
                                listener.onFailure(1006);
                            }
                        });
                        break;
                    }
                }

                if (!preLoadDataFinished) {
                    //预加载失败
                    return;
                }
                // Origin 1 succeeds right away on this worker thread. Other origins start the
                // video upload on the main thread, and the build continues in doRequestSuccess.
                if (args.getOrigin() == 1) {
                    //预加载完成
                    //同步接口回调
                    notifyBuildSucceed();
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            requestUploadUrl(BaseModel.MEDIA_TYPE_VIDEO);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void doRequestSuccess(UploadSuccessEvent event) {
        // A null event still reports success, with the URL and content unchanged. Otherwise the
        // content is regenerated after the returned URL is stored.
        if (event != null) {
            String shareUrl = event.getResult();
            shareInfo.setUrl(shareUrl);
            shareInfo.setContent(getShareContent());
        }
        notifyBuildSucceed();
    }
}
