/*
 * A RelativeLayout whose onMeasure first sets a size from the measure specs and then lets
 * RelativeLayout measure normally. The final measured size therefore comes from the RelativeLayout
 * pass.
 */
package com.syvolin.car.camera.videoclip.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout
{

    public SquareLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public SquareLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SquareLayout(Context context)
    {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // With a minimum of 0, getDefaultSize gives the spec size for EXACTLY and AT_MOST, and 0
        // for UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();

        int childHeightSize = getMeasuredHeight();

        // RelativeLayout measures the children and sets its own measured dimensions, replacing the
        // ones set above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
