/*
 * Banner entry filled from JSON by fastjson; parse turns an org.json array into a list of these.
 */
package com.syvolin.snssdk.model;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BannerModel extends BaseModel {

    public int    id;
    public int    isDel;
    public String beginTime;
    public String endTime;
    public String createdTime;
    public String updatedTime;
    public int    createdBy;
    public int    updatedBy;
    public String name;
    public int    clickType;
    public int    mediaId;
    public String linkUrl;
    public String imageUrl;
    public String tagInfo;
    public String mediaInfo;
    public int    showSource;
    public int    orderNo;
    public int    tagId;

    /**
     * Each element is converted to its string form and parsed on its own. A null or empty array
     * gives an empty list. Parse errors are not caught here and reach the caller.
     */
    public static List<BannerModel> parse(JSONArray info) {
        List<BannerModel> mBannerList = new ArrayList<BannerModel>();
        if (info != null && info.length() > 0) {
            for (int i = 0; i < info.length(); i++) {
                mBannerList.add(JSON.parseObject(info.optString(i), BannerModel.class));
            }
        }
        return mBannerList;
    }
}
