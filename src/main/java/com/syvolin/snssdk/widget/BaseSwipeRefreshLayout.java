/*
 * Swipe-to-refresh container that positions and tints its spinner on construction, and declines
 * nested scrolls while a refresh runs.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.DensityUtil;

public class BaseSwipeRefreshLayout extends SwipeRefreshLayout {
    public BaseSwipeRefreshLayout(Context context) {
        super(context);
        init();
    }

    public BaseSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The spinner starts 50dp above the top and stops 30dp below it; false disables its
        // scaling.
        setProgressViewOffset(false,DensityUtil.dip2px(getContext(),-50), DensityUtil.dip2px(getContext(),30));
        setColorSchemeColors(getContext().getResources().getColor(R.color.primary_green));
    }


    /**
     * Returning false lets the nested child scroll by itself.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        //如果是在刷新中，就不要拦截滑动
        return !isRefreshing() && super.onStartNestedScroll(child, target, nestedScrollAxes);
    }
}
