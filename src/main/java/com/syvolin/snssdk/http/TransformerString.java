package com.syvolin.snssdk.http;

import java.io.IOException;

import okhttp3.ResponseBody;

import rx.functions.Func1;

public class TransformerString implements Func1<ResponseBody, String> {

    @Override
    public String call(ResponseBody responseBody) {
        // Stays null if the body cannot be read, so a read failure emits null rather than an
        // error.
        String result = null;
        try {
            result = responseBody.string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
