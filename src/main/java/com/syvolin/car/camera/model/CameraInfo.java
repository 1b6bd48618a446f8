/*
 * Camera status parsed from a response: Wi-Fi info, SD-card presence, a settings map and SD
 * details. SD details are read as JSON on C15 cameras and as XML otherwise, as reported by
 * CameraStateUtil.
 */
package com.syvolin.car.camera.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.XMLUtil;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.LogTools;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraInfo {

    @SerializedName("wifi")
    public CameraWifi ssidInfo;
    @SerializedName("sd_status")
    public int sd_status;   // 0 : no sdcard     1 : with sdcard
    @SerializedName("setting")
    public Map<String, String> setting;

    public SDDetail sdDetail;

    public int status = 0;

    public void setSdDetail(byte[] data) {
        if (CameraStateUtil.getInstance().isC15()) {
            // Decodes with the platform default charset. On a JSONException, including a missing
            // "sd_detail" key, sdDetail keeps its previous value.
            String json = new String(data);
            L.d("3039 result : " + json);
            JSONObject sd_detail;
            try {
                JSONObject obj = new JSONObject(json);
                sd_detail = obj.getJSONObject("sd_detail");
                sdDetail = new Gson().fromJson(sd_detail.toString(), SDDetail.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                sdDetail = XMLUtil.parseSDDetail(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogTools.e("czc", "setSdDetail----sdDetail=" + sdDetail);

    }

    /**
     * Only the value 1 counts as a card, and any other number reads as none.
     */
    public boolean hasSDCard() {
        return sd_status == 1;
    }

    public void setSdStatus(boolean with_sdcard) {
        // On C15 this does nothing, so sd_status changes there only through parsing or
        // changeSdStatus, which applies on every model.
        if (CameraStateUtil.getInstance().isC15()) return;
        sd_status = with_sdcard ? 1 : 0;
    }

    public void changeSdStatus(boolean with_sdcard) {
        sd_status = with_sdcard ? 1 : 0;
    }
}
