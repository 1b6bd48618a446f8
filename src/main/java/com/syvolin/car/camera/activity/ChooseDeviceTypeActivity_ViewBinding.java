/*
 * Butter Knife binding for the device-type chooser. The constructor finds the required
 * RecyclerView in the source view and stores it on the activity. unbind clears that field and the
 * target, so a second unbind throws.
 */
package com.syvolin.car.camera.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class ChooseDeviceTypeActivity_ViewBinding<T extends ChooseDeviceTypeActivity> implements Unbinder {
  protected T target;

  public ChooseDeviceTypeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
