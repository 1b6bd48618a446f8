/*
 * Plays a chosen stretch of a video and reports progress on it, on top of the YIPlayer base class.
 * A caller sets the end point with setPlayTimeRange, attaches a ProgressListener, then calls
 * playRange with the start position. playRange seeks, starts playback and begins a 50 ms polling
 * loop on the handler. Each poll either reports the position, stops at the range end and reports
 * completion, or stops the loop once playback is no longer running. The portrait flag only changes
 * how long show keeps the base player's display up.
 */
package com.syvolin.car.camera.widget;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.syvolin.carcamerabase.utils.L;

public class CameraYiPlayer extends YIPlayer {

    private boolean isPortrait = true;
    private int startPlayTime;
    private int endPlayTime;
    private ProgressListener listener;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the player, normally the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * One polling tick; it reposts itself only while playback is running and the end has not been
     * reached. For example, with endPlayTime 10000 and a position of 10020, it pauses and calls
     * completion instead of reposting.
     */
    private Runnable checkProgress = new Runnable() {
        @Override
        public void run() {
            if (getCurrentPosition() >= endPlayTime) {
                pauseRange();

                handler.removeCallbacks(checkProgress);
                if (listener != null) {
                    listener.completion();
                }

            } else if (!isPlaying()) {
                // Playback already stopped, for example by the user. pauseRange then skips the
                // pause and the listener call, and since nothing is reposted the loop ends here.
                pauseRange();
            } else {
                L.d("progress======>" + getCurrentPosition());
                if (listener != null) {
                    listener.play(getCurrentPosition());
                }
                handler.postDelayed(checkProgress, 50);
            }
        }
    };

    public CameraYiPlayer(View root) {
        super(root);
    }

    public CameraYiPlayer(View root, int renderType, int aspectRatio) {
        super(root, renderType, aspectRatio);
    }

    public CameraYiPlayer(Activity activity) {
        super(activity);
    }

    public CameraYiPlayer(Activity activity, int renderType, int aspectRatio) {
        super(activity, renderType, aspectRatio);
    }

    @Override
    public void show(int timeout) {
        // In portrait, Integer.MAX_VALUE is passed in place of the caller's timeout.
        super.show(isPortrait() ? Integer.MAX_VALUE : timeout); // 竖屏下一直展示
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    public void setPortrait(boolean portrait) {
        isPortrait = portrait;
    }

    // 设置要播放的时间段
    public void setPlayTimeRange(int start, int end) {
        this.startPlayTime = start;
        this.endPlayTime = end;
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    // 局部播放开始
    public void playRange(int playTime) {
        // Removing pending ticks first keeps a single polling chain alive when playRange is called
        // again.
        handler.removeCallbacks(checkProgress);
        handler.postDelayed(checkProgress, 50);

        seekTo(playTime, false);
        start();
    }

    // 局部播放暂停
    public void pauseRange() {
        if (isPlaying()) {
            super.pause();
            if (listener != null) {
                listener.pause(getCurrentPosition());
            }
        }
    }

    public interface ProgressListener {
        void play(int progress);

        void pause(int progress);

        void completion();
    }

}
