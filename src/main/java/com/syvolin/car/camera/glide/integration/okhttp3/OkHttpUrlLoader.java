/*
 * A Glide model loader that turns a GlideCameraUrl into an InputStream by running a blocking
 * OkHttp call, with the model's headers, on the client given at construction. Each fetcher keeps
 * one call and its body. loadData creates and runs the call, cancel may abort it from another
 * thread, and cleanup closes the body once Glide has read the stream.
 */
package com.syvolin.car.camera.glide.integration.okhttp3;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads a GlideCameraUrl through CameraFactory's OkHttp client, so camera pictures go over the
 * camera's network.
 */
public class OkHttpUrlLoader implements ModelLoader<GlideCameraUrl, InputStream> {
    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideCameraUrl model, int width, int height) {
        return new DataFetcher<InputStream>() {
            private ResponseBody body;
            // Volatile because cancel may run on another thread than loadData and must see the
            // call as soon as it is set.
            private volatile Call call;

            @Override
            public InputStream loadData(Priority priority) throws Exception {
                Request.Builder request = new Request.Builder().url(model.toStringUrl());
                for (Map.Entry<String, String> header : model.getHeaders().entrySet()) {
                    request.addHeader(header.getKey(), header.getValue());
                }
                call = client.newCall(request.build());
                Response response = call.execute();
                // The body is kept before the status check, so cleanup still closes it when a
                // failed response throws below.
                body = response.body();
                if (!response.isSuccessful()) {
                    // A 404 reply, for example, throws here rather than handing the error page to
                    // Glide as image bytes.
                    throw new IOException("Request failed with code: " + response.code());
                }
                return body.byteStream();
            }

            @Override
            public void cleanup() {
                if (body != null) {
                    body.close();
                }
            }

            @Override
            public String getId() {
                // Glide keys its cache on this value from the model, so models with equal keys
                // share cached data.
                return model.getCacheKey();
            }

            @Override
            public void cancel() {
                // Before loadData has created the call it is still null, and cancelling does
                // nothing.
                if (call != null) {
                    call.cancel();
                }
            }
        };
    }
}
