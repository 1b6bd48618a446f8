/*
 * Connects SquareFragment's three view fields to views in the inflated layout by id, and clears
 * them again on unbind. The constructor fails if a view is missing or has the wrong type.
 */
package com.syvolin.car.camera.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class SquareFragment_ViewBinding<T extends SquareFragment> implements Unbinder {
  protected T target;

  public SquareFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.mTabLayout, "field 'mTabLayout'", TabLayout.class);
    target.rlSquareTabLayout = Utils.findRequiredViewAsType(source, R.id.rl_square_mTabLayout, "field 'rlSquareTabLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mTabLayout = null;
    target.rlSquareTabLayout = null;

    this.target = null;
  }
}
