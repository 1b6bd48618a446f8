/*
 * Binds 22 view fields of CameraPlayerFragment by id and attaches debouncing click listeners to 5
 * of those views. The error button calls onErrorBtnClick, both snap frames call onQuickSnapClick,
 * and both switch views call switchCamera, passing the clicked view. Each clickable view is also
 * kept in a private field, so unbind can detach its listener after nulling the target's fields.
 * unbind then drops target, which makes any later unbind call throw IllegalStateException.
 */
package com.syvolin.car.camera.fragment;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class CameraPlayerFragment_ViewBinding<T extends CameraPlayerFragment> implements Unbinder {
  protected T target;

  private View btnErrorClickView;

  private View flSnapFullClickView;

  private View flSnapClickView;

  private View ivSwitchCameraClickView;

  private View ivSwitchCameraFullClickView;

  /**
   * Every lookup is required: a missing id or a view of the wrong class throws. The layout must
   * therefore contain all of these views, including both the normal and full-screen variants.
   */
  public CameraPlayerFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The layout view with id playerView must be a GLSurfaceView, or this lookup throws.
    target.playerView = Utils.findRequiredViewAsType(source, R.id.playerView, "field 'playerView'", GLSurfaceView.class);
    target.rlPlayer = Utils.findRequiredViewAsType(source, R.id.rlPlayer, "field 'rlPlayer'", RelativeLayout.class);
    target.rlLoading = Utils.findRequiredView(source, R.id.rlLoading, "field 'rlLoading'");
    target.tvBuffer = Utils.findRequiredViewAsType(source, R.id.tvBuffer, "field 'tvBuffer'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // The error button is assigned to btnError and also remembered in btnErrorClickView, the
    // reference unbind uses to remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_error, "field 'btnError' and method 'onErrorBtnClick'");
    target.btnError = Utils.castView(view, R.id.btn_error, "field 'btnError'", Button.class);
    btnErrorClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onErrorBtnClick();
      }
    });
    target.containerError = Utils.findRequiredViewAsType(source, R.id.container_error, "field 'containerError'", LinearLayout.class);
    target.containerNormal = Utils.findRequiredViewAsType(source, R.id.container_normal, "field 'containerNormal'", RelativeLayout.class);
    target.containerTips = Utils.findRequiredViewAsType(source, R.id.container_tips, "field 'containerTips'", RelativeLayout.class);
    target.rlControl = Utils.findRequiredViewAsType(source, R.id.rl_control, "field 'rlControl'", RelativeLayout.class);
    target.ivExitFullscreen = Utils.findRequiredViewAsType(source, R.id.iv_exit_fullscreen, "field 'ivExitFullscreen'", ImageView.class);
    target.ivPreviewFullscreen = Utils.findRequiredViewAsType(source, R.id.iv_preview_fullScreen, "field 'ivPreviewFullscreen'", ImageView.class);
    // flSnapFull and flSnap share onQuickSnapClick, and p0 forwards whichever frame was tapped to
    // that single handler.
    view = Utils.findRequiredView(source, R.id.flSnapFull, "field 'flSnapFull' and method 'onQuickSnapClick'");
    target.flSnapFull = Utils.castView(view, R.id.flSnapFull, "field 'flSnapFull'", FrameLayout.class);
    flSnapFullClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQuickSnapClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.flSnap, "field 'flSnap' and method 'onQuickSnapClick'");
    target.flSnap = Utils.castView(view, R.id.flSnap, "field 'flSnap'", FrameLayout.class);
    flSnapClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQuickSnapClick(p0);
      }
    });
    target.snapView = Utils.findRequiredView(source, R.id.snapView, "field 'snapView'");
    target.ivSnap = Utils.findRequiredViewAsType(source, R.id.ivSnap, "field 'ivSnap'", ImageView.class);
    target.pbSnaping = Utils.findRequiredViewAsType(source, R.id.pbSnaping, "field 'pbSnaping'", ProgressBar.class);
    target.ivSnapFull = Utils.findRequiredViewAsType(source, R.id.ivSnapFull, "field 'ivSnapFull'", ImageView.class);
    target.pbSnapingFull = Utils.findRequiredViewAsType(source, R.id.pbSnapingFull, "field 'pbSnapingFull'", ProgressBar.class);
    target.viewC12NoSDCard = Utils.findRequiredView(source, R.id.viewC12NoSDCard, "field 'viewC12NoSDCard'");
    view = Utils.findRequiredView(source, R.id.ivSwitchCamera, "field 'ivSwitchCamera' and method 'switchCamera'");
    // ivSwitchCamera is stored as a plain View with no castView check, so any view class with this
    // id is accepted.
    target.ivSwitchCamera = view;
    ivSwitchCameraClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchCamera(p0);
      }
    });
    // The full-screen switch view forwards to the same switchCamera handler as ivSwitchCamera,
    // passing itself as the argument.
    view = Utils.findRequiredView(source, R.id.ivSwitchCameraFull, "field 'ivSwitchCameraFull' and method 'switchCamera'");
    target.ivSwitchCameraFull = view;
    ivSwitchCameraFullClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchCamera(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these fields releases the fragment's references to the bound views.
    target.playerView = null;
    target.rlPlayer = null;
    target.rlLoading = null;
    target.tvBuffer = null;
    target.progressBar = null;
    target.btnError = null;
    target.containerError = null;
    target.containerNormal = null;
    target.containerTips = null;
    target.rlControl = null;
    target.ivExitFullscreen = null;
    target.ivPreviewFullscreen = null;
    target.flSnapFull = null;
    target.flSnap = null;
    target.snapView = null;
    target.ivSnap = null;
    target.pbSnaping = null;
    target.ivSnapFull = null;
    target.pbSnapingFull = null;
    target.viewC12NoSDCard = null;
    target.ivSwitchCamera = null;
    target.ivSwitchCameraFull = null;

    // Listeners are cleared through the saved click views rather than target's fields, which are
    // already null at this point.
    btnErrorClickView.setOnClickListener(null);
    btnErrorClickView = null;
    flSnapFullClickView.setOnClickListener(null);
    flSnapFullClickView = null;
    flSnapClickView.setOnClickListener(null);
    flSnapClickView = null;
    ivSwitchCameraClickView.setOnClickListener(null);
    ivSwitchCameraClickView = null;
    ivSwitchCameraFullClickView.setOnClickListener(null);
    ivSwitchCameraFullClickView = null;

    // Clearing target last makes any later unbind call fail at the check above.
    this.target = null;
  }
}
