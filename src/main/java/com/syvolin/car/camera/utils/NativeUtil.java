/*
 * Exposes two methods to WebView JavaScript. One signs a JSON parameter object through
 * MirrorAPISourceData; the other reports the current AMapLocationHelper location as JSON.
 */
package com.syvolin.car.camera.utils;

import android.webkit.JavascriptInterface;

import com.amap.api.location.AMapLocation;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeUtil {

    @JavascriptInterface
    public String getHmac(String params) {
        // LinkedHashMap keeps keys in the order JSONObject.keys returns them, and optString turns
        // every value into a string, so {"a":1} becomes a -> "1".
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(params);
            Iterator iterator = jsonObject.keys();
            String key = null;
            while (iterator.hasNext()){
                key = (String) iterator.next();
                paramMap.put(key,jsonObject.optString(key));
            }
            return MirrorAPISourceData.getInstance().getHmac(paramMap);
        } catch (JSONException e) {
            e.printStackTrace();
            // Input that is not a JSON object yields an empty string.
            return "";
        }
    }

    @JavascriptInterface
    public String getLocation(){
        AMapLocation aMapLocation = AMapLocationHelper.getInstance().getLocation();
        if (aMapLocation != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("latitude", aMapLocation.getLatitude());
                jsonObject.put("longitude", aMapLocation.getLongitude());
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return "{}";
            }
        }
        // When no location is known, or a put fails, the result is "{}".
        return "{}";
    }
}
