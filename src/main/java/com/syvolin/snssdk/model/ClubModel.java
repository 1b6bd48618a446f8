/*
 * Club record that fastjson fills from a server reply and that can travel between Android
 * components as a Parcelable. parse reads the items array under result and builds one ClubModel
 * per element. The Parcel constructor and writeToParcel must handle the same fields in the same
 * order. The fields from latestClubGuide down are not parcelled, so they return at their defaults
 * after a round trip.
 */
package com.syvolin.snssdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.syvolin.snssdk.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubModel extends BaseModel implements Parcelable {
    public static final String beMember = "0";
    public static final String beCharge = "1";
    public static final String beAdmin = "2";
    public int clubId;
    public String clubMemo;
    public String clubName;
    public int clubType;
    public String groupId;
    public int guideCount;
    public String iconUrl;
    public int isJoin;
    public int mediaCount;
    public int memberCount;
    public boolean checked;

    public int admin;//1 是管理员，0不是管理员
    public long createdTime;
    public int status;//0：正常 1.删除
    /**
     * Created at declaration because the Parcel constructor fills it with readTypedList, which
     * needs an existing list to add to. Field initializers run before the constructor body.
     */
    public ArrayList<ClubTagModel> clubTagList = new ArrayList<>();

    public TutorialModel latestClubGuide; //最新教程
    public TutorialModel mostReadClubGuide;   //阅读最多
    public String newestBulletContent;//最新公告
    public String newestCommodityTitle;//最新新品
    public int bulletinCount;
    public int commodityCount;
    public String tagIds;//临时字段

    public ClubModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding, removing or moving a field on one
     * side misaligns every read after it.
     */
    protected ClubModel(Parcel in) {
        clubId = in.readInt();
        clubMemo = in.readString();
        clubName = in.readString();
        clubType = in.readInt();
        groupId = in.readString();
        guideCount = in.readInt();
        iconUrl = in.readString();
        isJoin = in.readInt();
        mediaCount = in.readInt();
        memberCount = in.readInt();
        // The boolean is carried as one byte: 1 for true, 0 for false.
        checked = in.readByte() != 0;
        admin = in.readInt();
        createdTime = in.readLong();
        status = in.readInt();
        in.readTypedList(clubTagList, ClubTagModel.CREATOR);
    }


    public static final Creator<ClubModel> CREATOR = new Creator<ClubModel>() {
        @Override
        public ClubModel createFromParcel(Parcel in) {
            return new ClubModel(in);
        }

        @Override
        public ClubModel[] newArray(int size) {
            return new ClubModel[size];
        }
    };

    /**
     * Expects {"result":{"items":[...]}}. An empty or null string, a missing result or an empty
     * items array each give an empty list, never null.
     */
    public static List<ClubModel> parse(String info) {
        List<ClubModel> mClubList = new ArrayList<ClubModel>();
        try {
            if (!TextUtils.isEmpty(info)) {
                JSONObject jsonObject = new JSONObject(info);
                JSONObject resultObject = jsonObject.optJSONObject("result");
                if (resultObject != null) {
                    JSONArray jsonArray = resultObject.optJSONArray("items");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            mClubList.add(JSON.parseObject(jsonArray.optString(i), ClubModel.class));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is only logged, and the list returned still holds whatever elements
            // were parsed before the failure.
            L.d(e.toString());
        }
        return mClubList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(clubId);
        dest.writeString(clubMemo);
        dest.writeString(clubName);
        dest.writeInt(clubType);
        dest.writeString(groupId);
        dest.writeInt(guideCount);
        dest.writeString(iconUrl);
        dest.writeInt(isJoin);
        dest.writeInt(mediaCount);
        dest.writeInt(memberCount);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeInt(admin);
        dest.writeLong(createdTime);
        dest.writeInt(status);
        dest.writeTypedList(clubTagList);
    }
}
