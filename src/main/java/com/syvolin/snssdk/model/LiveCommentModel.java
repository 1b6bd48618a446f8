/*
 * Holds one live comment and parses a reply, in which a result object wraps a second result array,
 * into a list of comments. parseJson copies the receiver's type into every model it creates, so
 * the instance it is called on sets the type for the whole list.
 */
package com.syvolin.snssdk.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveCommentModel {
    public String createdTime;
    public String id;
    public String replyName;
    public String content;
    public int userId;
    public String userName;
    /**
     * Defaults to 0; the one-argument constructor sets it, and parseJson passes it on to each
     * parsed comment.
     */
    public int type = 0;

    public LiveCommentModel(){

    }

    public LiveCommentModel(int type){
        this.type = type;
    }

    public ArrayList<LiveCommentModel> parseJson(String json){
        ArrayList<LiveCommentModel> list = new ArrayList<LiveCommentModel>();
        if (json != null && json.length() > 0) {
            try {
                JSONObject jo = new JSONObject(json);
                // getJSONObject and getJSONArray throw when a result level is missing. The catch
                // swallows every exception without logging, so such input, like null or empty
                // input, yields an empty list or the items parsed before the failure.
                JSONObject result = jo.getJSONObject("result");
                if (result != null) {
                    JSONArray array = result.getJSONArray("result");
                    if (array != null && array.length() > 0) {
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject obj = array.getJSONObject(i);
                            LiveCommentModel model = new LiveCommentModel(type);
                            // The creation time comes from the capitalized CreatedTime key; userId
                            // becomes 0 when the key is missing.
                            model.createdTime = obj.optString("CreatedTime");
                            model.userName = obj.optString("userName");
                            model.userId = obj.optInt("userId");
                            model.id = obj.optString("id");
                            model.replyName = obj.optString("replyName");
                            model.content = obj.optString("content");

                            list.add(model);
                        }
                    }
                }
            }catch (Exception e){

            }
        }
        return list;
    }
}
