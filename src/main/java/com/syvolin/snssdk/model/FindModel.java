/*
 * Holds one media item as public, Serializable fields. It parses the result.items array of a reply
 * into FindModel objects via fastjson, which fills the fields whose names match each element's
 * keys.
 */
package com.syvolin.snssdk.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.syvolin.snssdk.utils.L;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindModel extends BaseModel implements Serializable{
    public String tags;
    public String fileId;
    public int length;
    public int mediaType;
    public String mediaId;
    public int status;
    public int likes;
    public String title;
    public String mediaUrl;
    public String createdTime;
    public String userIcon;
    public String mediaMemo;
    public String userName;
    public int comments;
    public String thumbnailUrl;
    public String userId;
    public int width;
    public int height;
    public int isv;


    public static List<FindModel> parse(String s){
        List<FindModel> list = new ArrayList<>();
        if (!TextUtils.isEmpty(s)){
            try {
                JSONObject jb = new JSONObject(s);
                // When result is missing, the next line throws, the catch logs the error, and the
                // list comes back empty.
                JSONObject result = jb.optJSONObject("result");
                JSONArray jsonArray = result.optJSONArray("items");
                if (jsonArray != null && jsonArray.length() > 0){
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++){
                        FindModel findModel = JSON.parseObject(jsonArray.optString(i), FindModel.class);
                        list.add(findModel);
                    }
                }
            }catch (Exception e){
                L.d("FindModel" + e.toString());
            }
        }
        return list;
    }

}
