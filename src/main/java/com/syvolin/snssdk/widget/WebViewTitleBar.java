/*
 * Title bar variant that routes taps on its left, middle, right and close views to one
 * TitleClickListener, chosen by view id, and can show or hide the close view.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.syvolin.snssdk.R;

public class WebViewTitleBar extends CustomTitleBar {

    public void setListener(TitleClickListener listener) {
        this.listener = listener;
    }

    private TitleClickListener listener;

    private TextView tvClose;

    public WebViewTitleBar(Context context) {
        super(context, null);
    }

    public WebViewTitleBar(Context context, AttributeSet attrs) {
        // Chains to the three-argument parent constructor with default style 0.
        super(context, attrs, 0);

    }

    public WebViewTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a listener is set, and ids not listed below do nothing.
        int id = v.getId();
        if (listener != null) {
            if (id == R.id.tvLeftTitle) {
                listener.onLeftClick();
            } else if (id == R.id.tvMiddleTitle) {
                listener.onMiddleClick();
            } else if (id == R.id.tvRightTitle) {
                listener.onRightClick();
            } else if (id == R.id.tvClose) {
                listener.onCloseClick();
            }
        }
    }


    public void setCloseVisible(boolean show) {
        // The close view is looked up on first use and cached for later calls.
        if (tvClose == null)
            tvClose = (TextView) findViewById(R.id.tvClose);
        tvClose.setVisibility(show ? VISIBLE : GONE);
    }

    public interface TitleClickListener {

        void onLeftClick();

        void onMiddleClick();

        void onRightClick();

        void onCloseClick();

    }


}
