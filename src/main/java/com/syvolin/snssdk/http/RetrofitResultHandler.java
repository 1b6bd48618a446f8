package com.syvolin.snssdk.http;

/**
 * Lets callers decide success from the raw JSON text.
 */
public interface RetrofitResultHandler {

    /**
     * 如果请求成功则返回true，否则返回false。
     *
     * @param result 请求返回的原始json数据
     */
    boolean isSuccess(String result);
}
