/*
 * Supplies Glide with a loader that streams GlideCameraUrl models over one lazily built
 * OkHttpClient. Each build call wraps the same cached client in a new OkHttpUrlLoader. On API 23
 * and later, if WifiHelper reports a pinned network, the client opens its sockets through that
 * network. The client is kept for the life of the factory instance.
 */
package com.syvolin.car.camera.glide.integration.okhttp3;

import android.content.Context;
import android.net.Network;
import android.os.Build;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.syvolin.car.camera.utils.WifiHelper;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class CameraFactory implements ModelLoaderFactory<GlideCameraUrl, InputStream> {

    private OkHttpClient client = null;

    /**
     * Builds the client on the first call only. It uses 30-second connect, write and read
     * timeouts, and a pool that keeps zero idle connections, so a socket is not kept for reuse
     * after a request.
     */
    private OkHttpClient getClient(){
        if(client == null){
            synchronized (CameraFactory.class){
                OkHttpClient.Builder okBuilder = new OkHttpClient().newBuilder();
                okBuilder.connectTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .connectionPool(new ConnectionPool(0,5,TimeUnit.MINUTES));
                // The pinned network is read once, when the client is built; a network pinned
                // afterwards does not reach an already built client.
                if (Build.VERSION.SDK_INT >= 23) {
                    Network pinnedNetwork = WifiHelper.getInstance().getPinnedNetwork();
                    if (pinnedNetwork != null) {
                        okBuilder.socketFactory(pinnedNetwork.getSocketFactory());
                    }
                }
                client = okBuilder.build();
            }
        }
        return client;
    }

    @Override
    public ModelLoader<GlideCameraUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
        // Every loader shares one client, so every loader uses the same timeouts and the same
        // socket factory.
        return new OkHttpUrlLoader(getClient());
    }

    @Override
    public void teardown() {

    }
}
