/*
 * Holds an immutable start/end pair. Each constructor fills either the numeric times or the text
 * pair, never both.
 */
package com.syvolin.car.camera.videoclip.model;

/**
 * 选中的时间片段，单位秒；界面显示时也可以存放格式化后的时间文本
 */
public class TimeRange {
    private float startTime;
    private float endTime;
    private String startTimeText;
    private String endTimeText;

    /**
     * The text fields stay null when this constructor is used.
     */
    public TimeRange(float startTime, float endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * The numeric times stay 0 when this constructor is used.
     */
    public TimeRange(String startTimeText, String endTimeText) {
        this.startTimeText = startTimeText;
        this.endTimeText = endTimeText;
    }

    public float getStartTime() {
        return startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public String getStartTimeText() {
        return startTimeText;
    }

    public String getEndTimeText() {
        return endTimeText;
    }
}
