/*
 * Cancellable dialog showing a message and a horizontal progress bar meant for 0–100. setText and
 * setProgress store their values in fields and push them to the views only once the views exist,
 * so either may be called before the view is created. onCreateView and onResume apply the stored
 * values. The isShown flag, set by every show path, makes dismiss and dismissAllowingStateLoss
 * no-ops unless the dialog was shown through this class.
 */
package com.syvolin.snssdk.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseActivity;

public class HorizontalProgressDialogFragment extends DialogFragment implements View.OnClickListener {
    private String tips;
    private int progress;
    private ProgressBar progressBar;
    private TextView textView;

    private DialogInterface.OnCancelListener onCancelListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = R.style.HorizontalProgressDialog;
        if (getArguments() != null) {
            // Honours the same STYLE key as DimPanelFragment, defaulting to
            // HorizontalProgressDialog.
            style = getArguments().getInt(DimPanelFragment.STYLE, R.style.HorizontalProgressDialog);
        }
        setStyle(STYLE_NORMAL, style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_horizontal_progress_dialog, container, false);
        textView = (TextView) view.findViewById(R.id.tvMessage);
        textView.setText(tips);

        progressBar = (ProgressBar) view.findViewById(R.id.pgProgress);
        // The stored progress is applied here without the 0–100 test that setProgress uses.
        progressBar.setProgress(progress);
        view.findViewById(R.id.btnCancelProgress).setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reapplies the stored progress, including progress set before or while paused.
        setProgress(progress);
    }

    public void setText(String tips) {
        this.tips = tips;
        if (textView != null) {
            textView.setText(tips);
        }
    }
    /**
     * Values outside 0–100 are stored but not displayed. For example, setProgress(120) leaves the
     * bar at its previous value, yet a later onCreateView passes 120 to the bar.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (progressBar != null) {
            if (progress >= 0 && progress <= 100) {
                progressBar.setProgress(progress);
            }
        }
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        // A system cancel (back key or outside touch) forwards the real dialog to the listener.
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    private boolean isShown;

    /**
     * No activity-state check is made here; committing after the activity has saved its state can
     * throw IllegalStateException.
     */
    public void showDirectly(Activity activity) {
        isShown = true;
        show(activity.getFragmentManager().beginTransaction(), null);
    }

    public void show(Activity activity) {
        // Only a BaseActivity is checked with isOnShowing(); any other Activity is shown
        // unconditionally.
        if (activity instanceof BaseActivity) {
            if (!(((BaseActivity) activity).isOnShowing())) {
                return;
            }
        }
        showDirectly(activity);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        isShown = true;
        show(manager.beginTransaction(), tag);
    }

    @Override
    public void dismiss() {
        if (isShown) {
            super.dismiss();
            isShown = false;
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // When the fragment has no FragmentManager, nothing happens and isShown stays true.
        if (isShown && getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
            isShown = false;
        }
    }

    @Override
    public void onClick(View v) {
        // The cancel button sends onCancel(null), unlike a system cancel. It then calls dismiss(),
        // which does not invoke the onCancel override.
        if (v.getId() == R.id.btnCancelProgress) {
            if(onCancelListener != null){
                onCancelListener.onCancel(null);
            }
            dismiss();
        }
    }
}
