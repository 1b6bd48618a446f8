/*
 * Shared limits and keys for the clip editor: cut lengths in seconds, size caps, slider type
 * codes, music list keys and a default count.
 */
package com.syvolin.car.camera.videoclip.constants;

/**
 * 常量
 */
public class VEConstant {
    public static final int VIDEO_CUT_MAX_LENGTH = 180;
    public static final int VIDEO_CUT_MID_LENGTH = 20;
    /**
     * The cut limit for the no-H.265-decode case reuses the middle length, so it is 20 seconds.
     */
    public static final int VIDEO_CUT_MAX_LENGTH_NOT_DECODE_H265 = VIDEO_CUT_MID_LENGTH;
    /**
     * getVideoOriginSize multiplies this by 1000 and compares it with milliseconds, so clips under
     * 5 s are rejected.
     */
    public static final int VIDEO_CUT_MIN_LENGTH = 5;
    public static final int VIDEO_RESOLUTION_MAX_WIDTH = 640;
    public static final int VIDEO_RESOLUTION_MAX_HEIGHT = 1080;


    public static final int SLIDER_TYPE_LEFT = 100;
    public static final int SLIDER_TYPE_RIGHT = 101;
    public static final int SLIDER_TYPE_MIDDLE = 102;


    public static final String VIDEO_MUSIC_CLASSIFY = "video_music_classify";//音乐分类
    public static final String VIDEO_MUSIC_ITEMS = "video_music_items";      //音乐列表
    public static final String VE_DOWNLOAD_MUSIC_LIST = "VE_DOWNLOAD_MUSIC_LIST"; // 下载音乐列表

    /**
     * Not final, so its value can be changed at run time.
     */
    public static int DEFAULT_VIDEO_COUNT = 10;


}
