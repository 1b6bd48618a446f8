/*
 * Renders one FindModel as a square grid thumbnail in a FlexibleAdapter list, sized so three fit
 * across the screen. createViewHolder inflates the row and the inner holder finds the image and
 * play-icon views. bindViewHolder then sizes those views, loads the thumbnail, and falls back to
 * the media URL if that load fails. The context saved during bind is what the failure callback
 * later uses. The play icon is shown only for video media.
 */
package com.syvolin.snssdk.community.discovery.item;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.model.BaseModel;
import com.syvolin.snssdk.model.FindModel;
import com.syvolin.snssdk.utils.YiImageLoader;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class DiscoveryItem extends AbstractFlexibleItem<DiscoveryItem.DiscoveryViewHolder> {
    public FindModel model;

    public DiscoveryItem(FindModel model) {
        this.model = model;
    }

    /**
     * Set on every bind from the row's view; the image-load error callback reads it after bind has
     * returned.
     */
    Context mContext;

    @Override
    public int getLayoutRes() {
        return R.layout.sns_fragment_community_share_item;
    }

    @Override
    public DiscoveryViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new DiscoveryViewHolder(inflater.inflate(getLayoutRes(), null), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, DiscoveryViewHolder holder, int position, List payloads) {
        mContext = holder.itemView.getContext();
        // Sizes are in pixels: a 1080 px wide screen gives 360 px squares and a 90 px play icon, a
        // quarter of the square's side.
        int width = DensityUtil.getScreenWidth(mContext);

        // three square thumbnails per row
        int squareItem = width / 3;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(squareItem, squareItem);
        holder.showImage.setLayoutParams(layoutParams);

        int playIconrWidth = squareItem / 4;
        FrameLayout.LayoutParams paramsIcon = new FrameLayout.LayoutParams(playIconrWidth, playIconrWidth);
        paramsIcon.gravity = Gravity.CENTER;

        // The icon is centred inside the FrameLayout, so it sits over the middle of the thumbnail.
        holder.playButton.setLayoutParams(paramsIcon);
        String url = model.thumbnailUrl;

        model.thumbnailUrl = url;
        // Thumbnail first, with the grid placeholder. If that load fails, onError logs both URLs
        // and loads mediaUrl into the same view with the same placeholder.
        YiImageLoader.loadYiImage(mContext, url, holder.showImage, R.drawable.default_icon_grid, new YiImageLoader.LoadCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                Logger.print("fail media url: " + model.mediaUrl);
                Logger.print("fail media thumbnailUrl: " + model.thumbnailUrl);
                YiImageLoader.loadYiImage(mContext, model.mediaUrl, holder.showImage, R.drawable.default_icon_grid);
            }
        });

        /**
         * 1为视频，其他为图片
         */
        if (model.mediaType == BaseModel.MEDIA_TYPE_VIDEO) {
            holder.playButton.setVisibility(View.VISIBLE);
        } else {
            holder.playButton.setVisibility(View.GONE);
        }


    }

    /**
     * Identity only, so two items built from the same FindModel are still distinct rows.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    /**
     * Holds the thumbnail and play-icon views, looked up once per inflated row and reused on every
     * later bind.
     */
    class DiscoveryViewHolder extends FlexibleViewHolder {
        ImageView showImage;
        ImageView playButton;

        public DiscoveryViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            showImage = (ImageView) itemView.findViewById(R.id.ivCommunityShareImage);
            playButton = (ImageView) itemView.findViewById(R.id.ivPlayIcon);
        }
    }
}
