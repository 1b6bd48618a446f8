/*
 * Connects the notification activity's back image to its backClick method. The constructor finds
 * the required view, keeps it and attaches a debounced click listener that calls the target.
 * unbind removes the listener and clears both references, and a second unbind throws
 * IllegalStateException.
 */
package com.syvolin.car.camera.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class NotifyForCarActivity_ViewBinding<T extends NotifyForCarActivity> implements Unbinder {
  protected T target;

  private View view2131296605;

  public NotifyForCarActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'backClick'");
    // The view is kept so that unbind can remove the listener it receives.
    view2131296605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131296605.setOnClickListener(null);
    view2131296605 = null;

    this.target = null;
  }
}
