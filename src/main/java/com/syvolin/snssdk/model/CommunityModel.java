/*
 * Holds one community post (author, media links, counts, like and follow state, tags and inline
 * replies) and turns a server JSON reply into a list of such posts. parseJson reads result.items
 * and, for each item, copies keys named by the COMMUNITY_* strings and a few literal keys into a
 * fresh CommunityModel through its setters. The instance parseJson is called on serves only as an
 * entry point. The author name, account and icon setters write fields not declared here, which
 * therefore come from UserUpdateInfo. Tags and inline replies are built into TagModel and
 * ReplyModel lists and attached to each post.
 */
package com.syvolin.snssdk.model;

import com.syvolin.snssdk.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityModel extends UserUpdateInfo implements FastJsonModel {

    /**
     * parseJson stores these values in commentLiked: the boolean liked key becomes 1 for true and
     * 0 for false.
     */
    public static final int COMMUNITY_LIKED_TRUE = 1;
    public static final int COMMUNITY_LIKED_FALSE = 0;
    /**
     * These are the two media_type numbers named here for shareType; parseJson copies the raw
     * number without checking it against them.
     */
    public static final int MEDIA_TYPE_VIDEO = 1;
    public static final int MEDIA_TYPE_PIC = 2;

    /**
     * These are the JSON keys parseJson reads. They are not final, so assigning one anywhere
     * changes which key every later parse reads.
     */
    public static String COMMUNITY_AUTHOR_NAME = "author_name";
    public static String COMMUNITY_AUTHOR_ID = "author_id";
    public static String COMMUNITY_AUTHOR_ICON = "author_icon";
    public static String COMMUNITY_ISIQIYI = "isIqiyi";
    public static String COMMUNITY_ID = "id";
    public static String COMMUNITY_THUMBNAIL = "thumbnail";
    public static String COMMUNITY_MEDIA_URL = "media_url";
    public static String COMMUNITY_MEDIA_TYPE = "media_type";
    public static String COMMUNITY_MEDIA_LENGTH = "length";
    public static String COMMUNITY_MEDIA_DESC = "media_desc";
    public static String COMMUNITY_LIKES = "likes";
    public static String COMMUNITY_LIKED = "liked";
    public static String COMMUNITY_VISITS = "visits";
    public static String COMMUNITY_CREATED_TIME = "created_time";
    public static String COMMUNITY_COMMENTS = "comments";
    public static String COMMUNITY_FILE_ID = "fileId";
    public static String COMMUNITY_STATUS = "status";
    public static String COMMUNITY_ISFOLLOW = "isFollow";
    public static String COMMUNITY_TAGS = "tagList";

    public static final int COMMUNITY_LIST_NEWEST = 0;
    public static final int COMMUNITY_LIST_RECOMMEND = 1;


    /**
     * 文件上传时用到的参数
     */
    public static final String UPLOAD_MEDIA_URL = "media_url";
    public static final String UPLOAD_THUMB_URL = "thumb_url";
    public static final String UPLOAD_URL_ID = "url_id";

    public static final int LIKE_TYPE_WORKS = 0;
    public static final int LIKE_TYPE_USER = 1;



    /**
     * Starts at -1, but parseJson overwrites it for each parsed item with optInt, which gives 0
     * when the status key is missing.
     */
    private int status = -1;

    /**
     * Log tag used when parseJson catches an exception.
     */
    public static final String COMMUNITY_MODEL = "CommunityModel";



    /**
     * 下列是该类的属性
     */
    private String communityId;
    private String shareTime;
    private String shareImageUrl;
    private String videoUrl;
    private int shareType;
    private String shareDesc;
    private int videoLength;
    private int likeCount;
    private int commentCount;
    private int commentLiked;
    private String communityFileId;
    /**
     * True only when the isIqiyi key holds 1; a missing key or any other number, such as 2, gives
     * false.
     */
    private boolean isIqiyi;
    /**
     * Filled from the literal width and height keys; optInt leaves 0 when they are missing.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Kept as the raw string of the isv key, and empty when the key is missing.
     */
    private String isV;

    public String getIsV() {
        return isV;
    }

    public void setIsV(String isV) {
        this.isV = isV;
    }

    public int getmWidth() {
        return mWidth;
    }

    public void setmWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public ArrayList<ReplyModel> getReplyModel() {
        return replyModel;
    }

    public void setReplyModel(ArrayList<ReplyModel> replyModel) {
        this.replyModel = replyModel;
    }

    /**
     * Starts as an empty list, so getReplyModel returns a list even for items with no inline
     * replies; setReplyModel replaces the reference rather than adding to it.
     */
    private ArrayList<ReplyModel> replyModel = new ArrayList<ReplyModel>();

    public int getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(int videoLength) {
        this.videoLength = videoLength;
    }

    public boolean isIqiyi() {
        return isIqiyi;
    }

    public void setIsIqiyi(boolean isIqiyi){
        this.isIqiyi = isIqiyi;
    }

    public ArrayList<TagModel> getTags() {
        return communityTags;
    }

    public void setTags(ArrayList<TagModel> list) {
        this.communityTags = list;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getShareTime() {
        return shareTime;
    }

    public void setShareTime(String shareTime) {
        this.shareTime = shareTime;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Returns an int, not a boolean: COMMUNITY_LIKED_TRUE or COMMUNITY_LIKED_FALSE once parseJson
     * has set it, and 0 before anything sets it.
     */
    public int isCommentLiked() {
        return commentLiked;
    }

    public void setCommentLiked(int commentLiked) {
        this.commentLiked = commentLiked;
    }

    public String getCommunityFileId() {
        return communityFileId;
    }

    public void setCommunityFileId(String communityFileId) {
        this.communityFileId = communityFileId;
    }

    /**
     * Starts at -2, but parseJson replaces it with optInt of isFollow, so a parsed item with no
     * isFollow key reads 0 rather than -2.
     */
    private int isFollow = -2;

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Starts empty; parseJson calls setTags only when tagList has at least one element, so items
     * without tags keep this empty list.
     */
    private ArrayList<TagModel> communityTags = new ArrayList<TagModel>();
    /**
     * Builds new models from jsonStr and never touches the receiver's own fields. A null or empty
     * string returns an empty list. The result list is declared outside the try, so if any step
     * throws partway through, the items added before that point are still returned and the rest
     * are dropped. For example, three items where the second lacks the liked key give a one-item
     * list.
     */
    public List<CommunityModel> parseJson(String jsonStr){
        List<CommunityModel> result = new ArrayList<>();
        if (jsonStr != null && jsonStr.length() > 0) {
            try {
                JSONObject jo = new JSONObject(jsonStr);
                // getJSONObject and getJSONArray throw when the key is missing, so a reply without
                // result or items reaches the catch and returns an empty list.
                JSONObject json = jo.getJSONObject("result");
                if (json != null) {
                    JSONArray itemArray = json.getJSONArray("items");
                    if (itemArray != null && itemArray.length() > 0) {
                        int len = itemArray.length();
                        for (int i = 0; i < len; i ++) {
                            JSONObject obj = itemArray.getJSONObject(i);
                            CommunityModel communityModel = new CommunityModel();
                            communityModel.setUserName(obj.optString(COMMUNITY_AUTHOR_NAME));
                            communityModel.setUserAccount(obj.optString(COMMUNITY_AUTHOR_ID));
                            communityModel.setUserIcon(obj.optString(COMMUNITY_AUTHOR_ICON));
                            communityModel.setCommunityId(obj.optString(COMMUNITY_ID));
                            communityModel.setShareImageUrl(obj.optString(COMMUNITY_THUMBNAIL));
                            communityModel.setVideoUrl(obj.optString(COMMUNITY_MEDIA_URL));
                            communityModel.setShareType(obj.optInt(COMMUNITY_MEDIA_TYPE));
                            communityModel.setVideoLength(obj.optInt(COMMUNITY_MEDIA_LENGTH));
                            // Checks isNull first, so a missing or JSON-null media_desc leaves
                            // shareDesc null instead of storing whatever string optString would
                            // return.
                            if (!obj.isNull(COMMUNITY_MEDIA_DESC)){
                                communityModel.setShareDesc(obj.optString(COMMUNITY_MEDIA_DESC));
                            }
                            communityModel.setLikeCount(obj.optInt(COMMUNITY_LIKES));
                            communityModel.setCommentCount(obj.optInt(COMMUNITY_COMMENTS));
                            communityModel.setShareTime(obj.optString(COMMUNITY_CREATED_TIME));
                            communityModel.setIsFollow(obj.optInt(COMMUNITY_ISFOLLOW));
                            communityModel.setIsIqiyi(obj.optInt(COMMUNITY_ISIQIYI) == 1);
                            communityModel.setCommunityFileId(obj.optString(COMMUNITY_FILE_ID));
                            communityModel.setmWidth(obj.optInt("width"));
                            communityModel.setmHeight(obj.optInt("height"));
                            communityModel.setIsV(obj.optString("isv"));
                            // Each tagList entry becomes a TagModel with tag_id and tag_name; an
                            // absent or empty array skips setTags.
                            JSONArray tagArray = obj.optJSONArray(COMMUNITY_TAGS);
                            ArrayList<TagModel> listTag = new ArrayList<TagModel>();
                            if (tagArray != null && tagArray.length() > 0){
                                for (int j = 0; j < tagArray.length(); j++){
                                    JSONObject tagObj = tagArray.optJSONObject(j);
                                    TagModel tagModel = new TagModel();
                                    tagModel.id = tagObj.optInt("tag_id");
                                    tagModel.name = tagObj.optString("tag_name");
                                    listTag.add(tagModel);
                                }
                                communityModel.setTags(listTag);
                            }

                            // Inline replies are read from the commmentInfoList key exactly as
                            // spelled; each entry keeps its author, content and reply target.
                            JSONArray commentArray = obj.optJSONArray("commmentInfoList");
                            ArrayList<ReplyModel> listComment = new ArrayList<ReplyModel>();
                            if (commentArray != null && commentArray.length() > 0){
                                for (int k = 0; k < commentArray.length(); k++){
                                    JSONObject commentObj = commentArray.optJSONObject(k);
                                    ReplyModel replyModel = new ReplyModel();
                                    replyModel.authorName = commentObj.optString("author_name");
                                    replyModel.content = commentObj.optString("content");
                                    replyModel.replyTo = commentObj.optString("reply_to");
                                    replyModel.replyToName = commentObj.optString("reply_to_name");
                                    listComment.add(replyModel);
                                }
                                communityModel.setReplyModel(listComment);
                            }

                            // Unlike the opt calls above, getBoolean throws when liked is missing
                            // or is neither a boolean nor a true/false string, which ends parsing
                            // for this item and all later ones.
                            boolean commentLiked = obj.getBoolean(COMMUNITY_LIKED);
                            if (commentLiked) {
                                communityModel.setCommentLiked(COMMUNITY_LIKED_TRUE);
                            }else {
                                communityModel.setCommentLiked(COMMUNITY_LIKED_FALSE);
                            }
                            communityModel.setStatus(obj.optInt(COMMUNITY_STATUS));
                            result.add(communityModel);
                        }
                    }
                }
            }catch (Exception e){
                L.d(COMMUNITY_MODEL, e.toString());
            }
        }
        return result;
    }
}
