/*
 * A comment model whose public fields fastjson fills from each element of a top-level "items"
 * array.
 */
package com.syvolin.snssdk.model;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class MessageModel extends BaseModel {
    public String content, authorName, authorIcon, authorId, replyTo, replyToName,createdTime,commentId,mediaId;
    public int isv;
    //评论model
    public static List<MessageModel> parseJsonForComment(String json) {
        // Reads "items" at the top level, not under "result". A null or empty string, malformed
        // JSON or a missing array gives an empty list. If one element fails to bind, the exception
        // ends the loop and earlier comments are kept.
        List<MessageModel> commentList = new ArrayList<MessageModel>();
        if (json != null && json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.optJSONArray("items");
                if (jsonArray != null && jsonArray.length() > 0) {
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        MessageModel comment = JSON.parseObject(jsonArray.optString(i), MessageModel.class);
                        commentList.add(comment);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return commentList;
    }
}
