/*
 * Base DialogFragment for dim-background panels. Subclasses supply the layout through
 * inflateLayout(), and onCreateView binds the empty area, the optional left/right buttons and the
 * back key. onClick routes clicks by view id to protected hooks, which notify an OpClickListener
 * (left/right/empty) or a MiddleClickListener (middle/empty); left and empty-area clicks also
 * dismiss. The isShown flag, set in show and onCreate, guards both dismiss paths, so
 * OnDismissListener is called at most once until isShown is set again.
 */
package com.syvolin.snssdk.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.snssdk.R;

public class DimPanelFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Bundle key for an int style resource; onCreate uses it in place of SNS_DimPanel when
     * present, and the progress dialogs reuse it.
     */
    public static final String STYLE = "style";


    /**
     * Receives left, right and empty-area clicks; the DialogFragment passed is always this
     * fragment.
     */
    public interface OpClickListener {
        void onLeftClicked(DialogFragment dialog);

        void onRightClicked(DialogFragment dialog);

        void onEmptyAreaClicked(DialogFragment dialog);
    }


    /**
     * Used by single middle-button panels. An empty-area click reaches both listeners when both
     * are set.
     */
    public interface MiddleClickListener {
        void onMiddleClicked(DialogFragment dialog);

        void onEmptyAreaClicked(DialogFragment dialog);
    }


    public interface OnDismissListener {
        void onDissmiss();
    }

    private OpClickListener opClickListener;
    private MiddleClickListener mClickListener;
    private OnDismissListener onDismissListener;
    private View mLeftButton;
    private View mRightButton;
    private boolean isShown;

    public void show(Activity activity) {
        // A finishing activity is skipped. An IllegalStateException from committing the
        // transaction is caught and printed rather than thrown to the caller.
        if (activity.isFinishing()) {
            return;
        }
        isShown = true;
        try {
            show(activity.getFragmentManager().beginTransaction(), null);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // dismissAllowingStateLoss clears isShown before calling super. The onDismiss callback
        // that follows then returns here, so the listener is not notified twice.
        if (!isShown) return;
        isShown = false;
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDissmiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (!isShown) return;
        isShown = false;
        super.dismissAllowingStateLoss();
        if (onDismissListener != null) {
            onDismissListener.onDissmiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here as well as in show, because a fragment recreated by the system never passes
        // through show(Activity).
        isShown = true;

        int style = R.style.SNS_DimPanel;
        if (getArguments() != null) {
            // getInt falls back to SNS_DimPanel when the STYLE key is absent.
            style = getArguments().getInt(STYLE, R.style.SNS_DimPanel);
        }
        setStyle(STYLE_NORMAL, style);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Subclasses must override inflateLayout(); the base version returns 0.
        View view = inflater.inflate(inflateLayout(), container, false);

        mLeftButton = view.findViewById(R.id.left_button);
        mRightButton = view.findViewById(R.id.right_button);
        // The left and right buttons are optional in a layout, but every layout must contain
        // dlg_empty_area_btn, since its result is used without a null check.
        if (mLeftButton != null) {
            mLeftButton.setOnClickListener(this);
        }
        if (mRightButton != null) {
            mRightButton.setOnClickListener(this);
        }
        view.findViewById(R.id.dlg_empty_area_btn).setOnClickListener(this);
        // Touching outside the panel cancels it. The back key calls dismiss() and returns true to
        // consume the event.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    protected int inflateLayout() {
        return 0;
    }


    /**
     * Both listeners are told before dismiss(), so they run while the dialog is still attached.
     */
    protected void onEmptyAreaClicked() {
        if (opClickListener != null) {
            opClickListener.onEmptyAreaClicked(DimPanelFragment.this);
        }
        if (mClickListener != null) {
            mClickListener.onEmptyAreaClicked(DimPanelFragment.this);
        }
        dismiss();
    }

    protected void onLeftButtonClicked() {
        if (opClickListener != null) {
            opClickListener.onLeftClicked(DimPanelFragment.this);
        }
        dismiss();
    }

    /**
     * Right and middle clicks do not dismiss; the listener must close the dialog itself if needed.
     */
    protected void onRightButtomClicked() {
        if (opClickListener != null) {
            opClickListener.onRightClicked(DimPanelFragment.this);
        }
    }

    protected void onMiddleButtonClicked() {
        if (mClickListener != null) {
            mClickListener.onMiddleClicked(DimPanelFragment.this);
        }
    }


    public void setOpClickListener(OpClickListener opClickListener) {
        this.opClickListener = opClickListener;
    }


    public void setMiddleClickListener(MiddleClickListener middleClickListener) {
        mClickListener = middleClickListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Ids other than the four buttons fall through and are ignored.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.dlg_empty_area_btn) {
            onEmptyAreaClicked();

        } else if (id == R.id.left_button) {
            onLeftButtonClicked();

        } else if (id == R.id.right_button) {
            onRightButtomClicked();
        } else if (id == R.id.middle_button) {
            onMiddleButtonClicked();
        }
    }

}
