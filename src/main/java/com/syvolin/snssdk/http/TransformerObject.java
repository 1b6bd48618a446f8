/*
 * Rx mapping step that turns a raw response body into one entity of the class given at
 * construction. Token codes 50104 and 50105 throw SessionExpiredException, code 1 parses the
 * result field with fastjson, and any other code throws HttpException.
 */
package com.syvolin.snssdk.http;

import com.alibaba.fastjson.JSON;
import com.syvolin.snssdk.utils.L;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;

public class TransformerObject<T> implements Func1<ResponseBody, T> {

    public static final int SUCCESS = 1;
    public static final int NO_TOKEN = 50105;
    public static final int BAD_TOKEN = 50104;

    private Class entityClass;

    public TransformerObject(Class c) {
        this.entityClass = c;
    }

    @Override
    public T call(ResponseBody responseBody) {

        try {
            String result = responseBody.string();
            L.d("result = " + result);
            JSONObject jsonObject = new JSONObject(result);
            // A missing code defaults to -1 and ends in HttpException.
            int code = jsonObject.optInt("code", -1);

            if (code == BAD_TOKEN || code == NO_TOKEN)
                throw new SessionExpiredException("session expired");
            else if (code == SUCCESS)
                return (T) JSON.parseObject(jsonObject.optString("result"), entityClass);
            else throw new HttpException();

        } catch (JSONException e) {
            L.d("http result parse failed " + e.toString());
        } catch (IOException e) {
            L.d("http result io failed ");
        }

        // IO and parse failures are logged and emitted as an HttpException.
        throw new HttpException();
    }
}
