package com.syvolin.snssdk.http;

import java.io.IOException;

import okhttp3.ResponseBody;

import rx.functions.Func1;

public class TransformerString implements Func1<ResponseBody, String> {

    @Override
    public String call(ResponseBody responseBody) {
        // A read failure is emitted as an error, not as a null result.
        String result = null;
        try {
            result = responseBody.string();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return result;
    }
}
