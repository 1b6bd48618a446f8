/*
 * Provides a base dialog fragment whose layout comes from inflateLayout and may contain a left
 * button, a right button and an empty-area view. Clicks on any of these are sent through onClick.
 * Each click first tells the OpClickListener, if one is set, and then dismisses the dialog. The
 * isShown flag is set by show and onCreate and cleared by the first dismissal path that runs. This
 * means OnDismissListener hears about each showing at most once, whether the dialog closes through
 * onDismiss or through dismissAllowingStateLoss.
 */
package com.syvolin.car.camera.fragment;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.base.BaseActivity;

public class DimPanelFragment extends DialogFragment implements View.OnClickListener {
    private View mLeftButton;
    private View mRightButton;
    private boolean isTranslucentStatusbar = true;
    private OpClickListener opClickListener;
    private OnDismissListener onDismissListener;
    /**
     * True from show or onCreate until the first dismissal handler runs; later dismissal calls
     * then return early.
     */
    boolean isShown;

    public void show(BaseActivity activity) {
        isShown = true;
        try {
            // Failures to show are only printed, and isShown stays true even then.
            show(activity.getFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Returning early skips both the superclass call and the listener, so a dismissal that was
        // already handled is not reported twice.
        if (!isShown) {
            return;
        }
        isShown = false;
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDissmiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (!isShown) {
            return;
        }
        // Cleared before calling the superclass, so a dismissal callback that this triggers sees
        // false and returns.
        isShown = false;
        super.dismissAllowingStateLoss();
        if (onDismissListener != null) {
            onDismissListener.onDissmiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set again on creation, which also covers a dialog restored after recreation, so it can
        // still be dismissed.
        isShown = true;
        // The style comes from the "style" argument when arguments exist, and falls back to
        // R.style.DimPanel when there are no arguments or the key is missing.
        setStyle(DialogFragment.STYLE_NORMAL, getArguments() != null ? getArguments().getInt("style", R.style.DimPanel) : R.style.DimPanel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses must override inflateLayout with a real layout, because the base returns 0.
        View v = inflater.inflate(inflateLayout(), container, false);
        // Each of the three views is optional; a layout that lacks an id just gets no click
        // handling for it.
        mLeftButton = v.findViewById(R.id.left_button);
        mRightButton = v.findViewById(R.id.right_button);
        if (mLeftButton != null) {
            mLeftButton.setOnClickListener(this);
        }
        if (mRightButton != null) {
            mRightButton.setOnClickListener(this);
        }
        View view = v.findViewById(R.id.dlg_empty_area_btn);
        if (view != null) {
            view.setOnClickListener(this);
        }
        // Touching outside the dialog cancels it, and that goes through the dismissal path guarded
        // by isShown.
        getDialog().setCanceledOnTouchOutside(true);
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setIsTranslucentStatusbar(boolean isTranslucentStatusbar) {
        this.isTranslucentStatusbar = isTranslucentStatusbar;
    }

    protected void onEmptyAreaClicked() {
        if (opClickListener != null) {
            // The listener runs before dismiss, so it still sees the dialog as showing.
            opClickListener.onEmptyAreaClicked(this);
        }
        dismiss();
    }

    protected void onLeftButtonClicked() {
        if (opClickListener != null) {
            opClickListener.onLeftClicked(this);
        }
        dismiss();
    }

    protected void onRightButtomClicked() {
        if (opClickListener != null) {
            opClickListener.onRightClicked(this);
        }
        dismiss();
    }

    public void setOpClickListener(OpClickListener opClickListener) {
        this.opClickListener = opClickListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any other id is ignored.
        switch (v.getId()) {
            case R.id.left_button:
                onLeftButtonClicked();
                break;
            case R.id.right_button:
                onRightButtomClicked();
                break;
            case R.id.dlg_empty_area_btn:
                onEmptyAreaClicked();
                break;
            default:
                break;
        }
    }

    /**
     * The base returns 0; each subclass supplies its own layout resource.
     */
    protected int inflateLayout() {
        return 0;
    }

    public interface OpClickListener {
        void onEmptyAreaClicked(DialogFragment dialog);

        void onLeftClicked(DialogFragment dialog);

        void onRightClicked(DialogFragment dialog);
    }

    public interface OnDismissListener {
        void onDissmiss();
    }
}
