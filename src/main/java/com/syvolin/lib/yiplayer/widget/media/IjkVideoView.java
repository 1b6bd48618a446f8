/*
 * Plays one path with an AndroidMediaPlayer drawn on a TextureView. setVideoPath releases any
 * earlier player and starts asynchronous preparation at once; the Surface is bound by whichever
 * happens later, player creation or the SurfaceTexture becoming available. mCurrentState follows
 * the player and mTargetState the caller's last request, so start and seekTo issued before
 * preparation ends are applied in onPrepared. Pinch zoom scales the TextureView between 1 and 4,
 * one-finger drags pan within the overflow, and onMeasure shrinks the TextureView to the video's
 * aspect ratio.
 */
package com.syvolin.lib.yiplayer.widget.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频显示控件：TextureView 渲染，IMediaPlayer 播放。setVideoPath 即开始准备（无需等待 Surface，Surface 就绪后再挂上），
 * 支持按视频比例居中显示或铺满、双指缩放与缩放后拖动
 */
public class IjkVideoView extends FrameLayout {
    /**
     * isInPlaybackState treats PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED as the states
     * where the player may be started, paused, sought or queried.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * onMeasure only tests for AR_MATCH_PARENT, so any other value letterboxes to the video's
     * aspect ratio.
     */
    public static final int AR_ASPECT_FIT_PARENT = 0;
    public static final int AR_MATCH_PARENT = 3;

    private static final float MAX_SCALE = 4f;

    private final TextureView mTextureView;
    /**
     * Kept across detach when mEnableDetachedSurfaceTexture is set, and handed back to the
     * TextureView in onAttachedToWindow.
     */
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private IMediaPlayer mMediaPlayer;
    private String mPath;
    /**
     * What the player is doing; mTargetState is what the caller last asked for, and onPrepared
     * starts playback only when it is STATE_PLAYING.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    /**
     * Position in milliseconds to seek to once prepared; 0 means none.
     */
    private int mSeekWhenPrepared;
    private int mVideoWidth, mVideoHeight;
    private int mAspectRatio = AR_ASPECT_FIT_PARENT;
    private boolean mUsingMediaCodec;
    private boolean mEnableDetachedSurfaceTexture;

    private boolean mEnableScale;
    private float mScale = 1f;
    private float mLastX, mLastY;
    private final ScaleGestureDetector mScaleDetector;
    private OnScaleChangeListener mOnScaleChangeListener;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    public interface OnScaleChangeListener {
        void onChange(float scale);
    }

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextureView = new TextureView(context);
        // Centred, so when onMeasure gives the TextureView a smaller size the spare space is split
        // evenly on both sides.
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // If no player exists yet bindSurface returns at once and openVideo binds the
                // surface later.
                mSurfaceTexture = surface;
                bindSurface();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // 允许脱离窗口后保留 SurfaceTexture，重新挂上时继续显示，不必重建播放器
                if (mEnableDetachedSurfaceTexture) {
                    return false;
                }
                // Returning true lets TextureView release the texture, so the player's surface is
                // cleared and the Surface wrapping the texture is released first.
                mSurfaceTexture = null;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(null);
                }
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous event, so it is multiplied into the
                // current scale; for example 2.0 times 1.1 gives 2.2, which setZoom then clamps to
                // 1..4.
                setZoom(mScale * detector.getScaleFactor());
                return true;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mEnableDetachedSurfaceTexture && mSurfaceTexture != null && mTextureView.getSurfaceTexture() != mSurfaceTexture) {
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }
    }

    public void setUsingMediaCodec(boolean usingMediaCodec) {
        // AndroidMediaPlayer 始终使用系统解码器（硬解），此标志只记录调用方的选择
        mUsingMediaCodec = usingMediaCodec;
    }

    public void setEnableDetachedSurfaceTextureView(boolean enable) {
        mEnableDetachedSurfaceTexture = enable;
    }

    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    public void setVideoPath(String path) {
        // "async:" 是 ijk 的异步读取协议前缀，系统播放器直接读取原路径
        mPath = path != null && path.startsWith("async:") ? path.substring(6) : path;
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (mPath == null) {
            return;
        }
        // release(false) keeps mTargetState, so a start() made before setVideoPath still begins
        // playback once prepared.
        release(false);
        try {
            mMediaPlayer = new AndroidMediaPlayer();
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setDataSource(mPath);
            // Binds now if the SurfaceTexture is already available; otherwise
            // onSurfaceTextureAvailable binds it.
            bindSurface();
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
        } catch (Exception e) {
            // Any failure while creating the player, setting the source or starting preparation
            // puts both states in error and reports MEDIA_ERROR_UNKNOWN with extra 0 through the
            // player's own error handler.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void bindSurface() {
        if (mMediaPlayer == null || mSurfaceTexture == null) {
            return;
        }
        // A Surface from an earlier bind is released before a new one wraps the texture, so
        // binding twice leaves only one.
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = new Surface(mSurfaceTexture);
        mMediaPlayer.setSurface(mSurface);
    }

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Video size is stored before the caller's listener runs, a pending seek is applied
            // before start, and layout is requested last so onMeasure uses the new size.
            mCurrentState = STATE_PREPARED;
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            if (mSeekWhenPrepared != 0) {
                seekTo(mSeekWhenPrepared);
            }
            if (mTargetState == STATE_PLAYING) {
                start();
            }
            requestLayout();
        }
    };

    private final IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            mVideoWidth = width;
            mVideoHeight = height;
            requestLayout();
            if (mOnVideoSizeChangedListener != null) {
                mOnVideoSizeChangedListener.onVideoSizeChanged(mp, width, height, sarNum, sarDen);
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // The target leaves STATE_PLAYING as well; start() can still restart playback because
            // PLAYBACK_COMPLETED counts as a playback state.
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Returns true only when the caller's listener handles the error; otherwise false goes
            // back to the player.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
        }
    };

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l) {
        mOnVideoSizeChangedListener = l;
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
    }

    /**
     * Before preparation only the target is recorded, and onPrepared calls start again.
     */
    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    /**
     * Only a player that is actually playing is paused, but the target always becomes PAUSED, so a
     * pending start is cancelled.
     */
    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    /**
     * Outside a playback state the position is saved and applied in onPrepared; a later seek
     * replaces an earlier pending one.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : -1;
    }

    public int getmCurrentState() {
        return mCurrentState;
    }

    public void stopPlayback() {
        release(true);
    }

    /**
     * openVideo passes false to keep the caller's target and stopPlayback passes true; either way
     * the state returns to STATE_IDLE, which YIPlayer.start uses to reopen the last URL.
     */
    public void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        mCurrentState = STATE_IDLE;
        if (clearTargetState) {
            mTargetState = STATE_IDLE;
        }
    }

    // ------------------------------ 缩放 ------------------------------

    public void setEnableScale(boolean enableScale) {
        mEnableScale = enableScale;
        if (!enableScale) {
            resetZoom();
        }
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        mOnScaleChangeListener = listener;
    }

    public void resetZoom() {
        mTextureView.setTranslationX(0);
        mTextureView.setTranslationY(0);
        setZoom(1f);
    }

    /**
     * 回调的是显示像素与视频像素之比（未知视频宽度时为缩放倍数）
     */
    private void setZoom(float scale) {
        // The listener gets displayed pixels per video pixel when the video width is known:
        // TextureView width 960, video width 1920 and scale 2 give 2 * 960 / 1920 = 1.0.
        mScale = Math.max(1f, Math.min(MAX_SCALE, scale));
        mTextureView.setScaleX(mScale);
        mTextureView.setScaleY(mScale);
        clampTranslation();
        if (mOnScaleChangeListener != null) {
            mOnScaleChangeListener.onChange(mVideoWidth > 0 ? mScale * mTextureView.getWidth() / mVideoWidth : mScale);
        }
    }

    private void clampTranslation() {
        // Scaling is about the view centre, so each side overflows by width * (scale - 1) / 2; a
        // 1000-pixel-wide view at scale 3 may pan 1000 pixels either way.
        float maxX = mTextureView.getWidth() * (mScale - 1) / 2;
        float maxY = mTextureView.getHeight() * (mScale - 1) / 2;
        mTextureView.setTranslationX(Math.max(-maxX, Math.min(maxX, mTextureView.getTranslationX())));
        mTextureView.setTranslationY(Math.max(-maxY, Math.min(maxY, mTextureView.getTranslationY())));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnableScale) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        // Pans only while zoomed and not during a pinch, so a two-finger gesture does not also
        // move the view.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mScale > 1f && !mScaleDetector.isInProgress()) {
            mTextureView.setTranslationX(mTextureView.getTranslationX() + event.getX() - mLastX);
            mTextureView.setTranslationY(mTextureView.getTranslationY() + event.getY() - mLastY);
            clampTranslation();
        }
        // When the first pointer lifts, the remaining pointer's position is taken, so the next
        // move does not jump by the distance between the fingers.
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        mLastX = event.getX(index);
        mLastY = event.getY(index);
        // Parents may not intercept while zoomed or with several fingers down, so pans and pinches
        // are not taken over by scrolling containers.
        getParent().requestDisallowInterceptTouchEvent(mScale > 1f || event.getPointerCount() > 1);
        return true;
    }

    // ------------------------------ 测量 ------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth(), height = getMeasuredHeight();
        // The default measure, which stretches the TextureView over the whole view, stays for
        // AR_MATCH_PARENT or while either size is unknown.
        if (mAspectRatio == AR_MATCH_PARENT || mVideoWidth <= 0 || mVideoHeight <= 0 || width == 0 || height == 0) {
            return;
        }
        // 按视频比例在控件内居中完整显示
        if ((long) mVideoWidth * height > (long) width * mVideoHeight) {
            height = (int) ((long) width * mVideoHeight / mVideoWidth);
        } else {
            width = (int) ((long) height * mVideoWidth / mVideoHeight);
        }
        mTextureView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
