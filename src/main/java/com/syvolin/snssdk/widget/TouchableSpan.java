/*
 * Clickable span base whose public isSelect flag subclasses read when drawing.
 */
package com.syvolin.snssdk.widget;

import android.text.style.ClickableSpan;

public abstract class TouchableSpan extends ClickableSpan {
    public boolean isSelect = false;
}
