/*
 * Sends a Wi-Fi command to the camera, reads the whole response body and hands the bytes to the
 * matching XMLUtil parser. The result is a command result, SSID info, a media list or single-media
 * info. Each method blocks on the request and rethrows any failure unchecked through
 * Exceptions.propagate.
 */
package com.syvolin.car.camera.utils;

import android.util.Log;

import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.SingleMediaResult;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.utils.L;

import java.util.ArrayList;

import rx.exceptions.Exceptions;

public class CameraXMLLiftHelper {

    public static CmdResult getCmdResult(WiFiCommand command) {
        try {
            byte[] bytes = CameraUtil.getResponse(command).body().bytes();
            // Logs the raw body at error level under the tag request_response before parsing.
            Log.e("request_response",new String(bytes));
            return processResult(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            throw Exceptions.propagate(e);
        }
    }

    public static CameraWifi getSSIDCmdResult(WiFiCommand command) {
        try {
            return parseSSIDResult(CameraUtil.getResponse(command).body().bytes());
        } catch (Exception e) {
            e.printStackTrace();
            throw Exceptions.propagate(e);
        }
    }

    public static ArrayList<MediaInfo> getFileListResult(WiFiCommand command) {
        try {
            return XMLUtil.parseMediaInfos(CameraUtil.getResponse(command).body().bytes());
        } catch (Exception e) {
            e.printStackTrace();
            throw Exceptions.propagate(e);
        }
    }

    public static SingleMediaResult getSingleMediaInfo(WiFiCommand command) {
        try {
            byte[] bytes = CameraUtil.getResponse(command).body().bytes();
            L.d("result : " + new String(bytes));
            return XMLUtil.parseSingleMediaInfo(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            throw Exceptions.propagate(e);
        }
    }


    /**
     * Parses the common command reply. When the reply reports an expired session, the camera Wi-Fi
     * is disconnected through WifiHelper as a side effect, and the result is still returned for
     * the caller to inspect.
     */
    public static CmdResult processResult(byte[] bytes) throws Exception {
        // Decodes as UTF-8 only for the log; parsing works on the raw bytes.
        L.d("result : " + new String(bytes, "UTF-8"));
        CmdResult result = XMLUtil.parseResult(bytes);
        if (result.isSessionExpire()) {
            WifiHelper.getInstance().disconnectCameraWifi();
        }
        return result;
    }

    public static CameraWifi parseSSIDResult(byte[] bytes) throws Exception{
        L.d("result : " + new String(bytes));
        return XMLUtil.parseSSIDResult(bytes);
    }
}
