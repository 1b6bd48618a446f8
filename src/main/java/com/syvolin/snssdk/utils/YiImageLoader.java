package com.syvolin.snssdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class YiImageLoader {

  private static String SCHEME_FILE_PREF = "file://";

  public static void initGlide(Context context) {
  }

  /**
   * The shorter overloads pass null for the callback and/or config they omit.
   */
  public static void loadYiImage(Context context, String url, ImageView target, int placeholderId) {
    loadYiImage(context, url, target, placeholderId, null, null);
  }

  public static void loadYiImage(Context context, String url, ImageView target, int placeholderId, LoadCallback callback) {
    loadYiImage(context, url, target, placeholderId, callback, null);
  }

  public static void loadYiImage(Context context, String url, ImageView target, int placeholderId, YiImageConfig config) {
    loadYiImage(context, url, target, placeholderId, null, config);
  }

  public static void loadYiImage(Context context, String url, ImageView target, int placeholderId, LoadCallback callback, YiImageConfig config) {
    // Skips the load entirely, with no callback, when the context is an Activity that is already
    // finishing.
    if (context instanceof Activity && ((Activity)context).isFinishing()) return;
    DrawableRequestBuilder<String> builder = Glide.with(context)
        .load(url)
        .placeholder(placeholderId)
        .error(placeholderId)
        .listener(new RequestListener<String, GlideDrawable>() {
          // Returning false lets Glide go on to show the error placeholder; the callback is only
          // notified.
          @Override
          public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            if (callback != null) callback.onError();
            return false;
          }

          // Returning false lets Glide set the loaded drawable on the view itself.
          @Override
          public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            if (callback != null) callback.onSuccess();
            return false;
          }
        });
    // Without a config, animation is turned off; with a config, it stays off unless setAnim(true)
    // was called, because needAnim defaults to false.
    if (config != null) {
      // Turns off both the memory cache and the disk cache for this request.
      if (config.noCache) {
        //关闭所有缓存
        builder = builder.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
      }
      // Resizing applies only when both sides are positive; setResize(200, 0) leaves the size
      // unchanged.
      if (config.width > 0 && config.height > 0) builder.override(config.width, config.height);
      if (!config.needAnim) {
        builder.dontAnimate();
      }
      if (config.centerCrop) {
        builder.centerCrop();
      }
    } else builder.dontAnimate();
    // Starts the request; the view shows the placeholder until the image arrives.
    builder.into(target);
  }

  public static void loadFileImage(Context context, String path, ImageView target, int placeholderId) {
    loadFileImage(context, path, target, placeholderId, null);
  }

  public static void loadFileImage(Context context, String path, ImageView target, int placeholderId, YiImageConfig config) {
    // No callback can be given on this path.
    loadYiImage(context, SCHEME_FILE_PREF + path, target, placeholderId, config);
  }

  public static void loadMediaStore(Context context, String url, ImageView target) {
    // Goes straight to Glide, so it sets no placeholder and does not check whether the Activity is
    // finishing.
    Glide.with(context).loadFromMediaStore(Uri.parse(url)).into(target);
  }

  /**
   * Decodes at full original size and waits for the result, so it belongs on a background thread,
   * since Glide rejects blocking gets on the main thread. It returns null if interrupted or if the
   * load fails.
   */
  public static Bitmap syncLoadCameraBitmap(Context context, String url) {
    Bitmap bitmap = null;
    try {
      bitmap = Glide.with(context)
        .load(url)
        .asBitmap()
        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
    } catch (InterruptedException e) {
      e.printStackTrace();
    } catch (ExecutionException e) {
      e.printStackTrace();
    }
    return bitmap;
  }

  /**
   * Does the same work as syncLoadCameraBitmap.
   */
  public static Bitmap syncLoadYiBitmap(Context context, String url) {
    Bitmap bitmap = null;
    try {
      bitmap = Glide.with(context)
        .load(url)
        .asBitmap()
        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
    } catch (InterruptedException e) {
      e.printStackTrace();
    } catch (ExecutionException e) {
      e.printStackTrace();
    }

    return bitmap;
  }

  /**
   * Decodes as a bitmap with ARGB_8888 and caches both source and result on disk unless noCache is
   * set. Animation is always off, so needAnim is ignored here, and there is no listener or
   * finishing check.
   */
  public static void loadYiImageByARGB8888(Context context, String url, ImageView target, int placeholderId, YiImageConfig config) {
    BitmapRequestBuilder<String, Bitmap> builder = Glide.with(context).load(url)
      .asBitmap()
      .placeholder(placeholderId)
      .diskCacheStrategy(DiskCacheStrategy.ALL)
      .error(placeholderId)
      .format(DecodeFormat.PREFER_ARGB_8888)
      .dontAnimate();
    if (config != null) {
      if (config.noCache) {
        builder = builder.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
      }
      if (config.width > 0 && config.height > 0) builder.override(config.width, config.height);
      if (config.centerCrop) {
        builder.centerCrop();
      }
    }
    builder.into(target);
  }

  /**
   * Downloads the original into Glide's disk cache and returns the cached file, waiting at most 20
   * seconds; it returns null on interruption, failure or timeout.
   */
  public static File downloadImageOnly(final Context context, String url) {
    final DrawableTypeRequest request = Glide.with(context).load(url);
    request.diskCacheStrategy(DiskCacheStrategy.ALL);

    File targetFile = null;
    try {
      targetFile = (File) request.downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get(20, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      e.printStackTrace();
    } catch (ExecutionException e) {
      e.printStackTrace();
    } catch (TimeoutException e) {
      e.printStackTrace();
    }

    return targetFile;
  }

  public interface LoadCallback {
    void onError();

    void onSuccess();
  }

  /**
   * Fluent options for the loaders. The private constructor forces use of instance(), and each
   * setter returns this for chaining, for example instance().setCenterCrop(true).setResize(100,
   * 100).
   */
  public static class YiImageConfig {
    private boolean centerCrop;

    private boolean noCache;

    /**
     * Both are 0 by default, which the loaders treat as "keep Glide's own sizing".
     */
    private int width, height;

    private boolean needAnim = false;
    private boolean isCacheAll = false;

    public boolean isCacheAll() {
      return isCacheAll;
    }

    public void setCacheAll(boolean isCacheAll) {
      this.isCacheAll = isCacheAll;
    }

    private YiImageConfig() {

    }

    public static YiImageConfig instance() {
      return new YiImageConfig();
    }

    public YiImageConfig setCenterCrop(boolean yes) {
      this.centerCrop = yes;
      return this;
    }

    public YiImageConfig setNoCache(boolean yes) {
      this.noCache = yes;
      return this;
    }

    public YiImageConfig setResize(int width, int height) {
      this.width = width;
      this.height = height;
      return this;
    }

    public YiImageConfig setAnim(boolean yes) {
      this.needAnim = yes;
      return this;
    }

  }
}
