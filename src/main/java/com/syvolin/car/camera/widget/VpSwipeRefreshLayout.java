/*
 * Lets horizontal drags inside a SwipeRefreshLayout reach child views such as a ViewPager instead
 * of being taken as a pull to refresh. onInterceptTouchEvent records the down position. Once a
 * move is mostly horizontal, it stops intercepting for the rest of that gesture; all other cases
 * go to the normal SwipeRefreshLayout handling.
 */
package com.syvolin.car.camera.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    private int mTouchSlop;
    private boolean mIsVpDragger;
    private float startX;
    private float startY;

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration conf = ViewConfiguration.get(context);
        // The slop is in pixels, scaled for the screen density; horizontal motion below it never
        // counts as a sideways drag.
        mTouchSlop = conf.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                startX = event.getX();
                mIsVpDragger = false;

                break;

            case MotionEvent.ACTION_MOVE:
                if(mIsVpDragger){  //如果viewpager正在拖拽中，那么不拦截它的事件，直接return false；
                    return false;
                }

                float endY = event.getY();
                float endX = event.getX();
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
                //如果X轴位移大于Y轴位移，那么将事件交给viewPager处理。
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragger = true;
                    return false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clearing the flag here, as on DOWN, makes each new gesture be judged afresh.
                mIsVpDragger = false;
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
