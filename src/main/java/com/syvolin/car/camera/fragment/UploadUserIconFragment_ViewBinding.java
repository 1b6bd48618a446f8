/*
 * ButterKnife binder that puts debounced click listeners on the rlLocalAlbum and rlTakePhoto views
 * and forwards the clicks to setRlLocalAlbumClick and setRlTakePhotoClick. It keeps both views so
 * unbind can remove the listeners again.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class UploadUserIconFragment_ViewBinding<T extends UploadUserIconFragment> implements Unbinder {
  protected T target;

  private View view2131296898;

  private View view2131296908;

  @UiThread
  public UploadUserIconFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id; the text names the bound method in that
    // error.
    view = Utils.findRequiredView(source, R.id.rlLocalAlbum, "method 'setRlLocalAlbumClick'");
    view2131296898 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setRlLocalAlbumClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlTakePhoto, "method 'setRlTakePhotoClick'");
    view2131296908 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setRlTakePhotoClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails loudly instead of passing silently.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131296898.setOnClickListener(null);
    view2131296898 = null;
    view2131296908.setOnClickListener(null);
    view2131296908 = null;

    this.target = null;
  }
}
