/*
 * getItemOffsets reserves a gap below each item and a gap to the right of each item not in the
 * last column, and onDraw paints the divider into those gaps for every attached child. The span
 * count comes from a GridLayoutManager; any other layout manager counts as one column, so a plain
 * list gets only the dividers below its rows. When the theme gives no divider drawable, nothing is
 * reserved or drawn.
 */
package com.syvolin.snssdk.community.baselist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The theme's list divider under every row and, in a grid, between the columns.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final boolean underLastRow;

    /**
     * @param underLastRow also draw the divider below the last row
     */
    public DividerGridItemDecoration(Context context, boolean underLastRow) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
        this.underLastRow = underLastRow;
    }

    private int spans(RecyclerView parent) {
        return parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
    }

    private boolean inLastRow(RecyclerView parent, int position) {
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int spans = spans(parent);
        // The last row holds count % spans items, or a full row when that remainder is 0. With 7
        // items in 3 spans, positions 6 and up are in the last row; with 6 items, positions 3 and
        // up.
        return position >= count - (count % spans == 0 ? spans : count % spans);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        // Columns are counted as if every item takes one span: position 2 in 3 spans ends a row
        // and gets no right gap.
        boolean lastColumn = (position + 1) % spans(parent) == 0;
        outRect.set(0, 0, lastColumn ? 0 : divider.getIntrinsicWidth(),
                !underLastRow && inLastRow(parent, position) ? 0 : divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (underLastRow || !inLastRow(parent, position)) {
                // The horizontal line runs one divider width past the child's right edge, so it
                // also fills the corner where a row gap meets a column gap.
                divider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + divider.getIntrinsicWidth(),
                        child.getBottom() + divider.getIntrinsicHeight());
                divider.draw(c);
            }
            if ((position + 1) % spans(parent) != 0) {
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + divider.getIntrinsicWidth(),
                        child.getBottom());
                divider.draw(c);
            }
        }
    }
}
