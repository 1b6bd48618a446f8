/*
 * ButterKnife view binding for UserSettingActivity. The constructor looks up each view by id in
 * source and assigns it to the activity's package-visible fields, and unbind sets them back to
 * null. Utils.findRequiredViewAsType throws if a view is absent or of another type, so the layout
 * must contain every id used here. unbind may run only once; a second call throws, because target
 * has already been cleared.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.widget.LabelLayout;

public class UserSettingActivity_ViewBinding<T extends UserSettingActivity> implements Unbinder {
  protected T target;

  public UserSettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.llUserPsw = Utils.findRequiredViewAsType(source, R.id.ll_user_password, "field 'llUserPsw'", LabelLayout.class);
    target.llSwitch = Utils.findRequiredViewAsType(source, R.id.ll_switch, "field 'llSwitch'", LabelLayout.class);
    // The field names do not match the ids: the account row comes from R.id.llTel and the contact
    // label from R.id.tvTeL.
    target.llAccount = Utils.findRequiredViewAsType(source, R.id.llTel, "field 'llAccount'", LinearLayout.class);
    target.ivUserLogo = Utils.findRequiredViewAsType(source, R.id.ivUserImg, "field 'ivUserLogo'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvUserName'", TextView.class);
    target.tvUserTel = Utils.findRequiredViewAsType(source, R.id.tvTeL, "field 'tvUserTel'", TextView.class);
    target.llMobilePassword = Utils.findRequiredViewAsType(source, R.id.llMobilePassword, "field 'llMobilePassword'", LinearLayout.class);
    target.rlUserLogo = Utils.findRequiredViewAsType(source, R.id.rlUserLogo, "field 'rlUserLogo'", RelativeLayout.class);
    target.igRight = Utils.findRequiredViewAsType(source, R.id.igRight, "field 'igRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llUserPsw = null;
    target.llSwitch = null;
    target.llAccount = null;
    target.ivUserLogo = null;
    target.tvUserName = null;
    target.tvUserTel = null;
    target.llMobilePassword = null;
    target.rlUserLogo = null;
    target.igRight = null;
  }
}
