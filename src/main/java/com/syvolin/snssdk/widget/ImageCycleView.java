package com.syvolin.snssdk.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The banner carousel; the same view as the app's ImageCycleView.
 */
public class ImageCycleView extends com.syvolin.car.camera.view.ImageCycleView {

    public ImageCycleView(Context context) {
        super(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
