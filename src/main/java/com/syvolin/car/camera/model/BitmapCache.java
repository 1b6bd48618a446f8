/*
 * Keeps a local and an online bitmap through weak references, so the garbage collector can reclaim
 * either one once nothing else holds it.
 */
package com.syvolin.car.camera.model;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

public class BitmapCache {

    public static WeakReference<Bitmap> cacheLocalTransitionBitmap = new WeakReference<>(null);
    public static WeakReference<Bitmap> cacheOnlineTransitionBitmap = new WeakReference<>(null);

    /**
     * Returns null if nothing was set or the bitmap was already collected, so callers must handle
     * null.
     */
    public static Bitmap getCacheLocalTransitionBitmap() {
        return cacheLocalTransitionBitmap.get();
    }

    public static void setCacheLocalTransitionBitmap(Bitmap bitmap) {
        cacheLocalTransitionBitmap = new WeakReference<>(bitmap);
    }

    public static Bitmap getCacheOnlineTransitionBitmap() {
        return cacheOnlineTransitionBitmap.get();
    }

    public static void setCacheOnlineTransitionBitmap(Bitmap bitmap) {
        cacheOnlineTransitionBitmap = new WeakReference<>(bitmap);
    }
}
