package com.syvolin.snssdk.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round avatar image; the same view as the app's CircleImageView.
 */
public class CircleImageView extends com.syvolin.car.camera.view.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
