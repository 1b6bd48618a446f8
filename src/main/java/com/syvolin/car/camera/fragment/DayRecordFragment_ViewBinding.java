/*
 * Wires a DayRecordFragment's record list and total time label to views in its layout, and unbinds
 * them by nulling the same two fields. Unbind may run only once.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.NoTouchRecyclerView;

public class DayRecordFragment_ViewBinding<T extends DayRecordFragment> implements Unbinder {
  protected T target;

  public DayRecordFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a NoTouchRecyclerView,
    // and names the field in the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", NoTouchRecyclerView.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tvTotalTime, "field 'tvTotalTime'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.tvTotalTime = null;

    // Clearing target last makes any later unbind call throw.
    this.target = null;
  }
}
