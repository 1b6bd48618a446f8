/*
 * Mutable holder for one item being shared or published. The media type is fixed at construction,
 * and every other field starts as null or zero until its setter fills it. No setter checks or
 * converts its value: width, height and video length stay as the text they were given, and size
 * stays as the integer it was given.
 */
package com.syvolin.snssdk.community.share;

import com.syvolin.snssdk.model.SearchLocationModel;

/**
 * What is being shared or published: the media file (or link), its text and the measured
 * facts the server wants. size is in KiB.
 */
public class ShareInfo {

    /**
     * Final and without a setter, so a change between video and image needs a new ShareInfo.
     */
    private final int type;
    private int shareType;
    private String path;
    private String url;
    private String tag;
    private String remindUsers;
    private String title;
    private String content;
    private String thumb;
    private String exifInfo;
    /**
     * Width and height are held as strings, so nothing here parses them or checks their range.
     */
    private String width;
    private String height;
    private String videoLength;
    /**
     * No conversion happens here and callers must pass KiB, so a 3 MiB file is stored as 3072.
     */
    private int size;
    /**
     * Optional; it stays null unless a location is set.
     */
    private SearchLocationModel locationModel;
    private String clubId;

    /**
     * @param type the media type, 1 for video and 2 for image
     */
    public ShareInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRemindUsers() {
        return remindUsers;
    }

    public void setRemindUsers(String remindUsers) {
        this.remindUsers = remindUsers;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getExifInfo() {
        return exifInfo;
    }

    public void setExifInfo(String exifInfo) {
        this.exifInfo = exifInfo;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public SearchLocationModel getLocationModel() {
        return locationModel;
    }

    public void setLocationModel(SearchLocationModel locationModel) {
        this.locationModel = locationModel;
    }

    public String getClubId() {
        return clubId;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }
}
