/*
 * Plays one local video inside a pager page and lets the user trim it into a new file. newInstance
 * packs the FileInfo and flags into arguments. onCreate unpacks them and builds the FFmpeg clip
 * callback and progress dialog; onCreateView and init then wire the player, the shared-element
 * thumbnail and the gestures. Playback toggles through updatePausePlay, which keeps isFull, the
 * play button and the CamPlayFullEvent bus messages in step, and rotation re-lays the video box
 * through layoutPortrait or layoutLandScape. A VideoEditEvent with ENTRY_EDIT enters edit mode:
 * video info is read, thumbnails are decoded off the main thread into the slider strip, and slider
 * moves become a time range in selectedInfo, which the save handlers pass to FFmpeg.
 */
package com.syvolin.car.camera.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.google.common.collect.ImmutableList;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.LocalAlbumViewActivity;
import com.syvolin.car.camera.event.CamPlayFullEvent;
import com.syvolin.car.camera.event.LoadMediaFileEvent;
import com.syvolin.car.camera.event.VideoEditEvent;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideFFmpegDecoder;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideFFmpegDecoderModule;
import com.syvolin.car.camera.model.BitmapCache;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.utils.AbstractSubscription;
import com.syvolin.car.camera.utils.DeviceUtil;
import com.syvolin.car.camera.utils.DownloadUtil;
import com.syvolin.car.camera.utils.FFmpegJni;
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
import com.syvolin.car.camera.view.ClipVideoSaveBottomSheet;
import com.syvolin.car.camera.widget.CameraYiPlayer;
import com.syvolin.car.camera.widget.MDProgressDialog;
import com.syvolin.carcamerabase.base.BaseShareElementFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.carcamerabase.utils.UmengStatistic;
import com.syvolin.carcamerabase.view.PullToCloseLayout;
import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;

import dalvorio.tv.libffmpeg.ObservableDecoder;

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

public class YiPlayerForLocalFragment extends BaseShareElementFragment implements VideoCutView.OnSlidChangeListener,
        PullToCloseLayout.PullStateChangedListener, ClipVideoSaveBottomSheet.VideoSaveListener, LocalAlbumViewActivity.OnBackPressListener {
    /**
     * Values for the sourceFrom argument; onCreate stores the value, and none of the methods here
     * branch on it.
     */
    public static final int SOURCE_FROM_ONLINE = 0x01;
    public static final int SOURCE_FROM_LOCAL = 0x02;
    /**
     * Argument keys used by newInstance and read back in onCreate; MEDIA_NAME and MEDIA_POSITION
     * are not read in this class.
     */
    private final static String MEDIA_NAME = "MEDIA_NAME";
    private final static String MEDIA_POSITION = "MEDIA_POSITION";
    private final static String MEDIA_INFO = "MEDIA_INFO";
    private final static String SOURCE_FROM = "sourceFrom";
    private final static String FROM_CLICK = "FROM_CLICK";
    IjkVideoView mVideoView;
    private String mMediaPath;
    ImageView mPlayBtn;
    private String mPlayUrl;
    /**
     * Aspect values used to size the video box before real dimensions arrive. The thumbnail load
     * and the video-size listener overwrite them, and the rotation layouts read them.
     */
    private int mVideoWidth = 16, mVideoHeight = 9;
    private FileInfo mFileInfo;
    PullToCloseLayout pullToCloseLayout;
    RelativeLayout flVideo;
    SeekBar videoSeekBar;
    TextView tvVideoCurrentTime;
    TextView tvVideoEndTime;
    LinearLayout llScaleContainer;
    TextView tvScaleRate;
    ImageView ivVideoResolution;
    ProgressBar loadingPB;
    private String fileName;
    private int sourceFrom;
    boolean fromClick;
    ImageView ivVdThumb;
    /**
     * True while the control overlay is considered hidden. showOrHideSeekBar(isFull) hides the
     * seek bar when this is true, and playerStart/playerPause set it to true/false.
     */
    private boolean isFull = true; // video is full screen (control bar show)
    private CameraYiPlayer mYiPlayer;
    /**
     * Updated in onConfigurationChanged; CamPlayFullEvent is posted from the tap handlers only
     * while this is portrait.
     */
    private int orientationConfig = Configuration.ORIENTATION_PORTRAIT; //default portrait

    private boolean isUserVisible = false;


    RelativeLayout rlSeekBar;
    RelativeLayout rlClipBar;
    TextView tvStartTime;
    TextView tvEndTime;
    ImageView ivSaveBtn;
    VideoCutView viewSegments;
    private boolean isPageSelectEvent = false;
    private boolean isEditMode;
    /**
     * Whole video length in seconds, filled once edit mode has fetched the video info;
     * onSliderSlid ignores slider moves while it is below 5.
     */
    private float videoDuration;
    private VideoConfiguration videoConfiguration;
    //----------------------------------视频剪辑相关---------------------------------
    private VideoClipControl videoClipControl = new VideoClipControl();
    private boolean isNeedTransform; //视频宽度超过640时置为true
    private MoveCriticalInfo mMoveCriticalInfo;
    private boolean isInitSwitchType;
    TextView tvSelectedVideoDuration; //选择的视频总时长
    /**
     * Holds the selected clip as startTime and duration in seconds plus the slider's pixel
     * position; the save handlers and the FFmpeg progress math read it.
     */
    private VESelectedInfo selectedInfo = new VESelectedInfo();
    /**
     * Pixel length of the whole thumbnail strip, emitted by VideoClipControl; used to turn play
     * positions into strip offsets.
     */
    private Float allVideoSnippetCoordinateLength;
    private String newFileName;
    private boolean isRangeUpdated;
    /**
     * Playback position in milliseconds where range playback resumes; set to the range start on
     * each range change and to the paused position by the progress listener.
     */
    private int currentPlayProgress;
    /**
     * Read by the FFmpeg end callback: when true, the source file is deleted after the clip is
     * written.
     */
    private boolean isDelOrigin; //标记是否删除原视频
    private MDProgressDialog mdProgressDialog; //剪辑进度弹框

    //==============以下属性用于视频轨道显示区域=================
    private Observable<Bitmap> thumbnail;
    /**
     * Written from the subscription's unsubscribe hook and read by the decode loop on an io
     * thread, so it is volatile so the loop sees the change.
     */
    private volatile boolean cancelled;
    /**
     * Number of thumbnails to decode; set to 10 only when the decoder prepares successfully, and
     * also the target length for padding the thumbnail list.
     */
    private int count;
    private int rotation;
    private com.syvolin.car.camera.videoclip.util.Size inSize;
    private com.syvolin.car.camera.videoclip.util.Size outSize;
    private VideoClipNewAdapter adapter;

    private FFmpegJni ffmpeg;
    private FFmpegJni.ProgressCallback callback;
    /**
     * Set on each edit entry so the next thumbnail emission builds a fresh adapter rather than
     * reusing the old one.
     */
    private boolean isNeedRepeat; //需要重新构建VideoClipNewAdapter
    private int lastseekpoint;
    private boolean isSeekRefresh;
    private boolean useSoftCodec;
    private ClipVideoSaveBottomSheet clipVideoSaveBottomSheet;
    private Context mAppContext;

    /**
     * 本地详情播放
     *
     * @param fileInfo       本地文件
     * @param fromClick      是否走动画模式
     * @param sourceFrom     来源
     */
    public static YiPlayerForLocalFragment newInstance(FileInfo fileInfo, boolean fromClick, int sourceFrom) {
        // Arguments survive fragment re-creation, which is why the file and flags go through a
        // Bundle and not through fields.
        YiPlayerForLocalFragment fragment = new YiPlayerForLocalFragment();
        Bundle args = new Bundle();
        args.putInt(SOURCE_FROM, sourceFrom);
        args.putBoolean(FROM_CLICK, fromClick);
        args.putParcelable(MEDIA_INFO, fileInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sourceFrom = getArguments().getInt(SOURCE_FROM);
            fromClick = getArguments().getBoolean(FROM_CLICK);
            mFileInfo = getArguments().getParcelable(MEDIA_INFO);
            // When the FileInfo is missing, the method returns before ffmpeg, callback and
            // mdProgressDialog are assigned, so on that path those fields stay null.
            if (mFileInfo == null) {
                getHelper().showMessage(R.string.file_not_found);
                return;
            }
            mMediaPath = mFileInfo.filePath;
            fileName = mFileInfo.fileName;
        }
        mAppContext = getActivity().getApplicationContext();
        ffmpeg = new FFmpegJni();
        callback = new FFmpegJni.ProgressCallback() {
            // Callback state is kept on the anonymous instance: startTime marks the first progress
            // report of a run and is reset to 0 at the end, so the next save times itself from
            // scratch.
            long startTime;
            int progress;

            @Override
            public void onProcessTime(int i) {
                L.d("onProcessTime time=" + i);
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                }
                // Turns the reported time into a percentage of the selected duration in seconds,
                // e.g. a 5 s selection with i = 2500 gives 2500 / 50 = 50.
                progress = (int) (i / (selectedInfo.duration * 10.0f));
                // FFmpeg reports from a non-UI thread; the dialog update is posted to the UI
                // thread, and it is skipped once the fragment has no activity.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    mdProgressDialog.setContent(getString(R.string.video_clip_progress, progress));
                });
            }

            @Override
            public void onProcessEnd() {
                // Detaches this callback before anything else, so a finished run sends nothing
                // more to this fragment until a save handler registers it again.
                ffmpeg.removeProcessCallBack();

                long endTime = System.currentTimeMillis();
                // Elapsed seconds, truncated, reported with a success result to the statistics
                // event.
                long duration=(endTime - startTime)/1000;
                startTime = 0;
                if (getActivity() == null) {
                    return;
                }

                HashMap<String,String> map =new HashMap<>();
                map.put("result","success");
                map.put("duration",String.valueOf(duration));
                UmengStatistic.onUMengCalculateEvent(getActivity(),"VideoClipLocal_v2",map);


                getActivity().runOnUiThread(() -> {
                    mdProgressDialog.setContent(getString(R.string.video_clip_progress, 100));
                    // When saving over the original name, the source file is removed and its path
                    // is rescanned so the media store drops it; the new file is always scanned.
                    if (isDelOrigin) {
                        File file = new File(mMediaPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        galleryAddMedia(mMediaPath);
                    }
                    galleryAddMedia(newFileName);
                });

            }
        };

        mdProgressDialog = new MDProgressDialog(getActivity(), false);
        mdProgressDialog.setCancelable(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_yi_player_for_local, container, false);
        ButterKnife.bind(this, rootView);
        int screenWidth = ScreenUtil.screenWidth;
        // With the 16:9 defaults and a 1080 px screen, this gives 1080 / 16 * 9 = 607.5, truncated
        // to 607 px, until the real size is known.
        int height = (int) ((1.0 * screenWidth / mVideoWidth) * mVideoHeight);
        //这里先给一个默认高度，后面再根据视频实际大小进行修正
        RelativeLayout.LayoutParams flLayoutParams = new RelativeLayout.LayoutParams(screenWidth, height);
        flLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        flVideo.setLayoutParams(flLayoutParams);

        RelativeLayout.LayoutParams mVideoParams = new RelativeLayout.LayoutParams(screenWidth, height);
        mVideoView.setLayoutParams(mVideoParams);

        // The player controller is built on the inflated root, so it must exist before init, which
        // registers its listeners.
        mYiPlayer = new CameraYiPlayer(rootView, 2, 3);
        mYiPlayer.show(Integer.MAX_VALUE);
        mYiPlayer.setUsingMediaCodec(true);
        mYiPlayer.setEnableDetachedSurfaceTextureView(true);
        init();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mYiPlayer != null) {
            playerPause();
        }

        // The thumbnail is made visible again on pause; statusPlay hides it once playback renders
        // again.
        if(ivVdThumb.getVisibility()== View.GONE)
            ivVdThumb.setVisibility(View.VISIBLE);

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping resets the seek bar to the start; playerStart then sets the URL again when the
        // video view's state has dropped to zero or below.
        if (mYiPlayer != null) {
            videoSeekBar.setProgress(0);
            mYiPlayer.stop();
        }
    }

    private void init() {
        mYiPlayer.setFullScreenOnly(false);
        enablePullClose();
        mPlayBtn.setVisibility(View.VISIBLE);
        // One button serves both modes: in edit mode it toggles range playback, otherwise it
        // toggles normal playback and tells listeners the overlay state.
        mPlayBtn.setOnClickListener(v -> {
            if (isEditMode) {
                editModeUpdatePausePlay();
            } else {
                // On devices flagged by DeviceUtil the thumbnail is hidden at the tap, before
                // playback starts, rather than waiting for statusPlay.
                if(DeviceUtil.needShowPicOnPlayPause()){
                    if (ivVdThumb.getVisibility() == View.VISIBLE)
                        ivVdThumb.setVisibility(View.GONE);
                }
                updatePausePlay();
                if (orientationConfig == Configuration.ORIENTATION_PORTRAIT)//如果是纵向状态
                {
                    BusUtil.postEvent(new CamPlayFullEvent(isFull));
                }
            }
        });
        // On completion the controls return to the stopped look: play icon, progress 0, time 00:00
        // and the thumbnail shown.
        mYiPlayer.onComplete(() -> {
            mPlayBtn.setVisibility(View.VISIBLE);
            mPlayBtn.setImageResource(R.mipmap.ic_play_p);//设置播放为停止状态
            videoSeekBar.setProgress(0);
            tvVideoCurrentTime.setText(generateTime(0));
            ivVdThumb.setVisibility(View.VISIBLE);
        });

        mYiPlayer.show(Integer.MAX_VALUE);
        mVideoView.setOnInfoListener((mp, what, extra) -> {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    // The play button is hidden at buffering start only when the page is visible
                    // and isPageSelectEvent is false.
                    if (isUserVisible && !isPageSelectEvent) //用户没有进行左右滑动切换，只进行当前播放下停的情况，还有后面新加入ViewPage显示的情况
                    {
                        mPlayBtn.setVisibility(View.GONE);
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    // Both buffering end and first-frame rendering go to statusPlay, which hides
                    // the thumbnail after a short delay; rendering start counts only for a visible
                    // page.
                    statusPlay();
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    if (isUserVisible) {
                        statusPlay();
                    }
                    break;
            }
            // Returns false for every info code.
            return false;
        });

        // switch to fullscreen for player error.
        mYiPlayer.onError((framework_err, impl_err) -> enablePullClose());

        // Keeps the real video size for later rotation layouts and updates the zoom label as
        // displayed width over file width, e.g. a 1080 px view of a 2560 px video gives 108000 /
        // 2560 = 42%. mFileInfo.width must be nonzero, as integer division by zero throws.
        mYiPlayer.setOnVideoSizeChangedListener(((mp, width, height, sar_num, sar_den) -> {
            mVideoHeight = mp.getVideoHeight();
            mVideoWidth = mp.getVideoWidth();
            tvScaleRate.setText(mVideoView.getWidth()*100/mFileInfo.width + "%");
        }));
        ivVdThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHideToolbar();
            }
        });
        // A single tap on the video and a tap on the thumbnail both toggle the overlay through
        // showOrHideToolbar.
        mYiPlayer.setSimpleOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                showOrHideToolbar();
                return true;
            }
        });

        // The shared-element name is built from fileName, so pages with the same fileName get the
        // same name.
        String transitionName = String.format("%s.share.element", fileName);
        ViewCompat.setTransitionName(ivVdThumb, transitionName);


        // With fromClick the cached transition bitmap is shown at once; the enter transition
        // resumes in the first pre-draw, after the bitmap is laid out.
        if (fromClick) {
            ivVdThumb.setImageBitmap(BitmapCache.getCacheLocalTransitionBitmap());
            ivVdThumb.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself so the transition is started only once;
                    // returning true lets this frame draw.
                    ivVdThumb.getViewTreeObserver().removeOnPreDrawListener(this);
                    ActivityCompat.startPostponedEnterTransition(getActivity());
                    return true;
                }
            });
        } else {
            // Otherwise a frame is decoded through the FFmpeg Glide decoder; the signature is the
            // file URI, so cached frames are keyed per file.
            Glide.with(getActivity())
                    .using(new GlideFFmpegDecoderModule(), String.class)
                    .load("file://" + mMediaPath).as(Bitmap.class)
                    .decoder(new GlideFFmpegDecoder(getContext()))
                    .cacheDecoder(new FileToStreamDecoder<Bitmap>(new StreamBitmapDecoder(getContext())))
                    .encoder(new BitmapEncoder())
                    .placeholder(R.mipmap.pic_default_p)
                    .error(R.mipmap.pic_default_p)
                    .dontAnimate()
                    .signature(new StringSignature("file://" + mMediaPath)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    ivVdThumb.setImageBitmap(resource);
                    // The decoded frame's size becomes the working video size, so rotation layouts
                    // use the file's real aspect ratio even before playback starts.
                    mVideoWidth = resource.getWidth();
                    mVideoHeight = resource.getHeight();
                    L.d("mVideoHeight : " + mVideoHeight + "----mVideoWidth: " + mVideoWidth);
                    if (getActivity() != null)
                        getActivity().supportStartPostponedEnterTransition();

                }
            });
        }
        pullToCloseLayout.addPullStateChangedListener(this);

        // The hosting activity also receives pull events when it implements the listener.
        if (getActivity() instanceof PullToCloseLayout.PullStateChangedListener)
            pullToCloseLayout.addPullStateChangedListener((PullToCloseLayout.PullStateChangedListener) getActivity());

        // Registers for bus events such as VideoEditEvent; onDestroyView unregisters.
        BusUtil.register(this);
        mVideoView.setOnPreparedListener(player -> {
            // Preparation in edit mode or on a hidden page changes nothing, so a page prepared in
            // the background does not show controls or start.
            if(isEditMode || !isUserVisible)	return;
            L.d("======>setOnPreparedListener");
            showOrHideRlSeekBar(true);
            isFull = true;
            // The autoplay for a page opened by a click waits 250 ms and then clears fromClick, so
            // it happens once per fragment.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (fromClick) {
                        //在入场动画加载之后启动播放
                        updatePausePlay();
                        fromClick = false;
                    }
                }
            }, 250);
        });


        viewSegments.setOnSlidChangeListener(this);

        // The default clip configuration starts at 0 with duration 0; edit mode fills in the real
        // duration from the video info.
        videoConfiguration = new VideoConfiguration.Builder().setIsDefaultClip(true)
                .setPath(mMediaPath).setSpeed(1f).setRatio(16.0f/9).setStartTime(0f).setDuration(0f).setIsDefaultClip(true).build();

        mVideoView.setOnScaleChangeListener(new IjkVideoView.OnScaleChangeListener() {
            @Override
            public void onChange(float scale) {
                tvScaleRate.setText(Math.round(scale*100) + "%");
            }
        });
        // The seek bar starts hidden for a click-opened page, which autoplays, and shown
        // otherwise.
        showOrHideSeekBar(!fromClick);
        if (fromClick || isUserVisible)
            setVideoPath(mMediaPath);
        //如果视频超过2K拍摄
        if (mFileInfo.width >= 2560) {
            llScaleContainer.setVisibility(View.VISIBLE);
            mVideoView.setEnableScale(true);
            ivVideoResolution.setImageResource(mFileInfo.width == 2560
                    ? R.drawable.icon_waterprint_2k : R.drawable.icon_waterprint_27k);
        } else {
            llScaleContainer.setVisibility(View.GONE);
            mVideoView.setEnableScale(false);
        }
    }

    private void showOrHideToolbar() {
        // Each tap flips isFull. Outside edit mode the play button is hidden only when showing
        // full and playing, and the seek bar follows the inverted showOrHideSeekBar rule.
        isFull = !isFull;
        if(!isEditMode) {
            if (isFull) {
                if (mYiPlayer.isPlaying())
                    mPlayBtn.setVisibility(View.GONE);
            } else
                mPlayBtn.setVisibility(View.VISIBLE);
            showOrHideSeekBar(isFull);
            if(isEditMode)
                showOrHideSeekBar(true);

            if (orientationConfig == Configuration.ORIENTATION_PORTRAIT)//如果是纵向状态
            {
                BusUtil.postEvent(new CamPlayFullEvent(isFull));
            }
        }else{
            // In edit mode only the play button follows the toggle; the seek bar and bus event are
            // left as they are.
            if(isFull)
                mPlayBtn.setVisibility(View.GONE);
            else
                mPlayBtn.setVisibility(View.VISIBLE);
        }
    }

    private void statusPlay() {
        // The thumbnail fades out 300 ms later, letting the first frames render behind it, and
        // pull-to-close is re-enabled at the same time.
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
     * Pull-to-close is turned on only in portrait; in landscape this call leaves it as it is.
     */
    private void enablePullClose() {
        if (mYiPlayer.isPortrait())
            pullToCloseLayout.setPullEnable(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        L.d("isVisibleToUser======>" + isVisibleToUser);
        isUserVisible = isVisibleToUser;
        // This hint can arrive before onCreateView; then only isUserVisible is recorded, and init
        // reads it to decide whether to set the URL.
        if (mYiPlayer == null) return;
        if (isVisibleToUser) {
            setVideoPath(mMediaPath);
        } else {
            // Leaving the page stops a playing video fully, so a page swiped away does not keep
            // decoding.
            if (mYiPlayer.isPlaying()) {
                playerPause();
                mYiPlayer.stop();
                videoSeekBar.setProgress(0);
                showOrHideSeekBar(true);
            }
        }
    }

    final void updatePausePlay() {
        if (mYiPlayer.isPlaying()) {
            playerPause();
        } else {
            playerStart();
        }
        // In edit mode the seek bar stays hidden. Otherwise the overlay event is posted 200 ms
        // later and reads isFull at that moment, after playerStart or playerPause has set it.
        if(isEditMode)
            showOrHideSeekBar(true);
        else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BusUtil.postEvent(new CamPlayFullEvent(isFull));
                }
            }, 200);
            //如果当前是播放状态，设置则pull部分固定最大可视化效果
            enablePullClose();
        }
    }


    private void playerPause() {
        // Pausing marks the overlay as shown, so the tap and bus logic treat a paused video as
        // having visible controls.
        isFull = false;
        mPlayBtn.setImageResource(R.mipmap.ic_play_p);//设置播放为停止状态
        mPlayBtn.setVisibility(View.VISIBLE);
        mYiPlayer.pause();
    }
    private void playerStart() {
        // Re-sets the URL when the video view's current state is zero or below, as it can be after
        // onStop, so start has a source to play.
        if (mVideoView.getmCurrentState() <= 0)
            setVideoPath(mMediaPath);
        isFull = true;
        mPlayBtn.setImageResource(R.mipmap.ic_pause_p);//设置播放状态
        mPlayBtn.setVisibility(View.GONE);

        mYiPlayer.start();
    }

    private void editModeUpdatePausePlay() {
        if (mYiPlayer.isPlaying()) {
            mPlayBtn.setImageResource(R.mipmap.ic_play_p);//设置播放为停止状态
            mPlayBtn.setVisibility(View.VISIBLE);
            // Range pause; the listener's pause callback stores the position so the next play
            // resumes there.
            mYiPlayer.pauseRange();
        } else {
            mPlayBtn.setImageResource(R.mipmap.ic_pause_p);//设置播放状态
            mPlayBtn.setVisibility(View.GONE);

            mYiPlayer.setProgressListener(new CameraYiPlayer.ProgressListener() {
                @Override
                public void play(int currPro) {
                    if (viewSegments != null)
                        viewSegments.notifyPlayActionStart();
                    // Maps play time to an offset on the thumbnail strip: the part of the range
                    // already played, scaled by strip pixels per millisecond of the whole video.
                    // Example: start 2 s, currPro 5000, strip 1000 px, video 10 s gives (5000 -
                    // 2000) * 1000 / 10000 = 300 px. Positions before the range start are clamped
                    // to it, giving 0.
                    int duraPro = (int) (selectedInfo.startTime * 1000);//进度小于选中起始时间时按起始时间计算

                    float cp = currPro < duraPro ? duraPro : currPro;
                    float totalCp = (int) (cp - selectedInfo.startTime * 1000);
                    cp = (totalCp * allVideoSnippetCoordinateLength) / (videoDuration * 1000);// 图片和原视频有转码误差(取十帧)，当前位置按照原视频的图片长度取算 positin/(duration*1000)=cp/allVideoSnippetCoordinateLength
                    if (viewSegments != null)
                        viewSegments.startPlayAction((int) cp);
                    mPlayBtn.setImageResource(R.mipmap.ic_pause_p);//设置播放状态
                }

                @Override
                public void pause(int currPro) {
                    currentPlayProgress = currPro;
                    mPlayBtn.setImageResource(R.mipmap.ic_play_p);//设置播放为停止状态
                }

                @Override
                public void completion() {
                    viewSegments.notifyPlayActionOver();
                    mPlayBtn.setImageResource(R.mipmap.ic_play_p);//设置播放为停止状态
                    mPlayBtn.setVisibility(View.VISIBLE);
                }
            });
            // Playback resumes at currentPlayProgress, which range updates set to the selection
            // start and pauses set to the paused position.
            mYiPlayer.playRange(currentPlayProgress);
        }
    }


    private boolean checkFileStatus() {
        return new File(DownloadUtil.getDownloadMediaPath(fileName)).exists();
    }

    private void setVideoPath(String videoPath) {
        // mPlayUrl keeps the last source handed to the player.
        mPlayUrl = videoPath;
        mYiPlayer.setUrl(mPlayUrl);
    }

    /**
     * The parameter means overlay-hidden, so true hides the seek bar and false shows it.
     */
    public void showOrHideSeekBar(boolean isFull) {
        showOrHideRlSeekBar(!isFull);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is destroyed with the view; mYiPlayer itself is not cleared, so calls after
        // this reach the destroyed player.
        if (mYiPlayer != null)
            mYiPlayer.onDestroy();
        BusUtil.unregister(this);
    }

    @Override
    public void onDestroy() {
        // Dismissing the dialog and stopping the FFmpeg stream here ends any clip in progress with
        // the fragment; the thumbnail adapter releases its resources as well.
        mdProgressDialog.dismiss();
        ffmpeg.stopDownloadStream();
        ffmpeg.removeProcessCallBack();
        if(adapter!=null)
            adapter.release();
        super.onDestroy();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientationConfig = newConfig.orientation;
        L.d("newConfig======>" + newConfig.orientation);
        mYiPlayer.onConfigurationChanged(newConfig);
        // Zoom is reset before re-layout so the new box size is not combined with the old scale.
        mVideoView.resetZoom();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutLandScape(mVideoWidth, mVideoHeight);
            // Pull-to-close is disabled in landscape and re-enabled in portrait, matching the
            // checks in enablePullClose.
            pullToCloseLayout.setPullEnable(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutPortrait(mVideoWidth, mVideoHeight);
            pullToCloseLayout.setPullEnable(true);

        }
    }

    /**
     * 流程是先对videoview和pull控件宽高大小更改后，再设置seekbar等位置,这些以后更改需要按这样的顺序方式进行，否则会出现seekbar出现在视频下方直接错位
     *
     * @param videoWidth
     * @param videoHeight
     */
    private void layoutPortrait(int videoWidth, int videoHeight) {
        // 如果是竖屏，则取消隐藏状态栏
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mYiPlayer.show(Integer.MAX_VALUE);
        /********        视频尺寸相关（供调节使用）      ********/
        int screenWidth = ScreenUtil.screenWidth;
        // Portrait uses the full screen width and scales height by the video aspect, e.g. 1080 px
        // and 1920x1080 give 607 px.
        int height = (int) ((1.0 * screenWidth / videoWidth) * videoHeight);
        //竖直模式下统一将宽定为屏幕宽，调整视频高用于配合显示视频
        L.d("newConfig" + height + " : " + screenWidth);

        RelativeLayout.LayoutParams flLayoutParams = new RelativeLayout.LayoutParams(screenWidth, height);
        flLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        flVideo.setLayoutParams(flLayoutParams);

        RelativeLayout.LayoutParams mVideoParams = new RelativeLayout.LayoutParams(screenWidth, height);

        mVideoView.setLayoutParams(mVideoParams);
        /********        videoseekbar位置相关         ********/
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();
        // The seek bar sits 16 dp below the video box; clearing ALIGN_BOTTOM removes the overlay
        // rule that landscape adds.
        layoutParams.topMargin = ScreenUtil.dip2px(16);

        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.addRule(RelativeLayout.BELOW, R.id.app_video_box);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        rlSeekBar.setBackgroundColor(Color.TRANSPARENT);
        rlSeekBar.setLayoutParams(layoutParams);
        if(mYiPlayer.isPlaying() ) {
            rlSeekBar.setVisibility(View.VISIBLE);
        }

        // Landscape may have slid the bar down with a translation; portrait toggles visibility
        // instead, so the offset is cleared.
        rlSeekBar.setTranslationY(0);

        L.d("layoutPortrait-->isFull-->false");
        BusUtil.postEvent(new CamPlayFullEvent(isFull));

        /********        控制器回退按钮显示隐藏        *******/

        mYiPlayer.setShowNavIcon(false);

        mYiPlayer.setPortrait(true);

        tvScaleRate.setText(screenWidth*100/mFileInfo.width+"%");
    }

    private void layoutLandScape(int videoWidth, int videoHeight) {

        // In landscape the controller is shown with 3000 rather than the Integer.MAX_VALUE used
        // elsewhere.
        mYiPlayer.show(3000);
        /********        视频尺寸相关（供调节使用）      ********/
        int screenHeight = ScreenUtil.screenHeight;
        // screenHeight is used as the box width here. For example, 1920 with a 16:9 video gives a
        // height of 1080. A taller video (4:3, portrait) fills the short side instead.
        int height = (int) ((1.0 * screenHeight * (videoHeight) / (videoWidth)));
        // Clamp for tall videos: with a 1920 box width, a 1080 short side and a 1440x1080 video,
        // height would be 1440; it becomes 1080 and the width 1080 * 1440 / 1080 = 1440.
        if (height > ScreenUtil.screenWidth) {
            height = ScreenUtil.screenWidth;
            screenHeight = (int) (1.0 * height * videoWidth / videoHeight);
        }
        L.d("newConfig" + height + " : " + screenHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenHeight, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        flVideo.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams mVideoParams = new RelativeLayout.LayoutParams(screenHeight, height);

        mVideoView.setLayoutParams(mVideoParams);
        /********        videoseekbar位置相关         ********/
        if (mYiPlayer.isPlaying()) {
            rlSeekBar.setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams mlayoutParams = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();

        mlayoutParams.topMargin = 0;

        mlayoutParams.height = ScreenUtil.dip2px(50);
        // In landscape the bar overlays the bottom of the video box at 50 dp with a background
        // color, instead of sitting below it.
        mlayoutParams.addRule(RelativeLayout.BELOW, 0);
        mlayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.app_video_box);
        rlSeekBar.setLayoutParams(mlayoutParams);
        rlSeekBar.setBackgroundColor(getContext().getResources().getColor(R.color.video_fullscreen_bg));

        BusUtil.postEvent(new CamPlayFullEvent(isFull));

        /********        控制器回退按钮显示隐藏        *******/

        mYiPlayer.setShowNavIcon(true);

        mYiPlayer.setPortrait(false);

        // The zoom label uses the landscape box width against the file width, e.g. 1920 over 2560
        // gives 75%.
        tvScaleRate.setText(screenHeight*100/mFileInfo.width + "%");
    }

    @Subscribe
    public void OnVideoEditEvent(VideoEditEvent event) {
        if (VideoEditEvent.ENTRY_EDIT == event.currentState) {
            // Entry events for another file's path are ignored; the exit branch below has no path
            // check, so every subscribed page resets on any other state.
            if (!mMediaPath.equals(event.editVideoPath))//因为pager中共享了一个rootlayout，动画消息会有默认行为，会响应到其他的VideoClipFragment中
                return;
            isNeedRepeat = true;
            int flVideoTop = (int) flVideo.getY();
            //视频从上方上拉的时候，效果还要带着上拉效果一起到水平居中位置，逻辑上我们并未修改上拉顶部和底部的边界（视觉上MediaController空出顶部，字面上是需要心里去计算的）
            int toTop = ScreenUtil.dip2px(146) - flVideoTop;
            // 要按照编辑效果的预览大小排布，主要是进入编辑模式后需要预览好各个调节的效果,所有控制的视觉展现都应该是完整的
            flVideo.animate().translationY(toTop).setDuration(500).start(); //自身向上滑动到中间位置
            // The shared event object is overwritten with 0, so any subscriber that handles it
            // afterward no longer sees ENTRY_EDIT.
            event.currentState = 0;
            if(!ivSaveBtn.isEnabled())
                ivSaveBtn.setEnabled(true);
            isEditMode = true;
            // A playing video is paused through the normal toggle, and the play button is forced
            // visible for range playback.
            if (mYiPlayer.isPlaying()) {
                updatePausePlay();
                mPlayBtn.setVisibility(View.VISIBLE);
            }

            // 设置固定空间
            disablePullClose();
            showOrHideSeekBar(true);
            rlClipBar.setVisibility(View.VISIBLE);
            viewSegments.setSlideAlpha(0);
            viewSegments.setSlideVisibility(true);

            // These views start transparent and appear through checkIfShowSegments once the
            // thumbnail strip has animated in.
            tvStartTime.setAlpha(0);
            tvStartTime.setVisibility(View.VISIBLE);

            tvEndTime.setAlpha(0);
            tvEndTime.setVisibility(View.VISIBLE);

            tvSelectedVideoDuration.setAlpha(0);
            tvSelectedVideoDuration.setVisibility(View.VISIBLE);

            ivSaveBtn.setAlpha(0);
            ivSaveBtn.setVisibility(View.VISIBLE);

            rlClipBar.animate().translationY(toTop).setDuration(500).start();  //整体向上滑动

            // Video info is read on an io thread; on the main thread the duration, thumbnails,
            // default or saved range and preview rectangle are then set, in that order, since the
            // range math needs the duration and strip width.
            addSubscription(videoClipControl.getVideoOriginSize(getActivity(), videoConfiguration.getPath())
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
                            loadThumbList(videoInfo.getDuration(), viewSegments.getLeftAndRightRange(), (int) (viewSegments.getSliderListHight()));

                            if (videoConfiguration.isDefaultClip()) {
                                initSliderDefaultSelectedRange(videoInfo.getDuration());
                            } else {
                                updateSliderSelectedRange(videoConfiguration.getStartTime(), videoConfiguration.getDuration(), videoInfo.getDuration());
                            }

                            // Wider than 640 px sets the transform flag; nothing resets it to
                            // false here.
                            if (videoInfo.getWidth() > 640) {
                                isNeedTransform = true;
                            }

                            doSwitchChange(videoInfo);
                        }
                    }));

        } else {
            // Leaving edit mode undoes the slide, clears thumbnails, seeks to 0 and restores the
            // normal seek bar and pull behaviour.
            flVideo.animate().translationY(0).setDuration(500).start();
            rlClipBar.animate().translationY(0).setDuration(500).start();
            if (adapter != null)
                adapter.clear();
            mYiPlayer.seekTo(0, true);
            isEditMode = false;
            enablePullClose();
            showOrHideRlSeekBar(true);
            rlClipBar.setVisibility(View.GONE);
            mdProgressDialog.dismiss();
        }
    }

    private void loadThumbList(float mediaDuration,int[]  leftAndRightRange, int thumbHeight) {
        // Cleared at each load so the new decode loop runs; unsubscribing the earlier subscription
        // sets it again.
        cancelled = false;
        addSubscription(videoClipControl.getAllVideoSnippetCoordinateLength(getActivity(), mediaDuration,leftAndRightRange)
                .flatMap(new Func1<Float, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(Float  length) {
                        allVideoSnippetCoordinateLength = length;

                        PublishSubject rgbaSubject = PublishSubject.create();
                        final ObservableDecoder decoder = new ObservableDecoder(rgbaSubject);
                        decoder.setData(mMediaPath);

                        if (decoder.prepare(false, false) && decoder.isValid()) {
                            // Normalises rotation degrees to quarter turns 0 to 3, e.g. 270 gives
                            // 3 + 4 = 7, then 7 % 4 = 3; -90 gives -1 + 4 = 3.
                            rotation = ((int) Math.round(decoder.getRotation() / 90d) + 4) % 4;
                            inSize = new com.syvolin.car.camera.videoclip.util.Size(decoder.getWidth(), decoder.getHeight());
                            // Odd quarter turns swap width and height, and the thumbnail size is
                            // then fitted to the strip height.
                            outSize = rotation % 2 == 0 ? inSize : inSize.rotate90();
                            outSize =
                                    outSize.fitHeight(thumbHeight);
                            // When prepare fails, count, sizes and rotation keep earlier values;
                            // on first use count is 0, and the seek loop below runs no iterations.
                            count = 10;
                        }

                        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
                            @Override
                            public void call(Subscriber<? super Bitmap> subscriber) {
                                // Frames the decoder publishes to rgbaSubject are resampled to
                                // bitmaps and forwarded through bitmapSubject to the subscriber.
                                final VEResampler resampler =
                                        new VEResampler(getActivity().getBaseContext(), inSize, outSize, rotation);
                                BehaviorSubject<Bitmap> bitmapSubject = BehaviorSubject.create();
                                subscriber.add(rgbaSubject.map(resampler.resample)
                                        .subscribe(bitmapSubject));
                                bitmapSubject.subscribe(subscriber);

                                // On unsubscribe, the loop is stopped; the loop then releases the
                                // decoder and resampler.
                                subscriber.add(new AbstractSubscription() {

                                    @Override
                                    public void onUnsubscribe() {
                                        cancelled = true;
                                    }
                                });

                                long duration = decoder.getDurationUS();
                                // Samples are spread evenly, e.g. a 60,000,000 µs video with count
                                // 10 gives a step of 6,000,000 µs: frames at 0 s, 6 s and so on up
                                // to 54 s. The first frame is rendered directly.
                                long step = count > 0 ? duration / count : 0;
                                // The loop checks cancelled on every pass, so an unsubscribe stops
                                // it between seeks.
                                for (int i = 0; i < count && !cancelled; i++) {
                                    Log.e("testdecode", "count="+count+"    cancelled="+cancelled+"   thread="+Thread.currentThread().getName());
                                    if (i == 0) {
                                        decoder.renderNextFrame(0);
                                    } else {
                                        decoder.seekToTimeUs(i * step, true);
                                    }
                                }

                                Log.e("testdecode", "finish     cancelled="+cancelled);
                                // Both are released here, on the thread that ran the seek loop.
                                decoder.release();
                                resampler.release();
                                subscriber.onCompleted();
                            }
                        });
                    }
                })
                .scan(ImmutableList.<Bitmap> of(),
                        new Func2<ImmutableList<Bitmap>, Bitmap, ImmutableList<Bitmap>>() {
                            @Override
                            public ImmutableList<Bitmap> call(ImmutableList<Bitmap> bitmaps, Bitmap bitmap) {
                                ImmutableList<Bitmap> bitmaps1 =  ImmutableList.<Bitmap> builder().addAll(bitmaps).add(bitmap).build();
                                Log.e("czc", "bitmaps1.size="+bitmaps1.size());
                                return bitmaps1;
                            }
                        })
                .map(new Func1<ImmutableList<Bitmap>, ImmutableList<Bitmap>>() {
                    @Override
                    public ImmutableList<Bitmap> call(ImmutableList<Bitmap> list) {
                        // Short lists are padded with the first bitmap up to count, e.g. 3 frames
                        // and count 10 give 7 copies, so the strip keeps its full width while
                        // decoding.
                        if (!list.isEmpty() && list.size() < count) {
                            ImmutableList.Builder<Bitmap> builder = ImmutableList.builder();
                            builder.addAll(list);
                            Bitmap img = list.get(0);
                            for (int i = list.size(); i < count; i++) {
                                builder.add(img);
                            }
                            list = builder.build();
                        }
                        return list;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ImmutableList<Bitmap>>() {
                    int notifyCount = 0;
                    boolean sawValidItems = false;
                    boolean isFresh = false;

                    @Override
                    public void call(ImmutableList<Bitmap> bitmaps) {

                        // Skips the empty seed emitted by scan.
                        if (bitmaps.size() == 0) {
                            return;
                        }
                        // The adapter is built from outSize and the strip length, so those must be
                        // set before the first non-empty list.
                        if (adapter == null || isNeedRepeat) {
                            // 需要重新构建列表
                            adapter = new VideoClipNewAdapter(outSize, allVideoSnippetCoordinateLength,true);
                            viewSegments.setAdapter(adapter);
                            isNeedRepeat = false;
                        }
                        adapter.setData(bitmaps);
                        adapter.setListener(new VideoClipNewAdapter.OnAnimateListener() {
                            @Override
                            public void onAnimteEnd() {
                                isFresh = true;
                                checkIfShowSegments();
                            }
                        });
                        try {
                            // An extra notifyDataSetChanged runs after the adapter has reported its
                            // animation end; before that, setData's own refresh shows the data.
                            if (isFresh) {
                                adapter.notifyDataSetChanged();
                            }
                            sawValidItems = adapter.getItemCount() > 0;
                        } finally {
                            notifyCount++;
                        }


                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        L.d(throwable.toString());
                    }
                })
        );
    }
    private void checkIfShowSegments() {
        // Fades the slider, time labels and save button from 0 to 1 over 500 ms, also scaling the
        // save button; end and cancel both force the final values.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                viewSegments.setSlideAlpha(1f * (Float) animation.getAnimatedValue());

                tvEndTime.setAlpha(1f * (Float) animation.getAnimatedValue());

                tvSelectedVideoDuration.setAlpha(1f * (Float) animation.getAnimatedValue());

                tvStartTime.setAlpha(1f * (Float) animation.getAnimatedValue());
                ivSaveBtn.setAlpha(1f * (Float) animation.getAnimatedValue());
                ivSaveBtn.setScaleX(1f * (Float) animation.getAnimatedValue());
                ivSaveBtn.setScaleY(1f * (Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                viewSegments.setSlideAlpha(1f);
                tvEndTime.setAlpha(1f);
                tvSelectedVideoDuration.setAlpha(1f);
                tvStartTime.setAlpha(1f);
                ivSaveBtn.setAlpha(1f);
                ivSaveBtn.setScaleX(1f);
                ivSaveBtn.setScaleY(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                viewSegments.setSlideAlpha(1f);
                tvEndTime.setAlpha(1f);
                tvSelectedVideoDuration.setAlpha(1f);
                tvStartTime.setAlpha(1f);
                ivSaveBtn.setAlpha(1f);
                ivSaveBtn.setScaleX(1f);
                ivSaveBtn.setScaleY(1f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    private void initSliderDefaultSelectedRange(float allTime) {
        L.d("allTime======>" + allTime);
        float startTime;
        float duration;
        // Examples: 12 s selects 3.5 s to 8.5 s; 3 s selects 0 to 3 s; 45 s gives 22.5 rounded up
        // to 23 s starting at 11.25 s.
        if (allTime <= 20) { // 20秒以内默认居中选中5秒，超过20秒则默认选中一半
            startTime = Math.max(0, (allTime - 5) / 2);
            duration = Math.min(5, allTime);
        } else {
            duration = allTime / 2;
            duration = new BigDecimal(duration).setScale(0, BigDecimal.ROUND_CEILING).floatValue();
            startTime = allTime / 4;
        }

        updateSliderSelectedRange(startTime, duration, allTime);
    }


    public void updateSliderSelectedRange(float startTime, float duration, float allTime) {
        L.d("updateSliderSelectedRange======>"+"    startTime="+startTime+"   duration="+duration+"   allTime="+allTime);
        float sliderListWidth = viewSegments.getSliderListWidth();

        // Minimum and maximum selection widths in pixels: 5 s and 180 s of strip, or the whole
        // strip for videos up to 180 s. With a 1000 px strip and 60 s, the minimum is 83.33 px.
        // allTime must be positive: with 0 the float division gives infinity and new BigDecimal
        // throws NumberFormatException.
        float minInterval =
                new BigDecimal(5 * sliderListWidth / allTime).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

        float maxInterval =
                allTime <= 180 ? sliderListWidth : new BigDecimal(180 * sliderListWidth / allTime).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();


        // rightX is the gap from the right edge, e.g. 1000 px, 60 s, start 15 s, duration 30 s
        // give leftX 250 and rightX 1000 - 750 = 250.
        int leftX = (int) (((sliderListWidth * startTime)/ allTime));
        int rightX = (int) (sliderListWidth - (int) ((sliderListWidth * (startTime + duration)) / allTime));

        viewSegments.setSliderSelectedX(leftX, rightX);

        viewSegments.setMinInterval(minInterval);
        viewSegments.setMaxInterval(maxInterval);

        selectedInfo.startTime = startTime;
        selectedInfo.duration = duration;
        L.d("updateSliderSelectedRange duration = " + duration);
        // UI
        tvSelectedVideoDuration.setText(String.format(getResources().getString(R.string.secondFormat), (new BigDecimal(duration)).setScale(0, BigDecimal.ROUND_HALF_UP).toString()));
        refreshPlayRange(startTime, startTime + duration);

        // Playback restarts at the range start, and the frame there is shown when paused.
        currentPlayProgress = (int) (selectedInfo.startTime * 1000);
        isRangeUpdated = true;
        seekAndRefreshTargetFrame(currentPlayProgress); //编辑模式下，接口还未返回视频信息，第一次默认显示原视频，后面动画完成需要回到选中的起始位置的缩略图


    }
    private void seekAndRefreshTargetFrame(int timeMs) {
        // Seeks only after a range is set and while not playing, so a running range playback is
        // not interrupted.
        if (isRangeUpdated && !mYiPlayer.isPlaying()) {
            isSeekRefresh = true;
            lastseekpoint = timeMs ;
            mYiPlayer.seekTo(timeMs, false);
        }
        L.d("seekAndRefreshTargetFrame11   timeMs="+timeMs+"   isRangeUpdated="+isRangeUpdated);
    }

    private void doSwitchChange(VideoInfo videoInfo) {
        // Rectangles are computed on a computation thread and applied on the main thread; errors
        // are dropped without any UI change.
        addSubscription(videoClipControl.getNewRectInfoBySwitchChange(getActivity())
                        .map(videoClipControl.getVideoChangeSize(videoInfo))
                        .map(videoClipControl.getVideoMoveCriticalValue())
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<MoveCriticalInfo>() {
                            @Override
                            public void call(MoveCriticalInfo moveCriticalInfo) {
                                YiPlayerForLocalFragment.this.mMoveCriticalInfo = moveCriticalInfo;
                                ViewLocationInfo viewLocationInfo = videoClipControl.getViewLocationInfo(moveCriticalInfo);

                                RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
                                RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) flVideo.getLayoutParams();

                                // The first pass snaps the preview into place; later passes
                                // animate to it.
                                if (isInitSwitchType) {
                                    isInitSwitchType = false;
                                    setDefaultPreview(viewLocationInfo, videoParams, frameParams);
                                } else {
                                    animationAndUpdatePlayerAndPreview(viewLocationInfo, videoParams, frameParams);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        })
        );
    }

    public void refreshPlayRange(float startTime, float endTime) {
        L.d("timeRange.getStartTime()=" + startTime + "     timeRange.getEndTime()=" + endTime);
        // Seconds become truncated milliseconds, e.g. 2.5 s to 2500, for the player's range
        // limits.
        mYiPlayer.setPlayTimeRange((int) (startTime * 1000), (int) (endTime * 1000));
        tvStartTime.setText(videoClipControl.getVideoTrimTimeMillis(0, startTime));
        tvEndTime.setText(videoClipControl.getVideoTrimTimeMillis(0, endTime));
    }

    private void setDefaultPreview(ViewLocationInfo viewLocationInfo, RelativeLayout.LayoutParams videoParams, RelativeLayout.LayoutParams framePrams) {


        // The frame takes the target rectangle's size, and the video is positioned inside it by
        // margins.
        framePrams.width = (int) viewLocationInfo.targetRectInfo.getWidth();
        framePrams.height = (int) viewLocationInfo.targetRectInfo.getHeight();
        flVideo.setLayoutParams(framePrams);

        if (videoConfiguration.isDefaultClip()) {
            videoParams.leftMargin = viewLocationInfo.getLeft();
            videoParams.topMargin = viewLocationInfo.getTop();
            videoParams.rightMargin = viewLocationInfo.getRight();
            videoParams.bottomMargin = viewLocationInfo.getBottom();
        } else { //如果导入的是剪辑过的视频,还原到上一次记录的裁剪位置
            // A saved crop rectangle is scaled by the video ratio; right and bottom margins are
            // negative overhangs, e.g. width 1000, right 400, ratio 2 gives -(1000 - 800) = -200.
            videoParams.leftMargin = (int) (videoConfiguration.getRect().left * mMoveCriticalInfo.getVideoInfo().getRatio());
            videoParams.topMargin = (int) (videoConfiguration.getRect().top * mMoveCriticalInfo.getVideoInfo().getRatio());
            videoParams.rightMargin = -(int) (mMoveCriticalInfo.getVideoInfo().getWidth() - videoConfiguration.getRect().right * mMoveCriticalInfo.getVideoInfo().getRatio());
            videoParams.bottomMargin = -(int) (mMoveCriticalInfo.getVideoInfo().getHeight() - videoConfiguration.getRect().bottom * mMoveCriticalInfo.getVideoInfo().getRatio());
        }
        // 利用requestLayout重新修正布局
        mVideoView.requestLayout();
    }

    private void animationAndUpdatePlayerAndPreview(ViewLocationInfo viewLocationInfo, RelativeLayout.LayoutParams videoParams, RelativeLayout.LayoutParams framePrams) {
        // Height and all four margins animate together over 300 ms linearly. Each step writes into
        // the same params objects and requests layout, so the views follow frame by frame.
        ValueAnimator valueAnimatorHeight = ValueAnimator.ofInt(flVideo.getMeasuredHeight(), (int) viewLocationInfo.targetRectInfo.getHeight());
        ValueAnimator valueAnimatorLeft = ValueAnimator.ofInt(videoParams.leftMargin, viewLocationInfo.getLeft());
        ValueAnimator valueAnimatorTop = ValueAnimator.ofInt(videoParams.topMargin, viewLocationInfo.getTop());
        ValueAnimator valueAnimatorRight = ValueAnimator.ofInt(videoParams.rightMargin, viewLocationInfo.getRight());
        ValueAnimator valueAnimatorBottom = ValueAnimator.ofInt(videoParams.bottomMargin, viewLocationInfo.getBottom());
        valueAnimatorHeight.addUpdateListener(animation -> {
            framePrams.height = (int) animation.getAnimatedValue();
            flVideo.requestLayout();
        });
        valueAnimatorLeft.addUpdateListener(animation -> {
            videoParams.leftMargin = (int) animation.getAnimatedValue();
            mVideoView.requestLayout();
        });
        valueAnimatorTop.addUpdateListener(animation -> {
            videoParams.topMargin = (int) animation.getAnimatedValue();
            mVideoView.requestLayout();
        });
        valueAnimatorRight.addUpdateListener(animation -> {
            videoParams.rightMargin = (int) animation.getAnimatedValue();
            mVideoView.requestLayout();
        });
        valueAnimatorBottom.addUpdateListener(animation -> {
            videoParams.bottomMargin = (int) animation.getAnimatedValue();
            mVideoView.requestLayout();
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(valueAnimatorHeight, valueAnimatorLeft, valueAnimatorTop, valueAnimatorRight, valueAnimatorBottom);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The video view is enabled again when the move has finished.
                mVideoView.setEnabled(true);
            }

        });
        animatorSet.start();
    }

    @Override
    public void onListSlid(int startX, int width) {

    }

    @Override
    public void onPrepare(int startX, int width, int type) {
        // Records where a drag starts so selectedInfo holds the current slider position before any
        // slide.
        selectedInfo.setStartX(startX);
        selectedInfo.setWidth(width);
    }

    @Override
    public void onSliderSlid(int type, int startX, int width, int sliderType, boolean dragSlider) {

        // Videos under 5 s ignore slider moves, matching the 5 s minimum selection width.
        if (videoDuration < 5) {
            return;
        }


        // Playback pauses while dragging, and the new pixel range is turned into times in
        // doSliderScroller.
        mYiPlayer.pause();
        selectedInfo.setStartX(startX);
        selectedInfo.setWidth(width);
        selectedInfo.setType(sliderType);
        doSliderScroller(type, selectedInfo, videoDuration, allVideoSnippetCoordinateLength);
    }

    /**
     * UI变化和数据变化有可能出现不顺滑的效果，所以应该要遵循UI变化是跟据数据的变化，所以尽可能采用同步!!!
     *
     * @param type
     * @param info
     */
    private void doSliderScroller(int type, VESelectedInfo info, float videoDuration, float allVideoSnippetCoordinateLength) {
        videoClipControl.getSlierSelectedTimeRange(type, info.startX, info.width, videoDuration, allVideoSnippetCoordinateLength)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TimeRange>() {
                    @Override
                    public void call(TimeRange timeRange) {
                        selectedInfo.startTime = timeRange.getStartTime();
                        // Duration is rounded up to whole seconds, e.g. 3.2 s becomes 4 s; the end
                        // time and label derive from this rounded value.
                        selectedInfo.duration = (new BigDecimal(timeRange.getEndTime() - timeRange.getStartTime())).setScale(0, BigDecimal.ROUND_CEILING).floatValue();
                        // Save is disabled when the selection covers the whole video.
                        if (videoDuration <= selectedInfo.duration) {
                            ivSaveBtn.setEnabled(false);
                        } else if(!ivSaveBtn.isEnabled()){
                            ivSaveBtn.setEnabled(true);
                        }
                        currentPlayProgress = (new BigDecimal(timeRange.getStartTime() * 1000)).setScale(0, BigDecimal.ROUND_CEILING).intValue();
                        float endTime = timeRange.getStartTime() + selectedInfo.duration;
                        Log.e("czc", "timeRange.getStartTime()=" + timeRange.getStartTime() + "     timeRange.getEndTime()=" + endTime + "    info.type=" + info.type);
                        refreshPlayRange(timeRange.getStartTime(), endTime);
                        // 滑动首元素的时候当做播放时间跳转会造成视频的卡顿效果
                        if(VEConstant.SLIDER_TYPE_LEFT ==info.type || VEConstant.SLIDER_TYPE_MIDDLE ==info.type) {
                            mYiPlayer.seekTo(currentPlayProgress, false);
                        }else {
                            mYiPlayer.seekTo((int) (endTime * 1000), false);
                        }
                        tvSelectedVideoDuration.setText(String.format(getResources().getString(R.string.secondFormat), String.valueOf((int) (selectedInfo.duration))));
                    }
                });
    }

    public void onSaveBtnClick() {
        // The bottom sheet is created once and reused; its choices call back into onSaveOriginName
        // or onSaveNewName.
        if(clipVideoSaveBottomSheet==null)
        {
            clipVideoSaveBottomSheet=new ClipVideoSaveBottomSheet(getActivity());
            clipVideoSaveBottomSheet.setVideoSaveListener(this);
        }
        clipVideoSaveBottomSheet.show();
    }

    /**
     * Same toggle as showOrHideToolbar except that the seek bar is not changed outside edit mode.
     */
    public void onPullToCloseLayout() {
        isFull = !isFull;
        if(!isEditMode) {
            if (isFull) {
                if (mYiPlayer.isPlaying())
                    mPlayBtn.setVisibility(View.GONE);
            } else
                mPlayBtn.setVisibility(View.VISIBLE);
            if(isEditMode)
                showOrHideSeekBar(true);

            if (orientationConfig == Configuration.ORIENTATION_PORTRAIT)//如果是纵向状态
            {
                BusUtil.postEvent(new CamPlayFullEvent(isFull));
            }
        }else {
            if(isFull)
                mPlayBtn.setVisibility(View.GONE);
            else
                mPlayBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveOriginName() {
        // Both save paths write a new numbered file; only isDelOrigin differs, and the end
        // callback reads it to delete the source. The callback is registered before the job
        // starts.
        isDelOrigin = true;
        mdProgressDialog.show();
        newFileName = getNewFileName(mMediaPath);
        ffmpeg.setProcessCallBack(callback);
        ffmpeg.downloadStream(mMediaPath, newFileName, selectedInfo.startTime, selectedInfo.duration, 10);
    }


    @Override
    public void onSaveNewName() {
        isDelOrigin = false;
        newFileName = getNewFileName(mMediaPath);
        mdProgressDialog.show();
        ffmpeg.setProcessCallBack(callback);
        ffmpeg.downloadStream(mMediaPath, newFileName, selectedInfo.startTime, selectedInfo.duration, 10);
    }

    /**
     * 命名规则：在原名称基础上加上 _xx，xx 取已存在的同名视频序号的最大值+1
     *
     * @param oldFilePath
     * @return 新文件路径
     */
    private String getNewFileName(String oldFilePath) {
        int lastSeparate = oldFilePath.lastIndexOf("/");
        // The name is cut from mMediaPath using the separator index found in oldFilePath, so the
        // two must be the same path; both callers pass mMediaPath.
        String oldFileNameOrigin = mMediaPath.substring(lastSeparate + 1);
        int maxNum = 0;
        // Scans the static LocalAlbumFragment.videoItems list, so only files already listed there
        // count toward the highest number.
        for (FileInfo fileInfo : LocalAlbumFragment.videoItems) {
            // Counts prior copies named "<base>_<n>...": base is the original name up to its first
            // dot, and the digits run from just after the underscore to the copy's first dot. For
            // example, original "A.mp4" with "A_3.mp4" present gives n = 3. The original name must
            // contain a dot; names whose digit run is missing or does not parse as an integer are
            // skipped.
            if (fileInfo.fileName.length() > oldFileNameOrigin.length() && fileInfo.fileName.startsWith(oldFileNameOrigin.substring(0, oldFileNameOrigin.indexOf(".")))) {
                int i = fileInfo.fileName.substring(0, oldFileNameOrigin.indexOf(".")).length();
                int j = fileInfo.fileName.indexOf(".");
                if (j <= i) {
                    continue;
                }
                String numberText = fileInfo.fileName.substring(i + 1, j);
                //序号后面还带有 _ 的部分不计入序号
                j = numberText.indexOf("_");
                if (j != -1) {
                    numberText = numberText.substring(0, j);
                }

                int number;
                try {
                    number = Integer.parseInt(numberText);
                } catch (NumberFormatException e) {
                    continue;
                }
                if (number > maxNum) {
                    maxNum = number;
                }
            }
        }
        L.d("oldFilePath==>" + oldFilePath);
        String path = oldFilePath.substring(0, lastSeparate + 1);
        // The base runs to the first dot and the suffix from the last, e.g. "/d/A.b.mp4" with no
        // copies gives "/d/A_1.mp4"; with "A_3.mp4" listed, "/d/A_4.mp4".
        String newVideoName = oldFileNameOrigin.substring(0, oldFileNameOrigin.indexOf(".")) + "_";
        String fileSuffix = oldFileNameOrigin.substring(oldFileNameOrigin.lastIndexOf("."));
        L.d("path==>" + path);
        String newFileName = path + newVideoName + (++maxNum) + fileSuffix;
        L.d("newFileName==>" + newFileName);
        return newFileName;
    }

    private void galleryAddMedia(String videoPath) {
        File f = new File(videoPath);
        // Asks the media scanner to index the path, so galleries see a new file or drop a deleted
        // one.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        getActivity().sendBroadcast(mediaScanIntent);
    }


    @Override
    public void onPullStart() {
        // The seek bar hides while pulling and returns on cancel only if the video is playing.
        showOrHideRlSeekBar(false);
    }

    @Override
    public void onPull(float dy) {

    }

    @Override
    public void onPullCancelAnimationComplete() {

    }

    @Override
    public void onPullCancel() {
        if(mYiPlayer.isPlaying())
            showOrHideRlSeekBar(true);
    }

    @Override
    public void onPullComplete() {
        // The thumbnail is the shared element returned by getShareElement, so it is made visible
        // before the page closes.
        ivVdThumb.setVisibility(View.VISIBLE);
    }

    @Override
    public View getShareElement() {
        return this.ivVdThumb;
    }

    @Override
    public void onBack() {
        // Detaches the clip callback on back, so a running clip no longer updates this fragment's
        // dialog.
        ivVdThumb.setVisibility(View.VISIBLE);
        ffmpeg.removeProcessCallBack();
    }
    /**
     * 把毫秒转化成xx:xx的时间格式
     *
     * @param milliseconds
     * @return 格式化后的时间
     */
    private String generateTime(long milliseconds) {
        // Hours appear only when nonzero, e.g. 3,725,000 ms gives 01:02:05 and 65,000 ms gives
        // 01:05.
        int totalSeconds = (int) (milliseconds / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }
    public void finishEdit() {
        if(!isEditMode)
            return;
        // The EXIT_EDIT event also reaches this fragment's own subscriber, which takes the exit
        // branch; 500 ms later the new file path is announced for loading.
        mdProgressDialog.changeToSuccessState(R.string.file_save);
        BusUtil.postEvent(new VideoEditEvent(VideoEditEvent.EXIT_EDIT, mMediaPath));
        UIUtils.getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BusUtil.postEvent(new LoadMediaFileEvent(newFileName));
            }
        }, 500);
    }
    public void showOrHideRlSeekBar(boolean show) {
        // In landscape the bar stays visible and slides down by its height; in portrait the
        // translation is cleared and visibility toggles.
        if(!mYiPlayer.isPortrait()){
            if(show)
                rlSeekBar.animate().translationY(0).start();
            else
                rlSeekBar.animate().translationY(rlSeekBar.getHeight()).start();
        }else {
            rlSeekBar.setTranslationY(0);
            rlSeekBar.setVisibility(show ?View.VISIBLE:View.GONE);
        }
    }
}
