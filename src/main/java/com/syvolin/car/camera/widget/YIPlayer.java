/*
 * Extends the library player with constructors that take an Activity and pass its
 * android.R.id.content view as the root view. Render type and aspect ratio are passed through
 * unchanged.
 */
package com.syvolin.car.camera.widget;

import android.app.Activity;
import android.view.View;

/**
 * 本应用使用的播放控制器，可直接以 Activity 的内容布局作为 rootView
 */
public class YIPlayer extends com.syvolin.lib.yiplayer.widget.media.YIPlayer {

    public YIPlayer(View rootView) {
        super(rootView);
    }

    public YIPlayer(View rootView, int renderType, int aspectRatio) {
        super(rootView, renderType, aspectRatio);
    }

    public YIPlayer(Activity activity) {
        super(activity.findViewById(android.R.id.content));
    }

    public YIPlayer(Activity activity, int renderType, int aspectRatio) {
        super(activity.findViewById(android.R.id.content), renderType, aspectRatio);
    }
}
