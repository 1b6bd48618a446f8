/*
 * Plays one camera video, taken from the MediaInfo argument, as a page of an online album pager,
 * showing its thumbnail until the first frame renders and switching between portrait and landscape
 * layouts. The YiPlayerV2 player is built lazily in checkIfLoadView, once the view exists and the
 * page is visible; later visibility and lifecycle calls pause, resume and seek it. Pull-to-close
 * and shared-element transition callbacks put the player into a thumbnail-only state. A tap posts
 * OnlineAlbumShowEvent on the bus to hide or show the page controls. A VideoEditEvent for this
 * file either downloads the file to local storage, with a progress snackbar, or, for a sub file,
 * slides the video up and hosts an OnlineVideoEditFragment, whose IVEPlayer commands are passed on
 * to the player.
 */
package com.syvolin.car.camera.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.event.ExitOnlineEditModeEvent;
import com.syvolin.car.camera.event.OnlineAlbumPageSelectEvent;
import com.syvolin.car.camera.event.OnlineAlbumShowEvent;
import com.syvolin.car.camera.event.TruelyExitOnlineEditModeEvent;
import com.syvolin.car.camera.event.VideoEditEvent;
import com.syvolin.car.camera.event.WillDeleteOnlineFileEvent;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideCameraUrl;
import com.syvolin.car.camera.itf.IAlbumPage;
import com.syvolin.car.camera.itf.IVEPlayer;
import com.syvolin.car.camera.model.BitmapCache;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.utils.DeviceUtil;
import com.syvolin.car.camera.utils.FileUtils;
import com.syvolin.car.camera.utils.MediaHelper;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.widget.ProgressSnackbar;
import com.syvolin.car.camera.widget.YiPlayerV2;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.base.BaseShareElementFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.carcamerabase.view.PullToCloseLayout;
import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;

import java.io.File;

import okhttp3.Call;

import rx.Subscription;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The three interfaces split the work. PullToCloseLayout callbacks drive the thumbnail-only state
 * during a pull. The YiPlayerV2 progress callbacks (play, pause, completion) are handed to the
 * edit fragment. The IVEPlayer calls from the edit fragment are handed to mYiPlayer.
 */
public class YiPlayerForOnlineFragment extends BaseShareElementFragment implements PullToCloseLayout.PullStateChangedListener, YiPlayerV2.ProgressListener, IVEPlayer {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String MEDIA_INFO = "MEDIA_INFO";
    private static final String TAG = "YiPlayerOnlineFra";
    private static final String MEDIA_POSITION = "MEDIA_POSITION";
    @BindView(R.id.app_video_status)
    TextView fullScreenTitle;
    @BindView(R.id.second_ring_background)
    ImageView thumnailIv;
    @BindView(R.id.app_pull_container)
    PullToCloseLayout contentContainer;
    @BindView(R.id.app_video_play)
    ImageView mPlayBtn;
    @BindView(R.id.app_video_box)
    RelativeLayout rlVideo;
    @BindView(R.id.rl_seek_bar)
    RelativeLayout rlSeekBar;
    @BindView(R.id.app_video_edit_container)
    FrameLayout containerVe;
    @BindView(R.id.seek_bar)
    SeekBar seekBar;
    @BindView(R.id.ijkVideoView)
    IjkVideoView mVideoView;
    @BindView(R.id.video_quit)
    ImageView ivExitFullScreen;
    @BindView(R.id.loadingProgressBar)
    ProgressBar loadingPB;

    /**
     * Set in onStop once the video has played at least once; the next play-icon click consumes it
     * to hide the thumbnail again on devices that show a picture while paused.
     */
    boolean waitHideThumnail;

    private MediaInfo mMediaInfo;
    private YiPlayerV2 mYiPlayer;

    /**
     * Child edit fragment. It exists only from the end of the enter-edit animation until the exit
     * fade removes it, so play, pause and completion reach it only in that window.
     */
    private OnlineVideoEditFragment veFragment;
    /**
     * Once true, loadThumnail returns at once, so neither the cached transition bitmap nor a Glide
     * request is applied twice.
     */
    boolean thumnailLoaded = false;

    /**
     * Aspect values start at 16:9 so the first layoutPortrait call has a ratio before anything is
     * known. They are replaced by the thumbnail's intrinsic size and later by the decoder's
     * reported size.
     */
    private int mVideoWidth = 16;
    private int mVideoHeight = 9;

    /**
     * This is set from the page-select event and when the view is created. onError compares it
     * with mPosition.
     */
    private int mCurrentPosition = -1;

    /**
     * The playback time saved in onPause, which onResume seeks back to.
     */
    private int mPlayTime = -1;


    /**
     * Index of this page in the pager, from the arguments; onError compares it with the selected
     * page so only the visible page shows the error message.
     */
    private int mPosition;
    private Context mAppContext;

    /**
     * Delayed snackbar and exit-event runnables are posted here; onDestroy removes every pending
     * callback so none of them runs after the fragment is gone.
     */
    private Handler handler = new Handler();
    /**
     * True from onPullStart until the cancel animation finishes. While it is set, taps on the
     * container are ignored and setThumnailVisibility only records the wanted state.
     */
    private boolean isPulling;
    /**
     * Last visibility asked of the thumbnail, reapplied when a cancelled pull settles back.
     */
    private boolean thumnailShowStatus = true;
    private boolean isEditMode;
    /**
     * Top of the video box measured on the first pre-draw; the enter-edit animation starts from it
     * and the exit-edit animation returns to it.
     */
    private int originalSurfaceY;
    private ValueAnimator enterEditAnim;
    /**
     * Target top of the video box in edit mode: 156dp plus the status bar padding.
     */
    private int editModeSurfaceY;
    boolean enterTransitionComplete = false;
    boolean isVisibleToUser;
    /**
     * Guards initPlayer and the first setUrl so they run once per fragment instance.
     */
    boolean isInitVideo;
    /**
     * True when edit mode started a never-played video; statusPlay clears it and pauses on the
     * range once the first frame renders.
     */
    private boolean isWaitForEditLoad;//进入编辑时是否在等待视频开始播放
    /**
     * Set by the first rendering start; afterwards entering edit mode pauses instead of starting
     * playback.
     */
    private boolean hasPlayed;
    /**
     * Cleared by any tap, a pull, leaving the page, or the delayed auto-hide in statusPlay. While
     * set, the player starts on load and the controls hide 2 seconds after the first frame.
     */
    private boolean needAutoPlay;//自动播放标志位
    /**
     * Marks the page the album opened on. It chooses the cached transition bitmap, the initial
     * selected position and the postponed enter transition, so it has effect only if set before
     * onCreateView.
     */
    private boolean isPrimaryPosition;
    private ValueAnimator exitEditAnim;

    private String mPlayUrl;
    /**
     * Flips to true on the first playback error so the codec switch to software decoding happens
     * once.
     */
    private boolean useSoftCodec;
    private ProgressSnackbar mDownloadSnackbar;
    /**
     * OkHttp call of the running download. Every cancel path also sets it to null, which
     * okhandleMessage relies on to skip the failure handling for a cancelled download.
     */
    private Call call;
    private Subscription downloadSubscription;
    private View rootView;
    private GestureDetector mLandsGestureDetector;


    public boolean isNeedAutoPlay() {
        return needAutoPlay;
    }

    public void setNeedAutoPlay(boolean needAutoPlay) {
        this.needAutoPlay = needAutoPlay;
    }

    public void setIsPrimaryPosition(boolean isPrimaryPosition) {
        this.isPrimaryPosition = isPrimaryPosition;
    }

    /**
     * Packs the media item and page index into the arguments, so they are restored with the
     * fragment rather than passed through a constructor.
     */
    public static YiPlayerForOnlineFragment newInstance(MediaInfo mediaInfo, int position) {
        YiPlayerForOnlineFragment yiPlayerForOnlineFragment = new YiPlayerForOnlineFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(MEDIA_INFO, mediaInfo);
        arguments.putInt(MEDIA_POSITION, position);
        yiPlayerForOnlineFragment.setArguments(arguments);
        return yiPlayerForOnlineFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMediaInfo = getArguments().getParcelable(MEDIA_INFO);
            mPosition = getArguments().getInt(MEDIA_POSITION);

        }
        mAppContext = getActivity().getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // isCreated is set before anything else so that setUserVisibleHint and checkIfLoadView,
        // which both test it, see the view as ready from here on.
        isCreated = true;
        rootView = inflater.inflate(R.layout.fragment_online_yi_player,container,false);
        ButterKnife.bind(this,rootView);
        // The first layout uses the default 16:9 ratio because neither the thumbnail nor the video
        // size is known yet.
        layoutPortrait(mVideoWidth, mVideoHeight);
        // Only the opening page starts as the selected position. Other pages keep -1 until an
        // OnlineAlbumPageSelectEvent names them, so their playback errors stay silent.
        mCurrentPosition = isPrimaryPosition ? mPosition : -1;
        // Taps during a pull are dropped so releasing a drag does not also toggle the controls;
        // any tap cancels the pending auto-hide.
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPulling) {
                    return;
                }
                needAutoPlay = false;
                togglePageStatus();
            }
        });
        // Title is the formatted start time, with the emergency suffix added for emergency
        // recordings.
        String startTimeStr = DateUtil.formatDateForShotVideo(mMediaInfo.startTime);
        if(mMediaInfo.isEmr()){
            startTimeStr += UIUtils.getString(R.string.emergency_video_suffix);
        }
        fullScreenTitle.setText(startTimeStr);

        UIUtils.expandViewTouchDelegate(seekBar,300,300,30,30);//扩展SeekBar状态栏可触摸区域

        L.d(this + "online subFilePath : " + mMediaInfo.subFilePath + "    filePath: " + mMediaInfo.filePath);
        // The transition name comes from the file name, giving each page's thumbnail a distinct
        // shared-element name.
        final String transitionName = String.format("%s.share.element", mMediaInfo.fileName);//为过渡元素设置Name
        ViewCompat.setTransitionName(thumnailIv, transitionName);

        loadThumnail();//加载缩略图

        // Example: on a screen where 156dp is 468px and the status bar padding is 72px, the
        // edit-mode top is 540px.
        editModeSurfaceY = ScreenUtil.dip2px(156) + ScreenUtil.getPaddingForStatusbar(getContext());

        // The listener removes itself, so it runs only on the first draw, after layout has given
        // rlVideo a real top. The opening page resumes the postponed enter transition here on
        // Lollipop and later, where shared-element transitions exist.
        thumnailIv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                thumnailIv.getViewTreeObserver().removeOnPreDrawListener(this);
                originalSurfaceY = rlVideo.getTop();
                //初始页面开始被推迟的过渡动画
                if (isPrimaryPosition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().supportStartPostponedEnterTransition();
                }
                return true;
            }
        });
        // Both this fragment and, if it listens too, the host activity get the pull callbacks.
        contentContainer.addPullStateChangedListener(this);//设置上拉下拉监听事件
        if(getActivity() instanceof PullToCloseLayout.PullStateChangedListener) {
            contentContainer.addPullStateChangedListener((PullToCloseLayout.PullStateChangedListener) getActivity());
        }

        // Bus registration lives until onDestroy, not onDestroyView, so events can arrive while
        // the view is torn down.
        BusUtil.register(this);
        // Covers the case where the page was already marked visible before its view existed, as
        // setUserVisibleHint returns early until isCreated is set.
        checkIfLoadView();

        // Taps on the video box itself are ignored in edit mode; outside it they toggle the
        // controls like the container does.
        rlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needAutoPlay = false;
                if(isEditMode){
                    return;
                }
                togglePageStatus();
            }
        });
        return rootView;
    }

    /**
     * The Glide request is sized to the screen width and the height that the current aspect ratio
     * gives, for example 1080 wide at 16:9 gives 1080x607. On success the drawable's intrinsic
     * size becomes the new aspect ratio. Both listener methods return false, so Glide still puts
     * the image or placeholder into the view.
     */
    private void innerLoadThumnail() {
        int surfaceWidth = ScreenUtil.screenWidth;
        int surfaceHeight = (int) ((1.0*surfaceWidth/mVideoWidth)* mVideoHeight);
        Glide.with(getActivity())
                .load(new GlideCameraUrl(mMediaInfo.thumbnailPath))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.pic_default_p)
                .listener(new RequestListener<GlideCameraUrl, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, GlideCameraUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, GlideCameraUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        mVideoWidth = resource.getIntrinsicWidth();
                        mVideoHeight = resource.getIntrinsicHeight();
                        thumnailLoaded = true;
                        L.d("mVideoHeight : " + mVideoHeight + "----mVideoWidth: " + mVideoWidth);

                        return false;
                    }
                })
                .override(surfaceWidth, surfaceHeight)
                .dontAnimate()
                .into(thumnailIv);
    }

    /**
     * Three cases. An already loaded thumbnail does nothing. The opening page shows the cached
     * transition bitmap when one exists; without it, it waits until the enter transition
     * completes, and onTransitionEnd calls back here. Every other page starts the Glide load at
     * once.
     */
    private void loadThumnail() {
        if(thumnailLoaded){
            return;
        }
        if(isPrimaryPosition){ //初始页面直接展示过渡Bitmap
            if(BitmapCache.getCacheOnlineTransitionBitmap() != null){
                thumnailLoaded = true;
                thumnailIv.setImageBitmap(BitmapCache.getCacheOnlineTransitionBitmap());
                return;
            }else{//如果无法获取到过渡Bitmap,则直接加载缩略图
               if(enterTransitionComplete)
               {   //如果enter动画已经完成，则立即加载缩略图
                   innerLoadThumnail();
               }
                //如果即将要进入这个页面，在过渡完成后加载缩略图
            }
        }else{//非初始页面加载缩略图
            innerLoadThumnail();
        }
    }

    /**
     * The player is created with hardware decoding first. Its status bar starts shown only when
     * the album's page status is 0. The listeners below connect rendering, errors and size changes
     * back to this fragment.
     */
    private void initPlayer() {
        mYiPlayer = new YiPlayerV2(rootView);
        mYiPlayer.setUsingMediaCodec(true);//硬解
        mYiPlayer.setStatusShow(getPageStatus() == 0);
        mYiPlayer.setPortrait(true);
        mYiPlayer.setProgressListener(this);
        mYiPlayer.setOnPlayIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies only after the fragment has been stopped with a played video and the
                // device shows a picture while paused; the flag is cleared so this happens once
                // per stop.
                if (waitHideThumnail && DeviceUtil.needShowPicOnPlayPause() && hasPlayed) {
                    setThumnailVisibility(false);
                    waitHideThumnail = false;
                }
            }
        });
        mYiPlayer.onComplete(new Runnable() {
            @Override
            public void run() {
            }
        });
        mYiPlayer.onInfo(new YiPlayerV2.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                Log.d(TAG, "  onInfo what:" + what);
                // The first rendered frame, not the start call, is what hides the thumbnail and
                // marks the video as played.
                if(what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                    statusPlay();
                }
            }
        });
        // On error the thumbnail covers the surface again. The first error switches the player to
        // software decoding, which applies to later playback since nothing here restarts it.
        mYiPlayer.onError(new YiPlayerV2.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {
                Log.d(TAG, "  onError  i:" + what);
                setThumnailVisibility(true);
                if (!useSoftCodec) {
                    L.d("硬解播放失败，使用软解");
                    useSoftCodec = true;
                    mYiPlayer.setUsingMediaCodec(false);
                }
                if(mCurrentPosition == mPosition){
                    getHelper().showMessage(getString(R.string.video_play_error_tip));
                }
            }
        });

    // Updates the aspect ratio used by the next layout, orientation change or edit animation; the
    // current layout is not recomputed here.
    mYiPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                       int sar_num, int sar_den) {
            mVideoHeight = mp.getVideoHeight();
            mVideoWidth = mp.getVideoWidth();
            L.d(TAG + "  onVideoSizeChanged   mVideoHeight:" + mVideoHeight+ "    mVideoWidth:"+  mVideoWidth);
        }
    });
    }



    /**
     * Returns -1 when detached; otherwise the host activity must implement IAlbumPage, as the cast
     * requires.
     */
    private int getPageStatus() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return -1;
        } else {
            return ((IAlbumPage) activity).getPageStatus();
        }
    }

    /**
     * Page status 0 posts a full-screen event and any other status posts a leave-full-screen
     * event. Every registered page then reacts in onOnlineAlbumShowEvent; the orientation is read
     * only for the log.
     */
    private void togglePageStatus() {
        L.d(TAG + "   togglePageStatus" + " isEditMode:" + isEditMode);
        if(isEditMode){
            return;
        }
        IAlbumPage albumPage = (IAlbumPage) getActivity();
        int pageStatus = albumPage.getPageStatus();
        int orientation = albumPage.getOrientation();
        L.d(TAG + "   togglePageStatus " + "  contentContainer onClick pageStatus:" + pageStatus + "    orientation:" + orientation);
        if (pageStatus == 0) {
            BusUtil.postEvent(new OnlineAlbumShowEvent(true));
        } else {
            BusUtil.postEvent(new OnlineAlbumShowEvent(false));
        }
    }

    /**
     * Full screen hides the player's status bar, and leaving it shows the bar again; pages without
     * a player ignore the event.
     */
    @Subscribe
    public void onOnlineAlbumShowEvent(OnlineAlbumShowEvent event) {
        if (mYiPlayer != null) {
            if (event.isFull()) {
                mYiPlayer.setStatusShow(false);
            } else {
                mYiPlayer.setStatusShow(true);
            }
        }
    }

    /**
     * Runs on each rendering-start report. A pending edit-mode start is turned into a paused
     * range. The thumbnail is hidden on the first report while it is showing, and if auto-play is
     * still wanted and not editing, the controls hide after 2000 ms.
     */
    private void statusPlay() {
        hasPlayed = true;
        mYiPlayer.updateView();
        if(isWaitForEditLoad){
            isWaitForEditLoad = false;
            if(isEditMode){
                mYiPlayer.pauseRange();
            }
        }
        if (thumnailIv.getVisibility() != View.GONE) {
            setThumnailVisibility(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(needAutoPlay && !isEditMode){
                        needAutoPlay = false;
                        BusUtil.postEvent(new OnlineAlbumShowEvent(true));
                    }
                }
            }, 2000);
        }
    }

    /**
     * Pull-to-close is only enabled in portrait; each orientation rebuilds the layout from the
     * last known video size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        L.d(TAG + "  onConfigurationChanged newConfig: " + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentContainer.setPullEnable(false);
            layoutLandScape(mVideoWidth, mVideoHeight);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            contentContainer.setPullEnable(true);
            layoutPortrait(mVideoWidth, mVideoHeight);
        }
    }

    /**
     * The video box takes the full screen width, and its height follows the aspect ratio. For
     * example, 1080 wide with a 1280x720 video gives 1080/1280*720 = 607.5, truncated to 607.
     */
    private void layoutPortrait(int width, int height) {
        if(mYiPlayer != null){
            mYiPlayer.setPortrait(true);
        }
        int surfaceWidth = ScreenUtil.screenWidth;
        int surfaceHeight = (int) ((1.0*surfaceWidth/width)*height);


        L.d(this + "   layoutPortrait   " + surfaceHeight + " : "+ surfaceWidth);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT,1);
        lp.topMargin = 0;
        rlVideo.setLayoutParams(lp);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();
        params.height = ScreenUtil.dip2px(50);
        // The seek bar goes under the video box. The ALIGN_PARENT_BOTTOM rule left from a
        // landscape layout is cleared, as RelativeLayout keeps rules until they are reset to 0.
        params.addRule(RelativeLayout.BELOW, R.id.app_video_box);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        rlSeekBar.setBackgroundColor(Color.TRANSPARENT);
        rlSeekBar.setLayoutParams(params);

    }

    /**
     * The layout width is screenHeight and the height is screenHeight * height / width. For
     * example, 1920 with 1280x720 gives 1080. A taller video (4:3, portrait) fills the short side
     * instead. The seek bar is pinned to the bottom on a solid background.
     */
    private void layoutLandScape(int width, int height) {
        if(mYiPlayer != null){
            mYiPlayer.setPortrait(false);
        }
        int surfaceHeight = ScreenUtil.screenHeight;
        int surfaceWidth = (int) (1.0*surfaceHeight*height/width);
        // When the computed side would exceed screenWidth, it is clamped to screenWidth and the
        // other side is recomputed from the inverse ratio.
        if (surfaceWidth > ScreenUtil.screenWidth) {
            surfaceWidth = ScreenUtil.screenWidth;
            surfaceHeight = (int) (1.0*surfaceWidth*width/height);
        }
        L.d(this + "   layoutLandScape   " + surfaceWidth + " : "+ surfaceHeight);
        // The LayoutParams take surfaceHeight as the width and surfaceWidth as the height.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(surfaceHeight, surfaceWidth);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.topMargin = 0;
        rlVideo.setLayoutParams(lp);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();
        params.topMargin = 0;
        params.height = ScreenUtil.dip2px(50);
        // The portrait BELOW rule is reset to 0 so the seek bar can pin to the bottom over the
        // video instead of sitting below it.
        params.addRule(RelativeLayout.BELOW, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlSeekBar.setBackgroundColor(getContext().getResources().getColor(R.color.video_fullscreen_bg));
        rlSeekBar.setLayoutParams(params);

    }

    private void setVideoPath(String path) {
        mPlayUrl = "async:" + path;
        mYiPlayer.setUrl(mPlayUrl);
    }

    /**
     * Leaving a page that was visible drops its pending auto-play. Before the view exists only the
     * flag is stored. Afterwards, hiding pauses the player, and showing builds it on the first
     * time and then resumes it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        L.d(this + " setUserVisibleHint ");
        if(this.isVisibleToUser && !isVisibleToUser){
            needAutoPlay = false;
        }
        this.isVisibleToUser = isVisibleToUser;
        if(!isCreated){
            return;
        }
        if (!isVisibleToUser) {
            if(mYiPlayer != null) {
                mYiPlayer.onPause();
            }
        } else {
            checkIfLoadView();
            if(mYiPlayer != null) {
                mYiPlayer.onResume();
            }
        }
    }

    /**
     * All three conditions must hold, so this is called from both setUserVisibleHint and
     * onCreateView and whichever comes second does the work. Sub entries play subFilePath, others
     * filePath, and playback starts only when auto-play was requested.
     */
    private void checkIfLoadView() {
        L.d("YiPlayerOnlineFra checkIfLoadView mMediaInfo:"+ mMediaInfo.fileName);
        if(isVisibleToUser && !isInitVideo && isCreated){
            isInitVideo = true;
            initPlayer();
            setVideoPath(mMediaInfo.isSub() ? mMediaInfo.subFilePath : mMediaInfo.filePath);
            if(needAutoPlay){
                mYiPlayer.start();
            }
        }
    }

    /**
     * The current position is saved after pausing; onResume seeks back to it. -1 means the player
     * was never paused.
     */
    @Override
    public void onPause() {
        L.d(TAG + "  onPause ");
        super.onPause();
        if(mYiPlayer != null){
            mYiPlayer.onPause();
            mPlayTime = mYiPlayer.getCurrentPosition();
        }
    }

    /**
     * A stop after playback means the surface may come back empty, so the next play-icon click is
     * told to hide the thumbnail.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(hasPlayed){
            waitHideThumnail = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mYiPlayer != null && mPlayTime >= 0){
            mYiPlayer.seekTo(mPlayTime, false);
        }
    }

    /**
     * A running download is cancelled with the view, since its snackbar is attached to that view.
     */
    @Override
    public void onDestroyView() {
        L.d(TAG+"  onDestroyView ");
        super.onDestroyView();
        if(call != null){
            call.cancel();
            call = null;
        }
    }

    /**
     * Teardown order: pending delayed posts are dropped first, then the download, player and both
     * edit animators are released, and the bus registration ends last.
     */
    @Override
    public void onDestroy() {
        L.d(TAG + "  onDestroy ");
        super.onDestroy();

        handler.removeCallbacksAndMessages(null);
        if (call != null) {
            call.cancel();
            call = null;
        }
        if (mYiPlayer != null) {
            mYiPlayer.onDestroy();
        }
        if (enterEditAnim != null) {
            enterEditAnim.cancel();
            enterEditAnim = null;
        }
        if (exitEditAnim != null) {
            exitEditAnim.cancel();
            exitEditAnim = null;
        }
        BusUtil.unregister(this);
    }

    /**
     * Entering a pull shows only the thumbnail, hides the controls and pauses. The thumbnail is
     * made visible directly, not through setThumnailVisibility, so thumnailShowStatus keeps the
     * state to restore if the pull is cancelled.
     */
    @Override
    public void onPullStart() {
        isPulling = true;
        L.d(TAG + "  pulllayout onPullStart ");
        if(mYiPlayer != null){
            mYiPlayer.setJustShowThumnail(true);
            mYiPlayer.setCanShowSeekBar(false);//拖动过程中不显示SeekBar
            mYiPlayer.hide(true);
            mYiPlayer.updateView();
            mYiPlayer.pause();
        }
        needAutoPlay = false;
        thumnailIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPull(float progress) {
        L.d(TAG+"  pulllayout onPull progress:"+ progress);

    }

    @Override
    public void onPullCancel() {
        L.d(TAG+"  pulllayout onPullCancel ");
    }

    /**
     * When a cancelled pull has settled, the seek bar and normal view come back and the thumbnail
     * returns to the last requested visibility, including any change requested during the pull.
     */
    @Override
    public void onPullCancelAnimationComplete() {
        L.d(TAG+"  pulllayout onPullCancelAnimationComplete ");
        isPulling = false;
        if(mYiPlayer != null){
            mYiPlayer.setCanShowSeekBar(true);//如果恢复正常，设置显示SeekBar
            mYiPlayer.setJustShowThumnail(false);
            mYiPlayer.updateView();
        }

        setThumnailVisibility(thumnailShowStatus);
    }

    /**
     * During a pull the view is left as onPullStart set it and only the wanted state is stored,
     * for onPullCancelAnimationComplete to apply.
     */
    private void setThumnailVisibility(boolean status) {
        if (!isPulling) {
            thumnailIv.setVisibility(status ? View.VISIBLE : View.GONE);
        }
        thumnailShowStatus = status;
    }

    @Override
    public void onPullComplete() {
    }

    @Override
    public View getShareElement() {
        return thumnailIv;
    }

    /**
     * Called to make the shared element visible again; it goes through setThumnailVisibility so an
     * ongoing pull is respected.
     */
    @Override
    public void showShareElement() {
        setThumnailVisibility(true);
    }

    /**
     * Both enter and exit transitions switch the player to thumbnail-only so the shared element
     * animates over a still image.
     */
    @Override
    public void onTransitionStart(boolean isEnter) {
        if(mYiPlayer != null){
            mYiPlayer.setJustShowThumnail(true);
            mYiPlayer.updateView();
        }
    }

    /**
     * Only the end of an enter transition restores the normal player view and triggers the
     * thumbnail load that loadThumnail put off for the opening page.
     */
    @Override
    public void onTransitionEnd(boolean isEnter) {
        if(mYiPlayer != null){
            if(isEnter){
                mYiPlayer.setJustShowThumnail(false);
                mYiPlayer.updateView();
            }
        }
        if(isEnter){//进入过渡完成后加载缩略图
            enterTransitionComplete = true;
            loadThumnail();
        }
    }

    /**
     * Every page receives each selection and stores it, so mCurrentPosition == mPosition holds
     * only on the selected page.
     */
    @Subscribe
    public void onOnlineAlbumPageSelectEvent(OnlineAlbumPageSelectEvent event){
        mCurrentPosition = event.position;
    }

    @Subscribe
    public void onWillDeleteOnlineFileEvent(WillDeleteOnlineFileEvent event){
        // Matches by filePath; the player is stopped so the file is not still streaming when it is
        // deleted.
        if(event.mediaInfo != null && event.mediaInfo.filePath.equals(mMediaInfo.filePath)){
            if(mYiPlayer != null){
                mYiPlayer.stop();
                mYiPlayer.updateView();
            }
        }
    }

    @Subscribe
    public void onVideoEditEvent(VideoEditEvent event) {//编辑状态事件
        // Events that arrive before the player exists are dropped, including an enter-edit
        // request.
        if(mYiPlayer == null){
            return;
        }
        // Only the page whose file name matches the event reacts; every other page ignores it.
        if (event.mediaInfo != null && event.mediaInfo.fileName.equals(mMediaInfo.fileName)) {//事件指定修改对象
            if (VideoEditEvent.ENTRY_EDIT == event.currentState) {//进入编辑状态
                Log.d(TAG, "mMediaInfo=" + mMediaInfo.filePath);
                isEditMode = true;
                contentContainer.setPullEnable(false);//不再允许下拉
                // Whole files are downloaded rather than edited. The branch returns before any
                // edit animation, so isEditMode stays true and pulling stays disabled until the
                // exit-edit event arrives.
                if(!mMediaInfo.isSub()){//非子文件直接下载
                    // The snackbar is built once per fragment and reused, so its listeners are
                    // attached only on the first download.
                    if (mDownloadSnackbar == null) {
                        mDownloadSnackbar = ProgressSnackbar.make(getView(), getString(R.string.message_downloading, 0), Snackbar.LENGTH_INDEFINITE);
                        mDownloadSnackbar.setMaxProgressValue(100);
                        mDownloadSnackbar.setDismissOnClickLIstener(new ProgressSnackbar.DissmissOnClickListener() {
                            @Override
                            public void dissmiss() {
                                if (call != null) {
                                    call.cancel();
                                    call = null;
                                }
                            }
                        });
                        // Cancel stops the download, deletes the partial temp file and, after 300
                        // ms, posts ExitOnlineEditModeEvent, which comes back through this method
                        // to reset edit mode.
                        mDownloadSnackbar.setAction(getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
                                    downloadSubscription.unsubscribe();
                                }
                                if (call != null) {
                                    call.cancel();
                                    call = null;
                                }
                                File tempFile = new File(PreferenceUtil.getInstance().getString("online_download_file_temppath"));
                                if (tempFile.exists()) {
                                    tempFile.delete();
                                }
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        BusUtil.postEvent(new ExitOnlineEditModeEvent());
                                    }
                                }, 300);

                            }
                        });
                    }
                    // Progress restarts at 0 for each new download, even on a reused snackbar.
                    mDownloadSnackbar.setText(getString(R.string.message_downloading, 0));
                    mDownloadSnackbar.setProgress(0);
                    mDownloadSnackbar.show();
                    // Any earlier download still running is stopped before a new one starts, so
                    // only one call at a time owns the stored paths.
                    if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
                        downloadSubscription.unsubscribe();
                    }
                    if (call != null) {
                        call.cancel();
                        call = null;
                    }
                    if (mYiPlayer != null) {
                        mYiPlayer.pause();
                    }
                    // The download directory, the media directory and the temp directory are
                    // created if missing; the file is written to the temp directory first.
                    String downloadDir = Constants.MEDIA_PATH;
                    String downloadDir1 = FileUtils.getDownloadDir(getContext());
                    File savePathDir = new File(downloadDir1);
                    if (!savePathDir.exists()) {
                        savePathDir.mkdirs();
                    }
                    savePathDir = new File(downloadDir);
                    if (!savePathDir.exists()) {
                        savePathDir.mkdirs();
                    }
                    String savePath = FileUtils.getDownloadTempDir(getContext());
                    savePathDir = new File(savePath);
                    if (!savePathDir.exists()) {
                        savePathDir.mkdirs();
                    }

                    // The extension is stripped and an underscore appended, so "clip.mp4" becomes
                    // the base "clip_".
                    String baseName = mMediaInfo.fileName + "_";
                    int specIndex = mMediaInfo.fileName.lastIndexOf(".");//用于拼接文件名，如果有后缀，去掉后缀，防止拼接出来的名字带有file.txt.1.txt类似的类型
                    if (specIndex != -1) {
                        baseName = mMediaInfo.fileName.substring(0, specIndex) + "_";
                    }
                    // .mp4 by default and .mov for front-camera files; the Qz camera state
                    // overrides both with .ts.
                    String suffix = ".mp4";
                    if (mMediaInfo.isFront()) {
                        suffix = ".mov";
                    }

                    if (CameraStateUtil.getInstance().isQz()) {
                        suffix = ".ts";
                    }
                    String validBaseName = "";
                    // Picks the first free index in the media directory. For example, with
                    // clip_1.mp4 and clip_2.mp4 present the name is clip_3.mp4. The "0" fallback
                    // applies only if the loop finds no free index.
                    for (int i = 1; i < Integer.MAX_VALUE; i++) {
                        if (!new File(downloadDir, baseName + i + suffix).exists()) {
                            validBaseName = baseName + i;
                            break;
                        }
                    }
                    if (TextUtils.isEmpty(validBaseName)) {
                        validBaseName = baseName + "0";
                    }
                    String fileName = validBaseName + suffix;
                    // The final and temp paths are kept in preferences, and every later cancel,
                    // failure and success step reads them back from there, so only the latest
                    // download's paths are known.
                    PreferenceUtil.getInstance().putString("online_download_filepath", downloadDir + "/" + fileName);
                    PreferenceUtil.getInstance().putString("online_download_file_temppath", savePath + "/" + fileName);
                    //download
                    call = CameraUtil.downloadFileFromServer(getActivity(), mMediaInfo.filePath, fileName, savePath, new BaseFragment.OkDownloadingCallback());
                    return;
                }
                // Sub-file edit path. An exit animation still running is cancelled with its
                // listeners removed first, so its end handler cannot clear isEditMode after
                // entering.
                containerVe.clearAnimation();
                if (exitEditAnim != null) {//取消未完成的退出动画
                    exitEditAnim.removeAllListeners();
                    exitEditAnim.cancel();
                    exitEditAnim = null;
                }
                mYiPlayer.setEditMode(true);
                // A video that never rendered is started and marked as waiting, so statusPlay
                // pauses on the range at the first frame; otherwise playback is simply paused.
                if (!mYiPlayer.isPlaying() && !hasPlayed) {
                    isWaitForEditLoad = true;
                    mYiPlayer.start();
                } else {
                    mYiPlayer.pause();
                }

                // Over 600 ms the top margin moves linearly from originalSurfaceY to
                // editModeSurfaceY. With 500 and 200, halfway gives 500 - 300*0.5 = 350. The box
                // is rebuilt each frame without centring so the margin takes effect.
                enterEditAnim = ValueAnimator.ofFloat(0, 1);
                enterEditAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int surfaceWidth = ScreenUtil.screenWidth;
                        int surfaceHeight = (int) ((1.0*surfaceWidth/mVideoWidth)* mVideoHeight);
                        L.d(this + "   onVideoEditEvent   " + surfaceHeight + " : "+ surfaceWidth);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                        float animatedFraction = animation.getAnimatedFraction();
                        lp.topMargin = (int) (originalSurfaceY - (originalSurfaceY - editModeSurfaceY) * animatedFraction);//设置距离头部值
                        rlVideo.setLayoutParams(lp);
                    }
                });
                enterEditAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    // The edit fragment is added only once the video has reached its edit
                    // position; the commit allows state loss so a commit after onSaveInstanceState
                    // does not throw.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        containerVe.setAlpha(1);
                        veFragment = OnlineVideoEditFragment.newInstance(mMediaInfo);
                        getChildFragmentManager().beginTransaction().replace(R.id.app_video_edit_container, veFragment).commitAllowingStateLoss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                enterEditAnim.setDuration(600);
                enterEditAnim.start();
            } else {
                mYiPlayer.isPlaying();
                // Leaving edit mode for a sub file: the enter animation is cancelled, playback
                // pauses on the range, the edit panel fades out over 200 ms, the edit fragment is
                // removed, and the video then slides back.
                if(mMediaInfo.isSub()){
                    if (enterEditAnim != null) {//取消未完成的进入动画
                        enterEditAnim.cancel();
                        enterEditAnim = null;
                    }
                    mYiPlayer.pauseRange();
                    mYiPlayer.setEditMode(false);
                    containerVe.animate().alpha(0).setDuration(200).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (veFragment != null) {
                                getChildFragmentManager().beginTransaction().remove(veFragment).commitAllowingStateLoss();
                                veFragment = null;
                            }
                            // The slide starts from the current margin, not from editModeSurfaceY,
                            // because the enter animation may have been cancelled part-way.
                            final int startY = ((RelativeLayout.LayoutParams) rlVideo.getLayoutParams()).topMargin;
                            exitEditAnim = ValueAnimator.ofFloat(0, 1);
                            exitEditAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    int surfaceWidth = ScreenUtil.screenWidth;
                                    int surfaceHeight = (int) ((1.0*surfaceWidth/mVideoWidth)*mVideoHeight);
                                    L.d(this + "   onVideoEditEvent   " + surfaceHeight + " : "+ surfaceWidth);
                                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(surfaceWidth,surfaceHeight);
                                    lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                                    float animatedFraction = animation.getAnimatedFraction();
                                    // Linear from startY back to originalSurfaceY; with 200 and
                                    // 500, halfway gives 200 + 300*0.5 = 350.
                                    lp.topMargin = (int) (startY + (originalSurfaceY - startY) * animatedFraction);//设置距离头部值
                                    rlVideo.setLayoutParams(lp);
                                }
                            });
                            exitEditAnim.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    isWaitForEditLoad = false;
                                    isEditMode = false;
                                    contentContainer.setPullEnable(true);
                                    // Only a completed slide-back posts
                                    // TruelyExitOnlineEditModeEvent; a cancelled one resets the
                                    // flags without posting it.
                                    BusUtil.postEvent(new TruelyExitOnlineEditModeEvent());//真正退出编辑状态
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    isWaitForEditLoad = false;
                                    isEditMode = false;
                                    contentContainer.setPullEnable(true);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            exitEditAnim.setDuration(600);
                            exitEditAnim.start();
                        }

                        // If the fade is cancelled, the flags are reset and the edit fragment
                        // removed, but the video keeps its edit-mode position.
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            isWaitForEditLoad = false;
                            isEditMode = false;
                            contentContainer.setPullEnable(true);
                            if (veFragment != null) {
                                getChildFragmentManager().beginTransaction().remove(veFragment).commitAllowingStateLoss();
                                veFragment = null;
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }else {
                    // Leaving the download mode for a whole file: edit mode and pulling are
                    // restored at once and the progress snackbar is dismissed.
                    isWaitForEditLoad = false;
                    isEditMode = false;
                    contentContainer.setPullEnable(true);
                    //取消下载
                    if (mDownloadSnackbar != null) {
                        mDownloadSnackbar.dismiss();
                    }

                    if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
                        downloadSubscription.unsubscribe();
                    }
                }
            }
        }
    }

    /**
     * Progress is shown only while downloadSubscription is still subscribed.
     */
    private void updateProgress(Float progress) {
        if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
            //update
            mDownloadSnackbar.setProgress(progress.intValue());
            mDownloadSnackbar.setText(getString(R.string.message_downloading, progress.intValue()));
        }
    }

    /**
     * While the subscription is live, both the final and temp files are deleted. The failure
     * snackbar shows after 300 ms, and ExitOnlineEditModeEvent follows 2000 ms later, about 2.3 s
     * after failure in all.
     */
    private void downloadFailure(Throwable throwable) {
        if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
            if (mDownloadSnackbar != null) {
                //failure
                mDownloadSnackbar.dismiss();
            }
            File file = new File(PreferenceUtil.getInstance().getString("online_download_filepath"));
            if (file.exists()) {
                file.delete();
            }
            File tempFile = new File(PreferenceUtil.getInstance().getString("online_download_file_temppath"));
            if (tempFile.exists()) {
                tempFile.delete();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Snackbar.make(getView(), R.string.message_download_fail, Snackbar.LENGTH_SHORT).show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BusUtil.postEvent(new ExitOnlineEditModeEvent());
                        }
                    }, 2000);
                }
            }, 300);
        }
    }

    /**
     * Same cleanup and timing as downloadFailure, but gated on the snackbar existing instead of on
     * a subscription.
     */
    private void okdownloadFailure() {
        if (mDownloadSnackbar != null) {
            //failure
            mDownloadSnackbar.dismiss();
            File file = new File(PreferenceUtil.getInstance().getString("online_download_filepath"));
            if (file.exists()) {
                file.delete();
            }
            File tempFile = new File(PreferenceUtil.getInstance().getString("online_download_file_temppath"));
            if (tempFile.exists()) {
                tempFile.delete();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Snackbar.make(getView(), R.string.message_download_fail, Snackbar.LENGTH_SHORT).show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BusUtil.postEvent(new ExitOnlineEditModeEvent());
                        }
                    }, 2000);
                }
            }, 300);
        }
    }

    /**
     * The temp file is moved to the final path, and the final file is then registered with the
     * gallery if the move produced it. Completion is shown after 300 ms, and the exit event
     * follows 2000 ms later.
     */
    private void downloadSuccess() {
        if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
            if (mDownloadSnackbar != null) {
                //success
                mDownloadSnackbar.dismiss();
            }
            File tempFile = new File(PreferenceUtil.getInstance().getString("online_download_file_temppath"));
            if (tempFile.exists()) {
                boolean moveFileResult = FileUtils.moveFile(PreferenceUtil.getInstance().getString("online_download_file_temppath"), PreferenceUtil.getInstance().getString("online_download_filepath"));
                L.d("movefile C12 moveFileResult:" + moveFileResult);
            }
            File file = new File(PreferenceUtil.getInstance().getString("online_download_filepath"));
            if (file.exists()) {
                MediaHelper.galleryAddMedia(file);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Snackbar.make(getView(), R.string.message_download_complete, Snackbar.LENGTH_SHORT).show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BusUtil.postEvent(new ExitOnlineEditModeEvent());
                        }
                    }, 2000);
                }
            }, 300);
        }
    }

    /**
     * The temp file is handed to the album helper along with the final path. The completion
     * snackbar and the exit event follow on success. On error okdownloadFailure runs, and if the
     * temp file is missing nothing further happens.
     */
    private void okdownloadSuccess() {
        if (mDownloadSnackbar != null) {
            //success
            mDownloadSnackbar.dismiss();
        }
        final File tempFile = new File(PreferenceUtil.getInstance().getString("online_download_file_temppath"));
        if (tempFile.exists()) {
            L.d("YiPlayerOnlineFraokdownloadSuccess tempFile=" + tempFile.getAbsolutePath());
            // The helper receives the temp path as source and the final path as destination. On
            // success the final file is registered with the gallery; on error okdownloadFailure
            // deletes both paths and schedules the exit.
            MediaHelper.addVideoToAlbum(getContext(), PreferenceUtil.getInstance().getString("online_download_file_temppath")
                    , PreferenceUtil.getInstance().getString("online_download_filepath"), new MediaHelper.OnAddAlbumListener() {
                        @Override
                        public void onAddAlbumSuccess(String path) {
                            L.d("YiPlayerOnlineFra移除到相册成功 var=" + path);
                            File file = new File(PreferenceUtil.getInstance().getString("online_download_filepath"));
                            if (file.exists()) {
                                MediaHelper.galleryAddMedia(file);
                            }
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar.make(getView(), R.string.message_download_complete, Snackbar.LENGTH_SHORT).show();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            BusUtil.postEvent(new ExitOnlineEditModeEvent());
                                        }
                                    }, 2000);
                                }
                            }, 300);
                        }

                        @Override
                        public void onAddAlbumError(String path, String message) {
                            L.d("YiPlayerOnlineFraonAddAlbumError 移除到相册失败 var1=" + path + ",var2=" + message);
                            okdownloadFailure();
                        }
                    });
        }

    }

    /**
     * play, pause and completion come from the player's progress listener and reach the edit
     * fragment only while it is attached.
     */
    @Override
    public void play(int position) {
        if(veFragment != null){
            veFragment.onPlay(position);
        }
    }

    @Override
    public void pause(int position) {
        if(veFragment != null){
            veFragment.onPause(position);
        }
    }

    @Override
    public void completion() {
        if(veFragment != null){
            veFragment.onComplete();
        }
    }

    /**
     * IVEPlayer calls from the edit fragment are passed to the player and do nothing before
     * initPlayer has run.
     */
    @Override
    public void setPlayTimeRange(int start, int end) {
        if(mYiPlayer != null){
            mYiPlayer.setPlayTimeRange(start,end);
        }
    }

    @Override
    public void seekTo(int position) {
        if(mYiPlayer != null){
            mYiPlayer.seekTo(position,false);
        }
    }

    @Override
    public void setSeekStatus(boolean start) {
        if(mYiPlayer != null){
            mYiPlayer.setSeekStatus(start);
        }
    }

    @Override
    public void pausePlay() {
        if(mYiPlayer != null){
            mYiPlayer.pauseRange();
        }
    }

    @Override
    public void setNeedSeekStart(boolean needSeekStart) {
        if(mYiPlayer != null){
            mYiPlayer.setNeedSeekStart(needSeekStart);
        }
    }

    /**
     * Download messages are ignored until the snackbar exists. what 0 carries a float progress
     * under "value" and is shown truncated, for example 42.7 as 42. what 1 is treated as failure
     * only while call is set, so a cancelled download shows no failure. what 2 is success.
     */
    @Override
    protected void okhandleMessage(Message msg) {
        super.okhandleMessage(msg);
        if (mDownloadSnackbar == null) {
            return;
        }
        switch (msg.what) {
            case 0:
                Float progress = msg.getData().getFloat("value");
                mDownloadSnackbar.setProgress(progress.intValue());
                mDownloadSnackbar.setText(getString(R.string.message_downloading, progress.intValue()));
                break;
            case 1:
                if (call != null) {
                    okdownloadFailure();
                }
                break;
            case 2:
                okdownloadSuccess();
                break;
        }
    }

}
