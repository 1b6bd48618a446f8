/*
 * Attaches a DeviceListActivity to its layout: the recycler view and the empty-state layout are
 * looked up into its fields, and the add button and store link get debounced click listeners that
 * call onAddDeivce and onGoStore. The two clickable views are kept so unbind can detach their
 * listeners and clear every reference; a second unbind throws.
 */
package com.syvolin.car.camera.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class DeviceListActivity_ViewBinding<T extends DeviceListActivity> implements Unbinder {
  protected T target;

  private View addBtn;

  private View tvGoStore;

  public DeviceListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.device_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.rlNoDevcie = Utils.findRequiredViewAsType(source, R.id.rlNoDevcie, "field 'rlNoDevcie'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.addBtn, "method 'onAddDeivce'");
    addBtn = view;
    // The debouncing listener drops clicks that arrive while an earlier click is still being
    // handled, which keeps rapid taps from starting the chooser twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddDeivce();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvGoStore, "method 'onGoStore'");
    tvGoStore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoStore();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.rlNoDevcie = null;

    // Listeners are removed before the view references are dropped so the views no longer call
    // into a cleared target.
    addBtn.setOnClickListener(null);
    addBtn = null;
    tvGoStore.setOnClickListener(null);
    tvGoStore = null;

    this.target = null;
  }
}
