/*
 * A BottomSheetDialog that can force the sheet to a fixed height and set the collapsed (peek)
 * height. Each setter stores its value and applies it to the sheet view if that view exists;
 * onStart applies both again, so values set before show take effect when the dialog appears.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可指定弹出高度（peek）和最大高度的 BottomSheetDialog
 */
public class StrongBottomSheetDialog extends BottomSheetDialog {
    /**
     * -1 means unset; applyHeight skips any value that is 0 or negative.
     */
    private int mPeekHeight = -1;
    private int mMaxHeight = -1;

    public StrongBottomSheetDialog(Context context) {
        super(context);
    }

    public StrongBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    protected StrongBottomSheetDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setPeekHeight(int peekHeight) {
        mPeekHeight = peekHeight;
        applyHeight();
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        applyHeight();
    }

    @Override
    protected void onStart() {
        super.onStart();
        applyHeight();
    }

    private void applyHeight() {
        View sheet = findViewById(android.support.design.R.id.design_bottom_sheet);
        // The sheet view is missing until the dialog's content has been installed; the values are
        // then applied later from onStart.
        if (sheet == null) {
            return;
        }
        if (mMaxHeight > 0) {
            ViewGroup.LayoutParams lp = sheet.getLayoutParams();
            // This sets the sheet's height to exactly this value; it is not an upper bound that
            // shorter content could stay under.
            lp.height = mMaxHeight;
            sheet.setLayoutParams(lp);
        }
        if (mPeekHeight > 0) {
            BottomSheetBehavior.from(sheet).setPeekHeight(mPeekHeight);
        }
    }
}
