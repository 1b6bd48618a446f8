package com.syvolin.car.camera.itf;

/**
 * The player that the video editor drives: play range, seeking and pausing.
 */
public interface IVEPlayer {
    void setPlayTimeRange(int start, int end);

    void seekTo(int position);

    void setSeekStatus(boolean start);

    void pausePlay();

    void setNeedSeekStart(boolean needSeekStart);
}
