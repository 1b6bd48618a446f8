/*
 * ButterKnife binder that finds the five views of VerificationDialogFragment in the inflated
 * layout by id, assigns them to its fields, and clears those fields again on unbind. It attaches
 * no listeners; the fragment does that itself in onCreateView.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class VerificationDialogFragment_ViewBinding<T extends VerificationDialogFragment> implements Unbinder {
  protected T target;

  @UiThread
  public VerificationDialogFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has a different class; the
    // text names the field in that error.
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tvOk, "field 'tvOk'", TextView.class);
    target.ivVerifyCode = Utils.findRequiredViewAsType(source, R.id.ivVerifyCode, "field 'ivVerifyCode'", ImageView.class);
    target.etVerifyCodeInput = Utils.findRequiredViewAsType(source, R.id.etVerifyCodeInput, "field 'etVerifyCodeInput'", EditText.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCancel = null;
    target.tvOk = null;
    target.ivVerifyCode = null;
    target.etVerifyCodeInput = null;
    target.pbLoading = null;

    this.target = null;
  }
}
