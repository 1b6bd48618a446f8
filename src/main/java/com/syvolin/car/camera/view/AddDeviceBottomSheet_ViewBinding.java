/*
 * Wires AddDeviceBottomSheet's view fields to views found by id under a root view and clears them
 * on unbind; the constructor fills the fields, and unbind nulls them and drops the target so a
 * second call throws.
 */
package com.syvolin.car.camera.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class AddDeviceBottomSheet_ViewBinding<T extends AddDeviceBottomSheet> implements Unbinder {
  protected T target;

  public AddDeviceBottomSheet_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing under source; the quoted string only names the field
    // in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.containerAddDevcie = Utils.findRequiredView(source, R.id.container_add_device, "field 'containerAddDevcie'");
    target.headInterval = Utils.findRequiredView(source, R.id.head_interval, "field 'headInterval'");
    target.headContainer = Utils.findRequiredViewAsType(source, R.id.head_container, "field 'headContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.containerAddDevcie = null;
    target.headInterval = null;
    target.headContainer = null;

    this.target = null;
  }
}
