/*
 * Binds RegisterFragment's views from an inflated layout, routes three clicks to its handlers, and
 * undoes it all in unbind. The constructor looks up each required view by id and stores it in the
 * fragment's fields. The sign-up button, the send-code text and the image-code view also get
 * DebouncingOnClickListener instances that call onSignUpClick, onSendVerifyCodeClick and
 * onClientCodeClick. Those three views are kept in this class so unbind can remove their listeners
 * after nulling the fragment's fields.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.widget.EdittextLayout;

public class RegisterFragment_ViewBinding<T extends RegisterFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach this view's click listener.
   */
  private View btnSignUpView;

  private View tvSendVerifyCodeView;

  private View ivCodeView;

  /**
   * The required lookups throw if an id is missing from the layout or has the wrong type, so a
   * mismatched layout fails at bind time rather than on first use.
   */
  public RegisterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.etAccount = Utils.findRequiredViewAsType(source, R.id.etAccount, "field 'etAccount'", EdittextLayout.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EdittextLayout.class);
    target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.etSmsCode, "field 'etSmsCode'", EdittextLayout.class);
    target.etClientCode = Utils.findRequiredViewAsType(source, R.id.etClientCode, "field 'etClientCode'", EdittextLayout.class);
    target.etNickName = Utils.findRequiredViewAsType(source, R.id.etNickName, "field 'etNickName'", EdittextLayout.class);
    View view;
    // The description names both the field and the click method so a failed lookup reports both.
    view = Utils.findRequiredView(source, R.id.btnSignUp, "field 'btnSignUp' and method 'onSignUpClick'");
    target.btnSignUp = Utils.castView(view, R.id.btnSignUp, "field 'btnSignUp'", Button.class);
    btnSignUpView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before the main thread's next
    // pass, which keeps rapid taps from calling the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpClick();
      }
    });
    target.rlSms = Utils.findRequiredViewAsType(source, R.id.rlSms, "field 'rlSms'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tvSendVerifyCode, "field 'tvSendVerifyCode' and method 'onSendVerifyCodeClick'");
    target.tvSendVerifyCode = Utils.castView(view, R.id.tvSendVerifyCode, "field 'tvSendVerifyCode'", TextView.class);
    tvSendVerifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendVerifyCodeClick();
      }
    });
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tvAgreement, "field 'tvAgreement'", TextView.class);
    target.cbAgreement = Utils.findRequiredViewAsType(source, R.id.cbAgreement, "field 'cbAgreement'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.ivCode, "field 'ivCode' and method 'onClientCodeClick'");
    target.ivCode = Utils.castView(view, R.id.ivCode, "field 'ivCode'", ImageView.class);
    ivCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClientCodeClick();
      }
    });
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.llClientCode = Utils.findRequiredViewAsType(source, R.id.llClientCode, "field 'llClientCode'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etAccount = null;
    target.etPassword = null;
    target.etSmsCode = null;
    target.etClientCode = null;
    target.etNickName = null;
    target.btnSignUp = null;
    target.rlSms = null;
    target.tvSendVerifyCode = null;
    target.tvAgreement = null;
    target.cbAgreement = null;
    target.ivCode = null;
    target.pbLoading = null;
    target.llClientCode = null;

    // Clearing the listeners stops the views from holding references to this binding and its
    // target.
    btnSignUpView.setOnClickListener(null);
    btnSignUpView = null;
    tvSendVerifyCodeView.setOnClickListener(null);
    tvSendVerifyCodeView = null;
    ivCodeView.setOnClickListener(null);
    ivCodeView = null;

    // Clearing target last is what makes the check at the top of unbind catch a repeated call.
    this.target = null;
  }
}
