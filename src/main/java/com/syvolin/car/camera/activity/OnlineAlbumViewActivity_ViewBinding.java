/*
 * Binds the online album viewer's layout to its fields and click handlers. The constructor fills
 * seven view fields by id and attaches a debounced listener to each of the delete, download and
 * info images. Each listener forwards to the matching activity method. unbind clears the fields,
 * removes the three listeners and drops the target, so it works once and a second call throws
 * IllegalStateException.
 */
package com.syvolin.car.camera.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.CustomViewPager;

public class OnlineAlbumViewActivity_ViewBinding<T extends OnlineAlbumViewActivity> implements Unbinder {
  protected T target;

  private View view2131296610;

  private View view2131296612;

  private View view2131296615;

  public OnlineAlbumViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The root container is looked up without a type check, because it is stored as a plain View.
    target.rlRootContainer = Utils.findRequiredView(source, R.id.rlRootContainer, "field 'rlRootContainer'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tvTitle'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", CustomViewPager.class);
    target.mBottomToolbar = Utils.findRequiredViewAsType(source, R.id.llBottomToolbar, "field 'mBottomToolbar'", LinearLayout.class);
    target.toolbarEdit = Utils.findRequiredViewAsType(source, R.id.toolbarEdit, "field 'toolbarEdit'", Toolbar.class);
    target.editTitle = Utils.findRequiredViewAsType(source, R.id.toolbarEdit_title, "field 'editTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivDelete, "method 'clickDeleteBtn'");
    // Each clickable view is kept in its own field so unbind can remove its listener later.
    view2131296610 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDeleteBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDownload, "method 'clickDownloadBtn'");
    view2131296612 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDownloadBtn();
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlRootContainer = null;
    target.toolbar = null;
    target.tvTitle = null;
    target.mViewPager = null;
    target.mBottomToolbar = null;
    target.toolbarEdit = null;
    target.editTitle = null;

    // Listeners are removed before the references are dropped, so the views no longer call the
    // released activity.
    view2131296610.setOnClickListener(null);
    view2131296610 = null;
    view2131296612.setOnClickListener(null);
    view2131296612 = null;
    view2131296615.setOnClickListener(null);
    view2131296615 = null;

    this.target = null;
  }
}
