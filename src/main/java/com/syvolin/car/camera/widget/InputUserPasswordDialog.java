/*
 * Shows a dialog that asks for a password through an inflated custom view with a show/hide
 * checkbox. The dialog hands the text, unchecked, to a PasswordInputListener. The constructor
 * finds the views and registers itself as the checkbox listener before building the dialog. Each
 * button calls its listener method and then closes the dialog itself, because auto-dismiss is off.
 */
package com.syvolin.car.camera.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;

public class InputUserPasswordDialog implements CompoundButton.OnCheckedChangeListener {
    private MaterialDialog materialDialog;
    private EditText edtPassword;
    private CheckBox cbPasswordEye;
    /**
     * May stay null. Both buttons then only close the dialog.
     */
    private PasswordInputListener opClickListener;

    public InputUserPasswordDialog(Context context) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_psw_custom_view, null);
        builder.customView(view, false);
        builder.title(R.string.recall_input_psw_title);

        builder.positiveColorRes(R.color.blue_accent);
        builder.positiveText(R.string.prompt_continue);
        builder.positiveColorRes(R.color.blue_accent);

        builder.negativeText(R.string.cancel);
        builder.negativeColorRes(R.color.blue_accent);

        builder.autoDismiss(false);

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                // Read at click time. It can be empty, and it is passed on without any check.
                String password = edtPassword.getText().toString();

                if (opClickListener != null) {
                    opClickListener.onConfirmClicked(password);
                }

                dismiss();
            }
        });

        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (opClickListener != null) {
                    opClickListener.onCancelClicked();
                }

                dismiss();
            }
        });

        // A tap outside the dialog does not close it, so a stray touch cannot dismiss it without a
        // listener call.
        builder.canceledOnTouchOutside(false);

        // The views come from the inflated layout, which is already attached with customView. They
        // must be assigned before any button callback can run.
        edtPassword = (EditText) view.findViewById(R.id.edtPsw);
        edtPassword.setTypeface(Typeface.DEFAULT);
        cbPasswordEye = (CheckBox) view.findViewById(R.id.cbPasswordEye);
        cbPasswordEye.setOnCheckedChangeListener(this);
        materialDialog = builder.build();
    }

    public void show() {
        materialDialog.show();
    }

    public void dismiss() {
        materialDialog.dismiss();
    }

    public boolean isShow() {
        return materialDialog.isShowing();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text. Unchecked masks it again.
        if (isChecked) {
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Reset after every input type change so the font stays the same in both modes.
        edtPassword.setTypeface(Typeface.DEFAULT);
        // Puts the cursor back at the end of the text after the input type change.
        edtPassword.setSelection(edtPassword.getText().toString().length());
    }

    public void setOpPasswordInputListener(PasswordInputListener opClickListener) {
        this.opClickListener = opClickListener;
    }

    public interface PasswordInputListener {
        void onConfirmClicked(String password);
        void onCancelClicked();
    }
}
