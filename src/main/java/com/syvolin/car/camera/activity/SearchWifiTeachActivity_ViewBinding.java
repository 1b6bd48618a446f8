/*
 * Connects SearchWifiTeachActivity's button, cancel icon and ViewPager to the layout. It sends
 * btnNextStep clicks to onNextStepClick and iv_cancel clicks to onIvCancelClick, each through a
 * debounced listener. The two clickable views are kept in view2131296369 and view2131296651 so
 * that unbind can remove their listeners. The required lookups fail if any id is missing from the
 * layout or has the wrong view type. unbind clears the fields, listeners and target, and calling
 * it twice throws IllegalStateException.
 */
package com.syvolin.car.camera.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class SearchWifiTeachActivity_ViewBinding<T extends SearchWifiTeachActivity> implements Unbinder {
  protected T target;

  private View view2131296369;

  private View view2131296651;

  public SearchWifiTeachActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnNextStep, "field 'btnNextStep' and method 'onNextStepClick'");
    target.btnNextStep = Utils.castView(view, R.id.btnNextStep, "field 'btnNextStep'", Button.class);
    view2131296369 = view;
    // Debouncing stops a double tap from running onNextStepClick twice, which could otherwise skip
    // past page 1 in one gesture.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextStepClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method 'onIvCancelClick'");
    target.ivCancel = Utils.castView(view, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
    view2131296651 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvCancelClick();
      }
    });
    // The pager has no click handler, so no reference is kept for unbind.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnNextStep = null;
    target.ivCancel = null;
    target.mViewPager = null;

    view2131296369.setOnClickListener(null);
    view2131296369 = null;
    view2131296651.setOnClickListener(null);
    view2131296651 = null;

    this.target = null;
  }
}
