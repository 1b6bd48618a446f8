/*
 * Looks up FirmwareDownloadActivity's views inside a source view, stores them in the target's
 * fields and sends clicks on the download button to onDownloadBtnClick. unbind nulls those fields
 * and removes the listener, and may run only once.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class FirmwareDownloadActivity_ViewBinding<T extends FirmwareDownloadActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the download button so unbind can remove its click listener.
   */
  private View view2131296365;

  public FirmwareDownloadActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is absent or the view has another type; the quoted text names
    // the field in the error.
    target.ivTitle = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'ivTitle'", ImageView.class);
    target.tvCameraName = Utils.findRequiredViewAsType(source, R.id.tvCameraName, "field 'tvCameraName'", TextView.class);
    target.tvNowVersionNo = Utils.findRequiredViewAsType(source, R.id.tvNowVersionNo, "field 'tvNowVersionNo'", TextView.class);
    target.tvNewVersionNo = Utils.findRequiredViewAsType(source, R.id.tvNewVersionNo, "field 'tvNewVersionNo'", TextView.class);
    target.tvUpgradeContent = Utils.findRequiredViewAsType(source, R.id.tvVersionContent, "field 'tvUpgradeContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnDownload, "field 'btnDownload' and method 'onDownloadBtnClick'");
    target.btnDownload = Utils.castView(view, R.id.btnDownload, "field 'btnDownload'", Button.class);
    view2131296365 = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so one tap
    // starts one download.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadBtnClick(Utils.castParam(p0, "doClick", 0, "onDownloadBtnClick", 0, View.class));
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivTitle = null;
    target.tvCameraName = null;
    target.tvNowVersionNo = null;
    target.tvNewVersionNo = null;
    target.tvUpgradeContent = null;
    target.btnDownload = null;

    view2131296365.setOnClickListener(null);
    view2131296365 = null;

    this.target = null;
  }
}
