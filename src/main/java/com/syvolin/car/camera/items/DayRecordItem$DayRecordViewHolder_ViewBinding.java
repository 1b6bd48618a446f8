/*
 * Connects a day-record holder to its bar view and date label by id, and clears both fields again
 * on unbind.
 */
package com.syvolin.car.camera.items;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.CountItemView;

public class DayRecordItem$DayRecordViewHolder_ViewBinding<T extends DayRecordItem.DayRecordViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DayRecordItem$DayRecordViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.columnarView = Utils.findRequiredViewAsType(source, R.id.columnarView, "field 'columnarView'", CountItemView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, since the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.columnarView = null;
    target.tvDate = null;

    this.target = null;
  }
}
