/*
 * A TextureMapView that ignores all touch input. The four constructors only pass their arguments
 * to the matching TextureMapView constructors. All behavior differences sit in dispatchTouchEvent.
 */
package com.syvolin.car.camera.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.TextureMapView;

public class NoTouchMapView extends TextureMapView {
    public NoTouchMapView(Context context) {
        super(context);
    }

    public NoTouchMapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NoTouchMapView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public NoTouchMapView(Context context, AMapOptions aMapOptions) {
        super(context, aMapOptions);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Returning false without calling super means neither the map nor its children see the
        // event. Because ACTION_DOWN is not consumed, the rest of that gesture is not sent to this
        // view.
        return false;
    }
}
