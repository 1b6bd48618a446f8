/*
 * Butter Knife binding that finds the required view with id flContent in the source and stores it
 * in the activity's llContent as a ViewGroup. unbind nulls the field and the target, so calling it
 * again throws IllegalStateException.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class ConnectCameraActivity_ViewBinding<T extends ConnectCameraActivity> implements Unbinder {
  protected T target;

  public ConnectCameraActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.llContent = Utils.findRequiredViewAsType(source, R.id.flContent, "field 'llContent'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llContent = null;

    this.target = null;
  }
}
