/*
 * Connects a LocalAlbumViewActivity-derived target to its layout. The constructor finds six views
 * by resource id inside a source view, stores them in the target's fields, and attaches click
 * handlers to three more views that call the target's delete, share and info methods. Each clicked
 * view is kept in a private field so that unbind can detach its listener later. unbind may run
 * only once; after it, this object holds no views and no target.
 */
package com.syvolin.car.camera.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.CustomViewPager;

public class LocalAlbumViewActivity_ViewBinding<T extends LocalAlbumViewActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value is how a second unbind call is
   * detected.
   */
  protected T target;

  private View view2131296610;

  private View view2131296636;

  private View view2131296615;

  public LocalAlbumViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source, so the layout and these fields
    // must stay in step. This one keeps a plain View with no cast.
    target.rlRootContainer = Utils.findRequiredView(source, R.id.rlRootContainer, "field 'rlRootContainer'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tvTitle'", TextView.class);
    // The deleteBtn field holds the ivRight view. clickDeleteBtn is attached to a separate view,
    // ivDelete, below.
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.ivRight, "field 'deleteBtn'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", CustomViewPager.class);
    target.mBottomToolbar = Utils.findRequiredViewAsType(source, R.id.llBottomToolbar, "field 'mBottomToolbar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ivDelete, "method 'clickDeleteBtn'");
    view2131296610 = view;
    // The debouncing listener ignores clicks on any debouncing listener until a re-enable step
    // posted to the main thread has run. A fast double tap therefore calls clickDeleteBtn only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDeleteBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivShare, "method 'clickShareBtn'");
    view2131296636 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShareBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivInfo, "method 'clickInfoBtn'");
    view2131296615 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInfoBtn();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlRootContainer = null;
    target.toolbar = null;
    target.tvTitle = null;
    target.deleteBtn = null;
    target.mViewPager = null;
    target.mBottomToolbar = null;

    // Clearing the listener stops a later click from calling into a target whose fields are
    // already null.
    view2131296610.setOnClickListener(null);
    view2131296610 = null;
    view2131296636.setOnClickListener(null);
    view2131296636 = null;
    view2131296615.setOnClickListener(null);
    view2131296615 = null;

    this.target = null;
  }
}
