/*
 * Item decoration for a RecyclerView that leaves a coloured gap after each item: below it in
 * vertical mode, or to its right in horizontal mode. getItemOffsets reserves the gap. onDraw
 * paints a filled rectangle under each visible child that covers the child, its margins and the
 * gap, so the colour shows wherever the child does not cover it. The size goes through
 * DensityUtil.dip2px whenever it is set, and colour changes go to the shared Paint.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvolin.snssdk.common.util.DensityUtil;

public class CustomerRecyclerItemDecoration extends RecyclerView.ItemDecoration{
    /**
     * Starts as 1, and each constructor replaces it with its dip2px conversion.
     */
    private int decorationSize = 1;
    private int decorationColor = Color.GRAY;
    /**
     * Any value other than HORIZONTAL is drawn and spaced as vertical.
     */
    private int decorationOrientation = LinearLayoutManager.VERTICAL;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomerRecyclerItemDecoration(Context context){
        decorationSize = DensityUtil.dip2px(context, decorationSize);
        initPaint(decorationColor);
    }

    public CustomerRecyclerItemDecoration(Context context, int decorationSize, int decorationColor, int decorationOrientation) {
        this.decorationSize = DensityUtil.dip2px(context, decorationSize);
        this.decorationColor = decorationColor;
        this.decorationOrientation = decorationOrientation;
        initPaint(decorationColor);
    }

    /**
     * The new colour is used from the next onDraw onward.
     */
    public void setDecorationColor(int decorationColor) {
        this.decorationColor = decorationColor;
        initPaint(decorationColor);
    }

    /**
     * Takes a context because the size is converted with dip2px; the new offset applies once the
     * items are laid out again.
     */
    public void setDecorationSize(Context context, int decorationSize) {
        this.decorationSize = DensityUtil.dip2px(context, decorationSize);
    }

    public void setDecorationOrientation(int decorationOrientation) {
        this.decorationOrientation = decorationOrientation;
    }

    private void initPaint(int decorationColor) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(decorationColor);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if(decorationOrientation == LinearLayoutManager.HORIZONTAL){
            drawHorizontal(c, parent);
        } else {
            drawVirticla(c, parent);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: with child left 100, right 200, no margins and a 3px gap, the rect spans
            // 100 to 203 across the padded height.
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin + decorationSize;
            c.drawRect(left, top, right, bottom, mPaint);
        }
    }

    private void drawVirticla(Canvas c, RecyclerView paremt){

        final int left = paremt.getPaddingLeft();
        final int right = paremt.getMeasuredWidth() - paremt.getPaddingRight();
        final int childCount = paremt.getChildCount();
        for(int i = 0; i < childCount; i++){
            final View child = paremt.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: with top 50, bottom 150, bottom margin 2 and a 3px gap, the rect spans 50
            // to 155 across the padded width.
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin + decorationSize;
            c.drawRect(left, top, right, bottom, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Reserves the gap on the trailing side only, so no gap comes before the first item.
        if(decorationOrientation == LinearLayoutManager.HORIZONTAL){
            outRect.set(0, 0, decorationSize, 0);
        } else {
            outRect.set(0, 0, 0, decorationSize);
        }

    }
}
