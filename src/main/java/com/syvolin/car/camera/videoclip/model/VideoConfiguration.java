/*
 * Holds the parameters of one clip request: source path, playback speed, aspect ratio, start time,
 * duration, crop rectangle, default-clip flag and source dimensions. Instances come from the
 * nested Builder, which defaults isDefaultClip to true and leaves the numeric fields at zero.
 * checkIntegrity validates only the path, speed and ratio against fixed allowed values. Java
 * serialization stores the transient Rect by hand in writeObject and readObject, as a presence
 * flag followed by four ints.
 */
package com.syvolin.car.camera.videoclip.model;

import android.graphics.Rect;
import android.text.TextUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class VideoConfiguration implements Serializable {
    String  path;//视频地址(必须，可为本地路径/网络路径)
    float  speed;//倍速(1,2,4,8,1\/2,1\/4)
    float  ratio;//长宽比(1:1,4:3,16:9)
    float startTime;//开始时间
    float  duration;//持续时间
    /**
     * Transient, so default serialization skips it; writeObject and readObject carry its four
     * edges instead.
     */
    transient Rect rect;//剪切的矩形区域(包含左上角和右下角坐标点)
    boolean isDefaultClip;//是否默认裁剪
    int width;//原视频宽度
    int height;//原视频高度

    /**
     * Copies every builder field as is, with no validation; call checkIntegrity to check the
     * result.
     */
    public VideoConfiguration(Builder builder) {
        this.path = builder.path;
        this.speed = builder.speed;
        this.ratio = builder.ratio;
        this.startTime = builder.startTime;
        this.duration = builder.duration;
        this.rect = builder.rect;
        this.isDefaultClip = builder.isDefaultClip;
        this.width = builder.width;
        this.height = builder.height;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public float getStartTime() {
        return startTime;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public boolean isDefaultClip() {
        return isDefaultClip;
    }

    public void setDefaultClip(boolean defaultClip) {
        isDefaultClip = defaultClip;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public static class Builder {
        float speed;
        float ratio;
        float startTime;
        float duration;
        int height;
        int width;
        String path;
        Rect rect;
        /**
         * Defaults to true, so a built configuration is a default clip unless
         * setIsDefaultClip(false) is called.
         */
        boolean isDefaultClip = true;

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setSpeed(float speed) {
            this.speed = speed;
            return this;
        }

        public Builder setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        public Builder setStartTime(float startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setDuration(float duration) {
            this.duration = duration;
            return this;
        }

        public Builder setRect(Rect rect) {
            this.rect = rect;
            return this;
        }

        public Builder setIsDefaultClip(boolean isDefaultClip) {
            this.isDefaultClip = isDefaultClip;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public VideoConfiguration build() {
            return new VideoConfiguration(this);
        }
    }

    /**
     * Returns null when valid; otherwise returns the appended fragments. For example, an empty
     * path plus speed 3 plus ratio 2 gives "Video path & speed illegal & ratio illegal ". Start
     * time, duration and rect are not checked here.
     */
    public String checkIntegrity() {
        StringBuilder errorInfo = new StringBuilder();
        boolean isLegal = true;
        if (TextUtils.isEmpty(getPath())) {
            errorInfo.append("Video path ");
            isLegal = false;
        }
        if (!checkSpeed(getSpeed())) {
            errorInfo.append("& speed illegal");
            isLegal = false;
        }
        if (!checkRatio(getRatio())) {
            errorInfo.append(" & ratio illegal ");
            isLegal = false;
        }

        return isLegal ? null : errorInfo.toString();
    }

    private boolean checkSpeed(float speed) {
        // Uses exact float equality, so only these exact values pass, e.g. 0.25f passes while 1f /
        // 3 or 3f fails.
        float[] speeds = new float[]{0.25f, 0.5f, 1f, 2f, 4f, 8f};
        for (float validSpeed : speeds)
            if (speed == validSpeed)
                return true;

        return false;
    }

    private boolean checkRatio(float ratio) {
        // A ratio passes only if it equals these float quotients exactly, so callers should
        // compute it the same way, e.g. 16f / 9f.
        float[] ratios = new float[]{16f / 9f, 4f / 3f, 1f};
        for (float validRatio : ratios)
            if (ratio == validRatio)
                return true;

        return false;
    }

    private boolean checkStartTime(float startTime, float duration) {
        return !(startTime >= duration);
    }

    /**
     * Writes in this order: the null flag, then left, top, right, bottom. readObject must read in
     * the same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeBoolean(rect != null);
        if (rect != null) {
            out.writeInt(rect.left);
            out.writeInt(rect.top);
            out.writeInt(rect.right);
            out.writeInt(rect.bottom);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // When the flag is false, rect stays null after deserialization.
        if (in.readBoolean()) {
            rect = new Rect(in.readInt(), in.readInt(), in.readInt(), in.readInt());
        }
    }
}
