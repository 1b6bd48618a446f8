package com.syvolin.car.camera.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 只做展示的 RecyclerView，不处理触摸，点击交给父布局。
 * It can't be scrolled, so a horizontal strip shows all of its items at once: each item takes an
 * equal share of the strip's width (its margins included), e.g. a seventh for seven days.
 */
public class NoTouchRecyclerView extends RecyclerView {
    public NoTouchRecyclerView(Context context) {
        super(context);
    }

    public NoTouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        LayoutManager layout = getLayoutManager();
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        if (layout == null || !layout.canScrollHorizontally() || layout.getWidth() == 0 || count == 0) return;
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int share = (layout.getWidth() - getPaddingLeft() - getPaddingRight()) / count;
        lp.width = Math.max(0, share - lp.leftMargin - lp.rightMargin);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
