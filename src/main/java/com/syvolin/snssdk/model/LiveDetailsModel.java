/*
 * Holds the details of one live item as a mutable bean and builds it from a JSON response.
 * parseJson reads the object under the "result" key and copies sixteen of its keys into a fresh
 * instance through the setters, leaving the instance it is called on untouched. Every failure is
 * logged and swallowed, so callers always get a non-null model, possibly with default fields.
 */
package com.syvolin.snssdk.model;

import com.syvolin.snssdk.utils.L;

import org.json.JSONObject;

/**
 * A plain getter/setter bean. Numeric fields are int, while identifiers and timestamps are kept as
 * strings, so createdTime is never converted to a number here.
 */
public class LiveDetailsModel {
    /**
     * parseJson does not read height, length, location, locationDesc, mediaMemo, online, sign,
     * userAgent, view or width. On a parsed model these stay null or 0 unless they are set later
     * through their setters.
     */
    private String createdTime;
    private String fileId;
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

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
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

    /**
     * Returns a new model rather than filling this one, so it can be called on any instance, e.g.
     * new LiveDetailsModel().parseJson(body). A null or empty string skips parsing and yields a
     * model whose fields are all null or 0.
     */
    public LiveDetailsModel parseJson(String json) {
        LiveDetailsModel model = new LiveDetailsModel();
        if (json != null && json.length() > 0) {
            try {
                // The JSONObject constructor throws on malformed text, and getJSONObject throws
                // when "result" is missing or not an object. Either way the catch below returns
                // the still-empty model, so such a response looks the same as an empty one.
                JSONObject object = new JSONObject(json);
                JSONObject result = object.getJSONObject("result");
                if (result != null) {
                    // optString and optInt do not throw for a missing key. An absent string
                    // becomes an empty string and an absent or non-numeric int becomes 0, so one
                    // missing key does not stop the remaining keys from being copied.
                    model.setIcon(result.optString("icon"));
                    model.setThumbnailUrl(result.optString("thumbnailUrl"));
                    model.setUserName(result.optString("userName"));
                    model.setTitle(result.optString("title"));
                    model.setIsv(result.optString("isv"));
                    // status, type, isFollow, visits, likes and index are read as ints. A numeric
                    // string such as "3" is still converted to 3 by optInt.
                    model.setStatus(result.optInt("status"));
                    model.setType(result.optInt("type"));
                    model.setId(result.optString("id"));
                    model.setIsFollow(result.optInt("isFollow"));
                    model.setMediaUrl(result.optString("mediaUrl"));
                    model.setUserId(result.optString("userId"));
                    model.setVisits(result.optInt("visits"));
                    model.setLikes(result.optInt("likes"));
                    model.setFileId(result.optString("fileId"));
                    model.setIndex(result.optInt("index"));
                    model.setCreatedTime(result.optString("createdTime"));
                }
            } catch (Exception e) {
                // Errors are only logged, under the tag "LiveModel", and the method still returns
                // the model, so callers cannot tell a parse failure from an empty result.
                L.d("LiveModel", e.toString());
            }
        }
        return model;
    }

}
