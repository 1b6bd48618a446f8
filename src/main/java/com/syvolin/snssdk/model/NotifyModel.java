/*
 * Describes one notification and parses a list response into notifications. parseJson walks
 * "result.items" and copies the top-level keys. It then merges data from an optional
 * Base64-encoded JSON "action", an optional "attribute" object, an optional "mediaInfoRes" object
 * and an optional "userInfoRes" object. The order matters because mediaId is set twice: the value
 * from "mediaInfoRes" replaces the one from the action. Errors are printed and the items parsed so
 * far are returned.
 */
package com.syvolin.snssdk.model;

import android.text.TextUtils;
import android.util.Base64;

import com.syvolin.snssdk.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused") public class NotifyModel extends BaseModel {
    // 首页评论
    public static final int NOTIFY_COMMENT = 2;
    // 首页提醒
    public static final int NOTIFY_REMIND = 1;
    // 评论回复
    public static final int NOTIFY_REPLAY = 3;
    // 用户关注
    public static final int NOTIFY_ATTENTION = 4;
    // 小视赞了我
    public static final int NOTIFY_LIKE = 5;
    // 下载到本地的用作公告id为-1
    public static final int NOTIFY_PUBLIC_MSG = -1;
    // 小视审核通过
    public static final int NOTIFY_CHECK_PASS = 6;
    // 小视审核未通过
    public static final int NOTIFY_CHECK_NO_PASS = 7;
    //系统
    public static final int NOTIFY_SYSTEM = 8;

    /**
     * time comes from "noticeDate" and createdTime from "createdTime". Both are longs and are 0
     * when absent.
     */
    public long userId, time,createdTime;
    public String info, writer, thumbnail, userIcon,key, userName, commentContent, systemTitle, linkUrl, mediaId,description,title,action;
    /**
     * pushType comes from the attribute's "mediaType", while mediaType comes from the media
     * object. type is -1 when the key is missing.
     */
    public int id, status, type,mediaType,pushType;

    public static List<NotifyModel> parseJson(String json) {
        List<NotifyModel> list = new ArrayList<NotifyModel>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject juser = new JSONObject(json);
                JSONObject result = juser.optJSONObject("result");
                if (result != null) {
                    JSONArray items = result.optJSONArray("items");
                    if (items != null && items.length() > 0) {
                        for (int i = 0; i < items.length(); i++) {
                            NotifyModel item = new NotifyModel();
                            JSONObject object = items.optJSONObject(i);
                            JSONObject object_media = object.optJSONObject("mediaInfoRes");
                            JSONObject object_user = object.optJSONObject("userInfoRes");
                            JSONObject object_attr = object.optJSONObject("attribute");

                            item.id = object.optInt("id");
                            item.createdTime = object.optLong("createdTime");
                            item.description = object.optString("description");
                            item.title = object.optString("title");
                            item.status = object.optInt("status");
                            // The action is decoded from Base64 into text with the platform
                            // default charset. A value that is not valid Base64 throws
                            // IllegalArgumentException, which ends the whole parse.
                            String str_action = new String(Base64.decode(object.optString("action"),Base64.DEFAULT));
                            if (!TextUtils.isEmpty(str_action)){
                                // The decoded text must be a JSON object with a "data" object.
                                // Otherwise the resulting exception stops parsing and drops this
                                // item and all later ones.
                                JSONObject json_action = new JSONObject(str_action);
                                item.action = json_action.optString("action");
                                JSONObject json_data = json_action.optJSONObject("data");
                                JSONArray json_url = json_data.optJSONArray("url");
                                // Only the first URL and the first media id are kept, e.g.
                                // {"url":["a","b"]} gives linkUrl "a". An empty array makes
                                // getString throw, which stops parsing.
                                if (json_url != null) item.linkUrl = json_url.getString(0);
                                JSONArray json_mediaId = json_data.optJSONArray("mediaIds");
                                if (json_mediaId != null) item.mediaId = json_mediaId.getString(0);
                            }
                            if (null != object_attr) {
                                item.systemTitle = object_attr.optString("title");
                                item.info = object_attr.optString("info");
                                item.commentContent = object_attr.optString("commentContent");
                                item.pushType = object_attr.optInt("mediaType",0);
                            }
                            item.writer = object.optString("writer");
                            item.key = object.optString("key");
                            // A missing type becomes -1, the same value as NOTIFY_PUBLIC_MSG.
                            item.type = object.optInt("type", -1);
                            item.time = object.optLong("noticeDate");
                            if (null != object_media) {
                                L.d("mediaInfor not null");
                                item.thumbnail = object_media.optString("thumbnailUrl");
                                // Overwrites any mediaId taken from the action. mediaType falls
                                // back to 1 when the media object lacks it, and stays 0 when there
                                // is no media object.
                                item.mediaId = object_media.optString("mediaId");
                                item.mediaType = object_media.optInt("mediaType",1);
                            }
                            if (null != object_user) {
                                // userId falls back to 0 when missing; icon and name become empty
                                // strings.
                                item.userId = object_user.optLong("userId", 0);
                                item.userIcon = object_user.optString("icon");
                                item.userName = object_user.optString("name");
                            }
                            list.add(item);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
