/*
 * Builds one Retrofit from the base URL and OkHttpClient given to the builder, with Gson
 * converting replies and RxJava call adapters, and creates service interfaces from it.
 */
package com.syvolin.carcamerabase.http;

import android.content.Context;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit (Gson replies, RxJava calls) for one base URL; services are created from it.
 */
public class YiHttpClient {

    private Retrofit retrofit;

    private YiHttpClient(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * Each call makes a new proxy for the interface; all proxies share the one Retrofit and
     * client.
     */
    public <T> T getService(Class<T> service) {
        return retrofit.create(service);
    }

    public static class YiHttpClientBuilder {
        private OkHttpClient client;
        private String baseUrl;

        public YiHttpClientBuilder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public YiHttpClientBuilder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Both client and baseUrl must be set before build, because Retrofit's builder throws when
         * either is null.
         */
        public YiHttpClient build(Context context) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            return new YiHttpClient(retrofit);
        }
    }
}
