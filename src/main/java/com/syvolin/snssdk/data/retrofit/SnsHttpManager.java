/*
 * Keeps one process-wide Retrofit client for the community server and creates service proxies from
 * it. initInstance must run before getInstance, which returns null until then, and the client
 * reads SdkConfig.baseSnsUrl once, when it is built. Every request passes one interceptor that
 * sets User-Agent and may sign it; replies parse with Gson, Response through ResponseDeserializer,
 * and calls return RxJava Observables.
 */
package com.syvolin.snssdk.data.retrofit;

import android.content.Context;
import android.net.Network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.constants.HttpConstant;
import com.syvolin.snssdk.http.ParamHelper;
import com.syvolin.snssdk.http.Response;
import com.syvolin.snssdk.http.ResponseDeserializer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the community server (SdkConfig.baseSnsUrl) and hands out its
 * services. A logged-in user's requests to that server carry the Date and signed Authorization
 * headers; uploads to other hosts (the returned storage urls) go unsigned.
 */
public class SnsHttpManager {

    private static SnsHttpManager instance;

    private final Retrofit retrofit;
    /**
     * Proxies already created, one per interface class, filled lazily by getService under its
     * lock.
     */
    private final Map<Class<?>, Object> services = new HashMap<>();

    /**
     * Replaces the client; with a network, all sockets are bound to it (e.g. mobile data while
     * the phone is on the camera's Wi-Fi).
     */
    public static synchronized void initInstance(Context context, Network network) {
        // A proxy fetched from the previous instance keeps the previous client and network, so
        // callers must fetch their services again afterwards.
        instance = new SnsHttpManager(network);
    }

    public static synchronized SnsHttpManager getInstance() {
        return instance;
    }

    private SnsHttpManager(Network network) {
        // baseSnsUrl must be a well-formed http or https url, since HttpUrl.parse returns null
        // otherwise and host() then throws.
        final String host = HttpUrl.parse(YiSnsSdk.getConfig().baseSnsUrl).host();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    Request.Builder rb = request.newBuilder()
                            .header("User-Agent", HttpConstant.getUserAgent());
                    // Login is checked per request, so signing starts and stops with login without
                    // rebuilding the client; for example, a GET to the base host while logged in
                    // gets Date and Authorization, while a PUT to a storage host gets only
                    // User-Agent.
                    if (host.equals(request.url().host()) && YiSnsSdk.getUserManager().isLogin()) {
                        // One date value feeds both the Date header and the signature, so the two
                        // always match.
                        String date = ParamHelper.getDate();
                        rb.header("Date", date);
                        ParamHelper.addAuth(date, request.method(), request.url().encodedPath(), rb);
                    }
                    return chain.proceed(rb.build());
                });
        // Without a network, the default socket factory is used.
        if (network != null) {
            builder.socketFactory(network.getSocketFactory());
        }
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Response.class, new ResponseDeserializer())
                .create();
        retrofit = new Retrofit.Builder()
                .baseUrl(YiSnsSdk.getConfig().baseSnsUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> service) {
        Object s = services.get(service);
        if (s == null) {
            s = retrofit.create(service);
            services.put(service, s);
        }
        return (T) s;
    }
}
