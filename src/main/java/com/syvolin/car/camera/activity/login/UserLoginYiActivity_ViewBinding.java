/*
 * Wires UserLoginYiActivity's title, tab layout and pager fields by view id, and routes clicks on
 * the skip view to skipThis. unbind reverses all of it. The required lookups fail if any id is
 * absent from source.
 */
package com.syvolin.car.camera.activity.login;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class UserLoginYiActivity_ViewBinding<T extends UserLoginYiActivity> implements Unbinder {
  protected T target;

  private View skipView;

  public UserLoginYiActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tvTitle'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.mTabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    skipView = Utils.findRequiredView(source, R.id.tvSplashSkip, "method 'skipThis'");
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap does
    // not call skipThis twice.
    skipView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipThis();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind can run only once: target is cleared at the end, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.mTabLayout = null;
    target.mViewPager = null;

    // The listener is removed before the reference is dropped, so the view no longer calls into
    // the activity.
    skipView.setOnClickListener(null);
    skipView = null;

    this.target = null;
  }
}
