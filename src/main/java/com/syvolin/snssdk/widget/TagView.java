/*
 * Plain text view; each constructor chains to the three-argument one.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TagView extends AppCompatTextView {

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passes 0 rather than defStyleAttr, so a given style attribute is not applied.
        super(context, attrs, 0);
    }
}
