/*
 * A VideoView that plays a time-bounded section of a clip, keeps its own playback state and
 * reports events to a single PlayListener. The constructor registers the view as its own surface,
 * prepared, completion and error callback. play starts a checkProgress runnable on the view's
 * handler every 50 ms. The runnable reports the position, and once the position reaches
 * endPlayTime it pauses the underlying player and goes through onCompletion. mCurrentState gates
 * play, pause, seek, speed and volume changes. It is IDLE until onPrepared, and again after the
 * surface is destroyed or destroy is called. Speed changes use PlaybackParams on API 23 and up,
 * applied to the MediaPlayer captured in onPrepared.
 */
package com.syvolin.car.camera.videoclip.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.VideoView;

public class ClipVideoView extends VideoView implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private static final String TAG = ClipVideoView.class.getName();

    /**
     * 播放进度检查间隔
     */
    private static final long UPDATE_RANGE = 50;
    /**
     * Per instance, so each ClipVideoView keeps its own state.
     */
    private int mCurrentState = STATE_IDLE;
    /**
     * endPlayTime is in the same milliseconds as getCurrentPosition. It stays 0 until
     * setPlayTimeRange is called, and in that case the first progress check ends playback at once.
     */
    private long startPlayTime, endPlayTime;
    /**
     * Recorded by seekPlay even when the seek is refused; otherwise used only in the prepare log.
     */
    private int seekPoint;
    private MediaPlayer mediaPlayer;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;
    private PlayListener listener;
    /**
     * Created on the constructing thread's looper, which for a view is the UI thread, so
     * checkProgress runs there.
     */
    private Handler handler = new Handler();
    private float speed = 1f;

    public ClipVideoView(Context context) {
        this(context, null);
    }

    public ClipVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
        setOnPreparedListener(this);
        setOnCompletionListener(this);
        setOnErrorListener(this);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");

        if (listener != null)
            listener.onSurfaceCreate();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged : width = " + width + " height = " + height);

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
        // Losing the surface drops back to IDLE, so play and seek calls are ignored until
        // onPrepared runs again. Polling also stops here.
        mCurrentState = STATE_IDLE;
        handler.removeCallbacks(checkProgress);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion");
        // Also invoked by checkProgress with a null player. The parameter is not used.
        mCurrentState = STATE_COMPLETED;
        if (listener != null)
            listener.onComplete(getCurrentPosition());
        handler.removeCallbacks(checkProgress);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (listener != null)
            listener.onError(String.valueOf(what));
        // Returning true marks the error as handled, so the framework does not go on to the
        // completion callback for it.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Kept for setSpeed and setVoiceState, which are no-ops while this is null.
        this.mediaPlayer = mediaPlayer;
        mCurrentState = STATE_PREPARED;
        Log.d(TAG, "endPlayTime = " + endPlayTime + "   seekPoint=" + seekPoint);
        if (listener != null)
            listener.onPrepared(mediaPlayer);
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (listener != null)
                    listener.onSeekComplete();
            }
        });

    }

    public void setDataResource(String path) {
        setVideoPath(path);
    }

    public void setPlayListener(PlayListener listener) {
        this.listener = listener;
    }

    public void play() {
        Log.d(TAG, "play   mCurrentState=" + mCurrentState);
        // Ignored while IDLE or already PLAYING. From PREPARED, PAUSED or COMPLETED it starts
        // playback and polling.
        if (mCurrentState == STATE_IDLE || mCurrentState == STATE_PLAYING) return;
        mCurrentState = STATE_PLAYING;
        // Removing first ensures that only one polling chain is ever queued.
        handler.removeCallbacks(checkProgress);
        handler.postDelayed(checkProgress, UPDATE_RANGE);
        start();
        if (listener != null)
            listener.onStart();
    }


    @Override
    public void pause() {
        Log.d(TAG, "pause   mCurrentState=" + mCurrentState);
        // Also reached from checkProgress when the state is PAUSED. It re-pauses the player and
        // ends the polling chain.
        if (mCurrentState == STATE_IDLE) return;
        mCurrentState = STATE_PAUSED;
        super.pause();
        handler.removeCallbacks(checkProgress);
        if (listener != null)
            listener.onPause(getCurrentPosition());
    }


    public void destroy() {
        Log.d(TAG, "destroy   mCurrentState=" + mCurrentState);
        // stopPlayback releases the player. The stale mediaPlayer reference is then blocked by the
        // IDLE state checks.
        mCurrentState = STATE_IDLE;
        super.stopPlayback();
        if (listener != null)
            listener.onDestroy();
        handler.removeCallbacks(checkProgress);

    }

    @Override
    public void seekTo(int msec) {
        Log.d(TAG, "seekTo   mCurrentState=" + mCurrentState + "   msec=" + msec);
        if (mCurrentState == STATE_IDLE) return;
        super.seekTo(msec);
    }

    public boolean seekPlay(int seekPoint) {
        Log.d(TAG, "seekPlay   mCurrentState=" + mCurrentState + "   seekPoint=" + seekPoint);
        // Saved before the IDLE check, so a refused seek is still recorded.
        this.seekPoint = seekPoint;
        if (mCurrentState == STATE_IDLE) return false;
        // While already PLAYING, play returns early, so only the seek takes effect.
        seekTo(seekPoint);
        play();
        return true;
    }

    /**
     * Stores the speed even when it cannot be applied. Returns whether it was applied, which is
     * false when isAction is false, below API 23, or before prepare. An IllegalStateException
     * still counts as applied.
     */
    public boolean setSpeed(float speed, boolean isAction) {
        Log.d(TAG, "setSpeed   mCurrentState=" + mCurrentState + "   speed=" + speed + "   isAction=" + isAction);
        this.speed = speed;
        if (mCurrentState == STATE_IDLE || mediaPlayer == null) return false;
        //设置播放速度
        boolean isEffective = false;
        if (Build.VERSION.SDK_INT >= 23) {
            if (isAction) {//是否设置播放倍速
                boolean isPlaying = isPlaying();
                Log.d(TAG, "is playing : " + mediaPlayer.isPlaying());
                PlaybackParams playbackParams = new PlaybackParams();
                playbackParams.setAudioFallbackMode(PlaybackParams.AUDIO_FALLBACK_MODE_MUTE);
                try {
                    playbackParams.setSpeed(speed);
                    playbackParams.setPitch(speed);
                    mediaPlayer.setPlaybackParams(playbackParams);
                    isEffective = true;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    Log.d(TAG, "IllegalArgumentException : " + e.getMessage());
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                    Log.d(TAG, "IllegalStateException : " + ex.getMessage());
                    isEffective = true;
                }
                // Setting a nonzero speed can start a prepared or paused player, so when this view
                // was not playing it is paused again and polling stays off.
                if (mCurrentState != STATE_PLAYING) {
                    pause();
                    return isEffective;
                }
                if (listener != null)
                    listener.onStart();
                mCurrentState = STATE_PLAYING;
                handler.removeCallbacks(checkProgress);
                handler.postDelayed(checkProgress, UPDATE_RANGE);
            }
        }
        return isEffective;

    }

    public void setVoiceState(boolean voiceOn) {
        // Ignored until prepared. Volume 1 or 0 is set on both channels.
        if (mCurrentState == STATE_IDLE || mediaPlayer == null) return;
        if (voiceOn)
            mediaPlayer.setVolume(1f, 1f);
        else
            mediaPlayer.setVolume(0f, 0f);
    }

    public float getSpeed() {
        return speed;
    }

    public int getState() {
        return mCurrentState;
    }


    @Override
    public boolean isPlaying() {
        // Reports this view's own state rather than the player's, so VideoView code that calls
        // isPlaying sees the same state.
        return mCurrentState == STATE_PLAYING;
    }

    private Runnable checkProgress = new Runnable() {
        @Override
        public void run() {
            // Example: with endPlayTime 5000, a position of 4980 reports onPlay and reschedules. A
            // position of 5010 calls VideoView's pause directly, which skips this class's PAUSED
            // state and onPause, and then completes.
            if (getCurrentPosition() < endPlayTime && mCurrentState != STATE_COMPLETED) {
                if (STATE_PAUSED == mCurrentState) {
                    pause();
                } else {
                    if (listener != null)
                        listener.onPlay(getCurrentPosition());
                    handler.postDelayed(checkProgress, UPDATE_RANGE);
                }
            } else {
                ClipVideoView.super.pause();
                onCompletion(null);
            }
        }
    };


    /**
     * Both values are milliseconds. Only endPlayTime is read by checkProgress.
     */
    public void setPlayTimeRange(long startPlayTime, long endPlayTime) {
        this.startPlayTime = startPlayTime;
        this.endPlayTime = endPlayTime;
    }


    public interface PlayListener {
        void onSurfaceCreate();

        void onComplete(int progress);

        void onPrepared(MediaPlayer mediaPlayer);

        void onError(String error);

        void onPlay(int progress);

        void onPause(int progress);

        void onStart();

        void onDestroy();

        void onSeekComplete();
    }
}
