/*
 * Maps user entries from follow-list replies into FansModel objects with fastjson. There are three
 * entry points. parseSpecial takes a top-level result array, parse(String) takes result.items, and
 * the listener form takes result.followList.items together with result.specialFollowList. Each
 * hands its array to parse(JSONArray), which converts every element. The int constants name values
 * from -2 to 2 that describe the relation to a user.
 */
package com.syvolin.snssdk.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansModel extends BaseModel {
    /**
     * 关注的人关注了这个人
     */
    public static final int XYGUANFANF = -2;
    /**
     * 自己
     */
    public static final int MYSELF = -1;
    /**
     * 没关注
     */
    public static final int JIAGUANZHU = 0;
    /**
     * 关注了
     */
    public static final int YIGUANZHU = 1;
    /**
     * 特别关注
     */
    public static final int SPECIAL = 2;

    public long userId;
    public String icon;
    public int isv;
    public String name;
    public String sign;
    public int status;
    public long updatedTime;

    public static List<FansModel> parseSpecial(String s){
        List<FansModel> specialData = new ArrayList<>();
        if (TextUtils.isEmpty(s)){
            return specialData;
        }
        // Catches only org.json's JSONException, so a fastjson error thrown while mapping an
        // element in parse(JSONArray) reaches the caller.
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONArray jsonArray = jsonObject.optJSONArray("result");
            specialData = parse(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return specialData;
    }

    public static List<FansModel> parse(String s){
        List<FansModel> fansData = new ArrayList<>();
        if (TextUtils.isEmpty(s))
            return fansData;
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONObject resultJo = jsonObject.optJSONObject("result");
            if (resultJo != null) {
                JSONArray jsonArray = resultJo.optJSONArray("items");
                fansData = parse(jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fansData;
    }

    /**
     * A null or empty array gives an empty list, so callers can pass optJSONArray results
     * directly. Each element is re-serialized with optString and mapped by fastjson.
     */
    public static List<FansModel> parse(JSONArray itemList){
        List<FansModel> list = new ArrayList<>();
        if (itemList != null && itemList.length() > 0){
            for (int i = 0; i < itemList.length(); i++){
                FansModel model = JSON.parseObject(itemList.optString(i), FansModel.class);
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Reports through the listener instead of returning a value. Empty input calls the listener
     * with two nulls. A reply without a result object, or one that fails to parse, never calls it.
     * A result lacking followList or specialFollowList gives empty lists for those, not null.
     */
    public static void parse(String s, FansListener listener){
        if (TextUtils.isEmpty(s)) {
            listener.fansData(null, null);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONObject resultJo = jsonObject.optJSONObject("result");
            if (resultJo != null) {
                JSONArray jsonArray = null;
                JSONObject followListJo = resultJo.optJSONObject("followList");
                if (followListJo != null)
                    jsonArray = followListJo.optJSONArray("items");
                JSONArray specialData = resultJo.optJSONArray("specialFollowList");
                listener.fansData(parse(jsonArray), parse(specialData));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface FansListener {
        void fansData(List<FansModel> fansData,List<FansModel> specialData);
    }
}
