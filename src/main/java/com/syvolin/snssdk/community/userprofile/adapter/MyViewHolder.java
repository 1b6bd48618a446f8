/*
 * Holds the image and play icon views of one grid cell and sends clicks on the whole cell to the
 * given listener with the holder's current layout position. For an item view without those ids,
 * such as a header, findViewById leaves the fields null.
 */
package com.syvolin.snssdk.community.userprofile.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.syvolin.snssdk.R;

public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView showImage;
    public ImageView playButton;
    private MyItemClickListener mListener;


    public MyViewHolder(View itemView, MyItemClickListener listener) {
        super(itemView);
        mListener = listener;
        showImage = itemView.findViewById(R.id.ivCommunityShareImage);
        playButton = (ImageView)itemView.findViewById(R.id.ivPlayIcon);
        itemView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // Passes the layout position, which still includes any header offset.
            mListener.onItemClick(v, getLayoutPosition());
        }

    }

}
