/*
 * Binds the five row views of a LocalAlbumFragment.ItemViewHolder from an inflated item layout and
 * clears them again. The constructor looks each view up by resource id in source and stores it,
 * typed, in the holder's field. unbind reverses that and can run only once per binding.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.TransCodingProgress;

public class LocalAlbumFragment$ItemViewHolder_ViewBinding<T extends LocalAlbumFragment.ItemViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws, naming the field, when the id is missing from source or the view has
   * another type, so the item layout must hold all five ids.
   */
  public LocalAlbumFragment$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivAlbumItem = Utils.findRequiredViewAsType(source, R.id.ivAlbumItem, "field 'ivAlbumItem'", RoundedImageView.class);
    target.ivVideoFlag = Utils.findRequiredViewAsType(source, R.id.ivVideoFlag, "field 'ivVideoFlag'", TextView.class);
    target.ivSelectFlag = Utils.findRequiredViewAsType(source, R.id.ivSelectFlag, "field 'ivSelectFlag'", FrameLayout.class);
    target.rlAlbumLayout = Utils.findRequiredViewAsType(source, R.id.rlAlbumLayout, "field 'rlAlbumLayout'", FrameLayout.class);
    target.transCodingProgress = Utils.findRequiredViewAsType(source, R.id.transCodingProgress, "field 'transCodingProgress'", TransCodingProgress.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already cleared and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields means the holder no longer keeps references to the row's views.
    target.ivAlbumItem = null;
    target.ivVideoFlag = null;
    target.ivSelectFlag = null;
    target.rlAlbumLayout = null;
    target.transCodingProgress = null;

    this.target = null;
  }
}
