/*
 * Bundles media, author and tag data in public fields with no parsing of its own, and offers a
 * filter for special tags.
 */
package com.syvolin.snssdk.model;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused") public class MergeModel extends BaseModel {
    public String mediaId, mediaUrl, mediaMemo, thumbnailUrl, contentUrl, shareUrl, locationDesc,tags,userIcon, userName,title,fileId;
    public long createdTime;
    public int product, length, userId, mediaType, comments, likes, status, isv, isIqiyi, height, width, modelType, bestType, islike,howToPlayId;
    public double longitude, latitude;
    public String iqiyiToken;
    public List<TagModel> tagList = new ArrayList<>();

    public List<TagModel> getSpecialTags(){
        List<TagModel> specialTags = new ArrayList<>();
        for (TagModel tag : tagList){
            // Skips null entries and keeps only tags whose mediaSpecial equals
            // TagModel.TAG_SPECIAL exactly, unlike the range test in MediaModel.
            if (tag != null && tag.mediaSpecial == TagModel.TAG_SPECIAL) specialTags.add(tag);
        }
        return specialTags;
    }
}
