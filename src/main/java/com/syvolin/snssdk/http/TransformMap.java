/*
 * Rx mapping step that turns a raw response body into a list of entities. It reads the body and
 * checks the numeric code. On success it parses the JSON array at result.items with fastjson.
 * Codes 50104 and 50105 become SessionExpiredException, which HttpResultSubscriber routes to
 * onSessionExpired, and all other codes become HttpException.
 */
package com.syvolin.snssdk.http;

import com.alibaba.fastjson.JSON;
import com.syvolin.snssdk.utils.L;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;

public class TransformMap<T> implements Func1<ResponseBody, List<T>> {

    public static final int SUCCESS = 1;
    public static final int NO_TOKEN = 50105;
    public static final int BAD_TOKEN = 50104;

    private Class entityClass;

    public TransformMap(Class<T> c) {
        this.entityClass = c;
    }

    @Override
    public List<T> call(ResponseBody responseBody) {

        try {

            String result = responseBody.string();
            L.d("result = " + result);
            JSONObject jsonObject = new JSONObject(result);
            // A missing or non-numeric code becomes -1, which falls through to HttpException.
            int code = jsonObject.optInt("code", -1);

            if (code == BAD_TOKEN || code == NO_TOKEN)
                throw new SessionExpiredException("session expired");
            else if (code == SUCCESS) {
                return JSON.parseArray(jsonObject.optJSONObject("result").optString("items"), entityClass);
            } else {
                throw new HttpException();
            }

        } catch (IOException e) {
            L.d("http result io failed ");
            // Read and parse failures are wrapped as RuntimeException and reach the subscriber as
            // errors, so onFailed receives them.
            throw new RuntimeException(e);
        } catch (JSONException e) {
            L.d("http result parse failed " + e.toString());
            throw new RuntimeException(e);
        }
    }
}
