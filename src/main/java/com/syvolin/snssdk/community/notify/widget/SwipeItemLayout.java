/*
 * A FrameLayout row with a menu view pinned to its end edge under a full-width content view.
 * Opening slides the content left by the menu's width over 200 ms, and closing slides it back; a
 * click on the menu closes the row and reports the position held in the menu's tag.
 */
package com.syvolin.snssdk.community.notify.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A list row whose content slides left to uncover a delete menu behind it.
 */
public class SwipeItemLayout extends FrameLayout {

    public interface OnButtonDeleteListener {
        void onButtonDelete(int position);
    }

    private final View contentView;
    private final View menuView;
    private OnButtonDeleteListener listener;

    public SwipeItemLayout(Context context, View contentView, View menuView) {
        super(context);
        this.contentView = contentView;
        this.menuView = menuView;
        // Added first, so the content view added next is drawn on top and covers the menu while
        // the row is closed.
        addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        menuView.setOnClickListener(v -> {
            smoothCloseMenu();
            if (listener != null) {
                // The tag is unboxed to an int, so setMenuViewTag must have run before the menu
                // can be clicked.
                listener.onButtonDelete((Integer) menuView.getTag());
            }
        });
    }

    public void setOnButtonDeleteListener(OnButtonDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * The row's data position, reported by the delete button.
     */
    public void setMenuViewTag(int position) {
        menuView.setTag(position);
        // Binding a row to a position also snaps it shut at once, with no animation.
        contentView.setTranslationX(0);
    }

    public boolean isOpen() {
        // Any nonzero offset counts as open, even part way through an animation.
        return contentView.getTranslationX() != 0;
    }

    public void smoothOpenMenu() {
        // The width is read when the call is made: a 180 px menu gives -180, while a menu not yet
        // laid out has width 0 and nothing moves.
        contentView.animate().translationX(-menuView.getWidth()).setDuration(200).start();
    }

    public void smoothCloseMenu() {
        contentView.animate().translationX(0).setDuration(200).start();
    }
}
