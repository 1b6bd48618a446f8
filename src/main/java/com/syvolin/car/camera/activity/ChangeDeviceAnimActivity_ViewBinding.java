/*
 * ButterKnife binding for ChangeDeviceAnimActivity: the constructor stores the view with id
 * anim_view into animView and throws if it is absent, and unbind nulls it, throwing on a second
 * call.
 */
package com.syvolin.car.camera.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class ChangeDeviceAnimActivity_ViewBinding<T extends ChangeDeviceAnimActivity> implements Unbinder {
  protected T target;

  public ChangeDeviceAnimActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.animView = Utils.findRequiredView(source, R.id.anim_view, "field 'animView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.animView = null;

    this.target = null;
  }
}
