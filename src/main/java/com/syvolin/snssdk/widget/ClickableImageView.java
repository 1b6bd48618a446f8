/*
 * Lowers the image's alpha to 0.5 while it is pressed or disabled and restores it to 1 otherwise,
 * checked again each time its drawable state changes.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button that dims while pressed or disabled.
 */
public class ClickableImageView extends ImageView {

    public ClickableImageView(Context context) {
        super(context);
    }

    public ClickableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() || !isEnabled() ? 0.5f : 1f);
    }
}
