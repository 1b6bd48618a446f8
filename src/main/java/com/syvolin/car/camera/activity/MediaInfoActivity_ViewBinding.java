/*
 * Connects a MediaInfoActivity-derived target to its layout by finding five TextViews by resource
 * id inside a source view and writing them into the target's fields. unbind nulls those fields and
 * the target. It may run only once, and there are no listeners to detach.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class MediaInfoActivity_ViewBinding<T extends MediaInfoActivity>
  implements Unbinder {
  protected T target;

  public MediaInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a TextView, naming the quoted
    // field.
    target.mCreateDate =
      Utils.findRequiredViewAsType(source, R.id.tvCreateDate, "field 'mCreateDate'",
        TextView.class);
    target.mCreateTime =
      Utils.findRequiredViewAsType(source, R.id.tvCreateTime, "field 'mCreateTime'",
        TextView.class);
    target.mMediaName =
      Utils.findRequiredViewAsType(source, R.id.tvMediaName, "field 'mMediaName'",
        TextView.class);
    target.mMediaInfo =
      Utils.findRequiredViewAsType(source, R.id.tvMediaInfo, "field 'mMediaInfo'",
        TextView.class);
    target.mFilePath =
      Utils.findRequiredViewAsType(source, R.id.tvFilePath, "field 'mFilePath'",
        TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCreateDate = null;
    target.mCreateTime = null;
    target.mMediaName = null;
    target.mMediaInfo = null;
    target.mFilePath = null;

    // Cleared last so the guard above catches any later call.
    this.target = null;
  }
}
