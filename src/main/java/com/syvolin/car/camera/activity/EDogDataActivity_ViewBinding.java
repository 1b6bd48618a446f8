/*
 * ButterKnife binding for EDogDataActivity. The constructor looks up the stamp, tag and two
 * container views by id, assigns them to the activity's fields, and routes clicks on the back
 * image to back(). unbind clears those fields and the listener, and throws if the bindings were
 * already cleared.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class EDogDataActivity_ViewBinding<T extends EDogDataActivity> implements Unbinder {
  protected T target;

  /**
   * Kept here so unbind can still detach the click listener after the target reference is dropped.
   */
  private View imgEdogBackView;

  public EDogDataActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.txtUpdateStamp = Utils.findRequiredViewAsType(source, R.id.txtUpdateStamp, "field 'txtUpdateStamp'", TextView.class);
    target.txtNewTag = Utils.findRequiredViewAsType(source, R.id.txtNewTag, "field 'txtNewTag'", TextView.class);
    target.layEdogContainer = Utils.findRequiredViewAsType(source, R.id.layEdogContainer, "field 'layEdogContainer'", LinearLayout.class);
    target.layUpdateStamp = Utils.findRequiredViewAsType(source, R.id.layUpdateStamp, "field 'layUpdateStamp'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_edog_back, "method 'back'");
    imgEdogBackView = view;
    // The debouncing listener suppresses repeated clicks that arrive before its reset runs, so one
    // burst of taps calls back() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtUpdateStamp = null;
    target.txtNewTag = null;
    target.layEdogContainer = null;
    target.layUpdateStamp = null;

    imgEdogBackView.setOnClickListener(null);
    imgEdogBackView = null;

    this.target = null;
  }
}
