/*
 * Connects LoginFragment to its layout: the constructor looks up each view by id, stores it in the
 * fragment's package-visible fields, and attaches click listeners that call the fragment's
 * sign-in, forgot-password and third-party handlers. unbind clears those fields and detaches the
 * listeners, and may be called only once.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.widget.EdittextLayout;

public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the target fields
   * are cleared.
   */
  private View signinClick;

  private View forgotPasswordClick;

  private View miLoginClick;

  private View wechatLoginClick;

  private View sinaLoginClick;

  public LoginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // A required lookup throws when the id is missing from the layout or the view has another
    // type; the quoted field name appears in that error.
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.etMobile, "field 'etMobile'", EdittextLayout.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EdittextLayout.class);
    View view;
    // One view serves as both the btnSignin field and the onSignin click source, so it is looked
    // up once and then cast.
    view = Utils.findRequiredView(source, R.id.btnSignin, "field 'btnSignin' and method 'onSignin'");
    target.btnSignin = Utils.castView(view, R.id.btnSignin, "field 'btnSignin'", Button.class);
    signinClick = view;
    // DebouncingOnClickListener ignores rapid repeated clicks, so a quick double tap starts one
    // sign-in request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignin();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvForgotPassword, "field 'tvForgotPassword' and method 'onForgotPassword'");
    target.tvForgotPassword = Utils.castView(view, R.id.tvForgotPassword, "field 'tvForgotPassword'", TextView.class);
    forgotPasswordClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMiLogin, "field 'ivMiLogin' and method 'onMiLogin'");
    target.ivMiLogin = Utils.castView(view, R.id.ivMiLogin, "field 'ivMiLogin'", ImageView.class);
    miLoginClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMiLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivWechatLogin, "field 'ivWechatLogin' and method 'onWechatLogin'");
    target.ivWechatLogin = Utils.castView(view, R.id.ivWechatLogin, "field 'ivWechatLogin'", ImageView.class);
    wechatLoginClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWechatLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSinaLogin, "field 'ivSinaLogin' and method 'onSinaLogin'");
    target.ivSinaLogin = Utils.castView(view, R.id.ivSinaLogin, "field 'ivSinaLogin'", ImageView.class);
    sinaLoginClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSinaLogin();
      }
    });
    target.llThirdPlatform = Utils.findRequiredViewAsType(source, R.id.llThirdPlatform, "field 'llThirdPlatform'", LinearLayout.class);
    target.tvThirdTitle = Utils.findRequiredViewAsType(source, R.id.tvThirdTitle, "field 'tvThirdTitle'", TextView.class);
    // The layout id login_facebook does not match the field name fbLoginButton; no click listener
    // is bound because the Facebook SDK handles the button's clicks.
    target.fbLoginButton = Utils.findRequiredViewAsType(source, R.id.login_facebook, "field 'fbLoginButton'", LoginButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etMobile = null;
    target.etPassword = null;
    target.btnSignin = null;
    target.tvForgotPassword = null;
    target.ivMiLogin = null;
    target.ivWechatLogin = null;
    target.ivSinaLogin = null;
    target.llThirdPlatform = null;
    target.tvThirdTitle = null;
    target.fbLoginButton = null;

    // Removing listeners drops the anonymous classes that hold the fragment, so the views no
    // longer keep it alive.
    signinClick.setOnClickListener(null);
    signinClick = null;
    forgotPasswordClick.setOnClickListener(null);
    forgotPasswordClick = null;
    miLoginClick.setOnClickListener(null);
    miLoginClick = null;
    wechatLoginClick.setOnClickListener(null);
    wechatLoginClick = null;
    sinaLoginClick.setOnClickListener(null);
    sinaLoginClick = null;

    this.target = null;
  }
}
