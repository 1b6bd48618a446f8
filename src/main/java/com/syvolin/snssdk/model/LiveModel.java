/*
 * Models one live-list entry with its tags and parses a list response into such entries. parseJson
 * walks the "items" array under "result" and builds one LiveModel per element by copying thirteen
 * keys through the setters. It also converts each element's "tagList" into TagModel objects. All
 * errors are logged and the list built so far is returned, so callers may get a shorter list but
 * never null.
 */
package com.syvolin.snssdk.model;

import com.syvolin.snssdk.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has the same fields as LiveDetailsModel plus a tag list. parseJson leaves height, index, length,
 * likes, location, locationDesc, mediaMemo, mediaUrl, sign, userAgent, view, visits and width
 * unset, so they keep null or 0.
 */
public class LiveModel {
    private String createdTime;
    private int height;
    private String icon;
    private String id;
    private int index;
    private int isFollow;
    private String isv;
    private int length;
    private int likes;
    private String location;
    private String locationDesc;
    private String mediaMemo;
    private String mediaUrl;
    private int online;
    private String sign;
    private int status;
    private String thumbnailUrl;
    private String title;
    private int type;
    private String userAgent;
    private String userId;
    private String userName;
    private String view;
    private int visits;
    private int width;

    private String fileId;

    /**
     * Starts as an empty list, so getmTagList does not return null for a model whose JSON had no
     * tags. setmTagList replaces the reference, and passing null would undo that.
     */
    private ArrayList<TagModel> mTagList = new ArrayList<>();

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * model.
     */
    public ArrayList<TagModel> getmTagList() {
        return mTagList;
    }

    public void setmTagList(ArrayList<TagModel> tagList) {
        this.mTagList = tagList;
    }
    public void setCreatedTime(String CreatedTime){
        this.createdTime = CreatedTime;
    }
    public String getCreatedTime(){
        return this.createdTime;
    }

    public void setHeight(int Height){
        this.height = Height;
    }
    public int getHeight(){
        return this.height;
    }

    public void setIcon(String Icon){
        this.icon = Icon;
    }
    public String getIcon(){
        return this.icon;
    }

    public void setId(String Id){
        this.id = Id;
    }
    public String getId(){
        return this.id;
    }

    public void setIndex(int Index){
        this.index = Index;
    }
    public int getIndex(){
        return this.index;
    }

    public void setIsFollow(int IsFollow){
        this.isFollow = IsFollow;
    }
    public int getIsFollow(){
        return this.isFollow;
    }

    public void setIsv(String Isv){
        this.isv = Isv;
    }
    public String getIsv(){
        return this.isv;
    }

    public void setLength(int Length){
        this.length = Length;
    }
    public int getLength(){
        return this.length;
    }

    public void setLikes(int Likes){
        this.likes = Likes;
    }
    public int getLikes(){
        return this.likes;
    }

    public void setLocation(String Location){
        this.location = Location;
    }
    public String getLocation(){
        return this.location;
    }

    public void setLocationDesc(String LocationDesc){
        this.locationDesc = LocationDesc;
    }
    public String getLocationDesc(){
        return this.locationDesc;
    }

    public void setMediaMemo(String MediaMemo){
        this.mediaMemo = MediaMemo;
    }
    public String getMediaMemo(){
        return this.mediaMemo;
    }

    public void setMediaUrl(String MediaUrl){
        this.mediaUrl = MediaUrl;
    }
    public String getMediaUrl(){
        return this.mediaUrl;
    }

    public void setOnline(int Online){
        this.online = Online;
    }
    public int getOnline(){
        return this.online;
    }

    public void setSign(String Sign){
        this.sign = Sign;
    }
    public String getSign(){
        return this.sign;
    }

    public void setStatus(int Status){
        this.status = Status;
    }
    public int getStatus(){
        return this.status;
    }

    public void setThumbnailUrl(String ThumbnailUrl){
        this.thumbnailUrl = ThumbnailUrl;
    }
    public String getThumbnailUrl(){
        return this.thumbnailUrl;
    }

    public void setTitle(String Title){
        this.title = Title;
    }
    public String getTitle(){
        return this.title;
    }

    public void setType(int Type){
        this.type = Type;
    }
    public int getType(){
        return this.type;
    }

    public void setUserAgent(String UserAgent){
        this.userAgent = UserAgent;
    }
    public String getUserAgent(){
        return this.userAgent;
    }

    public void setUserId(String UserId){
        this.userId = UserId;
    }
    public String getUserId(){
        return this.userId;
    }

    public void setUserName(String UserName){
        this.userName = UserName;
    }
    public String getUserName(){
        return this.userName;
    }

    public void setView(String View){
        this.view = View;
    }
    public String getView(){
        return this.view;
    }

    public void setVisits(int Visits){
        this.visits = Visits;
    }
    public int getVisits(){
        return this.visits;
    }

    public void setWidth(int Width){
        this.width = Width;
    }
    public int getWidth(){
        return this.width;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * An instance method that ignores this instance's state and returns a new list. For example, a
     * response whose "result.items" holds three objects yields three models in array order. A null
     * or empty string returns an empty list.
     */
    public List<LiveModel> parseJson(String json) {
        List<LiveModel> liveList = new ArrayList<LiveModel>();
        if (json != null && json.length() > 0) {
            try {
                JSONObject juser = new JSONObject(json);
                // getJSONObject and getJSONArray throw when "result" or "items" is absent. This
                // ends in the catch and an empty list rather than a crash.
                JSONObject jresult = juser.getJSONObject("result");
                if (jresult != null) {
                    JSONArray items = jresult.getJSONArray("items");
                    if (items != null && items.length() > 0) {
                        int size = items.length();
                        for (int i = 0; i < size; i++) {
                            // getJSONObject(i) throws if an element is not an object. The loop
                            // then stops, and only the models added for earlier elements are
                            // returned.
                            JSONObject object = items.getJSONObject(i);

                            LiveModel model = new LiveModel();
                            model.setIcon(object.optString("icon"));
                            model.setCreatedTime(object.optString("createdTime"));
                            model.setThumbnailUrl(object.optString("thumbnailUrl"));
                            model.setUserName(object.optString("userName"));
                            model.setTitle(object.optString("title"));
                            model.setOnline(object.optInt("online"));
                            model.setIsv(object.optString("isv"));
                            model.setStatus(object.optInt("status"));
                            model.setUserId(object.optString("userId"));
                            model.setId(object.optString("id"));
                            model.setIsFollow(object.optInt("isFollow"));
                            model.setFileId(object.optString("fileId"));
                            model.setType(object.optInt("type"));

                            // Tags use the keys "tag_id" and "tag_name" here. A missing or empty
                            // "tagList" leaves the model's default empty list in place.
                            JSONArray jArray = object.optJSONArray("tagList");
                            if (jArray != null && jArray.length() > 0) {
                                // A fresh list is made for each model, so models never share one
                                // tag list.
                                ArrayList<TagModel> tagList = new ArrayList<>();
                                TagModel tagModel;
                                for (int j = 0; j < jArray.length(); j++) {
                                    // A null element here makes the next line throw. That ends the
                                    // whole parse with the models added so far, and the current
                                    // model is not added.
                                    JSONObject item = jArray.optJSONObject(j);
                                    tagModel = new TagModel();
                                    tagModel.id = item.optInt("tag_id");
                                    tagModel.name = item.optString("tag_name");

                                    tagList.add(tagModel);
                                }
                                model.setmTagList(tagList);
                            }

                            liveList.add(model);
                        }
                    }
                }
            } catch (Exception e) {
                // Only logged. The caller receives whatever liveList held when the error occurred.
                L.d("LiveModel", e.toString());
            }
        }
        return liveList;
    }

}
