/*
 * Renders one Classify entry as a horizontally listed tag, showing its image and its name. The
 * adapter calls createViewHolder to inflate the row; the holder looks up the image, the text and
 * the container through ButterKnife. bindViewHolder then fills those views and sets the row's left
 * margin from its position. Equality is by instance.
 */
package com.syvolin.snssdk.community.discovery.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.model.Classify;
import com.syvolin.snssdk.utils.YiImageLoader;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class HotTagItem extends AbstractFlexibleItem<HotTagItem.HotTagViewHolder> {
    public Classify mClassify;

    public HotTagItem(Classify classify) {
        mClassify = classify;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.sns_classify_item;
    }

    @Override
    public HotTagViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new HotTagViewHolder(inflater.inflate(getLayoutRes(), null), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, HotTagViewHolder holder, int position, List payloads) {
        // Uses the SDK's application context rather than the row's, and shows the grid placeholder
        // until mClassify.img loads.
        YiImageLoader.loadYiImage(YiSnsSdk.getAppContext(), mClassify.img, holder.ivClassity, R.drawable.default_icon_grid);

        // Edits the container's existing LinearLayout params in place, so the layout must give
        // llContainer a LinearLayout parent.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.llContainer.getLayoutParams();
        // Only the first tag gets an 8 dp left inset. The else branch resets it to 0 because a
        // holder that was once bound at position 0 can be reused further along the list.
        if (position == 0) {
            layoutParams.leftMargin = DensityUtil.dip2px(holder.itemView.getContext(), 8);
        } else {
            layoutParams.leftMargin = DensityUtil.dip2px(holder.itemView.getContext(), 0);
        }
        holder.tvClassity.setText(mClassify.name);
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    /**
     * Caches the image, label and container views found in the inflated row.
     */
    class HotTagViewHolder extends FlexibleViewHolder {
        ImageView ivClassity;
        TextView tvClassity;
        LinearLayout llContainer;

        HotTagViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            ivClassity = (ImageView) ButterKnife.findById(view, R.id.classity_img);
            tvClassity = (TextView) ButterKnife.findById(view, R.id.classity);
            llContainer = (LinearLayout) ButterKnife.findById(view, R.id.llContainer);
        }
    }
}
