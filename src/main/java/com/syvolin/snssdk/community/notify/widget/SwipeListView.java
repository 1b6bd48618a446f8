package com.syvolin.snssdk.community.notify.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView of SwipeItemLayout rows: a swipe left on a row opens its menu, a swipe right
 * closes it. Only one row is open at a time.
 */
public class SwipeListView extends ListView {

    private final int touchSlop;
    private float downX, downY;
    private SwipeItemLayout touched;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            touched = row instanceof SwipeItemLayout ? (SwipeItemLayout) row : null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touched != null) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                if (dx < 0) {
                    smoothCloseMenu();
                    touched.smoothOpenMenu();
                } else {
                    touched.smoothCloseMenu();
                }
                touched = null;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Opens the menu of the row at a list position (headers included).
     */
    public void smoothOpenMenu(int position) {
        smoothCloseMenu();
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row instanceof SwipeItemLayout) {
            ((SwipeItemLayout) row).smoothOpenMenu();
        }
    }

    /**
     * Closes every open row.
     *
     * @return whether one was open
     */
    public boolean smoothCloseMenu() {
        boolean closed = false;
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (row instanceof SwipeItemLayout && ((SwipeItemLayout) row).isOpen()) {
                ((SwipeItemLayout) row).smoothCloseMenu();
                closed = true;
            }
        }
        return closed;
    }
}
