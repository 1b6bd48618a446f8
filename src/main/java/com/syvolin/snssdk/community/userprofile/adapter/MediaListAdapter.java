/*
 * Binds a list of media items into a grid with an optional single header that spans the full row
 * at adapter position 0. Adapter positions are offset by headViewSize (0 or 1) to reach the data
 * index, both when binding a cell and when handling a click. Each cell is a square one third of
 * the screen wide. It loads the thumbnail, falls back to the full media URL if that fails, and
 * shows a centred play icon for videos. Clicking an item either shows a toast for status 2 or 3,
 * or opens the detail page through SnsRouter and records a click statistic.
 */
package com.syvolin.snssdk.community.userprofile.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.model.BaseModel;
import com.syvolin.snssdk.model.FindModel;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.utils.YiImageLoader;

import java.util.List;

/**
 * 用于个人相册grid的adapter
 *
 */

public class MediaListAdapter extends RecyclerView.Adapter<MyViewHolder> {

    /**
     * View type codes; getItemViewType returns only TYPE_HEADER or TYPE_ITEM.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOT = 2;
    private Context mContext;
    private List<FindModel> mDataList;
    /**
     * Side length in pixels of each square cell, from integer division of the screen width; a 1080
     * px screen gives 360 px cells and a 90 px play icon.
     */
    private int mItemWidth;
    private View headView;
    /**
     * Either 0 or 1; the number of adapter positions in front of the first data item.
     */
    private int headViewSize = 0;
    /**
     * Caller-supplied value checked when an item is clicked.
     */
    private int tag;

    public MediaListAdapter(Context context, int tag) {
        this.mContext = context;
        this.mItemWidth = DensityUtil.getScreenWidth(context) / 3;
        this.tag = tag;
    }


    private int bgResId;

    public void setBg(int resId) {
        this.bgResId = resId;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder vh, int position) {
        if (vh.getItemViewType() == TYPE_ITEM) {
            // Remove the header offset: with a header, adapter position 1 maps to data index 0.
            final FindModel model = mDataList.get(position - headViewSize);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mItemWidth, mItemWidth);
            vh.showImage.setLayoutParams(lp);

            // Play icon is a quarter of the cell side and centred over the image.
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(mItemWidth / 4, mItemWidth / 4);
            lp1.gravity = Gravity.CENTER;
            vh.playButton.setLayoutParams(lp1);

            String picUrl = model.thumbnailUrl;

            // The placeholder shows while loading; the error callback retries with the item's
            // media URL on the same holder's image view.
            YiImageLoader.loadYiImage(mContext, picUrl, vh.showImage, R.drawable.default_icon_grid, new YiImageLoader.LoadCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    Logger.print("---------------------load thumb fail");
                    YiImageLoader.loadYiImage(mContext, model.mediaUrl, vh.showImage, R.drawable.default_icon_grid);
                }
            });

            // The else branch is needed because holders are recycled, so an icon left visible by
            // an earlier video item must be hidden.
            if (model.mediaType == BaseModel.MEDIA_TYPE_VIDEO) {
                vh.playButton.setVisibility(View.VISIBLE);
            } else {
                vh.playButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // With no data set yet, only the header, if any, is counted.
        if (mDataList == null) {
            return headViewSize;
        }
        return (headViewSize + mDataList.size());
    }


    @Override
    public int getItemViewType(int position) {

        // Position 0 is the header only after addHeadView has set headViewSize to 1.
        if(headViewSize == 1 && position == 0){
            return TYPE_HEADER;
        }else{
            return TYPE_ITEM;
        }
    }

    /**
     * Keeps the caller's list reference; the fragment passes its own growing list, and
     * notifyDataSetChanged rebinds every cell.
     */
    public void setData(List<FindModel> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so the header appears only at the next layout or data change.
     */
    public void addHeadView(View view){
        this.headView = view;
        headViewSize = 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    // The header takes all columns of the row; each item takes one column.
                    return getItemViewType(position) == TYPE_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType){
            case TYPE_HEADER:
                // The supplied header view is used directly as the holder's item view.
                view = headView;
                break;
            case TYPE_ITEM:
                // Inflated without a parent.
                view = View.inflate(parent.getContext(), R.layout.sns_fragment_community_share_item, null);
                break;
            default:
                break;
        }


        MyViewHolder vh = new MyViewHolder(view, new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 屏蔽掉item-1的点击事件
                position = position - headViewSize;
                // A click on the header gives -1 after the offset and is ignored.
                if(position < 0){
                    return;
                }

                FindModel model = mDataList.get(position);
                // Status 2 and status 3 each show their own toast and stop before any navigation.
                if (model.status == 2){
                    Toast.makeText(mContext, R.string.video_hide, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (model.status == 3){
                    Toast.makeText(mContext, R.string.video_fail, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Implicit intent carrying the media id and thumbnail URL for the detail page.
                Intent intent = new Intent("action.PAGE_COMMUNITY_DETAIL");
                intent.putExtra("CommunityModel", model.mediaId);
                intent.putExtra("thumb_url", model.thumbnailUrl);
                SnsRouter.with(mContext).startActivity(intent);
                // The statistic records the data index, not the adapter position.
                if (tag == 0) {
                    StatisticHelper.itemClick("discover_item_click", String.valueOf(position));
                } else {
                    StatisticHelper.itemClick("discover_item_click", String.valueOf(position));
                }
            }
        });
        return vh;
    }



}
