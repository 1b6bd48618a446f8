/*
 * Lets the user pick a time range of a video on a thumbnail strip and then saves that range
 * locally through FFmpegJni. onCreate reads the MediaInfo argument, and onCreateView calls init,
 * which builds the UI and asks for the media's details. When the details arrive,
 * startInitVideoInfo sets the duration, starts decoding ten thumbnails on a pool thread and picks
 * a default range. Slider moves and the parent's IVEPlayer callbacks keep selectedInfo and
 * playback in step. A download tap asks for storage permission; if thumbnails are still decoding,
 * the download waits until the decode loop signals it under the fragment's lock. The isCreated
 * flag guards every callback that may arrive after onDestroy.
 */
package com.syvolin.car.camera.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.camera.CameraApplication;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.LocalAlbumActivity;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.event.ExitOnlineEditModeEvent;
import com.syvolin.car.camera.event.TransCodingEvent;
import com.syvolin.car.camera.itf.IVEPlayer;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.SingleMediaResult;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.AbstractSubscription;
import com.syvolin.car.camera.utils.DeviceUtil;
import com.syvolin.car.camera.utils.FFmpegJni;
import com.syvolin.car.camera.utils.FileUtils;
import com.syvolin.car.camera.utils.MediaHelper;
import com.syvolin.car.camera.utils.statistic.StatisticHelper;
import com.syvolin.car.camera.videoclip.adapter.VideoClipNewAdapter;
import com.syvolin.car.camera.videoclip.constants.VEConstant;
import com.syvolin.car.camera.videoclip.controller.VideoClipControl;
import com.syvolin.car.camera.videoclip.enc.VEResampler;
import com.syvolin.car.camera.videoclip.model.TimeRange;
import com.syvolin.car.camera.videoclip.model.VESelectedInfo;
import com.syvolin.car.camera.videoclip.model.VideoConfiguration;
import com.syvolin.car.camera.videoclip.ui.VideoCutView;
import com.syvolin.car.camera.videoclip.util.Logger;
import com.syvolin.car.camera.videoclip.util.Size;
import com.syvolin.car.camera.view.AnimateDownloadProgressBar;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import java.io.File;
import java.math.BigDecimal;

import dalvorio.tv.libffmpeg.ObservableDecoder;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class OnlineVideoEditFragment extends BaseFragment implements VideoCutView.OnSlidChangeListener {

    private static final String TAG = "YiPlayerOnlineFra";
    @BindView(R.id.segments_view)
    VideoCutView viewSegments;
    @BindView(R.id.tv_container)
    RelativeLayout tvContainer;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.fl_download)
    AnimateDownloadProgressBar downloadPb;
    @BindView(R.id.rl_clip_bar)
    RelativeLayout rlClipBar;
    @BindView(R.id.tv_selected_video_duration)
    TextView tvSelectedVideoDuration;
    private MediaInfo mMediaInfo;
    /**
     * Path used for thumbnail decoding: the sub file when the media is a sub stream, otherwise the
     * main file; the download itself always reads mMediaInfo.filePath.
     */
    private String mMediaPath;
    private VideoClipControl videoClipControl = new VideoClipControl();
    private int videoDuration;
    /**
     * Number of thumbnails; startInitVideoInfo sets it to 10, and it divides the duration into
     * seek steps.
     */
    private int count;
    /**
     * Playback position in milliseconds.
     */
    private int currentPlayProgress;
    /**
     * Selected range in seconds (startTime, duration), plus the last slider pixels; the download
     * and the playback callbacks all read it.
     */
    private VESelectedInfo selectedInfo = new VESelectedInfo();
    private VideoConfiguration videoConfiguration;
    boolean hasInitVideoInfo;// 视频时长是否初始化完成
    /**
     * Set only when the media details arrived with a nonzero width and height; startInitVideoInfo
     * requires it.
     */
    boolean hasVideoInfo;
    private Subscription getSnippetSub;
    private float allVideoSnippetCoordinateLength;// 视频的坐标总长度
    private AnimatorSet animatorSet;
    /**
     * Written by the decode thread, by onDestroy on the main thread and by the unsubscribe
     * callback, so it is volatile; any true value ends the thumbnail loop.
     */
    private volatile boolean cancelled;
    private ValueAnimator tvContainerAnim;
    private int rotation;
    /**
     * inSize is the source frame size from the media details; outSize is that size scaled to the
     * strip height and is used by the resampler.
     */
    private Size inSize, outSize;
    private IVEPlayer iVePlayer;
    /**
     * Bound to the looper of the thread that constructs the fragment; onDestroy drops all of its
     * pending callbacks, including the delayed exit events.
     */
    private Handler handler = new Handler();
    private Subscription downloadSubscription;
    /**
     * Null until the media details arrive; isNeedRestrict dereferences it, so the H.265 checks
     * only work after that point.
     */
    private SingleMediaResult.SingleMediaInfo singleMediaInfo;
    private RxPermissions rxPermissions;
    /**
     * Set true under the fragment's monitor once the thumbnail loop ends; downloads are held back
     * until then.
     */
    boolean loadThumnailComplete;
    boolean isDownloading;
    /**
     * True when a download was requested before thumbnails finished; checkIfNeedDoDownloadAction
     * resumes it.
     */
    boolean isWaitDownload;
    private VideoClipNewAdapter adapter;
    /**
     * Keeps a second stop request from running while ffmpeg is already being stopped.
     */
    private boolean isStopingDownload;
    /**
     * Start and end times of a download in milliseconds, used only for the whole-second duration
     * sent to statistics.
     */
    private long startDownloadTime;
    private long endDownloadTime;

    /**
     * The MediaInfo travels under the key "mediaInfo", which onCreate reads back; init
     * dereferences mMediaInfo, so the fragment must be built here.
     */
    public static OnlineVideoEditFragment newInstance(MediaInfo mediaInfo) {
        OnlineVideoEditFragment fragment = new OnlineVideoEditFragment();
        Bundle args = new Bundle();
        args.putParcelable("mediaInfo", mediaInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMediaInfo = getArguments().getParcelable("mediaInfo");
            mMediaPath = mMediaInfo.isSub() ? mMediaInfo.subFilePath : mMediaInfo.filePath;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the app-status check reports a forced kill, no view is bound and isCreated stays
        // false, so onDestroy returns early.
        if (CameraApplication.checkAppStatusIfForceKill(false, null)) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_ve_online, container, false);
        ButterKnife.bind(this, view);
        // Set before init so the callbacks that init starts see the fragment as live.
        isCreated = true;
        rxPermissions = new RxPermissions(getActivity());
        init();
        return view;
    }

    private void init() {
        // Keeps the screen on while the progress bar is shown, so a long download is not cut off
        // by the screen turning off.
        downloadPb.setKeepScreenOn(true);
        if (getParentFragment() != null) {
            iVePlayer = (IVEPlayer) getParentFragment();
        }

        // The duration is 0 here; startInitVideoInfo sets the real value once it is known.
        videoConfiguration = new VideoConfiguration.Builder()
                .setIsDefaultClip(true)
                .setPath(mMediaInfo.filePath)
                .setSpeed(1.0f)
                .setRatio(16f / 9)
                .setStartTime(0)
                .setDuration(0)
                .setIsDefaultClip(true)
                .build();
        viewSegments.setOnSlidChangeListener(this);

        // These controls stay hidden until checkIfShowSegments fades them in.
        viewSegments.setSlideVisibility(false);
        tvEndTime.setVisibility(View.INVISIBLE);
        tvStartTime.setVisibility(View.INVISIBLE);
        downloadPb.setVisibility(View.INVISIBLE);
        tvContainer.setAlpha(0f);
        // Fades the time labels in over 500 ms; the end and cancel handlers force alpha 1, so a
        // cancel from onDestroy does not leave them half-transparent.
        tvContainerAnim = ValueAnimator.ofFloat(0f, 1f);
        tvContainerAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tvContainer.setAlpha((float) animation.getAnimatedValue() * 1f);
            }
        });
        tvContainerAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tvContainer.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                tvContainer.setAlpha(1);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        tvContainerAnim.setDuration(500);
        tvContainerAnim.start();

        // First estimate of the strip length in pixels: the screen width minus the left and right
        // margins, e.g. 1080 − (60 + 60) = 960; loadThumbList later replaces it with the value
        // emitted by VideoClipControl.
        allVideoSnippetCoordinateLength = ScreenUtil.screenWidth - (viewSegments.getLeftAndRightRange()[0] + viewSegments.getLeftAndRightRange()[1]);
        adapter = new VideoClipNewAdapter((int) viewSegments.getSliderListHight(), allVideoSnippetCoordinateLength, mMediaInfo.thumbnailPath, true);
        // Showing the slider needs both the adapter's animation and the video info; whichever
        // finishes last calls checkIfShowSegments and makes it take effect.
        adapter.setListener(new VideoClipNewAdapter.OnAnimateListener() {
            @Override
            public void onAnimteEnd() {
                checkIfShowSegments();
            }
        });
        viewSegments.setAdapter(adapter);
        // The strip does not scroll, so onListSlid has nothing to do.
        viewSegments.setListIsSlider(false); // 卡片类型为不可滑动采样缩略图
        downloadPb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // H.265 downloads are refused below Lollipop with a short message, before any
                // state changes.
                if (singleMediaInfo != null && singleMediaInfo.isH265() && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    Snackbar.make(getView(), R.string.h265_codec_not_supt_msg, Snackbar.LENGTH_SHORT).show();
                    return;
                }
                Log.d(TAG, "downloadPb.isNormalState()=" + downloadPb.isNormalState());
                // In the normal state a tap starts the download; during progress a second tap
                // cancels it, including one that is still waiting for thumbnails.
                if (downloadPb.isNormalState()) {
                    L.d(TAG + " downloadPb  onClick   isNormalState   isDownloading:" + isDownloading);
                    downloadPb.startDownload();
                    doDownloadAction();
                } else if (downloadPb.getState() == AnimateDownloadProgressBar.STATUS_PROGRESS) {
                    if (isDownloading || isWaitDownload) { // 可能存在于等待下载状态
                        isDownloading = false;
                        isWaitDownload = false;
                        // Unsubscribing runs the download's unsubscribe hook, which stops ffmpeg
                        // and deletes the temp file, so this work is done on a separate thread.
                        // The UI reset is then posted back through the handler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                L.d(TAG + " downloadPb  onClick   stop 1  ");
                                if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
                                    downloadSubscription.unsubscribe();
                                    downloadSubscription = null;
                                }
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        L.d(TAG + " downloadPb  onClick   stop 2  ");
                                        // The fragment may have been destroyed while the
                                        // unsubscribe ran.
                                        if (!isCreated) {
                                            return;
                                        }
                                        downloadPb.stopDownload();
                                        viewSegments.setSlideEnableStatus(true);
                                    }
                                });
                            }
                        }).start();
                    }
                }
            }
        });

        // Fetches the media details on the io scheduler and handles them on the main thread. Any
        // width or height of 0 is treated as a failure, because the thumbnail sizes are built from
        // them.
        addSubscription(CameraSourceDataUtil.getSourceData().getMediaInformation(mMediaInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(singleMediaResult -> {
                    if (singleMediaResult.isSuccess()) {
                        // A missing info object is replaced by an empty one, so the dimension
                        // check below decides the outcome.
                        singleMediaInfo = singleMediaResult.singleMediaInfo == null ? new SingleMediaResult.SingleMediaInfo() : singleMediaResult.singleMediaInfo;
                        if (singleMediaInfo.getHeight() == 0 || singleMediaInfo.getWidth() == 0) {
                            String msg = "getMediaInformation fail getHeight()==0||getWidth()==0";
                            L.d(msg);
                            getSingleMediaInfoFail(msg);
                            return;
                        }
                        hasVideoInfo = true;
                        startInitVideoInfo();
                    } else {
                        String msg = "getMediaInformation fail singleMediaResult.status:" + singleMediaResult.status;
                        L.d(msg);
                        getSingleMediaInfoFail(msg);
                    }
                }, throwable -> {
                    String msg = "getMediaInformation fail throwable:" + throwable.getMessage();
                    L.d(msg);
                    throwable.printStackTrace();
                    getSingleMediaInfoFail(msg);
                }));
    }

    /**
     * Clears hasVideoInfo, shows a failure message and posts the exit event 2 s later; if the
     * fragment is destroyed first, onDestroy removes that event.
     */
    private void getSingleMediaInfoFail(String msg) {
        hasVideoInfo = false;
        Snackbar.make(rlClipBar, R.string.message_download_fail, Snackbar.LENGTH_SHORT).show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BusUtil.postEvent(new ExitOnlineEditModeEvent());
            }
        }, 2000);
    }

    /**
     * Called from the thumbnail thread while it holds the fragment's monitor; it posts the
     * download to the handler rather than starting it on that thread.
     */
    private void checkIfNeedDoDownloadAction() {
        if (!isCreated) {
            return;
        }
        if (loadThumnailComplete && isWaitDownload) {
            isWaitDownload = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    doDownloadAction();
                }
            });
        }
    }

    /**
     * This check and the synchronized block in the thumbnail loop use the same monitor. Either
     * this call sees loadThumnailComplete and proceeds, or it sets isWaitDownload before the loop
     * reads it, so a waiting request is not lost.
     */
    private void innerDoDownloadAction() {
        synchronized (this) {
            if (!loadThumnailComplete) {
                viewSegments.setSlideEnableStatus(false);
                isWaitDownload = true;
                return;
            }
        }
        // Repeated taps while a download runs are ignored.
        if (isDownloading) {
            return;
        }
        isDownloading = true;
        viewSegments.setSlideEnableStatus(false);
        downloadPb.setProgress(0);
        if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
            downloadSubscription.unsubscribe();
            downloadSubscription = null;
        }
        // The producer runs on AsyncTask.SERIAL_EXECUTOR through subscribeOn. It emits 0–100 for
        // progress, 101 once the output passes the size check and −1 when downloadStream returns
        // true; the subscriber ignores −1.
        downloadSubscription = Observable.create(new Observable.OnSubscribe<Long>() {

            private FFmpegJni ffmpeg;

            @Override
            public void call(final Subscriber<? super Long> subscriber) {
                startDownloadTime = System.currentTimeMillis();
                ffmpeg = new FFmpegJni();
                final String mediaDir;
                final String tempMediaDir;
                // When the video is H.265 and the device cannot play it, the file goes to the
                // H.265 directories for transcoding; otherwise it goes to the normal media
                // directories.
                boolean needRestrict = isNeedRestrict();
                mediaDir = needRestrict ? Constants.H265_MEDIA_DIR : Constants.MEDIA_PATH;
                tempMediaDir = needRestrict ? FileUtils.getH265Dir(getContext()) : FileUtils.getDownloadDir(getContext());
                File dir = new File(tempMediaDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File mediaDirFile = new File(mediaDir);
                if (!mediaDirFile.exists()) {
                    mediaDirFile.mkdirs();
                }
                final String tempPath = FileUtils.getDownloadTempDir(getContext());
                File tempPathFile = new File(tempPath);
                if (!tempPathFile.exists()) {
                    tempPathFile.mkdirs();
                }
                String suffix;
                if (mMediaInfo.isFront()) { // 前摄
                    suffix = ".mov";
                } else {
                    suffix = ".mp4";
                }
                // Builds a free name by stripping the last extension and appending the first
                // unused index. For "A001.MP4" the prefix is "A001_"; if "A001_1.mp4" already
                // exists in mediaDir, the result is "A001_2".
                String fileNamePre = mMediaInfo.fileName + "_";
                int suffixIndex = mMediaInfo.fileName.lastIndexOf(".");
                if (suffixIndex != -1) {
                    fileNamePre = mMediaInfo.fileName.substring(0, suffixIndex) + "_";
                }
                String result = "";
                for (int i = 1; i < Integer.MAX_VALUE; i++) {
                    String targetFileFullName = fileNamePre + i + suffix;
                    File targetFile = new File(mediaDir, targetFileFullName);
                    if (!targetFile.exists()) {
                        result = fileNamePre + i;
                        break;
                    }
                }
                // Only reached if the loop runs out without finding a free name; the name then
                // ends in "_0".
                if (TextUtils.isEmpty(result)) {
                    result = fileNamePre + "0";
                }
                final String targetPath = mediaDir + "/" + result + suffix;
                final String targetTempPath = tempPath + "/" + result + suffix;
                // The map step and the completion handler read these paths back from preferences,
                // not from captured variables, so each download overwrites the previous values.
                PreferenceUtil.getInstance().putString("online_download_filepath", targetPath);
                PreferenceUtil.getInstance().putString("online_download_file_temppath", targetTempPath);
                PreferenceUtil.getInstance().putString("online_download_filename", result);
                PreferenceUtil.getInstance().putString("online_download_filedir", tempMediaDir);
                Log.d(TAG, "targetPath=" + targetPath + "," + "targetTempPath=" + targetTempPath + "," + "filename=" + result + "," + "dir=" + tempMediaDir);
                final File targetFile = new File(targetPath);
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                File targetTempFile = new File(targetTempPath);
                if (targetTempFile.exists()) {
                    targetTempFile.delete();
                }
                // Runs when this subscription is unsubscribed, whether by the cancel tap, by
                // onDestroy or by RxJava after an error; it stops ffmpeg and removes the partial
                // temp file.
                subscriber.add(new AbstractSubscription() {
                    @Override
                    public void onUnsubscribe() {
                        Log.e(TAG, "downloadSubscription finish     stopFfmpegjniDownload   currentThread:" + Thread.currentThread().getName());
                        stopFfmpegjniDownload();
                        File tempFile = new File(targetTempPath);
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                    }
                });
                ffmpeg.setProcessCallBack(new FFmpegJni.ProgressCallback() {
                    @Override
                    public void onProcessTime(int t) {
                        // A cancelled download stops ffmpeg from inside its own callback and emits
                        // nothing more.
                        if (subscriber.isUnsubscribed()) {
                            L.d(TAG + " onProcessTime  stopdownload");
                            stopFfmpegjniDownload();
                            isDownloading = false;
                            return;
                        }
                        // Progress is t divided by ten times the selected seconds, truncated to a
                        // long. For a 20 s range, t = 5000 gives 5000 / 200 = 25. The cap at 100
                        // keeps 101 reserved for completion.
                        long rate = (long) (t / (selectedInfo.duration * 10));
                        if (rate > 100) {
                            rate = 100;
                        }
                        subscriber.onNext(rate);
                    }

                    @Override
                    public void onProcessEnd() {
                        L.d(TAG + "   ffmpeg.download  onProcessEnd");
                        if (subscriber.isUnsubscribed()) {
                            L.d(TAG + " onProcessEnd  stopdownload");
                            stopFfmpegjniDownload();
                            isDownloading = false;
                            return;
                        }
                        // An output under 5 KB counts as a failed cut; it is deleted and the error
                        // goes to the subscriber.
                        if (new File(targetTempPath).length() < 5 * 1024) {// 小于5k,剪切失败
                            Logger.print(TAG, "action2  剪切失败");
                            File tempFile = new File(targetTempPath);
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                            stopFfmpegjniDownload();
                            subscriber.onError(new Throwable("onProcessEnd file size error"));
                            return;
                        }
                        // 101 tells the map step and the subscriber that the file is complete.
                        subscriber.onNext(101L);
                    }
                });
                L.d(TAG + "   ffmpeg.download  selectedInfo.startTime:" + selectedInfo.startTime + "    selectedInfo.duration:" + selectedInfo.duration);
                // Rounds the selected duration up to whole seconds, but never past the end of the
                // video. With start 12, duration 5.3 and total 15, this gives min(6, 3) = 3.
                float modifyDuration = Math.min(new BigDecimal(selectedInfo.duration).setScale(0, BigDecimal.ROUND_UP).intValue(), mMediaInfo.duration - selectedInfo.startTime);
                L.d(TAG + "   ffmpeg.download  modifyDuration:" + modifyDuration);
                boolean downloadResult = ffmpeg.downloadStream(mMediaInfo.filePath, targetTempPath, selectedInfo.startTime, modifyDuration, 10);
                L.d(TAG + "   ffmpeg.download  result:" + downloadResult);
                // A false result deletes the temp file and fails the stream; a true result only
                // emits −1, and completion comes through onProcessEnd.
                if (!downloadResult) {
                    File tempFile = new File(targetTempPath);
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    stopFfmpegjniDownload();
                    subscriber.onError(new Throwable("retrun result error"));
                } else {
                    subscriber.onNext(-1L);
                }
            }


            /**
             *  安全停止ffmpegjni方式
             */
            private void stopFfmpegjniDownload() {
                Log.e(TAG, " stopFfmpegjniDownload   currentThread:" + Thread.currentThread().toString() + "   isStopingDownload:" + isStopingDownload);
                if (isStopingDownload) {
                    return;
                }
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (ffmpeg == null) {
                            return;
                        }
                        if (isStopingDownload) {
                            return;
                        }
                        isStopingDownload = true;
                        ffmpeg.removeProcessCallBack();
                        if (ffmpeg.stopDownloadStream()) {
                            ffmpeg = null;
                        }
                        isStopingDownload = false;
                    }
                });
            }
        }).map(new Func1<Long, Long>() {
            @Override
            public Long call(Long aLong) {
                // On 101, restricted (H.265) downloads first save the thumbnail as a .jpg named
                // after the download, in the directory stored in preferences. The temp file is
                // then handed to MediaHelper.addVideoToAlbum with the target path. Glide's
                // blocking get() requires this step to run off the main thread.
                if (aLong == 101) {// 在新过滤器处理下载完成的事情
                    if (isNeedRestrict()) {
                        try {
                            Bitmap myBitmap = Glide.with(getContext())
                                    .load(mMediaInfo.thumbnailPath)
                                    .asBitmap()
                                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                            if (myBitmap != null) {
                                FileUtils.bitmapToFile(getContext(), myBitmap, PreferenceUtil.getInstance().getString("online_download_filedir"), PreferenceUtil.getInstance().getString("online_download_filename") + ".jpg");
                            }
                            L.d("save thumnail success bitmap:" + myBitmap);
                        } catch (Exception e) {
                            L.d("save thumnail fail  e:" + e.getMessage());
                        }
                    }
                    String tempFilePath = PreferenceUtil.getInstance().getString("online_download_file_temppath");
                    String targetPath = PreferenceUtil.getInstance().getString("online_download_filepath");
                    // A one-element array lets the anonymous listener report back. Only an error
                    // reported before addVideoToAlbum returns is seen, and throwing here sends the
                    // stream to the error handler.
                    final boolean[] addAlbumFailed = {false};
                    MediaHelper.addVideoToAlbum(getContext(), tempFilePath, targetPath, new MediaHelper.OnAddAlbumListener() {
                        @Override
                        public void onAddAlbumSuccess(String path) {
                            L.d(TAG + "移除到相册成功 var=" + path);
                        }

                        @Override
                        public void onAddAlbumError(String reason, String detail) {
                            L.d(TAG + "onAddAlbumError 移除到相册失败 var1=" + reason + "," + "var2=" + detail);
                            addAlbumFailed[0] = true;
                        }
                    });
                    if (addAlbumFailed[0]) {
                        throw new RuntimeException("add video to album fail");
                    }
                }
                return aLong;
            }
        }).subscribeOn(Schedulers.from(AsyncTask.SERIAL_EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long s) {
                        Log.e(TAG, "doDownloadAction onnext s:" + s);
                        if (!isCreated) {
                            return;
                        }
                        // −1 markers and late emissions after a cancel are dropped here.
                        if (downloadSubscription == null || downloadSubscription.isUnsubscribed() || s == -1) {
                            return;
                        }
                        if (s <= 100 && s >= 0) {
                            downloadPb.setProgress(s.intValue());
                        } else if (s == 101) {
                            // Completion sends statistics only for whole seconds above 0; an 800
                            // ms download gives 0 and is not reported.
                            downloadPb.setProgress(100);
                            downloadPb.downloadComplete();
                            isDownloading = false;
                            endDownloadTime = System.currentTimeMillis();
                            long duration = (endDownloadTime - startDownloadTime) / 1000;
                            Log.d(TAG, "doDownloadAction duration success duration:" + duration);
                            if (duration > 0) {
                                StatisticHelper.onOnlineVideoDownloadEvent(getContext(), true, duration);
                            }
                            String targetVideoPath = PreferenceUtil.getInstance().getString("online_download_filepath");
                            String videoName = new File(targetVideoPath).getName();
                            File targetVideo = new File(targetVideoPath);
                            // Registers the saved file with the gallery when it exists at the
                            // target path.
                            if (targetVideo.exists()) {
                                MediaHelper.galleryAddMedia(targetVideo);
                            }

                            if (isNeedRestrict()) {
                                // 通知转码
                                BusUtil.postEvent(new TransCodingEvent(targetVideoPath, videoName));
                            }
                            // After 1250 ms a message offers to open LocalAlbumActivity, and 2 s
                            // after that the edit mode is exited; onDestroy removes any of these
                            // that are still pending.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar.make(getView(), isNeedRestrict() ? R.string.message_download_complete_sub_need_transform : R.string.message_download_complete_sub_no_need_transform, Snackbar.LENGTH_SHORT).setAction(R.string.message_download_complete_sub_action, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), LocalAlbumActivity.class);
                                            startActivity(intent);
                                        }
                                    }).show();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            BusUtil.postEvent(new ExitOnlineEditModeEvent());
                                        }
                                    }, 2000);
                                }
                            }, 1250 + 0);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "doDownloadAction throwable =" + throwable);
                        if (!isCreated) {
                            return;
                        }
                        endDownloadTime = System.currentTimeMillis();
                        long duration = (endDownloadTime - startDownloadTime) / 1000;
                        Log.d(TAG, "doDownloadAction duration fail duration:" + duration);
                        if (duration > 0) {
                            StatisticHelper.onOnlineVideoDownloadEvent(getContext(), false, duration);
                        }
                        viewSegments.setSlideEnableStatus(true);
                        // Resets the bar and isDownloading only while downloadSubscription is
                        // still live; a cancel tap has already nulled it and reset the bar itself.
                        if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
                            downloadPb.stopDownload();
                            isDownloading = false;
                        }
                        Snackbar.make(getView(), R.string.message_download_fail, Snackbar.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Both storage permissions are requested together, and a single granted flag decides whether
     * the download starts.
     */
    private void doDownloadAction() {
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        innerDoDownloadAction();
                    } else {
                        getHelper().showMessage(R.string.permission_deny);
                    }
                });
    }

    /**
     * Runs once, and only after both the view and the media details exist. A duration of 0 in
     * MediaInfo is replaced by the one from the media details and written back, because later code
     * reads mMediaInfo.duration.
     */
    private void startInitVideoInfo() {
        if (!hasInitVideoInfo && isCreated && hasVideoInfo) { // 判断是否初始化过
            hasInitVideoInfo = true;
            videoDuration = mMediaInfo.duration == 0 ? singleMediaInfo.getDuration() : mMediaInfo.duration;
            mMediaInfo.duration = videoDuration;
            videoConfiguration.setDuration(videoDuration);
            rotation = 0;
            inSize = new Size(singleMediaInfo.getWidth(), singleMediaInfo.getHeight());
            // With rotation fixed at 0 here, the input size is used unrotated before fitting it to
            // the strip height.
            Size outSize = rotation % 2 != 0 ? inSize.rotate90() : inSize;
            this.outSize = outSize.fitHeight((int) viewSegments.getSliderListHight());
            count = 10;
            loadThumbList(mMediaInfo.duration, viewSegments.getLeftAndRightRange(), (int) viewSegments.getSliderListHight());

            initSliderDefaultSelectedRange(mMediaInfo.duration);
            checkIfShowSegments();
        }
    }

    /**
     * Needs the video info, the finished adapter animation and a live view. It fades in the
     * handles, labels and download button over 500 ms, scaling the button from 0; a second 500 ms
     * animator that updates nothing follows in sequence.
     */
    private void checkIfShowSegments() {
        if (hasInitVideoInfo && adapter.isAnimated() && isCreated) {
            viewSegments.setSlideAlpha(0);
            viewSegments.setSlideVisibility(true);
            tvStartTime.setAlpha(0f);
            tvStartTime.setVisibility(View.VISIBLE);
            tvEndTime.setAlpha(0f);
            tvEndTime.setVisibility(View.VISIBLE);
            downloadPb.setAlpha(0f);
            downloadPb.setVisibility(View.VISIBLE);

            ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0f, 1f);
            fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    viewSegments.setSlideAlpha((float) animation.getAnimatedValue() * 1f);
                    tvEndTime.setAlpha((float) animation.getAnimatedValue() * 1f);
                    tvStartTime.setAlpha((float) animation.getAnimatedValue() * 1f);

                    downloadPb.setAlpha((float) animation.getAnimatedValue() * 1f);
                    downloadPb.setScaleX((float) animation.getAnimatedValue() * 1f);
                    downloadPb.setScaleY((float) animation.getAnimatedValue() * 1f);
                }
            });
            fadeInAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    viewSegments.setSlideAlpha(1);

                    tvEndTime.setAlpha(1);
                    tvStartTime.setAlpha(1);

                    downloadPb.setAlpha(1f);
                    downloadPb.setScaleX(1f);
                    downloadPb.setScaleY(1f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    viewSegments.setSlideAlpha(1);

                    tvEndTime.setAlpha(1);
                    tvStartTime.setAlpha(1);

                    downloadPb.setAlpha(1f);
                    downloadPb.setScaleX(1f);
                    downloadPb.setScaleY(1f);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            fadeInAnimator.setDuration(500);

            ValueAnimator songAnim = ValueAnimator.ofFloat(0f, 1f);
            songAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                }
            });
            songAnim.setDuration(500);

            animatorSet = new AnimatorSet();
            animatorSet.playSequentially(fadeInAnimator, songAnim);
            animatorSet.start();
        }
    }

    /**
     * 加载照片墙
     *
     * @param duration    时长
     * @param imageHeight 图片高度
     */
    private void loadThumbList(float duration, int[] leftAndRightRange, final int imageHeight) {
        cancelled = false;
        getSnippetSub = videoClipControl
                .getAllVideoSnippetCoordinateLength(getActivity(), duration, leftAndRightRange)
                .flatMap(new Func1<Float, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(Float aFloat) {
                        allVideoSnippetCoordinateLength = aFloat;
                        final PublishSubject subject = PublishSubject.create();
                        final ObservableDecoder decoder = new ObservableDecoder(subject);
                        decoder.setData(mMediaPath);
                        Log.e("testdecode", "ObservableDecoder prepare  cancelled=" + cancelled);
                        if (!cancelled) {
                            // Preparation is skipped once cancelled; the loop below still runs its
                            // cleanup.
                            boolean valid = decoder.prepare(false, false);
                            if (valid) {
                                decoder.isValid();
                            }
                        }

                        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
                            @Override
                            public void call(final Subscriber<? super Bitmap> subscriber) {
                                final VEResampler resampler = new VEResampler(getActivity().getBaseContext(), inSize, outSize, rotation);
                                final BehaviorSubject<Bitmap> bitmapSubject = BehaviorSubject.create();

                                // Registered on the subscriber, so unsubscribing also stops the
                                // resampling chain.
                                subscriber.add(subject.map(resampler.resample).subscribe(bitmapSubject));

                                bitmapSubject.subscribe(subscriber);
                                subscriber.add(new AbstractSubscription() {
                                    @Override
                                    public void onUnsubscribe() {
                                        Log.e("testdecode", "AbstractSubscription finish     cancelled=" + cancelled + "    currentThread:" + Thread.currentThread().getName());
                                        // This stops the decode loop when the thumbnail
                                        // subscription is dropped; the loop frees the decoders.
                                        cancelled = true;
                                    }
                                });
                                Log.e("testdecode", "decode start     cancelled=" + cancelled);
                                if (!cancelled) {
                                    // Seek step in microseconds: for a 60 s video and 10
                                    // thumbnails it is 6,000,000, so frames come from 0 s
                                    // (rendered in place) and then 6 s, 12 s … 54 s.
                                    long interval = 1000 * 1000 * mMediaInfo.duration / count;
                                    for (int i = 0; i < count; i++) {
                                        if (!cancelled) {
                                            Log.e("testdecode", "count=" + count + "    cancelled=" + cancelled + "   thread=" + Thread.currentThread().getName());
                                            // The first frame is rendered in place; the rest need
                                            // a seek. Any failure sets cancelled, which ends the
                                            // loop.
                                            if (i == 0) {
                                                if (!decoder.renderNextFrame(0)) {
                                                    Log.e("testdecode", "decoder.renderNextFrame  false 1");
                                                    cancelled = true;
                                                    Log.e("testdecode", "decoder.renderNextFrame  false 2");
                                                }
                                            } else {
                                                if (!decoder.seekToTimeUs(i * interval, true)) {
                                                    Log.e("testdecode", "decoder.seekToTimeUs  false 1");
                                                    cancelled = true;
                                                    Log.e("testdecode", "decoder.seekToTimeUs  false 2");
                                                }
                                            }
                                        } else {
                                            break;
                                        }
                                    }

                                }
                                Log.e("testdecode", "finish     cancelled=" + cancelled + "    currentThread:" + Thread.currentThread().getName());
                                // Both are freed here, on the thread that ran the seek loop.
                                decoder.destroyAllDecoders();
                                resampler.release();
                                // Same monitor as the check in innerDoDownloadAction, which keeps
                                // the flag and isWaitDownload consistent between the two threads.
                                synchronized (OnlineVideoEditFragment.this) {
                                    loadThumnailComplete = true;
                                    checkIfNeedDoDownloadAction();
                                }
                                subscriber.onCompleted();
                            }
                        });
                    }
                }).subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
                    // Index of the next adapter slot to fill.
                    int notifyCount = 0;

                    @Override
                    public void call(final Bitmap bitmap) {
                        adapter.setData(notifyCount, bitmap);
                        notifyCount++;
                    }
                }, e -> {
                    L.d(e.toString());
                });

    }

    /**
     * 初始化slider的设定范围
     *
     * @param totalDuration 总时长
     */
    private void initSliderDefaultSelectedRange(float totalDuration) {
        float videoRealWidth = viewSegments.getSliderListWidth();// 实际视频总的区域(即实际被选择区域的长度)
        float minInterval;
        float maxInterval;
        // Local variable that shadows the field of the same name.
        float startDownloadTime;
        float duration;
        if (totalDuration <= 5f) {
            minInterval = videoRealWidth;
            maxInterval = videoRealWidth;
            duration = totalDuration;
            startDownloadTime = 0f;
        } else if (totalDuration > 5f && totalDuration <= 20f) {
            minInterval = new BigDecimal(videoRealWidth * 5f / totalDuration).setScale(2, BigDecimal.ROUND_UP).floatValue();
            duration = 5f;
            maxInterval = videoRealWidth;
            startDownloadTime = (totalDuration - 5) / 2;
        } else {
            if (isNeedRestrict()) {
                minInterval = new BigDecimal(videoRealWidth * 5f / totalDuration).setScale(2, BigDecimal.ROUND_UP).floatValue();
                duration = 20f;
                startDownloadTime = (totalDuration - 20) / 2;
                maxInterval = new BigDecimal(videoRealWidth * 20f / totalDuration).setScale(2, BigDecimal.ROUND_DOWN).floatValue();
            } else {
                minInterval = new BigDecimal(videoRealWidth * 5f / totalDuration).setScale(2, BigDecimal.ROUND_UP).floatValue();
                duration = totalDuration / 2f;
                startDownloadTime = totalDuration / 4f;
                maxInterval = videoRealWidth;
            }
        }
        viewSegments.setMinInterval(minInterval);
        viewSegments.setMaxInterval(maxInterval);
        updateSliderSelectedRange(startDownloadTime, duration, totalDuration);
    }

    /**
     * True only for H.265 media on a device that reports no H.265 support; it needs
     * singleMediaInfo to be set.
     */
    private boolean isNeedRestrict() {
        return singleMediaInfo.isH265() && !DeviceUtil.issupportH265();
    }

    /**
     * Turns seconds into handle pixels. With width 900, start 15, duration 30 and total 60, the
     * left inset is 225 and the right inset is 900 − 675 = 225. It then stores the range, shows
     * whole seconds and seeks the player to the start.
     */
    public void updateSliderSelectedRange(float startTime, float duration, float allTime) {
        L.d("updateSliderSelectedRange    startDownloadTime=" + startTime + "   duration=" + duration + "   allTime=" + allTime);
        float videoRealWidth = viewSegments.getSliderListWidth();// 实际视频总的区域
        float swipeRangeMinX = videoRealWidth * startTime / allTime;
        float swipeRangeMaxX = videoRealWidth * (startTime + duration) / allTime;
        viewSegments.setSliderSelectedX((int) swipeRangeMinX, new BigDecimal(videoRealWidth - (int) swipeRangeMaxX).setScale(0, BigDecimal.ROUND_UP).intValue());

        selectedInfo.startTime = startTime;
        selectedInfo.duration = duration;
        L.d("updateSliderSelectedRange duration = " + duration);
        tvSelectedVideoDuration.setText(String.format(getResources().getString(R.string.secondFormat), new BigDecimal(duration).setScale(0, BigDecimal.ROUND_DOWN).toString()));
        refreshPlayRange(startTime, startTime + duration);
        currentPlayProgress = (int) (selectedInfo.startTime * 1000);
        seekAndRefreshTargetFrame(currentPlayProgress);

    }

    /**
     * 刷新播放范围
     *
     * @param startTime startTime
     * @param endTime   endTime
     */
    private void refreshPlayRange(float startTime, float endTime) {
        int intDuration = new BigDecimal((endTime - startTime)).setScale(0, BigDecimal.ROUND_UP).intValue();
        tvStartTime.setText(videoClipControl.getVideoTrimTimeMillis(0, startTime));
        tvEndTime.setText(videoClipControl.getVideoTrimTimeMillis(0, Math.min(intDuration + startTime, videoDuration)));

        if (iVePlayer != null) {
            iVePlayer.setPlayTimeRange((int) (startTime * 1000), (int) (endTime * 1000));
        }
    }

    /**
     * 刷新目标帧
     */
    private void seekAndRefreshTargetFrame(int timeMs) {
        if (iVePlayer != null) {
            iVePlayer.seekTo(timeMs);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns early when no view was created. Otherwise it drops pending handler work and stops
     * the animations. Setting cancelled ends the thumbnail loop; the unsubscribes run on a new
     * thread because their hooks stop ffmpeg and delete files.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isCreated) {
            return;
        }
        isCreated = false;
        handler.removeCallbacksAndMessages(null);
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (tvContainerAnim != null) {
            tvContainerAnim.cancel();
        }
        if (adapter != null) {
            adapter.release();
        }
        L.e(this + "  onDestroy   cancelled:" + cancelled);
        cancelled = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (getSnippetSub != null && !getSnippetSub.isUnsubscribed()) {
                    getSnippetSub.unsubscribe();
                }
                if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
                    downloadSubscription.unsubscribe();
                }
            }
        }).start();

    }

    /**
     * Ignored until the duration is known. It pauses the player and converts the handle pixels to
     * seconds. Dragging the left handle or the middle seeks to the start; dragging the right
     * handle seeks to the end, so the frame under the moved handle is shown.
     */
    @Override
    public void onSliderSlid(int sliderIndex, int startX, int width, int type, boolean isStopTrackingTouch) {
        if (videoDuration <= 0) {
            return;
        }
        if (iVePlayer != null) {
            iVePlayer.setSeekStatus(!isStopTrackingTouch);// 开始不能seek，结束可以seek播放
            iVePlayer.pausePlay();
            iVePlayer.setNeedSeekStart(true);
        }
        selectedInfo.setStartX(startX);
        selectedInfo.setWidth(width);
        selectedInfo.setType(type);
        // With startX 240, width 480, a 60 s video and a 960 px strip, the range is 15–45 s.
        TimeRange timeRange = getSlierSelectedTimeRange(selectedInfo.startX, selectedInfo.width, videoDuration, allVideoSnippetCoordinateLength);
        selectedInfo.startTime = timeRange.getStartTime();

        selectedInfo.duration = (timeRange.getEndTime() - timeRange.getStartTime());

        currentPlayProgress = (int) (timeRange.getStartTime() * 1000);

        Log.e("ve_slider", "timeRange.getStartTime()=" + timeRange.getStartTime() + "     timeRange.getEndTime()=" + timeRange.getEndTime() + "    info.type=" + selectedInfo.type);
        refreshPlayRange(timeRange.getStartTime(), timeRange.getEndTime());
        if (VEConstant.SLIDER_TYPE_LEFT == selectedInfo.type || VEConstant.SLIDER_TYPE_MIDDLE == selectedInfo.type) {
            if (iVePlayer != null) {
                iVePlayer.seekTo(currentPlayProgress);
            }
        } else {
            if (iVePlayer != null) {
                iVePlayer.seekTo((int) (timeRange.getEndTime() * 1000));
            }
        }

        // The label shows whole seconds rounded down, so 29.9 s shows as 29.
        int selectedTime = new BigDecimal((timeRange.getEndTime() - timeRange.getStartTime())).setScale(0, BigDecimal.ROUND_DOWN).intValue();
        tvSelectedVideoDuration.setText(String.format(getResources().getString(R.string.secondFormat), String.valueOf(selectedTime)));
    }

    @Override
    public void onListSlid(int startScrollx, int endScrollX) {

    }

    /**
     * 获取滑动似的开始时间和结束时间
     *
     * @param startX        选择区域起点
     * @param width         选择区域宽度
     * @param videoDuration 视频时长
     * @param listWidth     坐标总长度
     * @return 选择的时间范围
     */
    private TimeRange getSlierSelectedTimeRange(int startX, int width, float videoDuration, float listWidth) {
        return new TimeRange((startX) * videoDuration / listWidth, (startX + width) * videoDuration / listWidth);
    }

    @Override
    public void onPrepare(int percent, int current, int max) {
    }

    /**
     * Stores the raw position, then clamps it to the range start before moving the play marker.
     * With start 15 s, progress 20000, a 960 px strip and a 60 s video, the marker moves 5000 ×
     * 960 / 60000 = 80 px.
     */
    public void onPlay(int progress) {
        L.d(TAG + " onPlay   progress= " + progress);
        if (!isCreated) {
            return;
        }
        currentPlayProgress = progress;
        viewSegments.notifyPlayActionStart();
        if (progress < selectedInfo.startTime * 1000) {
            progress = (int) (selectedInfo.startTime * 1000);
        }
        float tranX = ((int) (progress - selectedInfo.startTime * 1000) * allVideoSnippetCoordinateLength) / (videoDuration * 1000);
        viewSegments.startPlayAction((int) tranX);
    }

    /**
     * Stops the play marker and keeps the paused position.
     */
    public void onPause(int progress) {
        L.d(TAG + " onPause   progress= " + progress);
        if (!isCreated) {
            return;
        }
        viewSegments.notifyPlayActionOver();
        currentPlayProgress = progress;
    }

    /**
     * Playback ended, so the position returns to the start of the selected range.
     */
    public void onComplete() {
        L.d(TAG + " onComplete    ");
        if (!isCreated) {
            return;
        }
        if (selectedInfo == null) {
            return;
        }
        viewSegments.notifyPlayActionOver();
        currentPlayProgress = (int) (selectedInfo.startTime * 1000);
    }
}
