/*
 * Connects OnlinePhotoViewFragment to its layout with ButterKnife. The required tivPhoto view
 * becomes mImageView, and its clicks reach onTivPhoto through a debouncing listener;
 * pullToCloseLayout is looked up by type. unbind clears both fields and the click listener, and a
 * second call throws IllegalStateException.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.TouchImageView;
import com.syvolin.carcamerabase.view.PullToCloseLayout;

public class OnlinePhotoViewFragment_ViewBinding<T extends OnlinePhotoViewFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View view2131297037;

  @UiThread
  public OnlinePhotoViewFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tivPhoto, "field 'mImageView' and method 'onTivPhoto'");
    target.mImageView = Utils.castView(view, R.id.tivPhoto, "field 'mImageView'", TouchImageView.class);
    view2131297037 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTivPhoto();
      }
    });
    target.pullToCloseLayout = Utils.findRequiredViewAsType(source, R.id.pullToCloseLayout, "field 'pullToCloseLayout'", PullToCloseLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView = null;
    target.pullToCloseLayout = null;

    view2131297037.setOnClickListener(null);
    view2131297037 = null;

    this.target = null;
  }
}
