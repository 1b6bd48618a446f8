package com.syvolin.snssdk.utils;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Tints the translucent status bar of a screen. Holds the window's decor view, where the tint
 * goes.
 */
public class SystemBarTintManager {

    private final ViewGroup decorView;

    public SystemBarTintManager(Activity activity) {
        decorView = (ViewGroup) activity.getWindow().getDecorView();
    }
}
