/*
 * Models a tag and turns server JSON or typed text into lists of tags. parseJsonForTag finds the
 * "items" array under "result" and passes it to getData, which builds one TagModel per element
 * holding only id and name. Filter.filterTagList pulls tag names out of free text that is split on
 * '#', giving each tag id 0. Filter.getTags then copies ids onto those selected tags by matching
 * names against a known tag list. It returns the selected list as a fastjson array string. The
 * Gson annotations rename count and relatedTags for Gson-based parsing only.
 */
package com.syvolin.snssdk.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.annotations.SerializedName;
import com.syvolin.snssdk.utils.L;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagModel extends BaseModel implements Serializable {

    public static final String TAG_COUNT = "count";
    public static final String TAG_ID = "id";
    public static final String TAG_NAME = "name";
    public static final int TAG_SPECIAL = 3;
    public static final int CLUB_MEDIA_SPECIAL = 10;
    public int id;
    public int clubId;
    public String name;
    public String img;
    public String sort;
    /**
     * Gson reads this from the "useCounts" key, but getData never sets it, so tags built there
     * keep 0.
     */
    @SerializedName("useCounts")
    public int count;
    /**
     * Gson fills this from the "relatedTagIds" key; neither parser in this class sets it.
     */
    @SerializedName("relatedTagIds")
    public List<TagModel> relatedTags;
    public boolean selected;
    public int mediaSpecial;

    public TagModel() {
    }

    public TagModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public TagModel(int id, String name, int mediaSpecial) {
        this.id = id;
        this.name = name;
        this.mediaSpecial = mediaSpecial;
    }

    @Override
    public String toString() {
        return "TagModel{" +
                "tagId='" + id + '\'' +
                ", tagName='" + name + '\'' +
                ", count=" + count +
                '}';
    }

    /**
     * Returns an empty list, never null, when content is null or empty, or when anything in the
     * lookup throws.
     */
    public static List<TagModel> parseJsonForTag(String content) {
        List<TagModel> data = new ArrayList<>();
        if (content != null && content.length() > 0) {
            try {
                JSONObject jObj = new JSONObject(content);
                JSONObject jResult = jObj.getJSONObject("result");
                // org.json's getJSONObject throws on a missing or non-object "result" instead of
                // returning null. A response without "result" or "items" therefore ends in the
                // catch below and yields the empty list.
                if (jResult != null) {
                    data = getData(jResult.getJSONArray("items"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * The try wraps the whole loop, so a bad element stops parsing but keeps what came before it.
     * For example, with three elements where the second lacks "name", getString throws and the
     * list holds only the first tag.
     */
    public static List<TagModel> getData(JSONArray jArray) {
        List<TagModel> data = new ArrayList<>();
        if (jArray != null && jArray.length() > 0) {
            try {
                int len = jArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject subObj = jArray.getJSONObject(i);
                    TagModel item = new TagModel();
                    item.id = subObj.getInt("id");
                    item.name = subObj.getString("name");
                    data.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return data;
    }


    public static class Filter {
        /**
         * Changes the objects in selectedTagList in place: each selected tag takes the id of every
         * known tag with the same name. A later duplicate name overwrites an earlier id.
         * selectedTagList and each selected name must be non-null, since size() and equals are
         * called on them. A null mTagList skips the id lookup but still serializes the list.
         */
        public static String getTags(List<TagModel> selectedTagList, List<TagModel> mTagList) {
            if (mTagList != null) {
                for (int i = 0; i < selectedTagList.size(); i++) {
                    L.d("selectedTagList item : " + i + " = " + selectedTagList.get(i).name);
                    for (int j = 0; j < mTagList.size(); j++) {
                        L.d("mTagList item : " + j + " = " + mTagList.get(j).name);
                        if (selectedTagList.get(i).name.equals(mTagList.get(j).name)) {
                            L.d("selected tag id = " + mTagList.get(j).id);
                            selectedTagList.get(i).id = mTagList.get(j).id;
                        }
                    }
                }
            }

            // An empty selection returns "" rather than the string "[]".
            if (selectedTagList.size() > 0) {
                com.alibaba.fastjson.JSONArray tagsJson = (com.alibaba.fastjson.JSONArray) JSON.toJSON(selectedTagList);
                L.d("tags_json:  " + tagsJson.toJSONString());
                return tagsJson.toJSONString();
            } else return "";
        }

        // Collects the text following each '#' (up to the separator) as a new tag
        public static void filterTagList(List<TagModel> filterTags, String input, String regx) {
            // Clears the caller's list first, so after the call it holds only the tags from this
            // input. It is left empty when input is null or empty.
            filterTags.clear();
            List<String> tagList = new ArrayList<>();
            if (!TextUtils.isEmpty(input)) {
                String[] tags = input.split("#");
                for (int i = 0; i < tags.length; i++) {
                    // Piece 0 is the text before the first '#', so it is skipped. A piece counts
                    // only if the separator appears somewhere after its first character. With
                    // input "hi #foo bar #baz" and regx " ", the pieces are "hi ", "foo bar " and
                    // "baz". Only "foo" is kept, because "baz" contains no separator. regx is
                    // matched literally here but as a regular expression by split.
                    if (i != 0 && !tags[i].startsWith(regx) && tags[i].contains(regx)) {
                        String[] tagInfo = tags[i].split(regx);
                        String tag = tagInfo[0];
                        tagList.add(tag.trim());
                    }
                }
                for (String tag : tagList) {
                    filterTags.add(new TagModel(0, tag));
                }
            }
        }
    }
}
