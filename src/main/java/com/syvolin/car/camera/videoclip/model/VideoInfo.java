/*
 * Holds mutable width, height, duration and ratio values, stored as given with no derivation
 * between them. A second VideoInfo can be nested as rectInfo.
 */
package com.syvolin.car.camera.videoclip.model;

/**
 * 视频（或显示区域）的宽高、时长（秒）和比例；rectInfo 为视频所在的显示区域
 */
public class VideoInfo {
    private float width;
    private float height;
    private float duration;
    private float ratio;
    /**
     * This is the same type nested one level and may be null. Callers reading it must check for
     * null.
     */
    private VideoInfo rectInfo;

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public VideoInfo getRectInfo() {
        return rectInfo;
    }

    public void setRectInfo(VideoInfo rectInfo) {
        this.rectInfo = rectInfo;
    }

    @Override
    public String toString() {
        // rectInfo is left out, so the string covers only this level's values.
        return "VideoInfo{width=" + width + ", height=" + height + ", duration=" + duration + ", ratio=" + ratio + "}";
    }
}
