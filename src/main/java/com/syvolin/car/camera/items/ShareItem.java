/*
 * Shows one share target as an icon with a text label in a flexible adapter list. The caller sets
 * the public fields after construction, and binding shows only iconResId and name.
 */
package com.syvolin.car.camera.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvolin.car.camera.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class ShareItem extends AbstractFlexibleItem<ShareItem.ShareViewHolder> {

    /**
     * Set only in the constructor. The id, package and activity fields are not used by anything in
     * this class.
     */
    public int id;
    public int iconResId;
    public String name;
    public String packageName;
    public String activityName;

    public ShareItem(int id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for every argument, the item itself included, so no two share items ever
        // count as equal.
        return false;
    }

    /**
     * The Layout resource needed by this viewType.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.share_item;
    }

    @Override
    public ShareViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater,
                                            ViewGroup parent) {
        return new ShareViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ShareViewHolder holder, int position, List payloads) {
        // iconResId and name are displayed exactly as the caller set them before binding.
        holder.ivLogo.setImageResource(iconResId);
        holder.tvLogo.setText(name);
    }

    class ShareViewHolder extends FlexibleViewHolder {

        @BindView(R.id.ivLogo)
        ImageView ivLogo;

        @BindView(R.id.tvLogo)
        TextView tvLogo;

        public ShareViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            ButterKnife.bind(this, view);

        }

    }
}
