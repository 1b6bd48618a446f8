/*
 * Holds a camera's reply to a single-media query: the echoed command, a status code and an
 * optional media description, with JSON names mapped through Gson annotations. Status 0 means
 * success, and two CmdResult codes mark an expired session.
 */
package com.syvolin.car.camera.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SingleMediaResult implements Serializable {
    public String cmd;
    public int status;

    @SerializedName("mediainfo")
    public SingleMediaInfo singleMediaInfo;

    public SingleMediaResult(String cmd, int status) {
        this.cmd = cmd;
        this.status = status;
    }

    public SingleMediaResult() {
    }

    public boolean isSuccess() {
        return status == 0;
    }

    public boolean isSessionExpire() {
        return status == CmdResult.STATUS_SESSION_CMD_NOT_FOUND || status == CmdResult.STATUS_SESSION_EXPIRE;
    }

    public static class SingleMediaInfo implements Serializable {
        /**
         * Stays -1 when the reply carries no size, which keeps that case distinct from an empty
         * file.
         */
        public long size = -1;
        @SerializedName("create")
        public String createTime;
        public String format;
        public String resolution;
        public int width;
        public int height;
        public int duration;
        public float fps;

        public SingleMediaInfo() {
        }

        /**
         * Uses the explicit width when it is nonzero. Otherwise it parses a resolution such as
         * "1920X1080" into width 1920 and height 1080, caching both so that getHeight needs no
         * parse. A resolution without an upper-case X, or with non-digit parts, throws.
         */
        public int getWidth() {
            if (width != 0) {
                return width;
            }
            if (!TextUtils.isEmpty(resolution)) {
                int index = resolution.indexOf("X");
                width = Integer.valueOf(resolution.substring(0, index));
                height = Integer.valueOf(resolution.substring(index + 1));
                return  width;
            }
            return  0;
        }

        /**
         * Mirrors getWidth; whichever getter runs first fills both fields.
         */
        public int getHeight() {
            if (height != 0) {
                return height;
            }
            if (!TextUtils.isEmpty(resolution)) {
                int index = resolution.indexOf("X");
                width = Integer.valueOf(resolution.substring(0, index));
                height = Integer.valueOf(resolution.substring(index + 1));
                return  height;
            }
            return  0;
        }

        public int getDuration() {
            return duration;
        }

        public float getFps() {
            return fps;
        }

        public String getFormat() {
            return format;
        }

        /**
         * Case-sensitive: only the exact lower-case string matches.
         */
        public boolean isH265() {
            return  "h265".equals(format);
        }

        public String getCreateTime() {
            return createTime;
        }

        public long getSize() {
            return size;
        }
    }
}
