/*
 * Shows a dialog that asks for a Wi-Fi password through the shared custom layout, with a show/hide
 * checkbox. Confirm first checks the text with WifiHelper.isPatternPsw. If the check fails, a
 * toast appears and the dialog stays open with no listener call. If it passes, the password goes
 * to the OpWifiPasswordInputListener and the dialog closes. Cancel notifies the listener and
 * closes. Auto-dismiss is off, so each path that closes the dialog calls dismiss itself.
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
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.utils.WifiHelper;

public class InputWifiPasswordDialog implements CompoundButton.OnCheckedChangeListener {


  private MaterialDialog materialDialog;
  private EditText edtPassword;
  private CheckBox cbPasswordEye;
  /**
   * Optional. When it is unset, confirm still validates and closes, and cancel just closes.
   */
  private OpWifiPasswordInputListener opClickListener;

  /**
   * The context is final because the confirm callback uses it for the toast.
   */
  public InputWifiPasswordDialog(final Context context) {

    MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
    View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_psw_custom_view, null);
    builder.customView(view, false);
    builder.title(R.string.input_psw_title);

    builder.positiveColorRes(R.color.black90);
    builder.positiveText(R.string.confirm);
    builder.positiveColorRes(R.color.primary);

    builder.negativeText(R.string.cancel);
    builder.negativeColorRes(R.color.primary);

    builder.autoDismiss(false);

    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
      @Override
      public void onClick(MaterialDialog dialog, DialogAction which) {

        String password = edtPassword.getText().toString();
        // The return skips both the listener and dismiss. Since auto-dismiss is off, the user
        // stays in the dialog to correct the input.
        if (!WifiHelper.isPatternPsw(password)) {
          Toast.makeText(context, R.string.password_not_pat, Toast.LENGTH_SHORT).show();
          return;
        }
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

    // A tap outside does not close the dialog, so cancelling always goes through the cancel button
    // and its listener.
    builder.canceledOnTouchOutside(false);

    // The fields are filled from the inflated view before build, so the button callbacks and the
    // checkbox handler never see them unset.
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
    // Checked shows the text in plain form. Unchecked applies the password variation so it is
    // masked again.
    if (isChecked) {
      edtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
    } else {

      edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
    // The typeface and cursor are reset after each change. This keeps the font the same and the
    // cursor at the end of the text.
    edtPassword.setTypeface(Typeface.DEFAULT);
    edtPassword.setSelection(edtPassword.getText().toString().length());
  }

  public void setOpWifiPasswordInputListener (OpWifiPasswordInputListener opClickListener) {
    this.opClickListener = opClickListener;
  }

  public interface OpWifiPasswordInputListener {
    public void onConfirmClicked (String password);
    public void onCancelClicked ();
  }
}
