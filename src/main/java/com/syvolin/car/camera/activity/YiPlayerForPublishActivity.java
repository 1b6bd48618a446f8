/*
 * Plays a local video and lets the user pick a sub-range of it, then clip and share it. onCreate
 * gets the media path from a FileInfo extra or from a shared stream URI, and sends files shorter
 * than 5000 ms straight to the share page. Otherwise it builds the player and an FFmpeg clipper
 * and calls init, which lays out the player and calls initThumbList. initThumbList reads the
 * video's size and duration, fills the cut view with thumbnails and sets a default selected range;
 * slider drags then update selectedInfo through doSliderScroller, which also moves the player's
 * play range and seek point. The save button either shares the original file or starts a clip,
 * whose callback reports progress, registers the new file with the media scanner and opens the
 * share page.
 */
package com.syvolin.car.camera.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.collect.ImmutableList;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CamPlayFullEvent;
import com.syvolin.car.camera.event.LoadMediaFileEvent;
import com.syvolin.car.camera.event.VideoEditEvent;
import com.syvolin.car.camera.fragment.LocalAlbumFragment;
import com.syvolin.car.camera.model.BitmapCache;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.utils.AbstractSubscription;
import com.syvolin.car.camera.utils.DeviceUtil;
import com.syvolin.car.camera.utils.DownloadUtil;
import com.syvolin.car.camera.utils.FFmpegJni;
import com.syvolin.car.camera.utils.MediaInfoUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.videoclip.adapter.VideoClipNewAdapter;
import com.syvolin.car.camera.videoclip.constants.VEConstant;
import com.syvolin.car.camera.videoclip.controller.EmptySubscriber;
import com.syvolin.car.camera.videoclip.controller.VideoClipControl;
import com.syvolin.car.camera.videoclip.enc.VEResampler;
import com.syvolin.car.camera.videoclip.model.MoveCriticalInfo;
import com.syvolin.car.camera.videoclip.model.TimeRange;
import com.syvolin.car.camera.videoclip.model.VESelectedInfo;
import com.syvolin.car.camera.videoclip.model.VideoConfiguration;
import com.syvolin.car.camera.videoclip.model.VideoInfo;
import com.syvolin.car.camera.videoclip.model.ViewLocationInfo;
import com.syvolin.car.camera.videoclip.ui.VideoCutView;
import com.syvolin.car.camera.videoclip.util.Size;
import com.syvolin.car.camera.view.ClipVideoSaveBottomSheet;
import com.syvolin.car.camera.widget.CameraYiPlayer;
import com.syvolin.car.camera.widget.MDProgressDialog;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.carcamerabase.utils.UmengStatistic;
import com.syvolin.carcamerabase.view.PullToCloseLayout;
import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;
import com.syvolin.snssdk.event.UploadTaskEvent;
import com.syvolin.snssdk.model.LocalMediaInfo;
import com.syvolin.snssdk.utils.SnsRouter;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

import dalvorio.tv.libffmpeg.ObservableDecoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 支持发布 的video 播放器
 * 支持剪辑
 */
public class YiPlayerForPublishActivity extends BaseToolbarActivity
        implements VideoCutView.OnSlidChangeListener,
        PullToCloseLayout.PullStateChangedListener,
        LocalAlbumViewActivity.OnBackPressListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Lets the page be closed by pulling it down; enablePullClose turns pulling on only in
     * portrait, and initThumbList turns it off when edit mode starts.
     */
    @BindView(R.id.pull_layout)
    PullToCloseLayout pullToCloseLayout;

    @BindView(R.id.ll_scale_container)
    LinearLayout llScaleContainer;
    @BindView(R.id.tv_selected_duration)
    TextView tvSelectedVideoDuration;
    @BindView(R.id.tv_video_end_time)
    TextView tvVideoEndTime;
    @BindView(R.id.rl_clip_bar)
    RelativeLayout rlClipBar;
    @BindView(R.id.rl_seekbar_bottom)
    RelativeLayout rlSeekBar;

    private static final String MEDIA_INFO = "MEDIA_INFO";
    @BindView(R.id.play_btn)
    ImageView mPlayBtn;

    @BindView(R.id.video_view)
    IjkVideoView mVideoView;
    @BindView(R.id.iv_vd_thumb)
    ImageView ivVdThumb;

    @BindView(R.id.tv_video_current_time)
    TextView tvVideoCurrentTime;
    @BindView(R.id.video_seek_bar)
    SeekBar videoSeekBar;
    @BindView(R.id.fl_video)
    RelativeLayout flVideo;
    @BindView(R.id.view_slider_segments)
    VideoCutView viewSegments;
    @BindView(R.id.tv_startTime)
    TextView tvStartTime;

    @BindView(R.id.iv_save_btn)
    ImageView ivSaveBtn;
    @BindView(R.id.tv_endTime)
    TextView tvEndTime;
    @BindView(R.id.cb_voice)
    CheckBox cbVoice;
    @BindView(R.id.loading_pb)
    ProgressBar loadingPB;

    @BindView(R.id.iv_video_resolution)
    ImageView ivVideoResolution;
    private CameraYiPlayer mYiPlayer;
    /**
     * Set true by playerStart and false by playerPause, and flipped by showOrHideToolbar; it is
     * sent in CamPlayFullEvent and decides whether the play button and seek bar are shown.
     */
    private boolean isFull = true;
    private int orientationConfig = Configuration.ORIENTATION_PORTRAIT;
    /**
     * True only between onResume and onPause, so player callbacks that arrive while the page is in
     * the background do not hide the cover or start playback.
     */
    private boolean isUserVisible = false;

    private FileInfo mFileInfo;
    private String mMediaPath;

    /**
     * Record the position of the last seek made while paused; seekAndRefreshTargetFrame sets both.
     */
    private int lastseekpoint;
    private boolean isSeekRefresh;
    /**
     * Built in init with start 0 and duration 0; initThumbList later stores the real duration, and
     * isDefaultClip chooses between the default range and the stored start and duration.
     */
    private VideoConfiguration videoConfiguration;
    /**
     * Filled by doSwitchChange and read by setDefaultPreview to turn the configured rect into
     * margins.
     */
    private MoveCriticalInfo mMoveCriticalInfo;

    /**
     * Tells doSwitchChange to place the preview at once instead of animating; it is cleared after
     * the first use.
     */
    private boolean isInitSwitchType;
    private String fileName;
    /**
     * Start with a 16:9 shape so init can size the player before the real frame size arrives, for
     * example a 1080-pixel screen gives 1080 / 16 * 9 = 607 pixels of height; the size-changed
     * listener then replaces them.
     */
    private int mVideoWidth = 16;
    private int mVideoHeight = 9;

    /**
     * Set by initThumbList; while true the play button plays only the selected range, and
     * finishEdit is allowed to run.
     */
    private boolean isEditMode;

    /**
     * Stays false until updateSliderSelectedRange has set a range, so seekAndRefreshTargetFrame
     * does not seek before then.
     */
    private boolean isRangeUpdated;
    /**
     * Millisecond position where range playback resumes: the range start after each range change,
     * or the position where range playback was last paused.
     */
    private int currentPlayProgress;

    private VideoClipControl videoClipControl = new VideoClipControl();
    /**
     * Set when the source frame is wider than 640 pixels.
     */
    private boolean isNeedTransform;
    /**
     * When true, the next thumbnail list makes a new adapter instead of reusing the current one.
     */
    private boolean isNeedRepeat;
    /**
     * Current selection: startTime and duration in seconds, startX and width in slider pixels, and
     * type telling which handle is being dragged.
     */
    private VESelectedInfo selectedInfo = new VESelectedInfo();
    /**
     * Written when the thumbnail stream is unsubscribed and read by the seek loop on an io thread;
     * volatile so the loop sees the change and stops.
     */
    private volatile boolean cancelled;
    /**
     * Wall-clock time in ms when the clip starts, used by onProcessEnd to report the elapsed
     * seconds.
     */
    private long clipStartTime;
    private Observable<Bitmap> thumbnail;
    /**
     * Number of thumbnails to decode; it becomes 10 only when the decoder prepares, otherwise it
     * stays 0 and the seek loop does nothing.
     */
    private int count;
    /**
     * Decoder frame size, thumbnail size fitted to the strip height, and rotation in quarter turns
     * from 0 to 3, all set in loadThumbList and passed to the resampler.
     */
    private Size inSize;
    private Size outSize;
    private int rotation;
    private boolean isPageSelectEvent;
    /**
     * Pixel length that stands for the whole video in the thumbnail strip; it turns times into x
     * positions and back.
     */
    private Float allVideoSnippetCoordinateLength;
    private boolean isDelOrigin;
    /**
     * Fade-in animator for the slider and time labels, kept so onDestroy can cancel it.
     */
    private ValueAnimator slideAnimator;
    /**
     * Full path of the clip output, made by getNewFileName and read later by the clip callback and
     * finishEdit.
     */
    private String newFileName;
    /**
     * Video length in seconds from getVideoOriginSize; until it arrives it is 0, so onSliderSlid
     * ignores drags and the save button shares the original file.
     */
    private float videoDuration;
    private VideoClipNewAdapter adapter;
    /**
     * Makes sure initThumbList and loadThumbList run only once for this page.
     */
    private boolean thumbListLoaded;
    private MDProgressDialog mdProgressDialog;
    private FFmpegJni ffmpeg;
    private FFmpegJni.ProgressCallback callback;
    private ClipVideoSaveBottomSheet clipVideoSaveBottomSheet;

    /**
     * Sizes the container flVideo to the target rect and places the video view inside it with
     * margins. For the default clip the margins come from the location info; otherwise they come
     * from the configured rect scaled by the video ratio. Right and bottom are negative: for
     * example a width of 1000, a rect right of 400 and a ratio of 2 give -(1000 - 800) = -200.
     */
    private void setDefaultPreview(ViewLocationInfo info, RelativeLayout.LayoutParams flLayoutParams, RelativeLayout.LayoutParams rlLayoutParams) {
        rlLayoutParams.width = (int) info.targetRectInfo.getWidth();
        rlLayoutParams.height = (int) info.targetRectInfo.getHeight();
        flVideo.setLayoutParams(rlLayoutParams);

        if (videoConfiguration.isDefaultClip()) {
            flLayoutParams.leftMargin = info.getLeft();
            flLayoutParams.topMargin = info.getTop();
            flLayoutParams.rightMargin = info.getRight();
            flLayoutParams.bottomMargin = info.getBottom();
        } else {
            flLayoutParams.leftMargin = (int) (videoConfiguration.getRect().left * mMoveCriticalInfo.getVideoInfo().getRatio());
            flLayoutParams.topMargin = (int) (videoConfiguration.getRect().top * mMoveCriticalInfo.getVideoInfo().getRatio());
            flLayoutParams.rightMargin = -(int) (mMoveCriticalInfo.getVideoInfo().getWidth() - videoConfiguration.getRect().right * mMoveCriticalInfo.getVideoInfo().getRatio());
            flLayoutParams.bottomMargin = -(int) (mMoveCriticalInfo.getVideoInfo().getHeight() - videoConfiguration.getRect().bottom * mMoveCriticalInfo.getVideoInfo().getRatio());
        }
        mVideoView.requestLayout();
    }

    /**
     * Moves the preview to a new location with animation instead of jumping. The animator named
     * for width drives the container's height, from its measured height to the target height; four
     * more animators move the margins. All five run together for 300 ms at a linear rate, and the
     * video view is enabled again when they end.
     */
    private void animationAndUpdatePlayerAndPreview(ViewLocationInfo info, RelativeLayout.LayoutParams flLayoutParams,
                                                    RelativeLayout.LayoutParams rlLayoutParams) {
        ValueAnimator videoWidthAnimator = ValueAnimator.ofInt(flVideo.getMeasuredHeight(), (int) info.targetRectInfo.getHeight());
        ValueAnimator leftAnimator = ValueAnimator.ofInt(flLayoutParams.leftMargin, info.getLeft());
        ValueAnimator topAnimator = ValueAnimator.ofInt(flLayoutParams.topMargin, info.getTop());
        ValueAnimator rightAnimator = ValueAnimator.ofInt(flLayoutParams.rightMargin, info.getRight());
        ValueAnimator bottomAnimator = ValueAnimator.ofInt(flLayoutParams.bottomMargin, info.getBottom());


        videoWidthAnimator.addUpdateListener(animation -> {
            rlLayoutParams.height = (int) animation.getAnimatedValue();
            flVideo.requestLayout();

        });
        leftAnimator.addUpdateListener(animation -> {
            flLayoutParams.leftMargin = (int) animation.getAnimatedValue();
            mVideoView.requestLayout();
        });
        topAnimator.addUpdateListener(animation -> {

            flLayoutParams.topMargin = (int) animation.getAnimatedValue();
            mVideoView.requestLayout();
        });
        rightAnimator.addUpdateListener(animation -> {
            flLayoutParams.rightMargin = (int) animation.getAnimatedValue();
            mVideoView.requestLayout();
        });
        bottomAnimator.addUpdateListener(animation -> {
            flLayoutParams.bottomMargin = (int) animation.getAnimatedValue();
            mVideoView.requestLayout();
        });

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(videoWidthAnimator, leftAnimator, topAnimator, rightAnimator, bottomAnimator);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.setDuration(300);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mVideoView.setEnabled(true);
            }
        });
        animSet.start();
    }

    /**
     * Saving when the whole video is selected shares the original file as type 0, because
     * getMediaInfo maps 1 to 0. Otherwise the selection is clipped: for a 30-second video with 20
     * seconds selected, a new file name is made, the progress dialog appears, the callback is
     * attached and downloadStream gets the start time and duration in seconds plus the opposite of
     * the voice checkbox.
     */
    @OnClick(R.id.iv_save_btn)
    public void onSaveBtnClick() {
        //沒有剪輯過的話，直接分享原文件
        if (videoDuration <= selectedInfo.duration) {
            Intent mIntent = new Intent("action.PAGE_SHARE");
            mIntent.putExtra("local_media_info", getMediaInfo(mMediaPath, 1));
            SnsRouter.with(this).startActivity(mIntent);
        } else {
            //執行剪輯動作
            isDelOrigin = false;
            newFileName = getNewFileName(mMediaPath);

            mdProgressDialog.show();
            ffmpeg.setProcessCallBack(callback);
            clipStartTime = System.currentTimeMillis();
            ffmpeg.downloadStream(mMediaPath, newFileName,
                    selectedInfo.startTime, selectedInfo.duration
                    , 10, !cbVoice.isChecked());
        }
    }

    /**
     * Stores the slider's x and width before a drag, so doSliderScroller works from the current
     * selection.
     */
    @Override
    public void onPrepare(int newSlideX, int newSlideWidth, int newSilderType) {
        selectedInfo.setStartX(newSlideX);
        selectedInfo.setWidth(newSlideWidth);
    }

    /**
     * Drags are ignored when the video is under 5 seconds, and also while videoDuration is still
     * 0. The player is paused so the seek preview below shows a still frame, and the handle type
     * is stored because it decides where doSliderScroller seeks.
     */
    @Override
    public void onSliderSlid(int distanceX, int newSlideX, int newSlideWidth, int newSilderType, boolean isLeftOrRightSider) {
        if (videoDuration < 5) {
            return;
        }
        mYiPlayer.pause();


        selectedInfo.setStartX(newSlideX);
        selectedInfo.setWidth(newSlideWidth);
        selectedInfo.setType(newSilderType);
        doSliderScroller(distanceX, selectedInfo, videoDuration, allVideoSnippetCoordinateLength);
    }

    @Override
    public void onListSlid(int distanceX, int direction) {
    }


    @Override
    public void onPull(float percent) {

    }

    /**
     * The seek bar is hidden while the page is being pulled and comes back on cancel only if the
     * video is playing.
     */
    @Override
    public void onPullStart() {
        showOrHideRlSeekBar(false);
    }

    @Override
    public void onPullCancel() {
        if (mYiPlayer.isPlaying()) {
            showOrHideRlSeekBar(true);
        }
    }


    @Override
    public void onPullCancelAnimationComplete() {
    }

    /**
     * Shows the cover image again so it is visible while the page closes.
     */
    @Override
    public void onPullComplete() {
        ivVdThumb.setVisibility(View.VISIBLE);
    }

    /**
     * Besides showing the cover, this detaches the clip progress callback so a running clip no
     * longer updates this page.
     */
    @Override
    public void onBack() {
        ivVdThumb.setVisibility(View.VISIBLE);
        ffmpeg.removeProcessCallBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.makeStatusBarTransparent(this);
        // The page registers with both the EventBus default bus and BusUtil; onDestroy unregisters
        // both.
        EventBus.getDefault().register(YiPlayerForPublishActivity.this);
        setContentView(R.layout.fragment_yi_player_for_publish);
        ButterKnife.bind(this);
        BusUtil.register(this);

        toolbar.setBackgroundColor(Color.BLACK);
        toolbar.setNavigationIcon(R.drawable.ic_album_close);
        showRightIcon(R.drawable.ic_clip_save);
        setTitle(getString(R.string.edit));


        Intent intent = getIntent();

        // A FileInfo extra comes with its path and name. Without it, the path is resolved from the
        // shared EXTRA_STREAM URI and the metadata is read from the file, so mFileInfo is set in
        // both branches before its duration is checked.
        FileInfo fileInfo = intent.getParcelableExtra("fileInfo");
        this.mFileInfo = fileInfo;
        if (null != fileInfo) {
            mMediaPath = mFileInfo.filePath;
            fileName = mFileInfo.fileName;

        } else {
            getIntent().getType().contains("video");
            Uri mUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            mMediaPath = getRealPathFromURI(mUri);
            fileName = (mFileInfo = MediaInfoUtil.getVideoMediaInfo(this, mMediaPath)).fileName;
        }

        //小于5秒的不做剪辑，直接返回
        if (mFileInfo.duration < 5000) {
            // Short files skip editing: the share page opens with the file as type 0, and the
            // activity finishes before any player or clipper exists, which is why later lifecycle
            // methods check them for null.
            Intent mIntent = new Intent("action.PAGE_SHARE");
            mIntent.putExtra("local_media_info", getMediaInfo(mFileInfo.filePath, 1));
            SnsRouter.with(this).startActivity(mIntent);
            finish();
            return;
        }
        // The player is set to use MediaCodec and a detached surface texture view before init sets
        // its source.
        mYiPlayer = new CameraYiPlayer(this, 2, 3);
        mYiPlayer.show(Integer.MAX_VALUE);

        mYiPlayer.setUsingMediaCodec(true);
        mYiPlayer.setEnableDetachedSurfaceTextureView(true);

        //裁剪
        ffmpeg = new FFmpegJni();

        // Progress callback for the clip. onProcessTime turns the clip time in ms into a percent
        // of the selected duration in seconds, timeMs / (duration * 10); for example 5000 ms of a
        // 20-second clip gives 5000 / 200 = 25. Dialog updates go through runOnUiThread so they
        // happen on the main thread.
        callback = new FFmpegJni.ProgressCallback() {

            long endtime;
            long starttime;
            int progress;

            @Override
            public void onProcessTime(int timeMs) {
                L.d("onProcessTime time=" + timeMs);
                endtime = System.currentTimeMillis();
                progress = (int) (((float) timeMs) / (selectedInfo.duration * 10));
                runOnUiThread(() -> mdProgressDialog.setContent(getString(R.string.video_clip_progress,
                        progress)));


            }

            // On success the elapsed seconds since clipStartTime are reported as a statistics
            // event. Then, on the main thread: edit mode ends, the original is deleted only when
            // isDelOrigin is set, both paths are given to the media scanner, the share page opens
            // with the new file, and the dialog closes after finishEdit has switched it to its
            // success state.
            @Override
            public void onProcessEnd() {
                starttime = clipStartTime;
                endtime = System.currentTimeMillis();
                long time = (endtime - starttime) / 1000;
                HashMap<String, String> extra = new HashMap<>();
                extra.put("result", "success");
                extra.put("duration", String.valueOf(time));
                UmengStatistic.onUMengCalculateEvent(YiPlayerForPublishActivity.this, "VideoClipLocal_v2", extra);
                runOnUiThread(() -> {
                    finishEdit();
                    if (isDelOrigin) {
                        File file = new File(mMediaPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        galleryAddMedia(mMediaPath);
                    }

                    galleryAddMedia(newFileName);


                    Intent mIntent = new Intent("action.PAGE_SHARE");
                    mIntent.putExtra("local_media_info", getMediaInfo(newFileName, 1));
                    SnsRouter.with(YiPlayerForPublishActivity.this).startActivity(mIntent);
                    mdProgressDialog.dismiss();

                });
            }

        };

        // The dialog cannot be cancelled, so the user cannot close it while a clip is running.
        mdProgressDialog = new MDProgressDialog(this, false);
        mdProgressDialog.setCancelable(false);

        cbVoice.setOnCheckedChangeListener(this);
        init();


    }

    /**
     * Wraps a path for the share page: type 1 maps to media type 0 and type 2 to media type 1; any
     * other value leaves the type field at its default.
     */
    private LocalMediaInfo getMediaInfo(String filePath, int type) {
        LocalMediaInfo mLocalMediaInfo = new LocalMediaInfo();
        mLocalMediaInfo.filePath = filePath;
        if (type == 1) {
            mLocalMediaInfo.type = 0;
        } else if (type == 2) {
            mLocalMediaInfo.type = 1;
        }
        return mLocalMediaInfo;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Marks the page visible so player callbacks may update the UI again.
        isUserVisible = true;

    }

    @Override
    public void onPause() {
        // Cleared first so callbacks that arrive during the pause do not act; the player is paused
        // and the cover is shown over the last frame.
        isUserVisible = false;
        if (mYiPlayer != null) {
            playerPause();
        }
        if (ivVdThumb.getVisibility() == View.GONE) {
            ivVdThumb.setVisibility(View.VISIBLE);
        }

        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Stops the player and resets the seek bar; the null check covers the early-finish path in
        // onCreate.
        if (mYiPlayer != null) {
            videoSeekBar.setProgress(0);
            mYiPlayer.stop();
        }
    }


    /**
     * Wires player, gestures and transitions, then starts loading the file and goes into edit mode
     * through initThumbList.
     */
    private void init() {
        mYiPlayer.setFullScreenOnly(false);

        enablePullClose();
        mPlayBtn.setVisibility(View.VISIBLE);

        // In edit mode the button plays or pauses only the selected range; otherwise it hides the
        // cover on devices that need it, toggles normal playback, and in portrait reports the
        // full-screen state.
        mPlayBtn.setOnClickListener(v -> {
            if (isEditMode) {
                editModeUpdatePausePlay();
            } else {
                if (DeviceUtil.needShowPicOnPlayPause()) {
                    if (ivVdThumb.getVisibility() == View.VISIBLE) {
                        ivVdThumb.setVisibility(View.GONE);
                    }
                }
                updatePausePlay();
                if (orientationConfig == Configuration.ORIENTATION_PORTRAIT) {
                    BusUtil.postEvent(new CamPlayFullEvent(isFull));
                }
            }
        });

        // When playback ends, the UI goes back to its start state: play icon, seek bar and time at
        // zero, cover shown.
        mYiPlayer.onComplete(() -> {
            mPlayBtn.setVisibility(View.VISIBLE);
            mPlayBtn.setImageResource(R.mipmap.ic_play_p);
            videoSeekBar.setProgress(0);
            tvVideoCurrentTime.setText(generateTime(0));
            ivVdThumb.setVisibility(View.VISIBLE);
        });


        mYiPlayer.show(Integer.MAX_VALUE);

        // Render start hides the cover through statusPlay only when the page is visible, and
        // buffering start hides the play button unless a page-select event is in progress.
        // Returning false leaves the event to other handlers.
        mVideoView.setOnInfoListener((mp, what, extra) -> {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    if (isUserVisible) {
                        statusPlay();
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (isUserVisible && !isPageSelectEvent) {
                        mPlayBtn.setVisibility(View.GONE);
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    statusPlay();
                    break;
                default:
                    break;
            }
            return false;
        });

        mYiPlayer.onError((framework_err, impl_err) -> {
            enablePullClose();

        });
        // Once the real frame size is known, the view is laid out again with the true aspect
        // instead of the default 16:9.
        mYiPlayer.setOnVideoSizeChangedListener((mp, width, height, sarNum, sarDen) -> {
            mVideoHeight = mp.getVideoHeight();
            mVideoWidth = mp.getVideoWidth();
            layoutPortrait(mVideoWidth, mVideoHeight);

        });
        ivVdThumb.setOnClickListener(view -> {
            showOrHideToolbar();

        });

        mYiPlayer.setSimpleOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                showOrHideToolbar();
                return true;
            }
        });
        // The transition name comes from the file name so it can match the thumbnail in the album.
        // The pre-draw listener removes itself and resumes the postponed enter transition once the
        // cached cover bitmap is ready to draw.
        String transition = String.format("%s.share.element", fileName);
        ViewCompat.setTransitionName(ivVdThumb, transition);
        ivVdThumb.setImageBitmap(BitmapCache.getCacheLocalTransitionBitmap());
        ivVdThumb.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ivVdThumb.getViewTreeObserver().removeOnPreDrawListener(this);
                ActivityCompat.startPostponedEnterTransition(YiPlayerForPublishActivity.this);
                return true;
            }
        });

        pullToCloseLayout.addPullStateChangedListener(this);

        // Normal playback starts on its own 250 ms after prepare, but only when the page is
        // visible and not in edit mode.
        mVideoView.setOnPreparedListener(mediaPlayer -> {
            if (!isEditMode && isUserVisible) {

                L.d("======>setOnPreparedListener");
                showOrHideRlSeekBar(true);
                isFull = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updatePausePlay();
                    }
                }, 250L);

            }
        });


        viewSegments.setOnSlidChangeListener(this);

        // Default configuration: the whole file at speed 1 and ratio 16:9; the duration of 0 is
        // replaced when the video info loads.
        videoConfiguration = new VideoConfiguration.Builder()
                .setIsDefaultClip(true)
                .setPath(mMediaPath)
                .setSpeed(1)
                .setRatio(16f / 9f)
                .setStartTime(0)
                .setDuration(0)
                .setIsDefaultClip(true)
                .build();
        // Passing false shows the bottom seek bar, because showOrHideSeekBar inverts its argument.
        showOrHideSeekBar(false);

        setVideoPath(mMediaPath);

        llScaleContainer.setVisibility(View.GONE);
        mVideoView.setEnableScale(false);
        // First layout uses the screen width and the 16:9 defaults, since the real frame size is
        // not known yet.
        int videoWidth = ScreenUtil.screenWidth;
        layoutPortrait(videoWidth, (int) (videoWidth * 1.0 / mVideoWidth * mVideoHeight));
        initThumbList();




    }


    /**
     * A tap flips isFull. Outside edit mode the play button is hidden only while playing, the seek
     * bar follows the new state, and portrait mode reports it; in edit mode only the play button
     * is toggled.
     */
    private void showOrHideToolbar() {
        isFull = !isFull;

        if (!isEditMode) {

            if (isFull) {
                if (mYiPlayer.isPlaying()) {
                    mPlayBtn.setVisibility(View.GONE);
                }
            } else {
                mPlayBtn.setVisibility(View.VISIBLE);
            }

            showOrHideSeekBar(isFull);
            if (isEditMode) {
                showOrHideSeekBar(true);
            }
            if (orientationConfig == Configuration.ORIENTATION_PORTRAIT) {
                BusUtil.postEvent(new CamPlayFullEvent(isFull));
            }


        } else {
            if (isFull) {
                mPlayBtn.setVisibility(View.GONE);
            } else {
                mPlayBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The cover is hidden 300 ms after rendering starts so the first frame is on screen before the
     * cover is removed; pull-to-close is enabled again at the same time.
     */
    private void statusPlay() {
        mYiPlayer.show(Integer.MAX_VALUE);
        if (ivVdThumb.getVisibility() != View.GONE) {
            new Handler().postDelayed(() -> {
                ivVdThumb.setVisibility(View.GONE);
                enablePullClose();
            }, 300);
        }
    }

    private void disablePullClose() {
        pullToCloseLayout.setPullEnable(false);
    }

    /**
     * Pulling is enabled only in portrait; other orientations leave it unchanged.
     */
    private void enablePullClose() {
        if (mYiPlayer.isPortrait()) {
            pullToCloseLayout.setPullEnable(true);
        }
    }


    /**
     * Toggles normal playback. In edit mode the bottom seek bar is kept hidden; otherwise the
     * full-screen state is posted 200 ms later and pull-to-close is enabled again.
     */
    final void updatePausePlay() {
        if (mYiPlayer.isPlaying()) {
            playerPause();

        } else {
            playerStart();
        }
        if (isEditMode) {
            showOrHideSeekBar(true);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BusUtil.postEvent(new CamPlayFullEvent(isFull));
                }
            }, 200);
            enablePullClose();
        }
    }

    /**
     * Pausing clears isFull and shows the play icon, so the controls stay visible while paused.
     */
    private void playerPause() {

        isFull = false;
        mPlayBtn.setImageResource(R.mipmap.ic_play_p);
        mPlayBtn.setVisibility(View.VISIBLE);
        mYiPlayer.pause();
    }

    /**
     * A non-positive view state causes the path to be set again before start.
     */
    private void playerStart() {
        if (mVideoView.getmCurrentState() <= 0) {
            setVideoPath(mMediaPath);
        }
        isFull = true;
        mPlayBtn.setImageResource(R.mipmap.ic_pause_p);
        mPlayBtn.setVisibility(View.GONE);
        mYiPlayer.start();

    }

    /**
     * Plays or pauses only the selected range. Before playing, a progress listener is set that
     * moves the cut view's play cursor, and playback resumes from currentPlayProgress.
     */
    private void editModeUpdatePausePlay() {
        if (mYiPlayer.isPlaying()) {
            mPlayBtn.setImageResource(R.mipmap.ic_play_p);
            mPlayBtn.setVisibility(View.VISIBLE);
            mYiPlayer.pauseRange();
        } else {
            mPlayBtn.setImageResource(R.mipmap.ic_pause_p);
            mPlayBtn.setVisibility(View.GONE);
            mYiPlayer.setProgressListener(new CameraYiPlayer.ProgressListener() {
                @Override
                public void play(int currentPosition) {
                    if (viewSegments != null) {
                        viewSegments.notifyPlayActionStart();
                    }
                    // Positions before the range start are clamped to it. The offset is scaled to
                    // strip pixels: start 10 s, position 12000 ms, strip 1000 px and video 50 s
                    // give 2000 * 1000 / 50000 = 40 px.
                    int position = currentPosition < (int) (selectedInfo.startTime * 1000) ? (int) (selectedInfo.startTime * 1000) : currentPosition;
                    float x = (int) (position - selectedInfo.startTime * 1000) * allVideoSnippetCoordinateLength / (videoDuration * 1000);
                    if (viewSegments != null) {
                        viewSegments.startPlayAction((int) x);
                    }
                    mPlayBtn.setImageResource(R.mipmap.ic_pause_p);

                }

                @Override
                public void pause(int currentPosition) {
                    // Remembering the pause position lets the next play resume from it instead of
                    // from the range start.
                    currentPlayProgress = currentPosition;
                    mPlayBtn.setImageResource(R.mipmap.ic_play_p);
                }

                @Override
                public void completion() {
                    viewSegments.notifyPlayActionOver();
                    mPlayBtn.setImageResource(R.mipmap.ic_play_p);
                    mPlayBtn.setVisibility(View.VISIBLE);
                }
            });
            mYiPlayer.playRange(currentPlayProgress);

        }

    }


    /**
     * Checks whether a file with this name exists in the download folder.
     */
    private boolean checkFileStatus() {
        String localMediaPath = DownloadUtil.getDownloadMediaPath(fileName);
        File file = new File(localMediaPath);
        return file.exists();
    }

    private void setVideoPath(String path) {
        mYiPlayer.setUrl(path);
    }


    /**
     * The argument is inverted: true hides the bottom seek bar and false shows it.
     */
    public void showOrHideSeekBar(boolean isFull) {

        showOrHideRlSeekBar(!isFull);
    }


    @Override
    public void onDestroy() {
        // Teardown, in order: close the dialog, stop any clip and detach its callback, cancel the
        // fade-in, destroy the player, release the adapter and unregister from both buses. The
        // null checks cover the early-finish path in onCreate.
        if (null != mdProgressDialog) {
            mdProgressDialog.dismiss();
        }

        if (null != ffmpeg) {
            ffmpeg.stopDownloadStream();
            ffmpeg.removeProcessCallBack();
        }

        if (null != slideAnimator) {
            slideAnimator.cancel();
        }

        if (null != mYiPlayer) {
            mYiPlayer.onDestroy();
        }

        if (null != adapter) {
            adapter.release();
        }
        BusUtil.unregister(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * Fits the video view to the full screen width and scales the height by the video's aspect: a
     * 1920x1080 video on a 1080-pixel screen gives 1080 / 1920 * 1080 = 607 pixels.
     */
    private void layoutPortrait(int videoWidth, int videoHeight) {
        mYiPlayer.show(Integer.MAX_VALUE);
        int screenWidth = ScreenUtil.screenWidth;

        int viewHeight = (int) (screenWidth * 1.0 / videoWidth * videoHeight);
        L.d("newConfig" + viewHeight + " : " + screenWidth);
        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(screenWidth, viewHeight);
        mVideoView.setLayoutParams(rlLayoutParams);

        mYiPlayer.setShowNavIcon(false);
        mYiPlayer.setPortrait(true);
    }


    /**
     * Enters edit mode once, guarded by thumbListLoaded. It pauses playback, stops pull-to-close,
     * hides the seek bar and shows the clip bar with the slider and labels at alpha 0; they fade
     * in later through checkIfShowSegments.
     */
    public void initThumbList() {
        if (thumbListLoaded) {
            return;
        }

        if (!ivSaveBtn.isEnabled()) {
            ivSaveBtn.setEnabled(true);
        }
        isEditMode = true;

        if (mYiPlayer.isPlaying()) {
            updatePausePlay();
            mPlayBtn.setVisibility(View.VISIBLE);
        }
        disablePullClose();
        showOrHideSeekBar(true);

        rlClipBar.setVisibility(View.VISIBLE);
        viewSegments.setSlideAlpha(0);
        viewSegments.setSlideVisibility(true);

        tvStartTime.setAlpha(0);
        tvStartTime.setVisibility(View.VISIBLE);
        tvEndTime.setAlpha(0);
        tvEndTime.setVisibility(View.VISIBLE);
        tvSelectedVideoDuration.setAlpha(0);
        tvSelectedVideoDuration.setVisibility(View.VISIBLE);

        ivSaveBtn.setVisibility(View.VISIBLE);

        // Video info is read on an io thread and handled on the main thread. It sets
        // videoDuration, starts the thumbnail load, then places either the default range or the
        // stored one; an error shows its message.
        addSubscription(videoClipControl.getVideoOriginSize(this, videoConfiguration.getPath())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptySubscriber<VideoInfo>() {
                    @Override
                    public void onError(Throwable e) {
                        getHelper().showMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(VideoInfo videoInfo) {
                        videoDuration = videoInfo.getDuration();
                        videoConfiguration.setDuration(videoDuration);
                        viewSegments.setListIsSlider(false);

                        loadThumbList(videoInfo.getDuration(), viewSegments.getLeftAndRightRange(),
                                (int) viewSegments.getSliderListHight());

                        if (videoConfiguration.isDefaultClip()) {
                            //默认选中区域
                            initSliderDefaultSelectedRange(videoInfo.getDuration());
                        } else {
                            updateSliderSelectedRange(videoConfiguration.getStartTime(),
                                    videoConfiguration.getDuration(), videoInfo.getDuration());
                        }

                        if (videoInfo.getWidth() > 640) {
                            isNeedTransform = true;
                        }


                    }
                }));

    }

    /**
     * Decodes evenly spaced frames into the thumbnail strip. The first flatMap stores the strip
     * length and prepares a decoder that pushes frames into a PublishSubject; the inner observable
     * resamples them and runs the seek loop. scan grows an immutable list per frame, map pads it
     * to count, and the subscriber updates the adapter on the main thread.
     */
    private void loadThumbList(float allVideoSnichepTime, int[] allSliderRange, int sliderListHeight) {
        cancelled = false;
        thumbListLoaded = true;
        addSubscription(
                videoClipControl.getAllVideoSnippetCoordinateLength(this, allVideoSnichepTime, allSliderRange)
                        .flatMap(new Func1<Float, Observable<Bitmap>>() {
                            @Override
                            public Observable<Bitmap> call(Float allVideoSnippetCoordinateLength) {
                                YiPlayerForPublishActivity.this.allVideoSnippetCoordinateLength = allVideoSnippetCoordinateLength;
                                PublishSubject subject = PublishSubject.create();
                                /* 提供给缩略图生成器 */
                                ObservableDecoder decoder = new ObservableDecoder(subject);
                                decoder.setData(mMediaPath);
                                if (decoder.prepare(false, false) && decoder.isValid()) {
                                    // Rotation in degrees becomes quarter turns from 0 to 3: -90
                                    // gives round(-1) + 4 = 3, and 270 gives (3 + 4) % 4 = 3. Odd
                                    // turns swap width and height before the size is fitted to the
                                    // strip height.
                                    rotation = ((int) Math.round(decoder.getRotation() / 90.0) + 4) % 4;
                                    Size size = inSize = new Size(decoder.getWidth(), decoder.getHeight());
                                    size = (rotation % 2 == 0) ? size : size.rotate90();
                                    outSize = size.fitHeight(sliderListHeight);
                                    count = 10;
                                }

                                return Observable.create(new Observable.OnSubscribe<Bitmap>() {
                                    @Override
                                    public void call(Subscriber<? super Bitmap> subscriber) {
                                        // Decoded frames go through the resampler into a
                                        // BehaviorSubject that the subscriber reads; the
                                        // subscription to the frame source is added to the
                                        // subscriber so it ends when the subscriber does.
                                        VEResampler resampler = new VEResampler(YiPlayerForPublishActivity.this, inSize, outSize, rotation);
                                        BehaviorSubject<Bitmap> behaviorSubject = BehaviorSubject.create();
                                        subscriber.add(subject.map(resampler.resample).subscribe(behaviorSubject));
                                        behaviorSubject.subscribe(subscriber);
                                        // Unsubscribing stops the seek loop through the cancelled
                                        // flag, and the loop then frees the decoder and resampler.
                                        subscriber.add(new AbstractSubscription() {
                                            @Override
                                            public void onUnsubscribe() {
                                                cancelled = true;
                                            }
                                        });
                                        long duration = decoder.getDurationUS();
                                        // The step is duration / count in microseconds: a
                                        // 60-second video gives 6,000,000 µs, so frames are taken
                                        // at 0, 6, 12 … 54 seconds. With count 0 the step is 0 and
                                        // the loop does not run.
                                        long MAX_TIME_STEP = count > 0 ? duration / count : 0;
                                        for (int i = 0; i < count && !cancelled; ++i) {
                                            Log.e("testdecode", "count=" + count + "    cancelled=" + cancelled + "   thread=" + Thread.currentThread().getName());
                                            if (i == 0) {
                                                decoder.renderNextFrame(0);
                                            } else {
                                                decoder.seekToTimeUs(i * MAX_TIME_STEP, true);
                                            }
                                        }
                                        Log.e("testdecode", "finish     cancelled=" + cancelled);

                                        // Both are released here, on the thread that ran the
                                        // seek loop.
                                        decoder.release();
                                        resampler.release();
                                        subscriber.onCompleted();
                                    }
                                });
                            }
                        })
                        .scan(ImmutableList.<Bitmap>of(), new Func2<ImmutableList<Bitmap>, Bitmap, ImmutableList<Bitmap>>() {
                            @Override
                            public ImmutableList<Bitmap> call(ImmutableList<Bitmap> bitmaps, Bitmap bitmap) {
                                // Each frame produces a new, longer list. scan first emits the
                                // empty seed, which the subscriber ignores.
                                ImmutableList<Bitmap> bitmaps1 = ImmutableList.<Bitmap>builder().addAll(bitmaps).add(bitmap).build();
                                Log.e("czc", "bitmaps1.size=" + bitmaps1.size());
                                return bitmaps1;
                            }
                        })
                        .map(new Func1<ImmutableList<Bitmap>, ImmutableList<Bitmap>>() {
                            @Override
                            public ImmutableList<Bitmap> call(ImmutableList<Bitmap> bitmaps) {
                                ImmutableList<Bitmap> result = bitmaps;
                                // Lists shorter than count are padded with copies of the first
                                // frame, so the strip always has count cells: 3 frames of 10
                                // become 3 frames plus 7 copies of the first. Empty lists are left
                                // as they are.
                                if (!bitmaps.isEmpty() && bitmaps.size() < count) {
                                    ImmutableList.Builder<Bitmap> builder = ImmutableList.builder();
                                    builder.addAll(bitmaps);
                                    Bitmap first = bitmaps.get(0);
                                    for (int i = bitmaps.size(); i < count; ++i)
                                        builder.add(first);
                                    result = builder.build();
                                }
                                return result;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ImmutableList<Bitmap>>() {
                            int notifyCount = 0;
                            boolean sawValidItems = false;
                            boolean isFresh = false;

                            @Override
                            public void call(ImmutableList<Bitmap> bitmaps) {
                                // The empty seed from scan is skipped, so the adapter is created
                                // with at least one frame.
                                if (bitmaps.size() == 0) {
                                    return;
                                }
                                // The adapter is created once, or again when isNeedRepeat is set,
                                // and each new list replaces its data.
                                if (adapter == null || isNeedRepeat) {
                                    adapter = new VideoClipNewAdapter(outSize, allVideoSnippetCoordinateLength, true);
                                    viewSegments.setAdapter(adapter);
                                    isNeedRepeat = false;
                                }
                                adapter.setData(bitmaps);
                                // When the adapter's animation ends, isFresh becomes true and the
                                // slider fades in; only then do later lists call
                                // notifyDataSetChanged.
                                adapter.setListener(new VideoClipNewAdapter.OnAnimateListener() {
                                    @Override
                                    public void onAnimteEnd() {
                                        isFresh = true;
                                        checkIfShowSegments();
                                    }
                                });
                                try {
                                    if (isFresh) {
                                        adapter.notifyDataSetChanged();

                                    }

                                    sawValidItems = adapter.getItemCount() > 0;
                                } finally {
                                    ++notifyCount;
                                }
                            }
                        }, throwable -> {
                            // A failed decode shows a load error instead of the strip.
                            throwable.printStackTrace();
                            getHelper().showMessage(R.string.load_image_failed);
                        }));

    }


    private void checkIfShowSegments() {
        // Fades the slider and the three time labels from 0 to 1 over 500 ms. Both end and cancel
        // force alpha 1, so a cancel in onDestroy or a new fade never leaves them half visible.
        slideAnimator = ValueAnimator.ofFloat(0f, 1f);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                viewSegments.setSlideAlpha(((Float) animation.getAnimatedValue()).floatValue() * 1);
                tvEndTime.setAlpha(((Float) animation.getAnimatedValue()).floatValue() * 1);
                tvSelectedVideoDuration.setAlpha(((Float) animation.getAnimatedValue()).floatValue() * 1);
                tvStartTime.setAlpha(((Float) animation.getAnimatedValue()).floatValue() * 1);

            }
        });
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                viewSegments.setSlideAlpha(1f);
                tvEndTime.setAlpha(1f);
                tvSelectedVideoDuration.setAlpha(1f);
                tvStartTime.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                viewSegments.setSlideAlpha(1f);
                tvEndTime.setAlpha(1f);
                tvSelectedVideoDuration.setAlpha(1f);
                tvStartTime.setAlpha(1f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slideAnimator.setDuration(500L);
        slideAnimator.start();
    }

    /**
     * Picks the default selection in seconds. For 20 seconds or less it is a 5-second window in
     * the middle: 12 s gives a start of 3.5 and ends at 8.5. For longer videos it starts at a
     * quarter of the length and lasts half of it, rounded up and capped at 20: 30 s gives 7.5 plus
     * 15; 100 s gives 25 plus 20.
     */
    private void initSliderDefaultSelectedRange(float allTime) {
        float maxInterval = 5;
        float startTime = 0;
        L.d("allTime======>" + allTime);
        if (allTime <= 20) {
            startTime = (allTime - maxInterval) / 2;

        } else {
            startTime = allTime / 4;
            maxInterval = new BigDecimal(allTime / 2).setScale(0, RoundingMode.CEILING).floatValue();
            if (maxInterval > 20) {
                maxInterval = 20;
            }
        }

        updateSliderSelectedRange(startTime, maxInterval, allTime);
    }

    public void updateSliderSelectedRange(float startTime, float duration, float allTime) {
        L.d("updateSliderSelectedRange======>" +
                "    startTime=" + startTime +
                "   duration=" + duration + "   allTime=" + allTime);
        // Converts seconds to slider pixels. The minimum width stands for 5 seconds, and the
        // maximum for 20 seconds or the whole strip when the video is 20 seconds or shorter. With
        // 1000 px and 50 s: min 100, max 400.
        float allTimeAllSliderLength = viewSegments.getSliderListWidth();
        //设置固定 5秒的最小间隔距离
        float minInterval = new BigDecimal((allTimeAllSliderLength * 5 / allTime)).setScale(2, RoundingMode.HALF_UP).floatValue();
        //设置固定 20秒的最大间隔距离
        float maxInterval;
        if (allTime <= 20) {
            maxInterval = allTimeAllSliderLength;
        } else {
            maxInterval = new BigDecimal((allTimeAllSliderLength * 20 / allTime)).setScale(2, RoundingMode.HALF_UP).floatValue();
        }
        //默认显示
        int startX = (int) ((allTimeAllSliderLength * startTime) / allTime);
        int endx = (int) (allTimeAllSliderLength * (startTime + duration) / allTime);
        viewSegments.setSliderSelectedX(startX,
                (int) (allTimeAllSliderLength - endx));

        viewSegments.setMinInterval(minInterval);
        viewSegments.setMaxInterval(maxInterval);
        // The selection, label, player range and resume position are all updated from the same
        // start and duration so they agree; the label rounds half up to whole seconds.
        selectedInfo.startTime = startTime;
        selectedInfo.duration = duration;
        L.d("updateSliderSelectedRange duration = " + duration);
        tvSelectedVideoDuration.setText(String.format(this.getResources().getString(R.string.secondFormat),
                new BigDecimal(duration).setScale(0, RoundingMode.HALF_UP).toString()));
        refreshPlayRange(startTime, startTime + duration);

        currentPlayProgress = (int) (selectedInfo.startTime * 1000);
        isRangeUpdated = true;
        seekAndRefreshTargetFrame(currentPlayProgress);
    }

    /**
     * Seeks to show the range's first frame, but only once a range exists and while the player is
     * paused, so a playing video is not moved.
     */
    private void seekAndRefreshTargetFrame(int positionMs) {
        if (isRangeUpdated && !mYiPlayer.isPlaying()) {
            isSeekRefresh = true;
            lastseekpoint = positionMs;
            mYiPlayer.seekTo(lastseekpoint, false);
        }
        L.d("seekAndRefreshTargetFrame11   frameUs=" + positionMs + "   isRangeUpdated=" + isRangeUpdated);
    }


    /**
     * Works out a new preview rect on a computation thread, passing it through the size change and
     * the move limits, then applies it on the main thread. The first result is applied at once and
     * later ones are animated; the error handler does nothing.
     */
    private void doSwitchChange(VideoInfo videoInfo) {

        addSubscription(videoClipControl.getNewRectInfoBySwitchChange(this)
                .map(videoClipControl.getVideoChangeSize(videoInfo))
                .map(videoClipControl.getVideoMoveCriticalValue())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    mMoveCriticalInfo = info;
                    ViewLocationInfo locationInfo = videoClipControl.getViewLocationInfo(info);

                    RelativeLayout.LayoutParams flLayoutParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
                    RelativeLayout.LayoutParams rlLayoutParams = (RelativeLayout.LayoutParams) flVideo.getLayoutParams();

                    if (isInitSwitchType) {
                        isInitSwitchType = false;
                        setDefaultPreview(locationInfo, flLayoutParams, rlLayoutParams);
                    } else {
                        animationAndUpdatePlayerAndPreview(locationInfo, flLayoutParams, rlLayoutParams);
                    }

                }, e -> {
                }));
    }


    /**
     * Sets the player's range in ms, truncating the fractions, and updates the start and end
     * labels.
     */
    public void refreshPlayRange(float startTime, float endtime) {
        L.d("timeRange.getStartTime()=" + startTime +
                "     timeRange.getEndTime()=" + endtime);
        mYiPlayer.setPlayTimeRange((int) (startTime * 1000), (int) (endtime * 1000));

        tvStartTime.setText(videoClipControl.getVideoTrimTimeMillis(0, startTime));
        tvEndTime.setText(videoClipControl.getVideoTrimTimeMillis(0, endtime));
    }


    /**
     * Turns a slider drag into a time range. The duration is rounded up to whole seconds and the
     * end is recomputed from it: start 3.2 and end 10.5 give a duration of 8 and an end of 11.2.
     * Left or middle drags seek to the start, right drags seek to the end, so the preview shows
     * the edge being moved.
     */
    private void doSliderScroller(int distanceX, VESelectedInfo selectedInfo, float videoDuration, float allVideoSnippetCoordinateLength) {

        videoClipControl.getSlierSelectedTimeRange(distanceX, selectedInfo.startX, selectedInfo.width
                , videoDuration, allVideoSnippetCoordinateLength)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TimeRange>() {
                    @Override
                    public void call(final TimeRange timeRange) {

                        YiPlayerForPublishActivity.this.selectedInfo.startTime = timeRange.getStartTime();
                        YiPlayerForPublishActivity.this.selectedInfo.duration = new BigDecimal(timeRange.getEndTime() - timeRange.getStartTime()).setScale(0, RoundingMode.CEILING).floatValue();

                        currentPlayProgress = new BigDecimal(timeRange.getStartTime() * 1000).setScale(0, RoundingMode.CEILING).intValue();

                        float endtime = timeRange.getStartTime() + YiPlayerForPublishActivity.this.selectedInfo.duration;
                        Log.e("czc", "timeRange.getStartTime()=" + timeRange.getStartTime() +
                                "     timeRange.getEndTime()=" + endtime
                                + "    info.type=" + selectedInfo.type);

                        refreshPlayRange(timeRange.getStartTime(), endtime);

                        if (VEConstant.SLIDER_TYPE_LEFT == selectedInfo.type || VEConstant.SLIDER_TYPE_MIDDLE == selectedInfo.type) {
                            mYiPlayer.seekTo(currentPlayProgress, false);
                        } else {
                            mYiPlayer.seekTo((int) (endtime * 1000), false);
                        }
                        tvSelectedVideoDuration.setText(String.format(YiPlayerForPublishActivity.this
                                .getResources().getString(R.string.secondFormat), String.valueOf((int) YiPlayerForPublishActivity.this.selectedInfo.duration)));

                    }
                });
    }


    private String getNewFileName(String oldFilePath) {
        // The index found in oldFilePath is applied to mMediaPath; they match because the only
        // caller passes mMediaPath.
        int index = oldFilePath.lastIndexOf("/");
        String fileName = mMediaPath.substring(index + 1);
        int max = 0;
        // Finds the highest number already used after the base name in the album's video list. For
        // VID.mp4, the name VID_3_x.mp4 gives the text between the base and the first dot, 3_x,
        // which is cut at the underscore to 3.
        for (FileInfo fileInfo : LocalAlbumFragment.videoItems) {
            if (fileInfo.fileName.length() > fileName.length() &&
                    fileInfo.fileName.startsWith(fileName.substring(0, fileName.indexOf(".")))) {
                int lastNameLength = fileName.substring(0, fileName.indexOf(".")).length();
                int timesIndex = fileInfo.fileName.indexOf(".");
                if (timesIndex <= lastNameLength) continue;
                String times = fileInfo.fileName.substring(lastNameLength + 1, timesIndex);
                int timesIndex2 = times.indexOf("_");
                if (timesIndex2 != -1) {
                    times = times.substring(0, timesIndex2);
                }

                // A non-numeric part here is skipped.
                try {
                    if (Integer.parseInt(times) > max) {
                        max = Integer.parseInt(times);

                    }
                } catch (NumberFormatException e) {
                }
            }
        }
        L.d("oldFilePath==>" + oldFilePath);
        String path = oldFilePath.substring(0, index + 1);
        // The prefix ends at the first dot and the suffix starts at the last one, so a.b.mp4
        // becomes a_N.mp4. With VID_3 the highest, the result is the same folder plus VID_4.mp4.
        String filePrefix = fileName.substring(0, fileName.indexOf("."));
        String suffix = fileName.substring(fileName.lastIndexOf("."));
        L.d("path==>" + path);
        String newFileName = filePrefix + "_" + (max + 1) + suffix;
        L.d("newFileName==>" + path + newFileName);
        return path + newFileName;
    }

    /**
     * Asks the media scanner to scan the path, so the gallery picks up a new file or drops a
     * deleted one.
     */
    private void galleryAddMedia(String newFileName) {
        File file = new File(newFileName);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss when there are hours: 65000 gives 01:05 and
     * 3725000 gives 01:02:05.
     */
    private String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds)
                : String.format("%02d:%02d", minutes, seconds);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Runs only in edit mode. It shows the saved state, posts EXIT_EDIT for the original path,
     * then after 500 ms posts a load event for the new file.
     */
    public void finishEdit() {
        if (!isEditMode) {
            return;
        }
        mdProgressDialog.changeToSuccessState(R.string.file_save);
        BusUtil.postEvent(new VideoEditEvent(VideoEditEvent.EXIT_EDIT, mMediaPath));
        UIUtils.getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BusUtil.postEvent(new LoadMediaFileEvent(newFileName));
            }
        }, 500);
    }


    /**
     * In landscape the bar slides out by its own height or back to 0. In portrait it is shown or
     * hidden with translation reset to 0, so a slide left over from landscape does not offset it.
     */
    public void showOrHideRlSeekBar(boolean show) {

        if (!mYiPlayer.isPortrait()) {
            if (show) {
                rlSeekBar.animate().translationY(0).start();
            } else {
                rlSeekBar.animate().translationY(rlSeekBar.getHeight()).start();
            }
        } else {
            rlSeekBar.setTranslationY(0);
            rlSeekBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }


    }

    /**
     * Any upload task event from EventBus closes this page.
     */
    @Subscribe
    public void onEvent(UploadTaskEvent taskEvent) {
        finish();
    }

    /**
     * Turns a shared content URI into a file path for the player and the clipper.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String res = null;
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        // Without a cursor, a DATA column or a row, the URI's own path is used; otherwise the path
        // comes from the DATA column of the first row.
        if (null == cursor) {
            res = contentUri.getPath();
        } else {
            try {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst() && column_index >= 0) {
                    res = cursor.getString(column_index);
                } else {
                    res = contentUri.getPath();
                }
            } finally {
                // The cursor is always closed in the finally block; anything thrown while closing
                // is ignored so the resolved path is still returned.
                try {
                    cursor.close();
                } catch (Throwable e) {

                }
            }
        }
        return res;
    }
}
