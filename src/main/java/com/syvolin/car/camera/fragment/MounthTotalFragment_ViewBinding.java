/*
 * Binds MounthTotalFragment's three MediumTextView fields (total mileage, total time, month label)
 * in the constructor and nulls them in unbind. There are no click listeners, so no view fields are
 * kept, and a second unbind throws because target is already null.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.MediumTextView;

public class MounthTotalFragment_ViewBinding<T extends MounthTotalFragment>
    implements Unbinder {
  protected T target;

  public MounthTotalFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTotalMile = Utils.findRequiredViewAsType(source, R.id.tvTotalMile, "field 'tvTotalMile'", MediumTextView.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tvTotalTime, "field 'tvTotalTime'", MediumTextView.class);
    target.tvMouth = Utils.findRequiredViewAsType(source, R.id.tvMouth, "field 'tvMouth'", MediumTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTotalMile = null;
    target.tvTotalTime = null;
    target.tvMouth = null;

    this.target = null;
  }
}
