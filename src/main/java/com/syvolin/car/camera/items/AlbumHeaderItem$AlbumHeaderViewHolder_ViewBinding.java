/*
 * ButterKnife binding for the album header view holder. The constructor looks up four header views
 * by id in the inflated layout and assigns them to the holder's fields. unbind nulls those fields
 * and the target. A second unbind throws IllegalStateException, so each binding may be unbound
 * once.
 */
package com.syvolin.car.camera.items;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class AlbumHeaderItem$AlbumHeaderViewHolder_ViewBinding<T extends AlbumHeaderItem.AlbumHeaderViewHolder> implements Unbinder {
  protected T target;

  public AlbumHeaderItem$AlbumHeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not of the given class;
    // the quoted field name is used in that error message.
    target.tvAlbumHeaderDate = Utils.findRequiredViewAsType(source, R.id.tvAlbumHeaderDate, "field 'tvAlbumHeaderDate'", TextView.class);
    target.tvAlbumHeaderDesp = Utils.findRequiredViewAsType(source, R.id.tvAlbumHeaderDesp, "field 'tvAlbumHeaderDesp'", TextView.class);
    target.tvAlbumHeaderSubTitle = Utils.findRequiredViewAsType(source, R.id.tvAlbumHeaderSubTitle, "field 'tvAlbumHeaderSubTitle'", TextView.class);
    target.cbAlbumHeaderChoose = Utils.findRequiredViewAsType(source, R.id.cbAlbumHeaderChoose, "field 'cbAlbumHeaderChoose'", CheckBox.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target doubles as the bound flag; once it is null, further unbind calls fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvAlbumHeaderDate = null;
    target.tvAlbumHeaderDesp = null;
    target.tvAlbumHeaderSubTitle = null;
    target.cbAlbumHeaderChoose = null;

    this.target = null;
  }
}
