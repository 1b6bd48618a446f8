/*
 * Logs the method and URL of each request, then the status, URL and the time between sending and
 * receiving, and, when enabled, the text body of the reply.
 */
package com.syvolin.carcamerabase.http;

import com.syvolin.carcamerabase.utils.LogTools;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp interceptor that logs each request and its reply body under the given tag.
 */
public class RetrofitLogger implements Interceptor {

    private String tag;
    /**
     * False skips reading bodies entirely; only the request and status lines are logged.
     */
    private boolean showResponse;

    public RetrofitLogger(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LogTools.d(tag, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        LogTools.d(tag, response.code() + " " + request.url() + " " + (response.receivedResponseAtMillis() - response.sentRequestAtMillis()) + "ms");
        ResponseBody body = response.body();
        MediaType mediaType = body == null ? null : body.contentType();
        // Only text replies are read; binary downloads are passed through untouched.
        if (!showResponse || !LogTools.isOPENLOG() || mediaType == null || !isText(mediaType)) {
            return response;
        }
        // string() reads the body to its end and closes it, so a new body is built from the read
        // text and handed on; otherwise the caller would get a consumed body.
        String content = body.string();
        LogTools.d(tag, content);
        return response.newBuilder().body(ResponseBody.create(mediaType, content)).build();
    }

    private boolean isText(MediaType mediaType) {
        String subtype = mediaType.subtype();
        // For example application/json and text/plain are logged, while image/jpeg is not.
        return "text".equals(mediaType.type()) || subtype.contains("json") || subtype.contains("xml") || subtype.contains("html");
    }
}
