/*
 * Mutable holder whose fields are all public. startX, width and type also have setters; startTime
 * and duration are written directly.
 */
package com.syvolin.car.camera.videoclip.model;

/**
 * 剪辑滑块的选中状态：起止时间（秒）、滑块位置与宽度（px）和滑动类型
 */
public class VESelectedInfo {
    public float startTime;
    public float duration;
    public int startX;
    public int width;
    public int type;

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setType(int type) {
        this.type = type;
    }
}
