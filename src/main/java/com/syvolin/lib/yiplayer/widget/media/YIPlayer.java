/*
 * Drives an IjkVideoView from control views looked up in a root view: play and pause, a 0–1000
 * seek bar, time labels, a loading indicator, an error status view, auto-hiding controls and
 * screen orientation. A self-reposting progressTask on a main-looper Handler refreshes the bar and
 * labels every 500 ms while the video is preparing or playing, and hides the loading view once
 * preparation ends. The host must forward onPause, onResume, onDestroy and onConfigurationChanged
 * to the matching methods, so position, play state, pending posts and full-screen flags stay in
 * step.
 */
package com.syvolin.lib.yiplayer.widget.media;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvolin.lib.yiplayer.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放控制器：在 rootView 中查找 video_view 和 app_video_* 控件（没有的控件跳过），负责播放、暂停、拖动进度、
 * 时间显示、加载状态、控制栏显示隐藏和横竖屏
 */
public class YIPlayer {
    private static final int PROGRESS_INTERVAL = 500;
    /**
     * Auto-hide delay for the controls, used after a tap, after a seek bar drag and by seekTo with
     * the panel shown.
     */
    private static final int DEFAULT_TIMEOUT = 3000;

    protected final Activity activity;
    protected final View rootView;
    protected final IjkVideoView videoView;
    protected final SeekBar seekBar;
    protected final TextView tvCurrentTime;
    protected final TextView tvEndTime;
    protected final View loadingView;
    protected ImageView playIcon;
    protected final View bottomBox;
    protected final View statusView;
    protected final View navIcon;
    protected final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Read from the configuration at construction and in onConfigurationChanged; toggleFullScreen
     * and the nav icon use it to pick the other orientation or to finish.
     */
    protected boolean portrait = true;
    private boolean fullScreenOnly;
    private boolean showNavIcon;
    /**
     * True while the user drags the seek bar; progressTask then leaves the bar and time label
     * alone so they are not pulled back under the finger.
     */
    private boolean isDragging;
    /**
     * Set by openUrl so progressTask hides the loading view once the video leaves STATE_PREPARING,
     * whether prepared or failed.
     */
    private boolean opening;
    /**
     * Saved by onPause and used by onResume; currentPosition can also be set through
     * setCurrentPosition.
     */
    private boolean wasPlayingOnPause;
    private int currentPosition;
    /**
     * Kept so start() can reopen it after stop() has returned the view to STATE_IDLE.
     */
    private String url;

    private Runnable completeRunnable;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private SeekbarListener seekbarListener;
    private GestureDetector.SimpleOnGestureListener userGestureListener;

    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    public interface SeekbarListener {
        /** 播放中进度条自动更新 */
        void progressChanged();

        /** 用户拖动进度条跳转 */
        void manualChanged();
    }

    /**
     * 准备中或播放中每 PROGRESS_INTERVAL 毫秒刷新一次进度，暂停、结束后停止刷新
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // 打开地址时显示的加载圈在准备完成（或出错）后隐藏
            if (opening && videoView.getmCurrentState() != IjkVideoView.STATE_PREPARING) {
                opening = false;
                setVisible(loadingView, false);
            }
            if (!isDragging) {
                updateProgress();
                if (seekbarListener != null && videoView.isPlaying()) {
                    seekbarListener.progressChanged();
                }
            }
            // The chain ends once the video is neither playing nor preparing; start and openUrl
            // restart it through refreshProgress.
            if (videoView.isPlaying() || videoView.getmCurrentState() == IjkVideoView.STATE_PREPARING) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    /**
     * Posted by show(timeout) and removed by hide, a drag start, a new show and onDestroy.
     */
    private final Runnable hideTask = () -> hide(false);

    public YIPlayer(View rootView) {
        this(rootView, IjkVideoView.AR_ASPECT_FIT_PARENT);
    }

    /**
     * renderType 只有 TextureView 一种实现；aspectRatio 为 IjkVideoView.AR_*，
     * 调用方自己按视频比例设置控件大小时用 AR_MATCH_PARENT
     */
    public YIPlayer(View rootView, int renderType, int aspectRatio) {
        this(rootView, aspectRatio);
    }

    private YIPlayer(View rootView, int aspectRatio) {
        this.rootView = rootView;
        // rootView must sit in an Activity context; findActivity unwraps ContextWrappers to reach
        // it.
        this.activity = findActivity(rootView.getContext());
        // video_view is used without null checks, so it must exist; the other views may be absent.
        videoView = (IjkVideoView) rootView.findViewById(R.id.video_view);
        seekBar = (SeekBar) rootView.findViewById(R.id.app_video_seekBar);
        tvCurrentTime = (TextView) rootView.findViewById(R.id.app_video_currentTime);
        tvEndTime = (TextView) rootView.findViewById(R.id.app_video_endTime);
        loadingView = rootView.findViewById(R.id.app_video_loading);
        playIcon = (ImageView) rootView.findViewById(R.id.app_video_play);
        bottomBox = rootView.findViewById(R.id.app_video_bottom_box);
        statusView = rootView.findViewById(R.id.app_video_status);
        navIcon = rootView.findViewById(R.id.app_video_finish);
        portrait = activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;

        videoView.setAspectRatio(aspectRatio);
        videoView.setOnCompletionListener(mp -> {
            updatePlayIcon();
            if (completeRunnable != null) {
                completeRunnable.run();
            }
        });
        // Returning true marks the error as handled; the loading view is hidden and the status
        // view shown before the caller is told.
        videoView.setOnErrorListener((mp, what, extra) -> {
            setVisible(loadingView, false);
            setVisible(statusView, true);
            if (onErrorListener != null) {
                onErrorListener.onError(what, extra);
            }
            return true;
        });
        // Buffering start shows the loading view; buffering end or the first rendered frame hides
        // it.
        videoView.setOnInfoListener((mp, what, extra) -> {
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setVisible(loadingView, true);
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END || what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                setVisible(loadingView, false);
            }
            if (onInfoListener != null) {
                onInfoListener.onInfo(what, extra);
            }
            return false;
        });
        GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A listener set with setSimpleOnGestureListener replaces the default tap
                // behaviour entirely.
                if (userGestureListener != null) {
                    return userGestureListener.onSingleTapUp(e);
                }
                // The default tap toggles the controls: a visible bottom box hides them, otherwise
                // they show for DEFAULT_TIMEOUT.
                if (bottomBox != null && bottomBox.getVisibility() == View.VISIBLE) {
                    hide(false);
                } else {
                    show(DEFAULT_TIMEOUT);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return userGestureListener != null && userGestureListener.onDoubleTap(e);
            }
        });
        // 手势和缩放都由播放器处理时消费整个触摸序列；不处理时交给父布局（点击等）
        videoView.setOnTouchListener((v, event) -> {
            // Returning false lets the view handle the event itself, so zoom still works but taps
            // no longer toggle the controls.
            if (!handleTouch()) {
                return false;
            }
            gestureDetector.onTouchEvent(event);
            // Called directly because returning true from the listener stops the view's own
            // onTouchEvent, which does zoom and pan.
            v.onTouchEvent(event);
            return true;
        });
        if (playIcon != null) {
            playIcon.setOnClickListener(v -> onPlayIconClick());
        }
        if (navIcon != null) {
            navIcon.setOnClickListener(v -> {
                // In landscape without full-screen-only mode the icon returns to portrait;
                // otherwise it finishes the activity.
                if (!fullScreenOnly && !portrait) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    activity.finish();
                }
            });
        }
        if (seekBar != null) {
            // Progress is in thousandths of the duration.
            seekBar.setMax(1000);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    if (fromUser && tvCurrentTime != null) {
                        // While dragging only the label follows the thumb: duration 120000 ms at
                        // progress 250 shows 30000 ms as 00:30; the seek waits for release.
                        tvCurrentTime.setText(generateTime((long) getDuration() * progress / 1000));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                    isDragging = true;
                    handler.removeCallbacks(hideTask);
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    isDragging = false;
                    // Same per-mille conversion, done in long so duration times 1000 cannot
                    // overflow int.
                    videoView.seekTo((int) ((long) getDuration() * bar.getProgress() / 1000));
                    if (seekbarListener != null) {
                        seekbarListener.manualChanged();
                    }
                    show(DEFAULT_TIMEOUT);
                }
            });
        }
    }

    private static Activity findActivity(Context context) {
        // Walks base contexts until an Activity or a non-wrapper is reached; the cast throws
        // ClassCastException if no Activity was found.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    /**
     * 是否由播放器处理视频区域的触摸（单击显示/隐藏控制栏）
     */
    protected boolean handleTouch() {
        // Override with false to pass taps on the video area on; zoom still runs.
        return true;
    }

    /**
     * 播放按钮：播放中则暂停，否则开始播放
     */
    protected void onPlayIconClick() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    protected void updatePlayIcon() {
        if (playIcon != null) {
            playIcon.setImageResource(isPlaying() ? R.mipmap.ic_pause_p : R.mipmap.ic_play_p);
        }
    }

    protected static void setVisible(View view, boolean visible) {
        if (view != null) {
            // GONE rather than INVISIBLE, so hidden controls take no layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    // ------------------------------ 播放 ------------------------------

    public void play(String url) {
        openUrl(url);
        // start() right after opening only records the target; playback begins when preparation
        // finishes.
        start();
    }

    public void setUrl(String url) {
        openUrl(url);
    }

    private void openUrl(String url) {
        this.url = url;
        opening = true;
        setVisible(statusView, false);
        setVisible(loadingView, true);
        videoView.setVideoPath(url);
        refreshProgress();
    }

    public void start() {
        // stop() 之后重新打开同一地址
        if (videoView.getmCurrentState() == IjkVideoView.STATE_IDLE && url != null) {
            // Reopening also clears any pending seek in the view, so the video starts from its
            // beginning.
            videoView.setVideoPath(url);
        }
        videoView.start();
        updatePlayIcon();
        refreshProgress();
    }

    private void refreshProgress() {
        // Removing first keeps a single progress chain even when start or openUrl is called
        // repeatedly.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    public void pause() {
        videoView.pause();
        updatePlayIcon();
    }

    public void stop() {
        videoView.stopPlayback();
        updatePlayIcon();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    public void seekTo(int msec, boolean showControlPanel) {
        videoView.seekTo(msec);
        // Progress is redrawn at once instead of waiting for the next tick.
        updateProgress();
        if (showControlPanel) {
            show(DEFAULT_TIMEOUT);
        }
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setUsingMediaCodec(boolean usingMediaCodec) {
        videoView.setUsingMediaCodec(usingMediaCodec);
    }

    public void setEnableDetachedSurfaceTextureView(boolean enable) {
        videoView.setEnableDetachedSurfaceTextureView(enable);
    }

    public void onComplete(Runnable runnable) {
        completeRunnable = runnable;
    }

    public void onInfo(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void onError(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        videoView.setOnVideoSizeChangedListener(listener);
    }

    public void setSimpleOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        userGestureListener = listener;
    }

    public void setSeekbarListener(SeekbarListener listener) {
        seekbarListener = listener;
    }

    // ------------------------------ 生命周期 ------------------------------

    public void onPause() {
        // Both are read before pause(), which would make isPlaying false.
        wasPlayingOnPause = isPlaying();
        currentPosition = getCurrentPosition();
        pause();
    }

    /**
     * 回到 setCurrentPosition / onPause 记录的位置，暂停前在播放则继续播放
     */
    public void onResume() {
        // A saved position of 0 skips the seek.
        if (currentPosition > 0) {
            videoView.seekTo(currentPosition);
        }
        if (wasPlayingOnPause) {
            start();
        }
    }

    public void onDestroy() {
        // All pending progress and hide posts are removed first so none runs against a stopped
        // view.
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        portrait = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;
        if (portrait) {
            // The window is full-screen only in landscape; the nav icon visibility is applied
            // again after the change.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setVisible(navIcon, showNavIcon);
    }

    public void toggleFullScreen() {
        activity.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setFullScreenOnly(boolean fullScreenOnly) {
        this.fullScreenOnly = fullScreenOnly;
        if (fullScreenOnly) {
            // Forces landscape at once; the nav icon then finishes the activity instead of
            // rotating back.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void setShowNavIcon(boolean show) {
        showNavIcon = show;
        setVisible(navIcon, show);
    }

    // ------------------------------ 控制栏 ------------------------------

    /**
     * 显示控制栏，timeout 毫秒后自动隐藏（0 或 Integer.MAX_VALUE 不自动隐藏）
     */
    public void show(int timeout) {
        setVisible(bottomBox, true);
        setVisible(playIcon, true);
        updatePlayIcon();
        updateProgress();
        handler.removeCallbacks(hideTask);
        // A timeout of 0 or Integer.MAX_VALUE only cancels the pending hide, keeping the controls
        // up until hide is called.
        if (timeout != 0 && timeout != Integer.MAX_VALUE) {
            handler.postDelayed(hideTask, timeout);
        }
    }

    public void showControlPanel(int timeout) {
        show(timeout);
    }

    /**
     * 隐藏控制栏；force 为 false 时暂停中保留播放按钮
     */
    public void hide(boolean force) {
        handler.removeCallbacks(hideTask);
        setVisible(bottomBox, false);
        // Without force the play icon stays visible while paused, so playback can be resumed.
        if (force || isPlaying()) {
            setVisible(playIcon, false);
        }
    }

    public void hideControlPanel(boolean force) {
        hide(force);
    }

    protected void updateProgress() {
        int position = getCurrentPosition();
        int duration = getDuration();
        // The bar and end label change only once the duration is known: position 30000 of 120000
        // ms gives 1000 * 30000 / 120000 = 250.
        if (seekBar != null && duration > 0) {
            seekBar.setProgress((int) (1000L * position / duration));
        }
        if (tvCurrentTime != null) {
            tvCurrentTime.setText(generateTime(position));
        }
        if (tvEndTime != null && duration > 0) {
            tvEndTime.setText(generateTime(duration));
        }
    }

    /**
     * 毫秒转 mm:ss，超过一小时为 hh:mm:ss
     */
    protected static String generateTime(long milliseconds) {
        // Fractions of a second are truncated: 125000 ms gives 02:05 and 3725000 ms gives
        // 01:02:05.
        int totalSeconds = (int) (milliseconds / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }
}
