/*
 * Connects the album activity to its layout. The constructor looks up each required view by id in
 * the source view, checks its type and stores it in the activity's fields. unbind clears those
 * fields and the stored target. Each instance can be unbound once: a second call finds the target
 * already null and throws IllegalStateException.
 */
package com.syvolin.car.camera.activity;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.CustomViewPager;
import com.syvolin.car.camera.widget.AnimShapeLinearLayout;
import com.syvolin.car.camera.widget.VpSwipeRefreshLayout;

public class MirrorAlbumActivity_ViewBinding<T extends MirrorAlbumActivity> implements Unbinder {
  protected T target;

  public MirrorAlbumActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has a different type. The
    // description string names the field in that error.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", CustomViewPager.class);
    target.llAlbumTitle = Utils.findRequiredViewAsType(source, R.id.llAlbumTitle, "field 'llAlbumTitle'", AnimShapeLinearLayout.class);
    target.animToolbar = Utils.findRequiredViewAsType(source, R.id.album_toolbar, "field 'animToolbar'", Toolbar.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'mToolbar'", Toolbar.class);
    target.animTabLayout = Utils.findRequiredViewAsType(source, R.id.animTabLayout, "field 'animTabLayout'", TabLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", VpSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mViewPager = null;
    target.llAlbumTitle = null;
    target.animToolbar = null;
    target.mToolbar = null;
    target.animTabLayout = null;
    target.mSwipeRefreshLayout = null;

    // Clearing the target makes any later unbind call throw, instead of running twice.
    this.target = null;
  }
}
