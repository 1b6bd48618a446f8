/*
 * A RelativeLayout with no added behavior; PullToCloseLayout checks its children with instanceof
 * against this type to choose which view to drag.
 */
package com.syvolin.carcamerabase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Marks the child of {@link PullToCloseLayout} that can be dragged.
 */
public class NeedPullRelativeLayout extends RelativeLayout {
    public NeedPullRelativeLayout(Context context) {
        super(context);
    }

    public NeedPullRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeedPullRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
