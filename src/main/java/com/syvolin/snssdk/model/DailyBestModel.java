/*
 * Parses the mediaDayBest array under result into DailyBestModel objects with fastjson. Each
 * object gets modelType 0, while HowToPalyModel sets 1 on the same MergeModel field.
 */
package com.syvolin.snssdk.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.syvolin.snssdk.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyBestModel extends MergeModel{

    public static List<DailyBestModel> parse(String s){
        List<DailyBestModel> list = new ArrayList<>();
        if (!TextUtils.isEmpty(s)){
            try {
                JSONObject jb = new JSONObject(s);
                JSONObject result = jb.optJSONObject("result");
                if (result != null){
                    JSONArray jsonArray = result.optJSONArray("mediaDayBest");
                    if (jsonArray != null && jsonArray.length() > 0){
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++){
                            // Each element is turned back into its JSON text with optString, and
                            // fastjson maps it onto fields matching its keys. An exception stops
                            // the loop, but items already added are kept.
                            DailyBestModel dailyBestModel = JSON.parseObject(jsonArray.optString(i), DailyBestModel.class);
                            dailyBestModel.modelType = 0;
                            list.add(dailyBestModel);
                        }
                    }
                }
            }catch (Exception e){
                L.d(e.toString());
            }
        }
        return list;
    }
}
