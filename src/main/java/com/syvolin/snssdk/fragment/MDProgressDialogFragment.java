/*
 * Variant of ProgressDialogFragment that shows a RotateLoading spinner in place of text, so
 * setText does nothing and the base text view is never bound. It starts and stops the spinner
 * together with the inherited isShown flag in showDirectly and in both dismiss paths. The style
 * still comes from the inherited onCreate.
 */
package com.syvolin.snssdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.widget.RotateLoading;

public class MDProgressDialogFragment extends ProgressDialogFragment {

    private RotateLoading rotateLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base onCreateView is not called, so the base textView stays null.
        View view = inflater.inflate(R.layout.sns_progress_loading, container, false);
        rotateLoading = (RotateLoading) view.findViewById(R.id.rotateloading);
        return view;
    }

    @Override
    public void showDirectly(Activity activity) {
        this.isShown = true;
        // rotateLoading is null until onCreateView runs, so the first showDirectly does not start
        // the spinner here.
        if (rotateLoading  != null) {
            rotateLoading.start();
        }
        show(activity.getFragmentManager(), null);
    }

    @Override
    public void setText(String str) {

    }

    @Override
    public void dismiss() {
        if (this.isShown) {
            if (rotateLoading  != null) {
                rotateLoading.stop();
            }
            super.dismiss();
            this.isShown = false;
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (this.isShown) {
            if (rotateLoading  != null) {
                rotateLoading.stop();
            }
            // When detached, the spinner is stopped and the flag cleared without a dismissal.
            if (getFragmentManager() != null) {
                super.dismissAllowingStateLoss();
            }
            this.isShown = false;
        }
    }
}
