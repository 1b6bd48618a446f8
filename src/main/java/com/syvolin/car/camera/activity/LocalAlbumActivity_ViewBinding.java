/*
 * Connects LocalAlbumActivity to its layout. The constructor finds each bound view under the given
 * root, casts it to the field's type and stores it on the activity, and routes clicks on the
 * select-all icon to onFakeToolbarAllSelectedClick. unbind reverses this by clearing the fields
 * and the listener, and it can succeed only once.
 */
package com.syvolin.car.camera.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.widget.AnimShapeLinearLayout;

public class LocalAlbumActivity_ViewBinding<T extends LocalAlbumActivity> implements Unbinder {
  protected T target;

  /**
   * This reference is kept so unbind can remove the click listener after the activity's field has
   * been cleared.
   */
  private View fakeToolbarAllSelectedView;

  @UiThread
  public LocalAlbumActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, and the
    // message names the field.
    target.llAlbumTitle = Utils.findRequiredViewAsType(source, R.id.bezierLinearLayout, "field 'llAlbumTitle'", AnimShapeLinearLayout.class);
    target.flToolbar = Utils.findRequiredViewAsType(source, R.id.flToolbar, "field 'flToolbar'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.fakeToolbar = Utils.findRequiredViewAsType(source, R.id.fakeToolbar, "field 'fakeToolbar'", Toolbar.class);
    target.fakeToolbarTitle = Utils.findRequiredViewAsType(source, R.id.fakeToolbarTitle, "field 'fakeToolbarTitle'", TextView.class);
    // The view is looked up once and then serves both as the field value and as the click source.
    View view = Utils.findRequiredView(source, R.id.fakeToolbarAllSelected, "field 'fakeToolbarAllSelected' and method 'onFakeToolbarAllSelectedClick'");
    target.fakeToolbarAllSelected = Utils.castView(view, R.id.fakeToolbarAllSelected, "field 'fakeToolbarAllSelected'", ImageView.class);
    fakeToolbarAllSelectedView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFakeToolbarAllSelectedClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind fails here, because the first call set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llAlbumTitle = null;
    target.flToolbar = null;
    target.toolbar = null;
    target.toolbarTitle = null;
    target.fakeToolbar = null;
    target.fakeToolbarTitle = null;
    target.fakeToolbarAllSelected = null;

    fakeToolbarAllSelectedView.setOnClickListener(null);
    fakeToolbarAllSelectedView = null;

    this.target = null;
  }
}
