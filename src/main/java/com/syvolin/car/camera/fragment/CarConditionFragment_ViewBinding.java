/*
 * Binds a CarConditionFragment's location label to its view and releases it again. The constructor
 * finds the view; unbind nulls the field and then its own target, so it may run only once.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class CarConditionFragment_ViewBinding<T extends CarConditionFragment> implements Unbinder {
  protected T target;

  public CarConditionFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tvLocation, "field 'tvLocation'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvLocation = null;

    this.target = null;
  }
}
