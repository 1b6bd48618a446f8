/*
 * Holds plain values with getters and setters and no checks: four movement limits, the size of the
 * display rect, and the VideoInfo they belong to. The ints default to 0 and videoInfo to null
 * until they are set.
 */
package com.syvolin.car.camera.videoclip.model;

/**
 * 视频在显示区域内可移动的边界（px，负值表示超出）以及显示区域大小
 */
public class MoveCriticalInfo {
    /**
     * The four limits are stored exactly as given. Nothing here enforces their sign, or any
     * relation between them and the rect size.
     */
    private int maxLeft;
    private int maxRight;
    private int maxTop;
    private int maxBottom;
    private int rectWidth;
    private int rectHeight;
    private VideoInfo videoInfo;

    public int getMaxLeft() {
        return maxLeft;
    }

    public void setMaxLeft(int maxLeft) {
        this.maxLeft = maxLeft;
    }

    public int getMaxRight() {
        return maxRight;
    }

    public void setMaxRight(int maxRight) {
        this.maxRight = maxRight;
    }

    public int getMaxTop() {
        return maxTop;
    }

    public void setMaxTop(int maxTop) {
        this.maxTop = maxTop;
    }

    public int getMaxBottom() {
        return maxBottom;
    }

    public void setMaxBottom(int maxBottom) {
        this.maxBottom = maxBottom;
    }

    public int getRectWidth() {
        return rectWidth;
    }

    public void setRectWidth(int rectWidth) {
        this.rectWidth = rectWidth;
    }

    public int getRectHeight() {
        return rectHeight;
    }

    public void setRectHeight(int rectHeight) {
        this.rectHeight = rectHeight;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}
