/*
 * Shows a CustomBottomDialogFragment built from a bundle holding the message and the two button
 * labels. Its left and right button clicks become the negative and positive callbacks of a
 * DialogClickListener.
 */
package com.syvolin.snssdk.utils;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;

import com.syvolin.snssdk.fragment.CustomBottomDialogFragment;
import com.syvolin.snssdk.fragment.DimPanelFragment;

/**
 * Confirmation dialogs: a message with a positive (right) and a negative (left) button.
 */
public class DialogHelper {

    public interface DialogClickListener {
        void onDialogPositiveClick();

        void onDialogNegativeClick();
    }

    private final Activity activity;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Defaults to a cancelable dialog.
     */
    public void showDialog(String message, String positive, String negative, DialogClickListener listener) {
        showDialog(message, positive, negative, true, listener);
    }

    /**
     * @param cancelable whether back and a tap outside may close the dialog
     */
    public void showDialog(String message, String positive, String negative, boolean cancelable,
                           final DialogClickListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString(CustomBottomDialogFragment.MESSAGE, message);
        bundle.putString(CustomBottomDialogFragment.RIGHT_BUTTON, positive);
        bundle.putString(CustomBottomDialogFragment.LEFT_BUTTON, negative);
        // The texts go in as fragment arguments under the fragment's own keys: the right button
        // carries the positive label, the left button the negative one.
        CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) CustomBottomDialogFragment
                .instantiate(activity, CustomBottomDialogFragment.class.getName(), bundle);
        dialog.setCancelable(cancelable);
        dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {
            @Override
            public void onLeftClicked(DialogFragment d) {
                // A null listener is allowed; the left click is only reported, and no dismiss call
                // is made here.
                if (listener != null) listener.onDialogNegativeClick();
            }

            @Override
            public void onRightClicked(DialogFragment d) {
                // The dialog is dismissed before the positive callback runs.
                d.dismiss();
                if (listener != null) listener.onDialogPositiveClick();
            }

            // Taps on the empty area around the panel trigger nothing here.
            @Override
            public void onEmptyAreaClicked(DialogFragment d) {
            }
        });
        dialog.show(activity);
    }
}
