/*
 * Keeps one progress dialog fragment per helper, created on the first showLoading call and reused
 * afterwards.
 */
package com.syvolin.snssdk.utils;

import android.app.Activity;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.fragment.MDProgressDialogFragment;
import com.syvolin.snssdk.fragment.ProgressDialogFragment;

/**
 * One loading dialog per screen; material style when SdkConfig.useMaterialStyle is set.
 */
public class LoadingHelper {

    private final Activity activity;
    private ProgressDialogFragment dialog;

    public LoadingHelper(Activity activity) {
        this.activity = activity;
    }

    public void showLoading() {
        // Nothing is shown for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            // The style is picked once, when the dialog is first made, so a later change to the
            // config does not swap it.
            dialog = YiSnsSdk.getConfig() != null && YiSnsSdk.getConfig().useMaterialStyle
                    ? new MDProgressDialogFragment() : new ProgressDialogFragment();
        }
        if (!dialog.isShowIng()) {
            dialog.showDirectly(activity);
        }
    }

    public void dismissLoading() {
        if (dialog != null) {
            // Allowing state loss lets this run even after the activity has saved its state.
            dialog.dismissAllowingStateLoss();
        }
    }
}
