package com.syvolin.car.camera.http;

import com.syvolin.car.camera.base.Constants;
import android.content.Context;
import android.net.Network;

import com.syvolin.carcamerabase.http.YiHttpClient;
import com.syvolin.carcamerabase.http.YiHttpClientHelper;

import okhttp3.OkHttpClient;

public class YiHttpManagerJson {

    private static YiHttpManagerJson instance;

    private static final String BASE_URL_CN = "http://" + Constants.DEFAULT_HOST + "/";

    private APIService service;

    private Context context;

    private YiHttpClient defaultClient;

    /**
     * The function is be called before calling the getInstance() method
     */
    public static void initInstance(Context context,Network network) {
        if (context == null) {
            throw new RuntimeException("Context can not null");
        }
        instance = new YiHttpManagerJson(context, network);
        instance.context = context;
    }

    public synchronized static YiHttpManagerJson getInstance() {
        if (instance == null) {
            throw new RuntimeException("YiHttpManagerJson has not been init");
        }
        return instance;
    }

    private YiHttpManagerJson(Network network) {
        this(null, network);
    }

    /**
     * The client and service are built eagerly, so a failure here surfaces from initInstance and
     * not later from getService.
     */
    private YiHttpManagerJson(Context context, Network network) {
        this.context = context;
        final OkHttpClient okHttpClient = YiHttpClientHelper.getDefaultOkHttpClient(context, network);

        defaultClient = new YiHttpClient.YiHttpClientBuilder()
                .client(okHttpClient)
                .baseUrl(BASE_URL_CN)
                .build(context);

        service = defaultClient.getService(APIService.class);
    }

    public APIService getService() {
        return service;
    }

    public YiHttpClient getDefaultYiClient() {
        return defaultClient;
    }
}
