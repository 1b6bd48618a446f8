/*
 * Describes a file listed by a mirror device and turns it into a MediaInfo through toMeidaInfo.
 * The private where and lock fields drive the front, back and protect checks. For protected
 * entries, fixData must run before isFromFront, isFromBack, isProtect or toMeidaInfo. Until it
 * runs, where still reads "protect" and lock stays 0.
 */
package com.syvolin.car.camera.model;

import com.syvolin.car.camera.base.Constants;
import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 文件列表项
 */
public class MirrorFileInfo implements Serializable {
    public static final String VIDEO = "video";
    public static final String IMAGE = "image";

    public String type = "image";
    public int id;
    public String filePath;
    public String fileName;
    public String thumbnailUrl;
    public int duration;
    public int createDayOfYear;

    public long dayTime;
    public long createTime;
    public boolean isHeader;
    public boolean checked;
    private String where;
    private int lock;

    public boolean isVideo() {
        return type.equals(VIDEO);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isFromFront() {
        return "front".equals(where);
    }

    public boolean isFromBack() {
        return "back".equals(where);
    }

    public boolean isProtect() {
        return lock == 1;
    }

    /**
     * Only acts when where is "protect". It then sets lock to 1 and rewrites where from the file
     * name. For example, "clip_front.mp4" gives "front", and any name without "front" gives
     * "back".
     */
    public void fixData() {
        if ("protect".equals(where)) {
            lock = 1;
            where = fileName.contains("front") ? "front" : "back";
        }
    }

    public MediaInfo toMeidaInfo() {
        MediaInfo info = new MediaInfo();
        info.sub = 0;
        info.fileName = fileName;
        // The playable path is a download URL on the mirror host at port 5000, while originPath
        // keeps the raw filePath.
        info.filePath = "http://" + Constants.MIRROR_HOST + ":5000/download?filename="+ filePath;
        info.originPath = filePath;
        info.duration = duration;
        info.startTime = createTime;
        // Adds duration straight to createTime, so both must use the same unit.
        info.endTime = createTime + duration;
        info.isBottomEmr = false;
        info.isH265 = false;
        info.isFooterView = false;
        info.isMirrorFile = true;
        // headerId groups items by the local calendar day of createTime, with hour, minute,
        // second and millisecond cleared.
        GregorianCalendar ca = new GregorianCalendar();
        ca.setTimeInMillis(createTime);
        ca.set(Calendar.HOUR_OF_DAY, 0);
        ca.set(Calendar.MINUTE, 0);
        ca.set(Calendar.SECOND, 0);
        ca.set(Calendar.MILLISECOND, 0);
        info.headerId = ca.getTimeInMillis();
        // 音视频 类型
        info.mediaType = isVideo() ? MediaInfo.TYPE_VIDEO : MediaInfo.TYPE_PICTURE;
        info.thumbnailPath = thumbnailUrl;
        if (isVideo()) {
            // A video becomes EMR when lock is 1 and LOOP otherwise; any non-video becomes PHOTO.
            info.type = isProtect() ? MediaInfo.EMR : MediaInfo.LOOP;
        } else {
            info.type = MediaInfo.PHOTO;
        }
        // 视频 + 小视频 情况 处理
        info.subFilePath = "";
        return info;
    }
}
