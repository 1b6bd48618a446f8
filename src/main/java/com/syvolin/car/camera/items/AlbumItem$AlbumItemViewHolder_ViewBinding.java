/*
 * Connects an album cell's view holder to the six views in its layout and clears them again. The
 * constructor looks up each view by id in the given source view and assigns it to the matching
 * holder field. unbind() then sets those same fields back to null.
 */
package com.syvolin.car.camera.items;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.syvolin.car.camera.R;

public class AlbumItem$AlbumItemViewHolder_ViewBinding<T extends AlbumItem.AlbumItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AlbumItem$AlbumItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup throws if no view has this id or if the view has another type, so the layout must
    // contain all six ids.
    target.ivAlbumItem = Utils.findRequiredViewAsType(source, R.id.ivAlbumItem, "field 'ivAlbumItem'", RoundedImageView.class);
    // The layout id flSelectFlag feeds the field rlSelectFlag, so the names differ on purpose
    // here.
    target.rlSelectFlag = Utils.findRequiredViewAsType(source, R.id.flSelectFlag, "field 'rlSelectFlag'", RelativeLayout.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    target.ivMask = Utils.findRequiredViewAsType(source, R.id.ivMask, "field 'ivMask'", ImageView.class);
    target.rlAlbumLayout = Utils.findRequiredViewAsType(source, R.id.rlAlbumLayout, "field 'rlAlbumLayout'", RelativeLayout.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rlContainer, "field 'rlContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind fails, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAlbumItem = null;
    target.rlSelectFlag = null;
    target.tvDuration = null;
    target.ivMask = null;
    target.rlAlbumLayout = null;
    target.rlContainer = null;

    // Dropping the target makes this binder unusable afterwards.
    this.target = null;
  }
}
