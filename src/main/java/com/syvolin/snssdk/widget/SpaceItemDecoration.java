/*
 * Adds a fixed gap between RecyclerView items: a top offset in vertical lists or a left offset
 * otherwise, on every item except the first. The gap is given in dp and converted to pixels
 * through DensityUtil.dip2px.
 */
package com.syvolin.snssdk.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvolin.snssdk.common.util.DensityUtil;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private boolean isVertical;

    public SpaceItemDecoration(boolean isVertical, int space) {
        this.isVertical = isVertical;
        this.space = space;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int itemPosition = parent.getChildPosition(view);
        // Position 0 gets no offset, so the gap appears only between items and not before the
        // first one.
        if (itemPosition != 0) {

            if (isVertical){
                outRect.top = DensityUtil.dip2px(view.getContext(),space);
            }else {
                outRect.left=DensityUtil.dip2px(view.getContext(),space);
            }
        }
    }
}
