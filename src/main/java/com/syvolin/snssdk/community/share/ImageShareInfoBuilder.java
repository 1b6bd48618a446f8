/*
 * Prepares an image for sharing in one of two ways, chosen by args.getOrigin(). When the origin is
 * 1, the existing thumbnail is looked up in a cache on a pool thread. Otherwise the camera model
 * is read from the picture's EXIF data and mapped to a watermark asset. Then, on an RxJava io
 * thread, the picture is shrunk, stamped, saved, measured and given a thumbnail. Both paths report
 * only through the shared preLoadDataFinished flag, which buildShareInfo polls before it finishes
 * directly (origin 1) or requests an upload URL on the main thread.
 */
package com.syvolin.snssdk.community.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.syvolin.snssdk.common.util.FileUtil;
import com.syvolin.snssdk.common.util.IsUtils;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.community.constants.Constants;
import com.syvolin.snssdk.event.UploadSuccessEvent;
import com.syvolin.snssdk.model.Argument;
import com.syvolin.snssdk.model.BaseModel;
import com.syvolin.snssdk.utils.CustomerAsycTask;
import com.syvolin.snssdk.utils.ExifUtil;
import com.syvolin.snssdk.utils.MediaHelper;
import com.syvolin.snssdk.utils.MediaUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ImageShareInfoBuilder extends ShareInfoBuilder {

    /**
     * 水印图片
     */
    public static final String WATERMARK_64 = "logo64.png";
    /**
     * 水印图片（云相机2的）
     */
    public static final String WATERMARG_YI4K = "yi4k.png";
    /**
     * 水印图片（云相机3的）
     */
    public static final String WATERMARG_YI4KP = "yi4kp.png";
    /**
     * AI云相机的水印图片-中文
     */
    public static final String AI_WATERMARK_CN = "ai_wm_cn.png";
    /**
     * AI云相机的水印图片-英文
     */
    public static final String AI_WATERMARK_EN = "ai_wm_en.png";
    //============== device model =================//
    /**
     * 云相机1
     */
    public static final String MODEL_1 = "YDXJ 1";
    /**
     * 云相机2
     */
    public static final String MODEL_2 = "YDXJ 2";
    /**
     * 云相机3
     */
    public static final String MODEL_3 = "YIAC 3";

    //============== 水印尺寸 =====================//
    /**水印图片的边长*/
    public static final int WATERMARK_WIDTH = 64;
    /**水印图片的边长 - 4k+*/
    public static final int WATERMARK_WIDTH_4KP = 76;
    
    /**水印图片左边的间距*/
    public static final int WATERMARK_LEFT_MARGIN = 50;
    
    /**AI水印图片默认宽度*/
    public static final int AI_WATERMARK_WIDTH = 200;

    /**基准尺寸，对应MAX_WIDTH的WATERMARK_WIDTH，WATERMARK_LEFT_MARGIN*/
    public static final int MAX_WIDTH = 800;

    public ImageShareInfoBuilder(Context ctx, Argument args) {
        super(ctx, args);
    }

    /**
     * Only starts background work and returns at once; completion is signalled solely by
     * preLoadDataFinished.
     */
    @Override
    protected void preLoadData() {
	    //如果是本地app分享
        if (args.getOrigin() == 1) {
            //如果是本地分享instagram
            if (args.getPlatform() == Constants.WEIBO) {
                // Within this class, content is otherwise set only in doRequestSuccess, which the
                // origin 1 path skips, so the Weibo text is fixed here.
                shareInfo.setContent(getShareContent());
            }
            // Runs off the caller's thread; buildShareInfo learns the outcome only by polling
            // preLoadDataFinished.
            CustomerAsycTask.CUSTOM_THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    //说明分享的内容来自本地app
                    getPathFromCache(shareInfo.getThumb(), new MediaHelper.CompressListener() {
                        @Override
                        public void onSuccess(String path) {
                            //如果缓存文件并存在，直接替换link
                            shareInfo.setThumb(path);
                            // Set last, after the thumb has been replaced with the cached path.
                            preLoadDataFinished = true;
                        }

                        @Override
                        public void onFail() {
                            // Leaves the flag false, so buildShareInfo keeps waiting until
                            // PRE_LOAD_MAX_TIME passes and then reports failure 1006.
                            preLoadDataFinished = false;
                        }
                    });
                }
            });
        } else {
            //先获取设备model
            getDeviceModel(shareInfo.getPath())
	            //如果出错，给error设置默认值
                    .onErrorReturn(catchError())
	            //根据不同的model，设置水印
                    .map(getWaterMark())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.print(TAG, "onError = " + e.getMessage(), new Object[0]);
                            // A model lookup error never reaches here, because onErrorReturn turns
                            // it into MODEL_1; failures later in the chain leave the build to time
                            // out.
                            preLoadDataFinished = false;
                        }

                        @Override
                        public void onNext(String waterMarkName) {
                            //获取上传的文件宽高
                            int img_width = MediaUtil.getImageWidth(shareInfo.getUrl());
                            //因为只对大图进行加水印，所以上传的文件，长边肯定等于设置长边值
                            if (img_width > PICTURE_WIDTH) {
                                // Capped because the picture is shrunk to PICTURE_WIDTH below, so
                                // the logo is scaled against the final width rather than the
                                // original.
                                img_width = PICTURE_WIDTH;
                            }//不需要处理短边了，不会比长边小
                            Bitmap waterMark = null;
                            InputStream logoStream = null;
                            try {
                                //读取本地资源，作为logo
                                logoStream = ctx.getAssets().open(waterMarkName);
                                waterMark = BitmapFactory.decodeStream(logoStream);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (logoStream != null) {
                                    try {
                                        logoStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            //设置水印图片左边距
                            int padding;
                            // The 50px margin scales linearly against the 800px base: a 600px
                            // width gives 50*600/800 = 37 after integer division, while 800 or
                            // more keeps 50.
                            if (img_width >= ImageShareInfoBuilder.MAX_WIDTH) {
                                padding = ImageShareInfoBuilder.WATERMARK_LEFT_MARGIN;
                            } else {
                                padding = ImageShareInfoBuilder.WATERMARK_LEFT_MARGIN * img_width / ImageShareInfoBuilder.MAX_WIDTH;
                            }
	                        //设置水印图片宽度
                            int watermarkWidth;
	                        // The camera-3 asset uses a 76px base side; every other asset uses
	                        // 64px.
	                        if (WATERMARG_YI4KP.equals(waterMarkName)){
		                        watermarkWidth = ImageShareInfoBuilder.WATERMARK_WIDTH_4KP;
	                        }else {
		                        watermarkWidth = ImageShareInfoBuilder.WATERMARK_WIDTH;
	                        }
	                        // Unlike the margin, the width scales at any size: 1200px gives
	                        // 64*1200/800 = 96, and 600px with the 4K+ asset gives 76*600/800 =
	                        // 57.
	                        watermarkWidth = watermarkWidth * img_width / ImageShareInfoBuilder.MAX_WIDTH;
                            //压缩水印图片
                            waterMark = MediaHelper.compress(waterMark, watermarkWidth);
                            // The width above is read from the file at getUrl(), while the bitmap
                            // stamped below is decoded from getPath(); the result is saved under
                            // the url's file name.
                            Logger.print(TAG, "logoWidth = " + watermarkWidth, new Object[0]);
                            //把当前分享的文件缩小到PICTURE_WIDTH
                            Bitmap compress = MediaHelper.compress(shareInfo.getPath(), ShareInfoBuilder.PICTURE_WIDTH);
                            //添加水印
                            String down_path = addWaterMark(ctx, compress, padding, waterMark
                                    , new File(shareInfo.getUrl()).getName(), true);
	                        Logger.print(TAG, "img_width ; " + img_width + " padding : " + padding + " down path = " + down_path, new Object[0]);
	                        //如果添加水印失败或保存文件失败，则认为本次操作失败
	                        if (IsUtils.isNullOrEmpty(down_path)) {
		                        // throwError only prints a stack trace, so preLoadDataFinished
		                        // stays false and buildShareInfo eventually reports a timeout.
		                        throwError();
	                        } else {
		                        //把添加水印后的路径设置给url
		                        shareInfo.setUrl(down_path);
		                        //保存设置宽高
		                        if (!setWidthAndHeight()) {
			                        // Returns before the thumbnail step, so this path never sets
			                        // the flag true without a stored width and height.
			                        throwError();
			                        return;
		                        }
		                        //生成小图文件
			                    doThumbCompress(down_path, ".jpg", new MediaHelper.CompressListener() {
				                    // The watermarked file, compressed to THUMB_WIDTH as a .jpg,
				                    // becomes the share thumb; only this success ends preloading.
				                    @Override
				                    public void onSuccess(String path) {
					                    shareInfo.setThumb(path);
					                    preLoadDataFinished = true;
				                    }

				                    @Override
				                    public void onFail() {
					                    preLoadDataFinished = false;
				                    }
			                    });
		                    }

                        }

	                    // Creates and immediately catches a Throwable just to log a stack trace;
	                    // nothing reaches the subscriber's onError.
	                    private void throwError() {
		                    try {
			                    throw new Throwable("argument url & width & height maybe null or 0");
		                    } catch (Throwable throwable) {
			                    throwable.printStackTrace();
		                    }
	                    }
                    });
            
        }
    }

	/**
	 * Maps the model to an asset name: MODEL_3 gives the 4K+ logo, MODEL_2 the 4K logo, and
	 * anything else, including the MODEL_1 default, gives the 64px logo.
	 */
	private Func1<String, String> getWaterMark() {
		return new Func1<String, String>() {
			@Override
			public String call(String model) {
				if (MODEL_3.equals(model)){
					return WATERMARG_YI4KP;
				}else if (MODEL_2.equals(model)){
					return WATERMARG_YI4K;
				}else {
					return WATERMARK_64;
				}
			}
		};
	}

	/**
	 * Emits one model and never calls onCompleted. A null or empty EXIF model becomes MODEL_1; an
	 * IOException is printed and passed to onError.
	 */
	private Observable<String> getDeviceModel(final String path) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    String model = ExifUtil.getModel(path);
                    if (IsUtils.isNullOrEmpty(model)) {
                        //设置为默认值
                        subscriber.onNext(MODEL_1);
                    } else {
                        subscriber.onNext(model);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

	/**
	 * Used with onErrorReturn, so an EXIF read failure falls back to MODEL_1 and the 64px
	 * watermark instead of ending the chain.
	 */
	private Func1<Throwable, String> catchError() {
		return new Func1<Throwable, String>() {
			@Override
			public String call(Throwable throwable) {
				return MODEL_1;
			}
		};
	}

	@Override
    public void buildShareInfo() {
        //开启执行线程
        CustomerAsycTask.CUSTOM_THREAD_POOL_EXECUTOR.execute(new Runnable() {
            // Captured when the task object is built, so time spent queued in the pool also counts
            // toward PRE_LOAD_MAX_TIME.
            long start = System.currentTimeMillis();

            @Override
            public void run() {
                // Polls every 200 ms; the loop ends when the flag turns true, or after a single
                // failure report once PRE_LOAD_MAX_TIME has passed.
                while (!preLoadDataFinished) {
                    try {
                        Thread.sleep(200);
                        Logger.print(TAG, "------------- wait pre load --------------", new Object[0]);
                        //防止无限阻塞
                        if ((System.currentTimeMillis() - start) <= PRE_LOAD_MAX_TIME) {
                            continue;
                        }
                        //如果超过最值时间，则回调失败
                        //需要在主线程执行
                        Handler handler = new Handler(Looper.getMainLooper());
                        // Posted to the main looper because the listener callback must run there;
                        // 1006 is the code this class reports for a preload timeout.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(1006);
                            }
                        });

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt skips the timeout check for that round and keeps polling.
                        continue;
                    }
                    break;//执行完毕直接退出
                }
                //如果预加载未完成，则不执行
                if (!preLoadDataFinished) {
                    // Reached only after a timeout, whose failure has already been posted, so
                    // nothing more is reported.
                    return;
                }
                //如果分享内容来自本地app
                if (args.getOrigin() == 1) {
                    // Content from origin 1 needs no upload, so success is reported with the
                    // cached thumb as is.
                    notifyBuildSucceed();
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            requestUploadUrl(BaseModel.MEDIA_TYPE_PIC);
                        }
                    });
                }
            }
        });
    }

    /**
     * 上传成功需录，把链接拿出来
     *
     * @param event
     */
    @Override
    protected void doRequestSuccess(UploadSuccessEvent event) {
        // Replaces the local file path with the uploaded link, then rebuilds the content so it is
        // computed after the url changes.
        String shareUrl = event.getResult();
        shareInfo.setUrl(shareUrl);
        shareInfo.setContent(getShareContent());
        notifyBuildSucceed();
    }

    /**
     * 为bitmap图片添加logo
     *
     * @param ctx
     * @param src
     * @param margin
     */
    public static String addWaterMark(Context ctx, Bitmap src, int margin, Bitmap logo
	    , String fileName, boolean isSnapshoot) {
        // Returns null when the logo does not fit or an error occurs before the output path is
        // formed.
        String down_path = null;
        try {
            File cacheDirectory = FileUtil.getShareThumbCache(ctx);
            int g_p_width = src.getWidth();
            int g_p_height = src.getHeight();
            //创建一个底图bitmap
            Bitmap mbitmap = Bitmap.createBitmap(g_p_width, g_p_height, Bitmap.Config.ARGB_8888);
            // Despite the name, this is the logo's height, the vertical space it needs.
            int logoRealWidth = logo.getHeight();
            int leftMargin = margin;
            // Top edge that leaves a margin below the logo: a 600px-high picture, a 48px logo and
            // a 37px margin give 600-48-37 = 515.
            int downMarin = g_p_height - logoRealWidth - margin;
            // When the logo and margin do not fit, all three bitmaps are recycled and nothing is
            // written.
            if (downMarin <= 0) {
                src.recycle();
                mbitmap.recycle();
                logo.recycle();

            } else {
                //创建canvas
                Canvas mcanvas = new Canvas(mbitmap);
                //底图前景
                mcanvas.drawBitmap(src, 0, 0, null);
                //left, top
                //top -> 向下是正
                //left -> 向右是正
	            if (isSnapshoot) {
		            // For snapshots the logo sits margin pixels in from the left and up from the
		            // bottom; otherwise it sits flush in the bottom-left corner.
		            mcanvas.drawBitmap(logo, leftMargin, downMarin, null);
	            } else {
		            //如果不是抽帧视频，则设置下边距 为0
		            mcanvas.drawBitmap(logo, 0, g_p_height - logoRealWidth, null);
	            }
                mcanvas.save(Canvas.ALL_SAVE_FLAG);
                mcanvas.restore();
                // Any file with the same name in the share thumb cache is overwritten.
                down_path = cacheDirectory.getAbsolutePath() + "/" + fileName;
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(down_path));
                    // Written as JPEG at quality 100, so any transparency in the composite is
                    // lost.
                    mbitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                } finally {
                    // The caller's src and logo are recycled here too, so callers must not use
                    // either bitmap after this call.
                    src.recycle();
                    mbitmap.recycle();
                    logo.recycle();
                    if (bos != null) {
                        bos.close();
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            // An out-of-memory error while compositing is logged rather than rethrown.
            Logger.print("add watermark", e.toString(), new Object[0]);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
	    } catch (Exception e) {
		    Logger.print(e.toString());
	    }
	    return down_path;
    }

	private void doThumbCompress(String down_path, String suffix, MediaHelper.CompressListener listener) {
		MediaHelper.compressPictureFromPath(ctx, down_path, THUMB_WIDTH, suffix, listener);
	}

}
