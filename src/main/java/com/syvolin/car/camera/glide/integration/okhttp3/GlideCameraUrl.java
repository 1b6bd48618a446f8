/*
 * Subclass of GlideUrl that passes its URL or string, with optional headers, to GlideUrl
 * unchanged; CameraFactory is declared as a loader factory for this type.
 */
package com.syvolin.car.camera.glide.integration.okhttp3;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;

import java.net.URL;

public class GlideCameraUrl extends GlideUrl {

    public GlideCameraUrl(URL url) {
        super(url);
    }

    public GlideCameraUrl(String url) {
        super(url);
    }

    public GlideCameraUrl(URL url, Headers headers) {
        super(url, headers);
    }

    public GlideCameraUrl(String url, Headers headers) {
        super(url, headers);
    }
}
