package com.syvolin.carcamerabase.http;

import android.content.Context;
import android.net.Network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class YiHttpClientHelper {

    private static final int TIMEOUT_SECONDS = 30;

    /**
     * With a network (the camera's Wi-Fi, pinned while mobile data is the default route) every
     * socket is opened on that network; a null network uses the default route.
     */
    public static OkHttpClient getDefaultOkHttpClient(Context context, Network network) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new RetrofitLogger("YiHttpClient", true));
        if (network != null) {
            builder.socketFactory(network.getSocketFactory());
        }
        return builder.build();
    }
}
