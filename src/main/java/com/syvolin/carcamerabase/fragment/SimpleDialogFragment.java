/*
 * Two-button dialog set up by chaining setters on a new instance and then calling show(manager,
 * listener), which stores the listener and shows the dialog with the class's simple name as tag.
 * onCreateView reads the stored fields only while building the view, so setters called after that
 * do not change a dialog already shown. Both buttons report to the one listener and pass the
 * dialog itself, so the listener can dismiss it.
 */
package com.syvolin.carcamerabase.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvolin.carcamerabase.R;
import com.syvolin.carcamerabase.listener.SimpleDialogClickListener;

/**
 * Dialog with a caller-supplied content view above a left and a right button. The setters return
 * the dialog, so it can be set up and shown in one chain.
 */
public class SimpleDialogFragment extends DialogFragment {

    private View contentView;
    private String leftButtonText;
    private String rightButtonText;
    /**
     * Zero means the layout's own color is kept, so a fully transparent color cannot be set
     * through these.
     */
    private int leftButtonTextColor;
    private int rightButtonTextColor;
    private SimpleDialogClickListener listener;

    public static SimpleDialogFragment newInstance() {
        return new SimpleDialogFragment();
    }

    public SimpleDialogFragment setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public SimpleDialogFragment setLeftButtonText(String text) {
        this.leftButtonText = text;
        return this;
    }

    public SimpleDialogFragment setRightButtonText(String text) {
        this.rightButtonText = text;
        return this;
    }

    public SimpleDialogFragment setLeftButtonTextColor(int color) {
        this.leftButtonTextColor = color;
        return this;
    }

    public SimpleDialogFragment setRightButtonTextColor(int color) {
        this.rightButtonTextColor = color;
        return this;
    }

    /**
     * The listener is stored before showing, so it is in place when onCreateView wires the
     * buttons; with a null listener clicks do nothing.
     */
    public void show(FragmentManager manager, SimpleDialogClickListener listener) {
        this.listener = listener;
        show(manager, SimpleDialogFragment.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is removed before inflating, so the layout is the whole dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.base_simple_dialog, container, false);
        // Without a content view the content frame stays empty and only the buttons show.
        if (contentView != null) {
            ((FrameLayout) root.findViewById(R.id.simple_dialog_content)).addView(contentView);
        }
        TextView left = (TextView) root.findViewById(R.id.simple_dialog_left);
        TextView right = (TextView) root.findViewById(R.id.simple_dialog_right);
        left.setText(leftButtonText);
        right.setText(rightButtonText);
        if (leftButtonTextColor != 0) {
            left.setTextColor(leftButtonTextColor);
        }
        if (rightButtonTextColor != 0) {
            right.setTextColor(rightButtonTextColor);
        }
        left.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDialogLeftBtnClick(this);
            }
        });
        right.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDialogRightBtnClick(this);
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        // The content view belongs to the caller; detach it so a recreated dialog can add it again.
        if (contentView != null && contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        super.onDestroyView();
    }
}
