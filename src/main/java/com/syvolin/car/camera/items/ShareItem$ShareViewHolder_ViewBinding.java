/*
 * Connects a share-target holder to its icon and label views by id, and clears both fields again
 * on unbind.
 */
package com.syvolin.car.camera.items;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class ShareItem$ShareViewHolder_ViewBinding<T extends ShareItem.ShareViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ShareItem$ShareViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    target.tvLogo = Utils.findRequiredViewAsType(source, R.id.tvLogo, "field 'tvLogo'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws, because the target field is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivLogo = null;
    target.tvLogo = null;

    this.target = null;
  }
}
