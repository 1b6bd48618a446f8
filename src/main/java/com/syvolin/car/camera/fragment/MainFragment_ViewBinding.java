/*
 * ButterKnife binding for MainFragment. It looks up the no-device stub and the fragment container
 * in the inflated view and assigns them to the fragment's fields. unbind nulls those fields, and a
 * second unbind throws IllegalStateException.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
  protected T target;

  public MainFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field in the message.
    target.stubNoDevice = Utils.findRequiredViewAsType(source, R.id.stub_no_device, "field 'stubNoDevice'", ViewStub.class);
    target.framentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'framentContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.stubNoDevice = null;
    target.framentContainer = null;

    this.target = null;
  }
}
