/*
 * Attaches MarketFragment's four click handlers. The constructor finds each required view in the
 * inflated layout, keeps it in a field, and gives it a DebouncingOnClickListener that calls the
 * matching method on the target. Utils.findRequiredView throws if an id is absent, and the quoted
 * method name appears in its message. unbind reverses all of this exactly once.
 */
package com.syvolin.car.camera.sns.discovery;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class MarketFragment_ViewBinding<T extends MarketFragment> implements Unbinder {
  /**
   * Set to null by unbind; a null here means the bindings were already cleared.
   */
  protected T target;

  private View view2131297161;

  private View view2131297100;

  private View view2131297146;

  private View view2131297078;

  public MarketFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvWashCar, "method 'onWashCarClick'");
    view2131297161 = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
    // main-thread pass, so a double tap fires the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWashCarClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvMaintainCar, "method 'onMaintainCarClick'");
    view2131297100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMaintainCarClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTire, "method 'onTireClick'");
    view2131297146 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTireClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDrivingLicense, "method 'onDrivingLicenseClick'");
    view2131297078 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDrivingLicenseClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws instead of silently doing nothing.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    // Each listener is removed and the view reference dropped, so neither the views nor the
    // fragment stay reachable through this object.
    view2131297161.setOnClickListener(null);
    view2131297161 = null;
    view2131297100.setOnClickListener(null);
    view2131297100 = null;
    view2131297146.setOnClickListener(null);
    view2131297146 = null;
    view2131297078.setOnClickListener(null);
    view2131297078 = null;

    this.target = null;
  }
}
