/*
 * Builds a two-button dialog that tells the user no device is connected. The positive button ends
 * the host activity with RESULT_CANCELED. The negative button only closes the dialog.
 */
package com.syvolin.car.camera.widget;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;

public class DeviceNotConnectDialog {

    private MaterialDialog materialDialog;

    public DeviceNotConnectDialog(final Activity context) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);

        builder.content(R.string.text_notice_not_connect_to_device);
        builder.positiveText(R.string.text_notice_connect_to_device);
        builder.positiveColorRes(R.color.blue_accent);

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The result is set before finish so the calling activity receives
                // RESULT_CANCELED.
                context.setResult(Activity.RESULT_CANCELED);
                context.finish();
            }
        });

        builder.negativeText(R.string.cancel);
        builder.negativeColorRes(R.color.blue_accent);

        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });

        // With auto-dismiss off, buttons do not close the dialog by themselves. That is why the
        // negative callback dismisses explicitly.
        builder.autoDismiss(false);
        this.materialDialog = builder.build();
    }

    public void show() {
        this.materialDialog.show();
    }

}
