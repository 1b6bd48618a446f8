/*
 * Club notice record parsed from JSON by fastjson.
 */
package com.syvolin.snssdk.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.syvolin.snssdk.utils.L;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubNoticeModel extends BaseModel {

    public String id;
    /**
     * 俱乐部id
     */
    public int clubId;
    /**
     * 通告内容
     */
    public String content;
    public int type;
    public int sort;
    /**
     * 创建时间
     */
    public long createdTime;
    /**
     * 创建人
     */
    public int createdBy;

    /**
     * 0：正常 1.删除
     */
    public int status;

    /**
     * Expects the notices directly as the result array, not under items as in ClubModel.parse.
     * Empty input gives an empty list. An exception is logged, and the notices parsed before it
     * are kept.
     */
    public static ArrayList<ClubNoticeModel> parse(String info) {
        ArrayList<ClubNoticeModel> mClubNoticeList = new ArrayList<ClubNoticeModel>();
        try {
            if (!TextUtils.isEmpty(info)) {
                JSONObject jsonObject = new JSONObject(info);
                JSONArray jsonArray = jsonObject.optJSONArray("result");
                if (jsonArray != null && jsonArray.length() > 0) {
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        mClubNoticeList.add(JSON.parseObject(jsonArray.optString(i), ClubNoticeModel.class));
                    }
                }
            }
        } catch (Exception e) {
            L.d(e.toString());
        }
        return mClubNoticeList;
    }
}
