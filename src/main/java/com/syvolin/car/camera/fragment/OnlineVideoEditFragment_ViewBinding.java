/*
 * Connects OnlineVideoEditFragment to its layout with ButterKnife by looking up seven required
 * views by ID. Each is assigned to its field with the expected type: the clip bar and text
 * container layouts, the segment cut view, the three time labels and the download progress bar.
 * unbind clears every field and the target, so a second call throws IllegalStateException.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.videoclip.ui.VideoCutView;
import com.syvolin.car.camera.view.AnimateDownloadProgressBar;

public class OnlineVideoEditFragment_ViewBinding<T extends OnlineVideoEditFragment> implements Unbinder {
  protected T target;

  @UiThread
  public OnlineVideoEditFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the view is missing from the layout or
    // has a different type. The layout IDs and the field types must therefore stay in step.
    target.rlClipBar = Utils.findRequiredViewAsType(source, R.id.rlClipBar, "field 'rlClipBar'", RelativeLayout.class);
    target.viewSegments = Utils.findRequiredViewAsType(source, R.id.viewSegments, "field 'viewSegments'", VideoCutView.class);
    target.tvSelectedVideoDuration = Utils.findRequiredViewAsType(source, R.id.tvSelectedVideoDuration, "field 'tvSelectedVideoDuration'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
    target.downloadPb = Utils.findRequiredViewAsType(source, R.id.downloadPb, "field 'downloadPb'", AnimateDownloadProgressBar.class);
    target.tvContainer = Utils.findRequiredViewAsType(source, R.id.tv_container, "field 'tvContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlClipBar = null;
    target.viewSegments = null;
    target.tvSelectedVideoDuration = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.downloadPb = null;
    target.tvContainer = null;

    this.target = null;
  }
}
