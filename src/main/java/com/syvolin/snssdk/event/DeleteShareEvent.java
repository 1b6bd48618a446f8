/*
 * Plain data holder: the no-arg constructor leaves id null with type LIVE, while the String
 * constructor stores id and sets type MEDIA.
 */
package com.syvolin.snssdk.event;

/**
 * @desc: 分享视频或者直播删除
 */
public class DeleteShareEvent {

    public static final int MEDIA = 0;
    public static final int LIVE = 1;
    public String id;

    public int type = LIVE;

    public DeleteShareEvent() {

    }

    public DeleteShareEvent(String id) {
        this.id = id;
        type = MEDIA;
    }
}
