/*
 * Connects a LocalPhotoViewFragment to its layout: it fills mImageView and pullToCloseLayout and
 * makes a click on the photo call onTivPhoto. The clicked view is kept so that unbind can remove
 * its listener before dropping the references.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.TouchImageView;
import com.syvolin.carcamerabase.view.PullToCloseLayout;

public class LocalPhotoViewFragment_ViewBinding<T extends LocalPhotoViewFragment> implements Unbinder {
  protected T target;

  private View tivPhotoView;

  public LocalPhotoViewFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tivPhoto, "field 'mImageView' and method 'onTivPhoto'");
    target.mImageView = Utils.castView(view, R.id.tivPhoto, "field 'mImageView'", TouchImageView.class);
    // Kept only so unbind can clear the click listener, which holds the target.
    tivPhotoView = view;
    // ButterKnife's debouncing listener filters rapid repeated clicks, so a quick double tap does
    // not toggle onTivPhoto twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTivPhoto();
      }
    });
    target.pullToCloseLayout = Utils.findRequiredViewAsType(source, R.id.pullToCloseLayout, "field 'pullToCloseLayout'", PullToCloseLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView = null;
    target.pullToCloseLayout = null;

    // The listener is removed first so that the view can no longer call back into the fragment
    // once the fields are null.
    tivPhotoView.setOnClickListener(null);
    tivPhotoView = null;

    this.target = null;
  }
}
