/*
 * Turns the "liveMedia" array inside a response's "result" object into a list of live media
 * models, using fastjson to map each entry onto the public fields by name.
 */
package com.syvolin.snssdk.model;

import com.alibaba.fastjson.JSON;
import com.syvolin.snssdk.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播Model
 */
public class LiveMediaModel extends BaseModel {
    public String id;
    public String thumbnailUrl;
    public String title;
    public int userId;
    public int isV;
    public int online;

    public  static List<LiveMediaModel> parse(JSONObject juser){
        List<LiveMediaModel> liveMedias = new ArrayList<>();
        // A null or key-less object, a missing "result" or a missing or empty "liveMedia" array
        // all give an empty list, never null.
        if (juser == null || juser.length() <= 0) return liveMedias;
        try{
            JSONObject jresult = juser.optJSONObject("result");
            if(jresult == null)return liveMedias;
            JSONArray items = jresult.optJSONArray("liveMedia");
            if(items != null && items.length() > 0){
                int nCount = items.length();

                for(int i = 0; i < nCount; ++i){
                    // Each entry is turned back into text and bound by fastjson. If one entry
                    // fails, the catch returns the list with the models added before it.
                    LiveMediaModel curModel = JSON.parseObject(items.optString(i), LiveMediaModel.class);
                    liveMedias.add(curModel);
                }
                return liveMedias;
            }
        }catch (Exception e){
            L.d(e.toString());
        }

        return liveMedias;
    }
}
