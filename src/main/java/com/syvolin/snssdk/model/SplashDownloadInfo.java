/*
 * A serializable record of one splash image entry, with checks for whether its image must be
 * fetched and whether its end time has passed.
 */
package com.syvolin.snssdk.model;

import java.io.Serializable;

/**
 * 闲时下载Model
 */
@SuppressWarnings("unused")
public class SplashDownloadInfo implements Serializable {
    public String beginTime,endTime, imageUrl, linkUrl, model, name;
    public int id, orderNo, showTime, type;

    public boolean needDownload(String cover){
        // cover must be non-null. Returns true whenever cover differs from imageUrl, including
        // when imageUrl is null.
        return !cover.equals(imageUrl);
    }

    public boolean isTimeout(){
        // endTime must be a decimal millisecond count. "1000" gives true, and a null or
        // non-numeric value throws NumberFormatException.
        return Long.parseLong(endTime)-System.currentTimeMillis() < 0;
    }

    @Override
    public String toString() {
        return "{" + "'beginTime':'" + beginTime + '\'' + ",'endTime':'" + endTime + '\'' + ",'id':" + id + ",'imageUrl':'" + imageUrl + '\'' + ",'linkUrl':'" + linkUrl + '\'' + ",'model':'" + model + '\'' + ",'name':'" + name + '\'' + ",'orderNo':" + orderNo + ",'showTime':" + showTime + ",'type':" + type + '}';
    }
}
