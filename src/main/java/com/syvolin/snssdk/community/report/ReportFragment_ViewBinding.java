/*
 * Binds the report fragment's text field from its layout and clears it again on unbind; a second
 * unbind throws.
 */
package com.syvolin.snssdk.community.report;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.snssdk.R;

public class ReportFragment_ViewBinding<T extends ReportFragment> implements Unbinder {
  protected T target;

  public ReportFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from the layout or names a view of
    // another type, and the message names this field.
    target.mReportEdit = Utils.findRequiredViewAsType(source, R.id.etReportContent, "field 'mReportEdit'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mReportEdit = null;

    this.target = null;
  }
}
