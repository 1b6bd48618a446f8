package com.syvolin.snssdk.http;

/**
 * Callback for one request: the result on success, a message on failure.
 */
public interface YiHttpListener<T> {

    void onSuccess(T data);

    void onFail(String data);
}
