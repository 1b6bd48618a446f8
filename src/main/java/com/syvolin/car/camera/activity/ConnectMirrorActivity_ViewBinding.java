/*
 * Looks up three required views of a ConnectMirrorActivity by id and assigns them to its fields at
 * construction, failing immediately if any id is absent. unbind nulls those fields and the target,
 * so a second unbind throws instead of silently doing nothing.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class ConnectMirrorActivity_ViewBinding<T extends ConnectMirrorActivity> implements Unbinder {
  protected T target;

  public ConnectMirrorActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.vvGuide = Utils.findRequiredViewAsType(source, R.id.vvGuide, "field 'vvGuide'", VideoView.class);
    target.vfContainer = Utils.findRequiredViewAsType(source, R.id.vfContainer, "field 'vfContainer'", ViewFlipper.class);
    target.ivScanWifiTop = Utils.findRequiredViewAsType(source, R.id.ivScanWifiTop, "field 'ivScanWifiTop'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vvGuide = null;
    target.vfContainer = null;
    target.ivScanWifiTop = null;

    this.target = null;
  }
}
