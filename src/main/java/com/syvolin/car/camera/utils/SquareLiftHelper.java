/*
 * Sends HTTP requests through the shared client from URLHttpClient and turns the raw reply bytes
 * into model objects. All three request methods go through execute, which blocks the calling
 * thread until the whole body is read. Non-2xx statuses and IO errors are rethrown unchecked
 * through Exceptions.propagate. Firmware and e-dog parsing goes through getResult, which unwraps
 * the reply via YiConfig. Agreement and ad replies are parsed whole.
 */
package com.syvolin.car.camera.utils;

import com.google.gson.Gson;
import com.syvolin.car.camera.config.YiConfig;
import com.syvolin.car.camera.model.AgreementInfo;
import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.carcamerabase.model.ADInfo;
import com.syvolin.carcamerabase.model.EdogInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.exceptions.Exceptions;

/**
 * Requests to the app servers (config, firmware, e-dog, ads, logs) and the parsing of their
 * replies. Firmware and e-dog replies come as {"code":200,"result":{...}}, ads as
 * {"code":1,"result":[...]}. Failures are thrown, so they reach the subscriber's onError.
 */
public class SquareLiftHelper {

    /**
     * GETs the URL and returns the body of a successful reply.
     */
    public static byte[] getResponseBody(String url) {
        // No headers are added, and the result is the raw body bytes.
        return execute(new Request.Builder().url(url).get().build());
    }

    /**
     * POSTs the parameters as a form and returns the body of a successful reply.
     */
    public static byte[] postRequest(String url, Map<String, String> params) {
        // Each map entry becomes one form field, in the map's iteration order. An empty map sends
        // an empty form.
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        return execute(new Request.Builder().url(url).post(form.build()).build());
    }

    /**
     * Uploads the file as the multipart part "file" and returns the reply text.
     */
    public static String uploadFile(String url, File file) {
        // The file is sent as octet-stream under its own name, read from disk when the request is
        // written.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        // The reply bytes are decoded with the platform's default charset.
        return new String(execute(new Request.Builder().url(url).post(body).build()));
    }

    public static FirmwareInfo getFirmwareInfoFromResponse(byte[] body) {
        // Gson maps the result JSON onto FirmwareInfo by field name. An empty result has already
        // thrown in getResult.
        return new Gson().fromJson(getResult(body), FirmwareInfo.class);
    }

    public static EdogInfo getEdogInfoFromResponse(byte[] body) {
        try {
            // Fields are read with optString, so a missing key gives "" rather than an error. Only
            // malformed JSON throws.
            JSONObject json = new JSONObject(getResult(body));
            EdogInfo info = new EdogInfo();
            info.realmSet$id(json.optString("id"));
            info.realmSet$name(json.optString("name"));
            info.realmSet$size(json.optString("size"));
            info.realmSet$updateTime(json.optString("updateTime"));
            info.realmSet$downloadUrl(json.optString("downloadUrl"));
            info.realmSet$originMd5Code(json.optString("originMd5Code"));
            return info;
        } catch (JSONException e) {
            // The JSONException is rethrown unchecked, the same way as HTTP failures.
            throw Exceptions.propagate(e);
        }
    }

    public static AgreementInfo getAgreementInfoFromResponse(byte[] body) {
        // Unlike firmware and e-dog replies, the agreement reply is parsed from the whole body,
        // not unwrapped by getResult.
        return new Gson().fromJson(new String(body), AgreementInfo.class);
    }

    public static List<ADInfo> getADInfo(byte[] body) {
        List<ADInfo> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(new String(body));
            // Any code other than 1 fails with the server's message. This includes a missing code,
            // for which optInt gives 0.
            if (json.optInt("code") != 1) {
                throw new IllegalStateException("ad request failed: " + json.optString("message"));
            }
            JSONArray items = json.optJSONArray("result");
            // A missing or non-array result yields an empty list rather than an error.
            for (int i = 0; items != null && i < items.length(); i++) {
                // An element that is not an object makes getJSONObject throw, which fails the
                // whole list.
                JSONObject item = items.getJSONObject(i);
                ADInfo info = new ADInfo();
                info.realmSet$id(item.optString("id"));
                info.realmSet$mediaUrl(item.optString("mediaUrl"));
                info.realmSet$linkUrl(item.optString("linkUrl"));
                // optInt gives 0 when mediaType or showTime is missing or not numeric.
                info.realmSet$mediaType(item.optInt("mediaType"));
                info.realmSet$showTime(item.optInt("showTime"));
                list.add(info);
            }
        } catch (JSONException e) {
            throw Exceptions.propagate(e);
        }
        return list;
    }

    /**
     * The "result" of a {"code":200,...} reply.
     */
    private static String getResult(byte[] body) {
        String result = YiConfig.getResult(new String(body));
        // A null and an empty result are both treated as a failed reply.
        if (result == null || result.isEmpty()) {
            throw new IllegalStateException("no result in reply");
        }
        return result;
    }

    private static byte[] execute(Request request) {
        // try-with-resources closes the response even after the non-success throw below.
        try (Response response = URLHttpClient.getClient().newCall(request).execute()) {
            // isSuccessful covers codes 200 to 299. For example, a 404 becomes an IOException
            // "HTTP 404 for <url>", which is propagated like a network error.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + request.url());
            }
            // The whole body is read into memory before the response is closed.
            return response.body().bytes();
        } catch (IOException e) {
            throw Exceptions.propagate(e);
        }
    }
}
