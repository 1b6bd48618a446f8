/*
 * Builds request parameters and authorization headers for the HTTP layer. Form bodies and
 * parameter strings all carry the version parameter v from HttpConstant, and getParamString sorts
 * keys so the same map always yields the same string. addAuth signs the date, method and URI with
 * getSignature, using the login user's token secret. It then puts the Base64 form of the token and
 * signature into the Authorization header.
 */
package com.syvolin.snssdk.http;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.constants.HttpConstant;
import com.syvolin.snssdk.utils.Base64;
import com.syvolin.snssdk.utils.HmacSha1;
import com.syvolin.snssdk.utils.L;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Http参数拼接、组装等辅助类
 */
public class ParamHelper {

    /**
     * 获取当前日期
     * 如：Fri, 19 May 2017 01:55:19 GMT
     */
    public static String getDate() {

//        GMT：Greenwich Mean Time格林尼治平时
        return HttpConstant.getWeekDay() + ", " + new Date(System.currentTimeMillis()).toGMTString();
    }

    public static FormBody.Builder getFormBodyBuilder() {

        FormBody.Builder builder = new FormBody.Builder();

        // Every builder starts with the version parameter v, so callers need not add it.
        return builder.add("v", HttpConstant.version);

    }

    public static FormBody.Builder getFormBodyBuilder(HashMap<String, String> params) {

        FormBody.Builder builder = getFormBodyBuilder();

        // Entries are added in HashMap iteration order, and a key v in params is appended after
        // the default one rather than replacing it.
        for (String key : params.keySet()) {

            builder.add(key, params.get(key));
        }

        return builder;
    }

    public static String getQueryString(HashMap<String, String> params) {

        return getParamString(params, true);
    }

    public static String getFormString(HashMap<String, String> params) {

        return getParamString(params, false);
    }

    private static String getParamString(HashMap<String, String> params, boolean isQuery) {

        StringBuilder sb = new StringBuilder();
        // Writes v into the caller's map, overwriting any existing v, so the passed map is changed
        // as a side effect.
        params.put("v", HttpConstant.version);

        Object[] keys = params.keySet().toArray();
        // Sorting gives a fixed order: for example {b=2, a=1} becomes a=1&b=2&v= followed by the
        // version.
        Arrays.sort(keys);

        for (Object key : keys) {

            String k = (String) key;

            sb.append(k)
                    .append("=");

            // Only query strings are URL-encoded; form strings keep their raw values.
            if (isQuery)
                sb.append(URLEncoder.encode(params.get(k)));
            else
                sb.append(params.get(k));

            sb.append("&");
        }

        // remove "&"
        if (keys.length > 0) {
            // Drops the trailing & left by the last pair; keys is never empty here because v was
            // just added.
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    public static void addAuth(String date, String requestMethod, String requestURI, Request.Builder builder) {

        String signature = getSignature(date, requestMethod, requestURI);

        // Both the token here and the signing secret in getSignature come from the current login
        // user.
        String token = YiSnsSdk.getUserManager().getLoginUser().token;
        String auth = "token=" + token
                + "&signature=" + signature;

        // The header value is the Base64 encoding of token=...&signature=..., not the raw string.
        builder.addHeader("Authorization", Base64.encodeStr(auth));
    }

    public static String getSignature(String date, String requestMethod, String requestURI) {

        // The signed text joins the parts with no separators, for example the date followed
        // directly by GET and then /path.
        String code = date + requestMethod + requestURI;
        String digest = HmacSha1.hmac_sha1(YiSnsSdk.getUserManager().getLoginUser().tokenSecret, code);
        // Strips newlines so the signature stays on one line inside the header value.
        digest = digest.replaceAll("\n", "");

        L.d("Header-->date : " + date + "--requestMethod : " + requestMethod + "--requestURI : " + requestURI);

        return digest;
    }
}
