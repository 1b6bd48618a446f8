/*
 * Holds four int edges and a separate float width and height, all set independently; nothing here
 * derives the size from the edges. targetRectInfo is a public field outside the accessors.
 */
package com.syvolin.car.camera.videoclip.model;

/**
 * 播放器视图在显示区域中的边距和大小；targetRectInfo 为目标显示区域
 */
public class ViewLocationInfo {
    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * Width and height are not computed from left/right/top/bottom. They stay 0 unless they are
     * set explicitly.
     */
    private float width;
    private float height;
    /**
     * This field has no accessor and does not appear in toString.
     */
    public VideoInfo targetRectInfo;

    public ViewLocationInfo() {
    }

    /**
     * This constructor sets only the edges; width, height and targetRectInfo keep their defaults.
     */
    public ViewLocationInfo(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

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

    @Override
    public String toString() {
        return "ViewLocationInfo{left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom
                + ", width=" + width + ", height=" + height + "}";
    }
}
