/*
 * Holds one process-wide OkHttp client and runs lists of camera commands one after another. init
 * must run first, because until then getClient returns null. callCommand walks the list by
 * recursion: each command executes off the main thread, its result comes back on the main thread,
 * and that callback launches the next command. A running success flag is carried along until the
 * last command reports to the listener. GzipResponseInterceptor is an OkHttp interceptor that
 * unpacks gzip-encoded response bodies.
 */
package com.syvolin.car.camera.utils;

import android.net.Network;
import android.os.Build;

import com.syvolin.car.camera.model.WiFiCommand;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.internal.http.RealResponseBody;

import okio.GzipSource;
import okio.Okio;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HttpClient {

    private static OkHttpClient client;

    public HttpClient() {
    }

    public static void init(Network network) {
        client = new OkHttpClient();
        OkHttpClient.Builder builder = client.newBuilder();
        // A pool that allows zero idle connections keeps no connection for reuse after a call
        // completes.
        builder.connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(0, 10, TimeUnit.SECONDS));
        // Network.getSocketFactory exists only from API 23. Binding it routes every socket of this
        // client through that network rather than the system default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (network != null) {
                builder.socketFactory(network.getSocketFactory());
            }
        }
        client = builder.build();
    }

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * 请求本机下的命令
     */
    public static void callCommand(List<WiFiCommand> cmds, int index, IHttpDataListener<Boolean> callback, boolean success) {
        // Callers start with index 0 and success true. cmds must be non-empty, because the element
        // is read before any size check.
        WiFiCommand wiFiCommand = cmds.get(index);
        showUrl(wiFiCommand.getRequestUrl());
        int nextIndex = index + 1;
        Observable.just(wiFiCommand)
                .map(CameraXMLLiftHelper::getCmdResult)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
                    // Success is cumulative: one failed or null result makes every later value
                    // false. For three commands where the second fails, the listener receives
                    // onData(false) even if the third succeeds.
                    boolean currSuccess = false;
                    if (cmdResult != null && success && cmdResult.isSuccess()) {
                        currSuccess = true;
                    }
                    if (nextIndex < cmds.size()) {
                        callCommand(cmds, nextIndex, callback, currSuccess);
                    } else {
                        callback.onData(currSuccess);
                    }
                }, throwable -> {
                    // An error does not stop the chain: later commands still run with success
                    // false, and only an error on the last command reaches onError.
                    if (nextIndex < cmds.size()) {
                        callCommand(cmds, nextIndex, callback, false);
                    } else {
                        callback.onError(throwable.getMessage());
                    }
                });
    }

    private static void showUrl(String url) {
    }

    public static class GzipResponseInterceptor implements Interceptor {

        public GzipResponseInterceptor() {
        }

        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());
            Response.Builder responseBuilder = originalResponse.newBuilder();
            String encoding = originalResponse.header("Content-Encoding");
            if (originalResponse.body() != null && "gzip".equalsIgnoreCase(encoding)) {
                GzipSource responseBody = new GzipSource(originalResponse.body().source());
                // Both headers are dropped because the decompressed body no longer matches the
                // original encoding or byte length. The -1 marks the length as unknown.
                Headers strippedHeaders = originalResponse.headers().newBuilder().removeAll("Content-Encoding").removeAll("Content-Length").build();
                responseBuilder.headers(strippedHeaders);
                responseBuilder.body(new RealResponseBody(strippedHeaders.get("Content-Type"), -1L, Okio.buffer(responseBody)));
            }

            return responseBuilder.build();
        }
    }
}
