/*
 * Draws text with fill plus a 0.8 px stroke, which makes the glyphs slightly thicker than regular
 * text without a bold typeface.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 中粗字体的 TextView（比常规略粗，比粗体细）
 */
public class MediumTextView extends TextView {
    public MediumTextView(Context context) {
        this(context, null);
    }

    public MediumTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        getPaint().setStrokeWidth(0.8f);
    }
}
