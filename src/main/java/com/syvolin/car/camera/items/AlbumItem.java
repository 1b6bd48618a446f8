/*
 * Shows one media file as a square cell in a sectioned album grid, under a header item. The
 * adapter calls createViewHolder and then bindViewHolder. Binding only works when the adapter is
 * an AlbumAdapter. Its expand mode sets the cell size, whether a start time is shown, and the
 * badge and selection overlays. The thumbnail is loaded through Glide and tracked in
 * thumnailLoaded. setInfo must be called before equals or binding, since both read info.
 */
package com.syvolin.car.camera.items;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.makeramen.roundedimageview.RoundedImageView;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.adapter.AlbumAdapter;
import com.syvolin.car.camera.base.BaseAlbumFragment;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideCameraUrl;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class AlbumItem extends AbstractSectionableItem<AlbumItem.AlbumItemViewHolder , AlbumHeaderItem>{
    /**
     * Null until setInfo is called. equals and bindViewHolder dereference it without a check.
     */
    MediaInfo info;
    private final static int VIEW_TYPE = R.layout.album_view_item;
    /**
     * Reset to false on every bind and set true only by the Glide listener once a thumbnail
     * resource arrives.
     */
    public boolean thumnailLoaded;

    public MediaInfo getInfo() {
        return info;
    }

    public void setInfo(MediaInfo info) {
        this.info = info;
    }

    public AlbumItem(AlbumHeaderItem header) {
        super(header);
    }
    @Override
    public boolean equals(Object o) {
        if (o instanceof AlbumItem){
            AlbumItem item = (AlbumItem) o;
            // Items are equal when their file names match, whatever their headers are. A null info
            // or fileName here throws a NullPointerException.
            return this.info.fileName.equals(item.getInfo().fileName);
        }
        return false;
    }

    @Override
    public AlbumItemViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // The view is inflated without being attached, so the adapter can attach it to the parent
        // itself.
        return new AlbumItemViewHolder(inflater.inflate(getLayoutRes(), parent, false),adapter);
    }
    /**
     * Overwritten on every bind, so it refers to the holder from the most recent bindViewHolder
     * call.
     */
    public AlbumItemViewHolder mViewHodler;
    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final AlbumItemViewHolder holder, int position, List payloads) {
        this.mViewHodler = holder;
        Context mContext = holder.itemView.getContext();
        // With any other adapter type the holder is left untouched.
        if (adapter instanceof AlbumAdapter) {
            final AlbumAdapter mAlbumAdapter = (AlbumAdapter) adapter;
            // A footer is only hidden. None of the other views are updated for it.
            if (info.isFooterView) {
                holder.itemView.setVisibility(View.GONE);
            }else{
                holder.itemView.setVisibility(View.VISIBLE);
                int spanCount=mAlbumAdapter.isExpandMode() ? BaseAlbumFragment.MINI_NUM_COLUMNS : BaseAlbumFragment.MAX_NUM_COLUMNS;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.rlContainer.getLayoutParams();
                if (mAlbumAdapter.isExpandMode()) {
                    // Expand mode subtracts dip2px(30) from the screen width and the other mode
                    // dip2px(27), then divides by the column count using integer division. For
                    // example, on a 1080 px screen where dip2px(30) returns 90, three columns give
                    // (1080 - 90) / 3 = 330 px per side.
                    layoutParams.width = (ScreenUtil.screenWidth-ScreenUtil.dip2px(30))/spanCount;
                    layoutParams.height = (ScreenUtil.screenWidth-ScreenUtil.dip2px(30))/spanCount;
                }else {
                    layoutParams.width = (ScreenUtil.screenWidth-ScreenUtil.dip2px(27))/spanCount;
                    layoutParams.height = (ScreenUtil.screenWidth-ScreenUtil.dip2px(27))/spanCount;
                }
                holder.rlContainer.setLayoutParams(layoutParams);

                // The time label appears only in expand mode and only for non-photo items. Every
                // other path sets it to GONE, so a recycled holder never keeps an old label.
                if (!mAlbumAdapter.isExpandMode()) {
                    //收起
                    holder.tvDuration.setVisibility(View.GONE);
                } else {
                    if (info.isPhoto()) {
                        holder.tvDuration.setVisibility(View.GONE);
                    }else {
                        holder.tvDuration.setVisibility(View.VISIBLE);
                        // The label shows the item's start time as hours and minutes, not a
                        // length.
                        String timeStr = DateUtil.formatDateToString(info.startTime, "HH:mm");
                        holder.tvDuration.setText(timeStr);
                        if (info.isEmr()) {

                        } else {

                        }
                    }
                }
                // Reset before loading, so a true value left from an earlier bind does not outlive
                // the new request.
                thumnailLoaded = false;
                // With a null or empty thumbnail path no request is started, and the image view
                // shows the placeholder.
                if (!TextUtils.isEmpty(info.thumbnailPath)) {
                    // Using into() on the same image view replaces any earlier request for it.
                    // With DiskCacheStrategy.ALL both the source and the resized image are cached
                    // on disk. dontAnimate shows the result without a cross-fade.
                    Glide.with(mContext).load(new GlideCameraUrl(info.thumbnailPath)).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
                            .placeholder(R.drawable.video_place_holder)
                            .listener(new RequestListener<GlideCameraUrl, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, GlideCameraUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    // Returning false lets Glide handle the failure in its usual
                                    // way.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, GlideCameraUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    // Returning false below still lets Glide put the drawable into
                                    // the image view. This line only records that it arrived.
                                    thumnailLoaded  = true;
                                    return false;
                                }
                            }).into(holder.ivAlbumItem);
                } else {
                    // Clearing first cancels any pending load on this recycled view. Otherwise a
                    // late result for another item could replace the placeholder.
                    Glide.clear(holder.ivAlbumItem);
                    holder.ivAlbumItem.setImageResource(R.drawable.video_place_holder);
                }
                // Emergency is checked before photo, so an item that is both shows the emergency
                // badge.
                if (info.isEmr()) {
                    holder.ivMask.setVisibility(View.VISIBLE);
                    holder.ivMask.setImageResource(R.drawable.icon_online_emergency);
                } else if (info.isPhoto()) {
                    holder.ivMask.setVisibility(View.VISIBLE);
                    holder.ivMask.setImageResource(R.drawable.icon_online_photo);
                } else {
                    holder.ivMask.setVisibility(View.GONE);
                }

                    // Selection is read from the adapter by position, and both states are set
                    // explicitly because holders are reused.
                    if (adapter.isSelected(position)) {
                        holder.rlSelectFlag.setVisibility(View.VISIBLE);
                    } else {
                        holder.rlSelectFlag.setVisibility(View.GONE);
                    }
                // Gives each file's image its own transition name, for example "a.mp4" becomes
                // "a.mp4.share.element".
                String uniqueName = String.format("%s.share.element", info.fileName);
                ViewCompat.setTransitionName(holder.ivAlbumItem, uniqueName);
            }


        }


    }

    @Override
    public int getLayoutRes() {
        return R.layout.album_view_item;
    }
    /**
     * An inner class, so every holder keeps a reference to the AlbumItem that created it. Its
     * annotated fields are filled by the binding class.
     */
    public class AlbumItemViewHolder extends FlexibleViewHolder {
        @BindView(R.id.ivAlbumItem)
        public RoundedImageView ivAlbumItem;
        @BindView(R.id.flSelectFlag)
        RelativeLayout rlSelectFlag;
        @BindView(R.id.tvDuration)
        TextView tvDuration;
        @BindView(R.id.ivMask)
        ImageView ivMask;
        @BindView(R.id.rlAlbumLayout)
        RelativeLayout rlAlbumLayout;
        @BindView(R.id.rlContainer)
        RelativeLayout rlContainer;

        public AlbumItemViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            ButterKnife.bind(this, view);

        }
    }
}
