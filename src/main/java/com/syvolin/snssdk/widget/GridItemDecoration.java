/*
 * Gives each grid cell offsets that split the gap evenly across the columns, and paints those
 * offset strips in one colour beneath the items.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps of one colour between the cells of a grid.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final boolean includeEdge;
    private int size;

    /**
     * @param includeEdge also put a gap around the outside of the grid
     */
    public GridItemDecoration(Context context, boolean includeEdge) {
        this.includeEdge = includeEdge;
        // The default gap is one dp in whole pixels; a density of 2.75 gives 2.
        this.size = (int) context.getResources().getDisplayMetrics().density;
    }

    public void setDecorationColor(int color) {
        paint.setColor(color);
    }

    /**
     * In pixels.
     */
    public void setDecorationSize(int size) {
        this.size = size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any layout manager other than a grid counts as a single column.
        int spans = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        // The column comes from the adapter position, which assumes every item spans exactly one
        // column.
        int column = position % spans;
        if (includeEdge) {
            // Every cell gets the same total horizontal offset, so the columns keep equal widths.
            // Example with 3 spans and size 12: left/right offsets are 12/4, 8/8 and 4/12, so
            // every gap, edges included, is 12. Without the edge they are 0/8, 4/4 and 8/0.
            outRect.left = size - column * size / spans;
            outRect.right = (column + 1) * size / spans;
            outRect.top = position < spans ? size : 0;
        } else {
            outRect.left = column * size / spans;
            outRect.right = size - (column + 1) * size / spans;
            outRect.top = position >= spans ? size : 0;
        }
        outRect.bottom = includeEdge ? size : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Rect r = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, r);
            // Fills the four strips between each child and its decorated bounds, which are exactly
            // the offsets given above.
            c.drawRect(r.left, r.top, r.right, child.getTop(), paint);
            c.drawRect(r.left, child.getBottom(), r.right, r.bottom, paint);
            c.drawRect(r.left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), child.getTop(), r.right, child.getBottom(), paint);
        }
    }
}
