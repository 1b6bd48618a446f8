/*
 * ButterKnife binding for EnsureEmailCodeActivity. It assigns the resend and content text views to
 * the activity's fields and routes debounced clicks on the resend view to onResendEmail. unbind
 * nulls both fields and removes the listener, and throws if the bindings were already cleared.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class EnsureEmailCodeActivity_ViewBinding<T extends EnsureEmailCodeActivity> implements Unbinder {
  protected T target;

  private View tvResendEmailView;

  public EnsureEmailCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvResendEmail, "field 'tvResendEmail' and method 'onResendEmail'");
    target.tvResendEmail = Utils.castView(view, R.id.tvResendEmail, "field 'tvResendEmail'", TextView.class);
    // The view is kept in its own field so unbind can remove its listener after the target is
    // released.
    tvResendEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResendEmail();
      }
    });
    target.tvEnsureContent = Utils.findRequiredViewAsType(source, R.id.tvEnsureContent, "field 'tvEnsureContent'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvResendEmail = null;
    target.tvEnsureContent = null;

    tvResendEmailView.setOnClickListener(null);
    tvResendEmailView = null;

    this.target = null;
  }
}
