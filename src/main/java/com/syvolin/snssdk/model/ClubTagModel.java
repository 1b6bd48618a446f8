/*
 * Club tag that carries a name, a selection state and a joined flag. It is parsed from a JSON
 * result array and can be sent as a Parcelable. Both the Parcel constructor and CREATOR read the
 * four fields in the order writeToParcel writes them.
 */
package com.syvolin.snssdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.syvolin.snssdk.utils.L;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubTagModel extends BaseModel implements Parcelable {

    /**
     * selectStatus uses these values: it starts at NORMAL and holds SELECTED when the tag is
     * chosen.
     */
    public static final int NORMAL = 0;
    public static final int SELECTED = 1;


    public String id;
    public String name;
    public int selectStatus = 0; //0未选中，1选中
    public int isJoin; //是否已经加入（0:未加入、1:已加入）

    public ClubTagModel() {

    }

    /**
     * Reads the same four fields in the same order as CREATOR, so a change to writeToParcel must
     * be made in both places.
     */
    public ClubTagModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        selectStatus = in.readInt();
        isJoin = in.readInt();
    }

    public static final Creator<ClubTagModel> CREATOR = new Creator<ClubTagModel>() {
        @Override
        public ClubTagModel createFromParcel(Parcel source) {
            // Builds the object through the no-arg constructor and assigns fields directly instead
            // of calling the Parcel constructor. The read order still has to match writeToParcel.
            ClubTagModel mClubTagModel = new ClubTagModel();
            mClubTagModel.id = source.readString();
            mClubTagModel.name = source.readString();
            mClubTagModel.selectStatus = source.readInt();
            mClubTagModel.isJoin = source.readInt();
            return mClubTagModel;
        }

        @Override
        public ClubTagModel[] newArray(int size) {
            return new ClubTagModel[size];
        }
    };

    /**
     * Expects {"result":[...]}. Empty input gives an empty list. On an exception the error is
     * logged and the tags parsed so far are returned.
     */
    public static ArrayList<ClubTagModel> parse(String info) {
        ArrayList<ClubTagModel> mClubTagModelList = new ArrayList<ClubTagModel>();
        try {
            if (!TextUtils.isEmpty(info)) {
                JSONObject jsonObject = new JSONObject(info);
                JSONArray jsonArray = jsonObject.optJSONArray("result");
                if (jsonArray != null && jsonArray.length() > 0) {
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        mClubTagModelList.add(JSON.parseObject(jsonArray.optString(i), ClubTagModel.class));
                    }
                }
            }
        } catch (Exception e) {
            L.d(e.toString());
        }
        return mClubTagModelList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(selectStatus);
        dest.writeInt(isJoin);
    }
}
