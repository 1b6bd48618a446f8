/*
 * Models one media item and fills it directly from an org.json object in the constructor. The
 * @SerializedName annotations let Gson map the same server keys onto the renamed fields. The tag
 * list can be filtered down to tags whose mediaSpecial lies in a fixed range.
 */
package com.syvolin.snssdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class MediaModel extends BaseModel {
    public String mediaUrl, fileId, userName, userId, exIf, userIcon;
    /**
     * Several server keys differ from the field names, e.g. "mediaMemo" feeds mediaDes and
     * "thumbnailUrl" feeds shareImage. initData reads the same keys by hand.
     */
    @SerializedName("mediaMemo")
    public String mediaDes;
    @SerializedName("iqiyiToken")
    public String iqiyiToken;
    @SerializedName("isv")
    public String isV;
    public int length, status, mediaType, isFollow, islike;
    @SerializedName("comments")
    public int commentCount;
    @SerializedName("likes")
    public int likeCount;
    @SerializedName("width")
    public int mWidth;
    @SerializedName("height")
    public int mHeight;
    @SerializedName("isIqiyi")
    public int isIQiYi;
    @SerializedName("visits")
    public int visits;
    @SerializedName("createdTime")
    public long createTime;
    @SerializedName("thumbnailUrl")
    public String shareImage;
    @SerializedName("commentResList")
    public ArrayList<MessageModel> commentList;
    /**
     * Starts empty so that initData can append to it and getSpecialTags can iterate without a null
     * check.
     */
    @SerializedName("tagList")
    public ArrayList<TagModel> tags = new ArrayList<>();
    public double latitude,longitude;
    public String locationDesc;

    /**
     * object must be non-null. A null argument throws NullPointerException from the first optInt
     * call in initData.
     */
    public MediaModel(JSONObject object) {
        initData(object);
    }

    private void initData(JSONObject object) {
        this.commentCount = object.optInt("comments");
        // createdTime is read as a long here, unlike the string that LiveModel keeps.
        this.createTime = object.optLong("createdTime");
        this.length = object.optInt("length");
        this.mediaDes = object.optString("mediaMemo");
        this.likeCount = object.optInt("likes");
        this.islike = object.optInt("islike");
        this.mediaUrl = object.optString("mediaUrl");
        this.userName = object.optString("userName");
        this.userIcon = object.optString("userIcon");
        this.userId = object.optString("userId");
        this.mediaType = object.optInt("mediaType");
        this.status = object.optInt("status");
        this.fileId = object.optString("fileId");
        this.shareImage = object.optString("thumbnailUrl");
        this.isIQiYi = object.optInt("isIqiyi");
        this.isFollow = object.optInt("isFollow");
        this.mWidth = object.optInt("width");
        this.mHeight = object.optInt("height");
        this.visits = object.optInt("visits");
        this.iqiyiToken = object.optString("iqiyiToken");
        this.isV = object.optString("isv");
        // optDouble yields NaN, not 0, when the key is missing, so coordinates need a Double.isNaN
        // check before use.
        this.latitude = object.optDouble("latitude");
        this.longitude = object.optDouble("longitude");
        this.locationDesc = object.optString("locationDesc");
        this.exIf = object.optString("exIf");
        JSONArray jTags = object.optJSONArray("tagList");
        // Tags here use the keys "id", "name" and "mediaSpecial". A missing or empty array leaves
        // the list empty.
        if (jTags != null && jTags.length() > 0){
            for (int i = 0; i < jTags.length(); i++){
                JSONObject jTag = jTags.optJSONObject(i);
                TagModel tagModel = new TagModel();
                tagModel.id = jTag.optInt("id");
                tagModel.name = jTag.optString("name");
                tagModel.mediaSpecial = jTag.optInt("mediaSpecial");
                tags.add(tagModel);
            }
        }
    }

    public List<TagModel> getSpecialTags(){
        List<TagModel> specialTags = new ArrayList<>();
        for (TagModel tag : tags){
            // Keeps tags whose mediaSpecial is from 1 to 100 inclusive. Values 0, 101 or negative
            // are dropped, while 1 and 100 are kept.
            if (tag.mediaSpecial > 0 && tag.mediaSpecial <= 100) specialTags.add(tag);
        }
        return specialTags;
    }

}
