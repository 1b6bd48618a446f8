/*
 * Reply envelope from the server; RetrofitUtil emits result only when isSuccess holds.
 */
package com.syvolin.carcamerabase.http;

/**
 * http返回的结果泛型封装类: {code, message, result}
 */
public class Response<T> {

    public String code;
    public String message;

    public T result;

    public boolean isSuccess() {
        // Only the exact code "1" succeeds; a null or other code fails.
        return "1".equals(code);
    }
}
