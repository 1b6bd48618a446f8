/*
 * Parses the howToPlay array under result into HowToPalyModel objects with fastjson. Each object
 * gets modelType 1, where DailyBestModel sets 0 on the same MergeModel field.
 */
package com.syvolin.snssdk.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.syvolin.snssdk.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HowToPalyModel extends MergeModel {
    public static List<HowToPalyModel> parse(String s){
        List<HowToPalyModel> list = new ArrayList<>();
        if (!TextUtils.isEmpty(s)){
            try {
                JSONObject jb = new JSONObject(s);
                JSONObject result = jb.optJSONObject("result");
                if (result != null){
                    JSONArray jsonArray = result.optJSONArray("howToPlay");
                    if (jsonArray != null && jsonArray.length() > 0){
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++){
                            // Any exception stops the loop and is logged; items added before it
                            // are still returned.
                            HowToPalyModel howToPlayModel = JSON.parseObject(jsonArray.optString(i), HowToPalyModel.class);
                            howToPlayModel.modelType = 1;
                            list.add(howToPlayModel);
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
