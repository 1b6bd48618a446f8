/*
 * Adapts OkHttp's Callback into a base class whose four hooks, including progress and success, all
 * do nothing by default, so subclasses override only what they need.
 */
package com.syvolin.carcamerabase.inf;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class DownloadCallback implements Callback {

    public void onLoading(float progress) {
    }

    public void onSuccess() {

    }

    @Override
    public void onFailure(Call call, IOException e) {

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

    }
}
