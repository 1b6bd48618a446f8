/*
 * Binds the views of the clip-progress fragment's layout to fields on the given target and sends
 * clicks on the cancel-download text to the target's onCancelDownloadBtnClick. All lookups happen
 * once, in the constructor. unbind then nulls every field, detaches the click listener and clears
 * the target, so it can run only once per binding.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.CircleImageView;

public class VideoClipProgressFragment_ViewBinding<T extends VideoClipProgressFragment> implements Unbinder {
  protected T target;

  /**
   * Kept apart from the target's own field so that unbind can still detach the listener after that
   * field has been nulled.
   */
  private View tvCancelDownloadBtnView;

  public VideoClipProgressFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.mCircleImageView, "field 'circleImageView'", CircleImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvPercentage = Utils.findRequiredViewAsType(source, R.id.tvPercentage, "field 'tvPercentage'", TextView.class);
    View view;
    // Fetched as a plain View first because the same view serves both the typed field and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.tvCancelDownloadBtn, "field 'tvCancelDownloadBtn' and method 'onCancelDownloadBtnClick'");
    target.tvCancelDownloadBtn = Utils.castView(view, R.id.tvCancelDownloadBtn, "field 'tvCancelDownloadBtn'", TextView.class);
    tvCancelDownloadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelDownloadBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds the target already cleared and throws instead of nulling twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.circleImageView = null;
    target.progressBar = null;
    target.tvPercentage = null;
    target.tvCancelDownloadBtn = null;

    tvCancelDownloadBtnView.setOnClickListener(null);
    tvCancelDownloadBtnView = null;

    this.target = null;
  }
}
