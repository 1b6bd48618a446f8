/*
 * Holds one process-wide Retrofit service for the mirror endpoints, rooted at the mirror base URL
 * from BaseUrls. It runs over an OkHttpClient from YiHttpClientHelper built for the given Network.
 * initInstance must run before getInstance, which otherwise throws. Each initInstance call
 * replaces the instance and its client. Callers reach MirrorAPIService through getService, or the
 * underlying YiHttpClient through getDefaultYiClient.
 */
package com.syvolin.car.camera.http;

import android.content.Context;
import android.net.Network;

import com.syvolin.car.camera.BaseUrls;
import com.syvolin.carcamerabase.http.YiHttpClient;
import com.syvolin.carcamerabase.http.YiHttpClientHelper;

import okhttp3.OkHttpClient;

public class MirrorHttpManager {
    private static MirrorHttpManager instance;

    private MirrorAPIService service;

    private Context context;

    private YiHttpClient defaultClient;

    /**
     * The function is be called before calling the getInstance() method
     */
    public static void initInstance(Context context, Network network) {
        if (context == null) {
            throw new RuntimeException("Context can not null");
        }
        instance = new MirrorHttpManager(network);
        // The context must be set before setUp, because setUp passes it to the client helper and
        // to the builder.
        instance.context = context;
        instance.setUp(network);
    }

    public synchronized static MirrorHttpManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("YiHttpManagerJson has not been init");
        }
        return instance;
    }

    private MirrorHttpManager(Network network) {
    }

    private void setUp(Network network) {
        // The base URL is read from BaseUrls when setUp runs, so a later change there does not
        // affect this instance.
        final OkHttpClient okHttpClient = YiHttpClientHelper.getDefaultOkHttpClient(context, network);
        defaultClient = new YiHttpClient.YiHttpClientBuilder()
                .client(okHttpClient)
                .baseUrl(BaseUrls.getBaseUrls().getMirrorBaseUrl())
                .build(context);

        service = defaultClient.getService(MirrorAPIService.class);
    }

    public MirrorAPIService getService() {
        return service;
    }

    public YiHttpClient getDefaultYiClient() {
        return defaultClient;
    }

}
