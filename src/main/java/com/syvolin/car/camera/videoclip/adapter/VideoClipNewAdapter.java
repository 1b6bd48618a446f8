/*
 * Fills a RecyclerView with thumbnail cells, each a tenth of the track length wide, and can play a
 * staggered fly-in when they first show. Bitmaps come in through setData, either the whole list or
 * one slot; a slot that is still null shows the cover loaded by Glide when thumbnailPath is set.
 * startAnim posts one delayed callback timed to the end of the cells' animations; that callback
 * sets animated and notifies the listener. Until then, onBindViewHolder animates each cell it
 * binds. release cancels that pending callback and drops the listener.
 */
package com.syvolin.car.camera.videoclip.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideCameraUrl;
import com.syvolin.car.camera.videoclip.util.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * 剪辑轨道的缩略图列表：COUNT 张等宽缩略图铺满轨道长度，首次显示时依次飞入，动画结束后回调 OnAnimateListener
 */
public class VideoClipNewAdapter extends RecyclerView.Adapter<VideoClipNewAdapter.ThumbHolder> {
    /**
     * With these values the whole entrance takes 10 * 40 + 200 = 600 ms.
     */
    public static final int COUNT = 10;
    private static final int ITEM_DELAY = 40;
    private static final int ITEM_DURATION = 200;

    private final int itemWidth;
    private final int itemHeight;
    private final boolean needAnimate;
    private String thumbnailPath; // 在线视频：缩略图未解码前每格先显示封面
    private final List<Bitmap> data = new ArrayList<>();
    private boolean animated;
    private boolean animStarted;
    private OnAnimateListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public VideoClipNewAdapter(Size outSize, float allLength) {
        this(outSize, allLength, false);
    }

    public VideoClipNewAdapter(Size outSize, float allLength, boolean needAnimate) {
        // The width is rounded per cell, so the row can differ slightly from allLength: for
        // example 1005 / 10 = 100.5, which rounds to 101, and ten cells then span 1010 px.
        this.itemWidth = Math.round(allLength / COUNT);
        this.itemHeight = outSize.getHeight();
        this.needAnimate = needAnimate;
        // When no animation is wanted, animated starts true, so both startAnim and
        // onBindViewHolder skip the animation from the start.
        this.animated = !needAnimate;
    }

    public VideoClipNewAdapter(int height, float allLength, String thumbnailPath, boolean needAnimate) {
        this.itemWidth = Math.round(allLength / COUNT);
        this.itemHeight = height;
        this.thumbnailPath = thumbnailPath;
        this.needAnimate = needAnimate;
        this.animated = !needAnimate;
        // Pre-filling COUNT null slots creates all the cells at once, each showing the cover. It
        // also bounds setData(index, ...), and the list is then non-empty, so the animation starts
        // from onAttachedToRecyclerView rather than from setData(list).
        for (int i = 0; i < COUNT; i++) {
            data.add(null);
        }
    }

    public interface OnAnimateListener {
        void onAnimteEnd();
    }

    public void setListener(OnAnimateListener listener) {
        this.listener = listener;
    }

    public boolean isAnimated() {
        return animated;
    }

    /**
     * 整体替换缩略图并刷新，第一次有数据时开始入场动画
     */
    public void setData(List<Bitmap> bitmaps) {
        // This is read before clear(), so it reports whether the adapter was empty before this
        // call, whatever the new list holds.
        boolean first = data.isEmpty();
        data.clear();
        data.addAll(bitmaps);
        notifyDataSetChanged();
        if (first) {
            startAnim();
        }
    }

    /**
     * 替换第 index 格的缩略图
     */
    public void setData(int index, Bitmap bitmap) {
        // Indices outside the current slots are ignored, for example index 10 when there are 10
        // slots, or any index after clear().
        if (index < 0 || index >= data.size()) {
            return;
        }
        data.set(index, bitmap);
        notifyItemChanged(index);
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void release() {
        // Removing the pending end callback keeps onAnimteEnd from firing after release.
        handler.removeCallbacksAndMessages(null);
        listener = null;
        data.clear();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (!data.isEmpty()) {
            startAnim();
        }
    }

    private void startAnim() {
        // With both flags checked, the end callback is posted at most once per adapter, even
        // though startAnim is reached from both setData and attach.
        if (animated || animStarted) {
            return;
        }
        animStarted = true;
        // The last cell, at position 9, starts at 360 ms and ends at 560 ms, so this 600 ms delay
        // fires shortly after every cell has settled.
        handler.postDelayed(() -> {
            animated = true;
            if (listener != null) {
                listener.onAnimteEnd();
            }
        }, COUNT * ITEM_DELAY + ITEM_DURATION);
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
        return new ThumbHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        Bitmap bitmap = data.get(position);
        if (bitmap != null) {
            // Clearing Glide first cancels any cover load still pending on this recycled view, so
            // it cannot replace the bitmap set next.
            Glide.clear(imageView);
            imageView.setImageBitmap(bitmap);
        } else if (thumbnailPath != null) {
            Glide.with(imageView.getContext()).load(new GlideCameraUrl(thumbnailPath)).dontAnimate().into(imageView);
        }
        // Each cell bound before the end callback starts one cell width to the right and fully
        // transparent, then slides in with a delay that grows with its position; position 3, for
        // example, starts at 120 ms.
        if (needAnimate && !animated) {
            imageView.setAlpha(0f);
            imageView.setTranslationX(itemWidth);
            imageView.animate().alpha(1f).translationX(0).setStartDelay(position * ITEM_DELAY).setDuration(ITEM_DURATION).start();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        ThumbHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
