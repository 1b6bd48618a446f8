// Replacement for FlexibleAdapter 5.0: DividerItemDecoration, draws a drawable below each row (and reserves its size when withOffset).
package eu.davidea.flexibleadapter.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private boolean mWithOffset;

    public DividerItemDecoration(Context context, int resId) {
        mDivider = ContextCompat.getDrawable(context, resId);
    }

    public DividerItemDecoration withOffset(boolean withOffset) {
        mWithOffset = withOffset;
        return this;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            mDivider.setBounds(child.getLeft(), top, child.getRight(), top + Math.max(0, mDivider.getIntrinsicHeight()));
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mWithOffset && mDivider != null) {
            outRect.set(0, 0, 0, Math.max(0, mDivider.getIntrinsicHeight()));
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
