/*
 * Pass-through model loader whose fetcher returns the model string itself as the data, so the path
 * reaches GlideFFmpegDecoder untouched and the decoder does all the work. The nested Factory
 * creates a new loader on each build and holds nothing to tear down.
 */
package com.syvolin.car.camera.glide.integration.okhttp3;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

public class GlideFFmpegDecoderModule implements ModelLoader<String, String> {

    @Override
    public DataFetcher<String> getResourceFetcher(final String model, int width, int height) {
        return new DataFetcher<String>() {
            @Override
            public String loadData(Priority priority) throws Exception {
                return model;
            }

            @Override
            public void cleanup() {

            }

            @Override
            public String getId() {
                return "GlideFFmpegDecoder";
            }

            @Override
            public void cancel() {

            }
        };
    }

    public static class Factory implements ModelLoaderFactory<String, String> {

        @Override
        public ModelLoader<String, String> build(Context context, GenericLoaderFactory factories) {
            return new GlideFFmpegDecoderModule();
        }

        @Override
        public void teardown() {

        }
    }
}
