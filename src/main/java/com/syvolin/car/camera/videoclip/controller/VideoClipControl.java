/*
 * Drives the clip editor's logic, mostly as RxJava Observables and functions whose work runs on
 * subscription. It probes a video's size, rotation and duration with SWDecoder, sizes a display
 * rect from the screen width and an aspect choice, scales the video to cover that rect and derives
 * how far it may be moved. It also maps pixel positions on the thumbnail strip to seconds and
 * back. getEditResult cuts the chosen span with FFmpeg and, when re-encoding or a speed change is
 * asked for, runs a second pass from a temporary file, reporting progress from 0 to 100. Other
 * helpers format times, check free storage and hand the result to the share page.
 */
package com.syvolin.car.camera.videoclip.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.syvolin.car.camera.R;
import com.syvolin.snssdk.model.LocalMediaInfo;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.car.camera.utils.FFmpegJni;
import com.syvolin.car.camera.utils.FileUtils;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.videoclip.constants.VEConstant;
import com.syvolin.car.camera.videoclip.model.MoveCriticalInfo;
import com.syvolin.car.camera.videoclip.model.TimeRange;
import com.syvolin.car.camera.videoclip.model.VESelectedInfo;
import com.syvolin.car.camera.videoclip.model.VideoInfo;
import com.syvolin.car.camera.videoclip.model.ViewLocationInfo;
import com.syvolin.car.camera.videoclip.util.CommandBuilder;
import com.syvolin.car.camera.videoclip.util.DiskUtil;
import com.syvolin.car.camera.videoclip.util.Logger;
import com.syvolin.car.camera.videoclip.util.VEMediaUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;

import dalvorio.tv.libffmpeg.SWDecoder;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * 逻辑管理类
 */
public class VideoClipControl {
    private static final String TAG = VideoClipControl.class.getName();
    private static final float _4_3 = 4 / 3f;
    private static final float _16_9 = 16 / 9f;
    /**
     * Aspect choice read by getNewRectInfoBySwitchChange; it starts at 16:9, which maps to a
     * height of 0.5625 × screen width.
     */
    private SwitchType switchType = SwitchType.TYPE_16_9;

    protected enum SwitchType {
        TYPE_1_1, TYPE_4_3, TYPE_16_9;
    }

    /**
     * Wraps getVideoInfoBySwitchModel as an Rx map function and captures the context, so the
     * stream only needs to carry the aspect type.
     */
    public Func1<SwitchType, VideoInfo> switchTypeChange(final Context context) {
        return new Func1<SwitchType, VideoInfo>() {
            @Override
            public VideoInfo call(SwitchType type) {
                return getVideoInfoBySwitchModel(context,type);
            }
        };
    }
    public interface BackActionListener{
        void onCancel();
        void onSure();
    }
    public void doBackAction(Activity activity,final BackActionListener listener){
    }
    /**
     * Probes the file with SWDecoder on each subscription and emits one VideoInfo with an upright
     * width and height and a duration in whole seconds, or an error carrying a user-facing
     * message.
     */
    public Observable<VideoInfo> getVideoOriginSize(final Context ctx, final String path) {
        return Observable.create(new Observable.OnSubscribe<VideoInfo>() {
            @Override
            public void call(Subscriber<? super VideoInfo> subscriber) {
                long duration=0;
                int width=0;
                int height = 0;
                String orientation = null;
                SWDecoder decoder=new SWDecoder();
                decoder.setData(path);
                // Only a prepared and valid decoder yields numbers; otherwise every value stays
                // zero and orientation stays null, which leads to the video_error branch below.
                if(decoder.prepare(false,false)&&decoder.isValid()) {
                    double mRotate=decoder.getRotation();
                    width=decoder.getWidth();
                    height=decoder.getHeight();
                    // getDurationUS is divided by 1000 to give milliseconds, the unit the
                    // minimum-length check below uses.
                    duration=decoder.getDurationUS()/1000;
                    decoder.release();
                    // Snaps the rotation to a quarter turn within 45 degrees, with its sign
                    // flipped. A rotation of 90 falls through to "270", while 270 gives abs(-360)
                    // % 360 = 0 and so yields "90". Both quarter turns swap width and height
                    // below.
                    if (Math.abs(-mRotate) % 360 < 45) {
                        orientation = ("0");
                    } else if (Math.abs(-mRotate - 90) % 360 < 45) {
                        orientation = ("90");
                    } else if (Math.abs(-mRotate - 180) % 360 < 45) {
                        orientation = ("180");
                    } else {
                        orientation = ("270");
                    }
                } else {
                    decoder.release();
                }
                if (TextUtils.isEmpty(orientation) || duration == 0 || height == 0 || width == 0) {
                    subscriber.onError(new Throwable(ctx.getString(R.string.video_error)));
                } else if (duration<VEConstant.VIDEO_CUT_MIN_LENGTH*1000) {
                    subscriber.onError(new Throwable(ctx.getString(R.string.video_short)));
                } else {
                    VideoInfo videoInfo = new VideoInfo();
                    // Integer division turns milliseconds into whole seconds, e.g. 12,345 ms
                    // becomes 12.
                    videoInfo.setDuration(duration / 1000);
                    // An orientation of 90 or 270 means the stored frame is sideways, so width and
                    // height are swapped to give the size as shown.
                    if (!"270".equals(orientation) && !"90".equals(orientation)) {
                        videoInfo.setWidth(width);
                        videoInfo.setHeight(height);
                    } else {
                        videoInfo.setWidth(height);
                        videoInfo.setHeight(width);
                    }
                    videoInfo.setRatio(videoInfo.getWidth() / videoInfo.getHeight());
                    Logger.print(TAG, "Origin video size width = " + videoInfo.getWidth() + "  height = " + videoInfo.getHeight() + " duration = " + duration);
                    subscriber.onNext(videoInfo);
                }
            }
        });
    }

    /**
     * 根据switchType返回显示区域大小
     * @param type
     * @return
     */
    private VideoInfo getVideoInfoBySwitchModel(Context context,SwitchType type) {
        final VideoInfo videoInfo = new VideoInfo();
        // The default 0.5625 serves TYPE_16_9. Height is screen width × ratio, truncated to int: a
        // 1080 px screen gives 607.5, stored as 607, while TYPE_4_3 gives 810 and TYPE_1_1 gives
        // 1080.
        float ratio = 0.5625f;
        switch (type) {
            case TYPE_1_1:
                ratio = 1;
                break;
            case TYPE_4_3:
                ratio = 0.75f;
                break;
        }
        videoInfo.setWidth(ScreenUtil.screenWidth);
        videoInfo.setHeight((int) ((float) ScreenUtil.screenWidth * ratio));
        return videoInfo;
    }

    /**
     * 根据switch刷新video_all_item的大小
     *
     * @return
     */
    public Observable<VideoInfo> getNewRectInfoBySwitchChange(Context context) {
        // Observable.just captures switchType when this method runs, not at subscription. share,
        // replay(1) and autoConnect run the mapping once and hand the same rect to every later
        // subscriber.
        return Observable.just(switchType)
                .map(switchTypeChange(context))
                .share().replay(1).autoConnect();
    }

    /**
     * 获取片段所在的真实坐标长度：屏幕宽度减去两边间距
     *
     * @param snippetCount 两边间距 pix
     * @return all width px
     */
    public Observable<Float> getAllVideoSnippetCoordinateLength(Context context, float videoRatio, int[] snippetCount) {
        return Observable.create(new Observable.OnSubscribe<Float>() {
            @Override
            public void call(Subscriber<? super Float> subscriber) {
                // Usable strip width is the screen width minus the paddings in snippetCount[0] and
                // snippetCount[1], so the array needs at least two entries; e.g. 1080 − (40 + 40)
                // = 1000 px.
                subscriber.onNext((float) (ScreenUtil.screenWidth - (snippetCount[0] + snippetCount[1])));
            }
        });
    }
    /**
     * 获取默认选中状态
     *
     * @param videoDuration
     * @return
     */
    public Observable<VESelectedInfo> getDefaultSelectedInfo(final float videoDuration) {
        return Observable.create(new Observable.OnSubscribe<VESelectedInfo>() {
            @Override
            public void call(Subscriber<? super VESelectedInfo> subscriber) {
                VESelectedInfo velectedInfo = new VESelectedInfo();
                // Durations are in seconds; anything over VIDEO_CUT_MAX_LENGTH is treated as 180 s
                // before the default span is chosen.
                float initDuration = videoDuration > VEConstant.VIDEO_CUT_MAX_LENGTH ? VEConstant.VIDEO_CUT_MAX_LENGTH : videoDuration;
                // Under 10 s the whole clip is selected; otherwise the middle half, starting at
                // the quarter mark, is selected. A 100 s video gives start 25 and length 50, and a
                // 300 s video, capped to 180, gives start 45 and length 90.
                if (initDuration < 10) {
                    //小于10秒所有选中
                    velectedInfo.startTime = 0;
                    velectedInfo.duration = initDuration;
                } else {
                    //大于10秒，取4分之一到1半时间
                    velectedInfo.startTime = initDuration * 1 / 4;
                    velectedInfo.duration = initDuration * 1 / 2;
                }
                subscriber.onNext(velectedInfo);
            }
        });
    }

    /**
     * 图片是居中显示，移动距离计算
     *
     * @return
     */
    public Func1<VideoInfo, MoveCriticalInfo> getVideoMoveCriticalValue() {
        return new Func1<VideoInfo, MoveCriticalInfo>() {
            @Override
            public MoveCriticalInfo call(VideoInfo rectinfo) {
                // The incoming VideoInfo is the scaled video from getVideoChangeSize and carries
                // the rect it was fitted into; the overflow on each axis is the video size minus
                // the rect size.
                VideoInfo rectInfo = rectinfo.getRectInfo();
                int maxLeft=Math.abs((int) (rectinfo.getWidth() - rectInfo.getWidth()));
                int maxRight=maxLeft;
                int maxTop=Math.abs((int) (rectinfo.getHeight() - rectInfo.getHeight()));
                int maxBottom = maxTop;
                MoveCriticalInfo moveCriticalInfo = new MoveCriticalInfo();
                // Each limit is the absolute overflow, stored negative on every side. A 1440×1080
                // video in a 1080×1080 rect gives −360 for left and right and 0 for top and
                // bottom.
                moveCriticalInfo.setMaxLeft(-maxLeft);
                moveCriticalInfo.setMaxRight(-maxRight);
                moveCriticalInfo.setMaxTop(-maxTop);
                moveCriticalInfo.setMaxBottom(-maxBottom);
                moveCriticalInfo.setRectWidth((int) rectInfo.getWidth());
                moveCriticalInfo.setRectHeight((int) rectInfo.getHeight());
                moveCriticalInfo.setVideoInfo(rectinfo);

                Logger.print(TAG, "DoAction critical width = " + moveCriticalInfo.getMaxTop() + "  height = " + moveCriticalInfo.getMaxBottom());
                return moveCriticalInfo;
            }
        };
    }

    /**
     * 根据界面两边距离坐标点，换算相对移动距离
     * 由于视频与rectinfo的移动等比例换算
     *
     * @param criticalInfo
     * @return
     */
    public ViewLocationInfo getViewLocationInfo(MoveCriticalInfo criticalInfo) {
        ViewLocationInfo viewLocationInfo = new ViewLocationInfo();
        //View的移动，移动半边就行，因为scaleType是居中，例如上左移动50:下右-50 左右画面一致
        viewLocationInfo.setLeft(criticalInfo.getMaxLeft() / 2);
        // In the 1440×1080-in-1080×1080 case, the −360 limits become −180 on left and right and 0
        // on top and bottom; width and height come from the rect.
        viewLocationInfo.setRight(criticalInfo.getMaxRight() / 2);
        viewLocationInfo.setTop(criticalInfo.getMaxTop() / 2);
        viewLocationInfo.setBottom(criticalInfo.getMaxBottom() / 2);
        viewLocationInfo.setWidth(criticalInfo.getRectWidth());
        viewLocationInfo.setHeight(criticalInfo.getRectHeight());
        // Carries the rect the video was fitted into along with the offsets.
        viewLocationInfo.targetRectInfo = criticalInfo.getVideoInfo().getRectInfo();
        Logger.print(TAG, "ViewLocationInfo = " + viewLocationInfo.toString());
        return viewLocationInfo;
    }

    /**
     * 返回播放器需要展示的位置，根据RectInfo和VideoInfo换算等比后
     *
     * @return
     */
    public Func2<VideoInfo, VideoInfo, ViewLocationInfo> getPlayerLocation() {
        return new Func2<VideoInfo, VideoInfo, ViewLocationInfo>() {
            @Override
            public ViewLocationInfo call(VideoInfo newVideo, VideoInfo rectInfo) {
                // Centres the scaled video in the rect by splitting the size difference evenly. A
                // video wider than the rect gives a negative offset, e.g. (1080 − 1440) / 2 =
                // −180, which equals getViewLocationInfo's halved limit.
                int x = (int) ((rectInfo.getWidth() - newVideo.getWidth()) / 2);
                int y = (int) ((rectInfo.getHeight() - newVideo.getHeight()) / 2);
                // The same x and y are used for both opposite sides.
                ViewLocationInfo locationViewInfo = new ViewLocationInfo(x, y, x, y);
                locationViewInfo.setWidth(newVideo.getWidth());
                locationViewInfo.setHeight(newVideo.getHeight());
                locationViewInfo.targetRectInfo = rectInfo;
                Logger.print(TAG, "getPlayerLocation  info = " + locationViewInfo.toString());
                return locationViewInfo;
            }
        };
    }

    /**
     * 视频比例改变过，需要将原始比例实际值
     * 为了使TextureView能正常显示视频原比例
     * 需要对原始视频尺寸进行变换
     *
     * @return
     */
    public Func1<VideoInfo, VideoInfo> getVideoChangeSize(final VideoInfo originVideoSize) {
        return new Func1<VideoInfo, VideoInfo>() {
            @Override
            public VideoInfo call(VideoInfo newVideo) {
                VideoInfo videoInfo = new VideoInfo();
                float eX = newVideo.getWidth() / originVideoSize.getWidth();
                float eY = newVideo.getHeight() / originVideoSize.getHeight();
                // Cover scaling: the larger axis factor makes the video fill the rect on both axes
                // and overflow on one. A 1920×1080 source in a 1080×1080 rect gives factors 0.5625
                // and 1, so eR = 1 and the size stays 1920×1080. A 960×540 source gives 1.125 and
                // 2, so it is scaled to 1920×1080.
                float eR = Math.max(eX, eY);
                videoInfo.setWidth(originVideoSize.getWidth() * eR);
                videoInfo.setHeight(originVideoSize.getHeight() * eR);
                // Here the ratio field holds the scale factor, not the width-over-height value
                // that getVideoOriginSize stores.
                videoInfo.setRatio(eR);
                // The rect is attached so that getVideoMoveCriticalValue can compare the scaled
                // size against it.
                videoInfo.setRectInfo(newVideo);
                Logger.print(TAG, "getVideoChangeSize eR =" + eR + " newVideoSize Width = " + videoInfo.getWidth() + " Height = " + videoInfo.getHeight());
                return videoInfo;
            }
        };
    }

    /**
     * 获取滑动框截取视频时间片段
     *
     * @param width         选择框长度 pix
     * @param all_width     整个缩略图大小 pix
     * @param position_left 滑块左坐标
     * @param allTime_s     整个视频对应时长 s
     * @return
     */
    public Observable<TimeRange> getSlierSelectedTimeRange(final int offset, final int position_left, final int width, final float allTime_s, final float all_width) {
        return Observable.create(new Observable.OnSubscribe<TimeRange>() {
            @Override
            public void call(Subscriber<? super TimeRange> subscriber) {
                // Maps pixels to seconds linearly across the whole strip: with 60 s over 600 px, a
                // slider at x 150 that is 200 px wide selects 15 s to 35 s.
                float startTime = allTime_s * position_left / all_width;
                float endTime = allTime_s * (position_left + width) / all_width;
                subscriber.onNext(new TimeRange(startTime, endTime));
            }
        });
    }

    /**
     * 获取视频编辑时间片段
     *
     * @param listStartX_pix pix
     * @param listWidth_pix  pix
     * @param allTime_s      s
     * @param allWidth_pix   pix
     * @return
     */
    public Observable<TimeRange> getListSelectedTimeRange(final int listStartX_pix, final int listWidth_pix, final float allTime_s, final float allWidth_pix) {
        return Observable.create(new Observable.OnSubscribe<TimeRange>() {
            @Override
            public void call(Subscriber<? super TimeRange> subscriber) {
                // Uses the same linear mapping as the slider; 90 s over 900 px, with the list at x
                // 300 and 150 px wide, gives 30 s to 45 s.
                float startTime = (allTime_s * listStartX_pix) / allWidth_pix;
                float endTime = allTime_s * (listStartX_pix + listWidth_pix) / allWidth_pix;
                Logger.print(TAG, "list move startTime = " + startTime + " endTime = " + endTime + " listStartX = " + listStartX_pix + " width = " + listWidth_pix);
                subscriber.onNext(new TimeRange(startTime, endTime));
            }
        });
    }

    /**
     * 将时间转成界面格式
     *
     * @return
     */
    public Func1<TimeRange, TimeRange> convertTimeToDateFormat() {
        return new Func1<TimeRange, TimeRange>() {
            @Override
            public TimeRange call(TimeRange timeRange) {
                // Each bound is formatted as an mm:ss duration from zero, so the returned
                // TimeRange holds strings rather than seconds.
                String startTime = getVideoTrimTime(0, timeRange.getStartTime());
                String endTime = getVideoTrimTime(0, timeRange.getEndTime());
                TimeRange timeRangeDate = new TimeRange(endTime, startTime);
                return timeRangeDate;
            }
        };
    }

    /**
     * 获取视频编辑时间片断
     *
     * @param startTime_s
     * @param endTime_s
     * @return
     */
    public String getVideoTrimTime(float startTime_s, float endTime_s) {
        // Formats the span length as mm:ss and truncates the seconds: 125.7 s gives 2 minutes and
        // 5.7 cut to 5, so "02:05". Each field gets a leading zero below 10, and minutes of 100 or
        // more print all their digits.
        float trimTime_s = endTime_s - startTime_s;
        int minute = (int) (trimTime_s / 60);
        int second = new BigDecimal(trimTime_s - minute * 60).setScale(0, RoundingMode.DOWN).intValue();//小数点只取到个为

        StringBuilder sb_timeText = new StringBuilder();
        if (minute < 10) {
            sb_timeText.append("0");
        }
        sb_timeText.append(minute);
        sb_timeText.append(":");

        if (second < 10) {
            sb_timeText.append("0");
        }
        sb_timeText.append(second);
        return sb_timeText.toString();
    }

    /**
     * 获取视频编辑时间片断，秒向上取整
     *
     * @param startTime_s
     * @param endTime_s
     * @return
     */
    public String getVideoTrimTimeMillis(float startTime_s, float endTime_s) {
        float trimTime_s = endTime_s - startTime_s;
        int minute = (int) (trimTime_s / 60);
        // Unlike getVideoTrimTime the seconds round up, so 59.2 s gives 0 minutes and 60 seconds;
        // the carry below turns that into "01:00".
        int second = new BigDecimal(trimTime_s - minute * 60).setScale(0, RoundingMode.CEILING).intValue();//小数点只取到个为
        if (second >= 60) {
            minute += 1;
            second -= 60;
        }
        int second_ = new BigDecimal((trimTime_s * 1000 - minute * 60 * 1000 - second * 1000) / 10).setScale(0, RoundingMode.DOWN).intValue();
        StringBuilder sb_timeText = new StringBuilder();
        if (minute < 10) {
            sb_timeText.append("0");
        }
        sb_timeText.append(minute);
        sb_timeText.append(":");

        if (second < 10) {
            sb_timeText.append("0");
        }
        sb_timeText.append(second);

        return sb_timeText.toString();
    }

    /**
     * @param clip_path          裁剪保存路径
     * @param is_need_transform  是否需要转码处理，false 直接裁剪桢
     * @param third2seven_scales speed
     * @param is_has_voice
     */
    public Observable<Long> getEditResult(final String originvideopath, final float startTime, final float clipDuration, final String clip_path,
                                          final boolean is_need_transform, final int third2seven_scales, final boolean is_has_voice) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(final Subscriber<? super Long> subscriber) {
                // Two FFmpeg passes run when re-encoding or a speed other than 1 is asked for;
                // otherwise there is one. Progress is in percent: the cut fills 0–30 when a second
                // pass follows and 0–100 when it doesn't, and the second pass fills 30–100.
                boolean is_use_2xfilter = false;
                Log.e(TAG, "cut_path=" + clip_path);
                File file = new File(clip_path);
                // Removes any old output first, so the later size check on clip_path only sees a
                // file written by this run.
                if (file.exists()) {
                    file.delete();
                }
                String cut_first_target = clip_path;
                long actiom1_progress_total = 100;
                if (is_need_transform || third2seven_scales != 1) {
                    //变速或者重编码则需要两步
                    is_use_2xfilter = true;
                } else {
                    //直接裁切
                    is_use_2xfilter = false;
                }
                actiom1_progress_total = is_use_2xfilter ? 30 : 100;
                // With two passes, the cut goes to a file of the same name in the share thumbnail
                // cache. lastIndexOf keeps the leading slash in cut_file_name, so appending it to
                // the folder path gives a full path. A leftover file there is deleted for the same
                // reason as above.
                if (is_use_2xfilter) {
                    int cut_path_index = cut_first_target.lastIndexOf("/");
                    String cut_file_name = cut_first_target.substring(cut_path_index);
                    File folder = FileUtils.getShareThumbCache(UIUtils.getContext());
                    cut_first_target = folder.getPath() + cut_file_name;
                    File file_temp = new File(cut_first_target);
                    if (file_temp.exists()) {
                        file_temp.delete();
                    }
                }
                ///////////获取start时间///////////////////////////
                SWDecoder decoder=new SWDecoder();
                // Seeks with seekToKeyFrameBefore using the start in microseconds, reads one frame
                // and takes that frame's time as the cut start. Integer division reduces it to
                // whole seconds, so a frame at 12,400,000 µs gives 12.
                decoder.setData(originvideopath);
                boolean isprepared=decoder.prepare(false, false);
                Log.d(TAG, "decoder.prepare : "+isprepared);
                decoder.seekToKeyFrameBefore((long)(startTime*1000000));
                decoder.readNextFrame(0);
                long start1 = decoder.getCurrentTimeUS() / 1000000;
                decoder.release();
                ///////////获取start时间///////////////////////////
                Logger.print(TAG, "start1 = " + start1);

                // Spaces in both paths are escaped with a backslash before they go into the
                // command string. The duration stays the requested clipDuration even when the
                // start has moved back to start1.
                CommandBuilder clipCommand_builder = new CommandBuilder().setSource(originvideopath.replace(" ", "\\ "))
                        .setStartTime(start1).setDuration(clipDuration)
                        .setTarget(cut_first_target.replace(" ", "\\ "));
                String clipCommand = clipCommand_builder.getClipCommand();
                Log.d(TAG, "command1 = " + clipCommand);
                final FFmpegJni ffmpegCut = new FFmpegJni();

                final long finalActiom1_progress_total = actiom1_progress_total;
                int cut_result = ffmpegCut.ffmpegRunCommand(clipCommand, new FFmpegJni.ProgressCallback() {
                    @Override
                    public void onProcessTime(int progress) {

                        // Cancellation is checked on each progress callback: once the subscriber
                        // is gone, the FFmpeg run is interrupted and no more progress is sent.
                        if (subscriber.isUnsubscribed()) {
                            Logger.print(TAG, "   interrupt");
                            ffmpegCut.interrupt();
                            return;
                        }
                        Logger.print(TAG, "action1 time=" + progress);
                        // Progress is scaled against clipDuration in milliseconds. With a 10 s
                        // clip and a 30 share, a progress of 5000 gives 30 × 5000 / 10000 = 15.
                        // Values at or past the share, or below zero, are held at share − 1, so
                        // the full share is only reported after the result is checked.
                        long temp = (long) (finalActiom1_progress_total * progress / (clipDuration * 1000));
                        Logger.print(TAG, "onProcessTime progress=" + temp);
                        if (temp >= finalActiom1_progress_total || temp < 0) {
                            subscriber.onNext(finalActiom1_progress_total - 1);
                        } else {
                            subscriber.onNext(temp);
                        }

                    }

                    @Override
                    public void onProcessEnd() {

                    }
                });
                // After the run, a cancelled subscriber gets nothing more, and the partial cut
                // file is deleted.
                if (subscriber.isUnsubscribed()) {
                    Logger.print(TAG, "   interrupt");
                    ffmpegCut.interrupt();
                    File file_interrupt = new File(cut_first_target);
                    if (file_interrupt.exists()) {
                        file_interrupt.delete();
                    }
                    return;
                }
                // A cut counts as good only with exit code 0 and an output of at least 10 KiB
                // (10,240 bytes); otherwise the cut file is deleted and an error is sent.
                if ((0 == cut_result) && new File(cut_first_target).length() >= 1024*10) {
                    Logger.print(TAG, "action1 剪切成功");
                    // With a single pass this is the final 100; with two passes it marks 30 before
                    // the speed or re-encode pass starts.
                    subscriber.onNext(finalActiom1_progress_total);
                    if (is_use_2xfilter) {
                        Logger.print(TAG, "action2 start");
                        // The second pass reads the temporary cut and writes clip_path, with the
                        // sound, re-encode and speed settings passed to getFastCommand.
                        CommandBuilder VideoCommand_builder = new CommandBuilder().setSource(cut_first_target.replace(" ", "\\ "))
                                .setHasVoice(is_has_voice).setIsNeedTransform(is_need_transform).setSpeed(third2seven_scales)
                                .setTarget(clip_path.replace(" ", "\\ "));
                        String action2_command = VideoCommand_builder.getFastCommand();
                        Log.d(TAG, "action2Command = " + action2_command);
                        final FFmpegJni ffmpegVideo = new FFmpegJni();
                        int video_result = ffmpegVideo.ffmpegRunCommand(action2_command, new FFmpegJni.ProgressCallback() {
                            @Override
                            public void onProcessTime(int progress) {
                                if (subscriber.isUnsubscribed()) {
                                    Logger.print(TAG, "   interrupt");
                                    ffmpegVideo.interrupt();
                                    return;
                                }
                                Logger.print(TAG, "action2 time=" + progress);
                                // Output length shrinks by the speed factor, so progress is
                                // measured against clipDuration × 1000 / speed. At 10 s and speed
                                // 2 that is 5000 ms, and a progress of 2500 maps to 30 + 70 × 2500
                                // / 5000 = 65. Out-of-range values are held at 99.
                                long temp = finalActiom1_progress_total + (long) ((100 - finalActiom1_progress_total) * progress / (clipDuration * 1000f / third2seven_scales));
                                Logger.print(TAG, "onProcessTime progress=" + temp);
                                if (temp >= 100 || temp < 0) {
                                    subscriber.onNext(99L);
                                } else {
                                    subscriber.onNext(temp);
                                }
                            }

                            @Override
                            public void onProcessEnd() {

                            }
                        });
                        // A cancel during the second pass deletes the partial output and returns
                        // here.
                        if (subscriber.isUnsubscribed()) {
                            Logger.print(TAG, "   interrupt");
                            ffmpegVideo.interrupt();
                            File file_interrupt = new File(clip_path);
                            if (file_interrupt.exists()) {
                                file_interrupt.delete();
                            }
                            return;
                        }
                        // The second pass uses the same exit-code and 10 KiB rule as the cut, and
                        // only this branch emits 100.
                        if (0 == video_result && new File(clip_path).length() >= 1024*10) {
                            Logger.print(TAG, "action2 剪切成功");
                            subscriber.onNext(100L);
                        } else {
                            Logger.print(TAG, "action2  剪切失败");
                            File file2 = new File(clip_path);
                            if (file2.exists()) {
                                file2.delete();
                            }
                            subscriber.onError(new Throwable());
                        }
                        // The temporary cut is deleted after the second pass, whether that pass
                        // succeeded or failed.
                        File file3 = new File(cut_first_target);
                        if (file3.exists()) {
                            file3.delete();
                        }

                    }
                } else {
                    Logger.print(TAG, "action1  剪切失败");
                    File file3 = new File(cut_first_target);
                    if (file3.exists()) {
                        file3.delete();
                    }
                    subscriber.onError(new Throwable());
                }
            }
        });
    }


    /**
     * @param out_dir_file output save dir
     * @param time         time suffix
     * @param is_need_cut
     * @param in_file      input video
     * @return
     */
    private String getTargetPath(String out_dir_file, String time, String is_need_cut, String in_file) {
        // Joins the folder and file name, then inserts "_" + is_need_cut + "sCut_" + time before
        // ".mp4"; out dir /a, file v.mp4, "15" and "1200" give /a/v_15sCut_1200.mp4.
        return new File(out_dir_file, in_file).getAbsolutePath().replace(".mp4", "_" + is_need_cut + "sCut_" + time + ".mp4");
    }

    /**
     * 播放进度
     *
     * @param playProgress ms
     * @param allTime      s
     * @param allWidth     pix
     * @return
     */
    public Observable<Float> getPlayProgressX(final int playProgress, final float allTime, final float allWidth) {
        return Observable.create(new Observable.OnSubscribe<Float>() {
            @Override
            public void call(Subscriber<? super Float> subscriber) {
                // playProgress is in ms and allTime in s, hence the × 1000; 15,000 ms into a 60 s
                // video over 600 px gives x 150.
                float position_x = (allWidth * playProgress / (allTime * 1000));
                subscriber.onNext(position_x);
            }
        });
    }


    /**
     * 检查内存剩余空间
     *
     * @param context
     * @param videoPath
     * @param clipDuration
     * @param allDuration
     * @return
     */
    public Observable<Boolean> checkMemorySize(final Context context, final String videoPath, final float clipDuration, final float allDuration) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                long freeSize = 0;
                long currentClipExceptSize = 0;
                // Free space is measured in the internal cache dir when external storage isn't
                // mounted and is removable. Otherwise it is measured at the external storage root
                // when the app has an external cache dir, and in the internal cache dir when it
                // doesn't.
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                        Environment.isExternalStorageRemovable()) {
                    freeSize = DiskUtil.getAvailaleSize(context.getCacheDir().getPath());
                } else {
                    if (context.getExternalCacheDir() != null) {
                    freeSize = DiskUtil.getAvailaleSize(Environment.getExternalStorageDirectory().getPath());
                    } else {
                        freeSize = DiskUtil.getAvailaleSize(context.getCacheDir().getPath());
                    }
                }

                // For a web URL, the expected clip size is the content-length divided by 1024,
                // scaled by the clip's share of the full duration; if the connection fails, the
                // estimate stays 0.
                if (Patterns.WEB_URL.matcher(videoPath).matches()) {
                    URL url = null;
                    URLConnection urlConnection = null;
                    try {
                        url = new URL(videoPath);
                        urlConnection = url.openConnection();
                        urlConnection.connect();
                        int size = Integer.parseInt(urlConnection.getHeaderField("content-length"));
                        size = size / 1024;
                        currentClipExceptSize = (long) (size * (clipDuration / allDuration));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // For a local file, the estimate is bit rate / 8 × clipDuration / 1024; a bit
                    // rate of 8,000,000 over 10 s gives 1,000,000 × 10 / 1024 ≈ 9765.
                    int videoBitRate = VEMediaUtil.getVideoBitRate(videoPath);
                    currentClipExceptSize = (long) (videoBitRate / 8 * clipDuration / 1024);
                }
                // Emits false unless free space is at least twice the sum of 1024 per clip second
                // and the estimate. For the 10 s example that is 2 × (10240 + 9765) = 40010, in
                // the units getAvailaleSize returns.
                if (freeSize < 2 * (1024 * clipDuration + currentClipExceptSize)) {
                    subscriber.onNext(false);
                } else {
                    subscriber.onNext(true);
                }
            }
        });
    }


    /**
     * 执行分享函数
     *
     * @param activity
     * @param newClipPath
     */
    public void doShare(Activity activity, String newClipPath) {
        // A null activity is ignored. Otherwise the clip path goes to the share page as a
        // LocalMediaInfo extra, and the current activity is finished.
        if (activity == null) {
            return;
        }
        Logger.print(TAG, "doShare path = " + newClipPath);
        LocalMediaInfo localMediaInfo = new LocalMediaInfo();
        localMediaInfo.filePath = newClipPath;
        localMediaInfo.origin = 1;
        localMediaInfo.type = 0;
        //把本地选中的数据，用intent 的方式传过去
        Intent intentToShare = new Intent(SnsRouter.PAGE_SHARE);
        intentToShare.putExtra("local_media_info", localMediaInfo);
        SnsRouter.with(activity).startActivity(intentToShare);
        activity.finish();

    }

    /**
     * 获取当前时间格式化 mm:ss
     *
     * @param second
     * @return
     */
    public static String getTime(float second) {
        // Rounds to the nearest whole second, halves up, before splitting into minutes and
        // seconds: 65.4 gives "01:05", and 59.5 rounds to 60, giving "01:00".
        int second_ = new BigDecimal(second).setScale(0, RoundingMode.HALF_UP).intValue();
        StringBuilder sb_time = new StringBuilder();

        // 分
        int i_min = (second_ / 60);
        second_ = second_ - i_min * 60;
        sb_time.append(i_min >= 10 ? String.valueOf(i_min) : "0" + i_min);

        sb_time.append(":");
        // 秒
        sb_time.append(second_ >= 10 ? String.valueOf(second_) : "0" + second_);
        return sb_time.toString();
    }

    //变速选项
    public static List<Float> getSpeedList() {
        // Speed choices as multipliers, from slowest to fastest; Arrays.asList gives a fixed-size
        // list, so adding or removing entries throws.
        return Arrays.asList(0.25f, 0.5f, 1f, 2f, 4f, 8f);
    }
}
