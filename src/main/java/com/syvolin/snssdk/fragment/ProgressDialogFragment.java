/*
 * Progress dialog with an optional message TextView that is hidden when the text is empty. setText
 * may be called before or after view creation: the value is kept in tips and applied in
 * onCreateView. The protected isShown flag is set by showDirectly and cleared by dismiss, cancel
 * or dismissAllowingStateLoss. It gates dismissal and is exposed through isShowIng.
 */
package com.syvolin.snssdk.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.base.BaseCompatPresentActivity;

public class ProgressDialogFragment extends DialogFragment {
    private String tips;
    private TextView textView;

    private DialogInterface.OnCancelListener onCancelListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = R.style.SNS_ProgressDialog;
        if (getArguments() != null) {
            // The STYLE key from DimPanelFragment overrides the default SNS_ProgressDialog.
            style = getArguments().getInt(DimPanelFragment.STYLE, R.style.SNS_ProgressDialog);
        }
        setStyle(STYLE_NORMAL, style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sns_widget_progress_dialog, container, false);
        textView = (TextView) view.findViewById(R.id.tvProgress);
        textView.setText(tips);

        // TextUtils.isEmpty treats null and "" alike, so either hides the message view.
        if (TextUtils.isEmpty(tips)) {
            textView.setVisibility(View.GONE);
        }

        return view;
    }

    public void setText(String tips) {
        this.tips = tips;
        if (textView != null) {
            textView.setText(tips);
            // Unlike onCreateView, this also restores visibility when the text becomes non-empty
            // again.
            if (TextUtils.isEmpty(this.tips)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The system has already removed the dialog, so clearing the flag makes a later dismiss()
        // do nothing.
        isShown = false;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    protected boolean isShown;

    /**
     * No state check is made; show(FragmentManager, tag) commits a transaction directly.
     */
    public void showDirectly(Activity activity) {
        isShown = true;
        show(activity.getFragmentManager(), null);

    }

    /**
     * Overloads for BaseActivity and BaseCompatPresentActivity. When the activity is not showing,
     * the call is dropped and isShown keeps its old value.
     */
    public void show(BaseActivity activity) {
        if (!activity.isOnShowing()) {
            return;
        }
        showDirectly(activity);
    }
    public void show(BaseCompatPresentActivity activity) {
        if (!activity.isOnShowing()) {
            return;
        }
        showDirectly(activity);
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
        if (isShown) {
            // When detached, the flag is cleared without a dismissal.
            if (getFragmentManager() != null) {
                super.dismissAllowingStateLoss();
            }
            isShown = false;
        }
    }

    public boolean isShowIng() {
        return isShown;
    }

}
