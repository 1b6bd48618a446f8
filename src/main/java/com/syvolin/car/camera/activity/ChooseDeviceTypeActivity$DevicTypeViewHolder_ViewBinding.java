/*
 * ButterKnife binding for one row of the device-type grid. The constructor fills the holder's
 * icon, name and des fields from the row view, and unbind clears them. The ButterKnife.bind call
 * in DevicTypeViewHolder's constructor uses it once for each holder created.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class ChooseDeviceTypeActivity$DevicTypeViewHolder_ViewBinding<T extends ChooseDeviceTypeActivity.DevicTypeViewHolder> implements Unbinder {
  protected T target;

  public ChooseDeviceTypeActivity$DevicTypeViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the row lacks the id or the view has a different class.
    target.icon = Utils.findRequiredViewAsType(source, R.id.ic_devicetype, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_devicetype_name, "field 'name'", TextView.class);
    target.des = Utils.findRequiredViewAsType(source, R.id.tv_devicetype_des, "field 'des'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because unbind nulls target, calling it twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icon = null;
    target.name = null;
    target.des = null;

    this.target = null;
  }
}
