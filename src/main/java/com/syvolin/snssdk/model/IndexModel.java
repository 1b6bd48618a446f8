/*
 * Holds one feed item, with location, follow, like and size fields plus its tag and reply lists.
 * It parses result.items of a reply into IndexModel objects with fastjson. getSpecialTags then
 * picks out the tags flagged by a positive mediaSpecial.
 */
package com.syvolin.snssdk.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.syvolin.snssdk.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexModel extends BaseModel {
    public int mediaType;
    public String fileId;
    public int status;
    public String tags;
    public int likes;
    public String title;
    public String mediaUrl;
    public String thumbnailUrl;
    public String userIcon;
    public String mediaMemo;
    public String userName;
    public String createdTime;
    public int comments;
    public String userId;
    public int visits;
    public boolean isHot;
    public int length;
    public String mediaId;
    public double latitude;
    public double longitude;
    public int isIqiyi;
    public String iqiyiToken;
    public int isFollow;
    /**
     * Both lists start empty, and fastjson fills them when the item carries tagList or
     * commentResList keys.
     */
    public ArrayList<TagModel> tagList = new ArrayList<>();
    public ArrayList<ReplyModel>commentResList = new ArrayList<>();
    public String exIf;
    public String locationDesc;
    public int width;
    public int height;
    public String isv;
    public int islike;


    /**
     * A null or empty string, a missing result or a missing items array each give an empty list.
     * An exception keeps the items mapped before it.
     */
    public static List<IndexModel> parse(String s){
        List<IndexModel> list = new ArrayList<>();
        if (!TextUtils.isEmpty(s)){
            try {
                JSONObject jb = new JSONObject(s);
                JSONObject result = jb.optJSONObject("result");
                if (result != null){
                    JSONArray jsonArray = result.optJSONArray("items");
                    if (jsonArray != null && jsonArray.length() > 0){
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++){
                            IndexModel indexModel = JSON.parseObject(jsonArray.optString(i), IndexModel.class);
                            list.add(indexModel);
                        }
                    }
                }
            }catch (Exception e){
                L.d(e.toString());
            }
        }
        return list;
    }


    /**
     * Returns a new list of the tagList entries whose mediaSpecial is above 0, in their original
     * order, and leaves tagList unchanged. For mediaSpecial values 0, 2 and 1, it returns the
     * second and third tags.
     */
    public List<TagModel> getSpecialTags(){
        List<TagModel> tagModels = new ArrayList<>();
        for (int i = 0; i < tagList.size(); i++){
            TagModel tm = tagList.get(i);
            if (tm.mediaSpecial > 0){
                tagModels.add(tm);
            }
        }
        return tagModels;
    }
}
