/*
 * Binds the Wi-Fi connection screen's views to the target fragment and routes their events to its
 * handlers. Those views are the title bar, logo, flipper, network list, connecting and search
 * animations, error texts and buttons. The constructor looks every view up at once. The list's
 * item clicks, the cancel image, the error close button and the manual-connect text each get a
 * listener. unbind reverses this: it nulls the target's fields, removes each listener through the
 * stored views and clears the target, so a second unbind throws.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class WifiConnectFirstFragment_ViewBinding<T extends WifiConnectFirstFragment> implements Unbinder {
  protected T target;

  /**
   * Each of these four View fields holds a view that received a listener, so unbind can remove
   * that listener. tvManualConnectView has no matching field on the target.
   */
  private View wifiListView;

  private View ivCancelView;

  private View btnErrorCloseView;

  private View tvManualConnectView;

  public WifiConnectFirstFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup throws from ButterKnife if the id is missing from the layout or the
    // view has another type. The quoted field name appears in that error, so every id here must
    // exist in the fragment's layout.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", RelativeLayout.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.viewFlipper, "field 'viewFlipper'", ViewFlipper.class);
    View view;
    // The description names both the field and the handler because this one view fills
    // wifiListView and also carries the item listener.
    view = Utils.findRequiredView(source, R.id.wifiList, "field 'wifiListView' and method 'onItemClick'");
    target.wifiListView = Utils.castView(view, R.id.wifiList, "field 'wifiListView'", ListView.class);
    wifiListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    target.tvConnecting = Utils.findRequiredViewAsType(source, R.id.tv_connecting, "field 'tvConnecting'", TextView.class);
    target.ivConnectAnim = Utils.findRequiredViewAsType(source, R.id.iv_connect_anim, "field 'ivConnectAnim'", ImageView.class);
    target.ivSearchAnim = Utils.findRequiredViewAsType(source, R.id.iv_search_anim, "field 'ivSearchAnim'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method 'onCancelIvClick'");
    target.ivCancel = Utils.castView(view, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
    ivCancelView = view;
    // The cancel image and the error close button below both call onCancelIvClick, so any change
    // to that handler affects both.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelIvClick();
      }
    });
    target.tvErrorTitle = Utils.findRequiredViewAsType(source, R.id.tv_error_tip_title, "field 'tvErrorTitle'", TextView.class);
    target.tvErrorDescri = Utils.findRequiredViewAsType(source, R.id.tv_error_descirption, "field 'tvErrorDescri'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_connect_error, "field 'btnErrorClose' and method 'onCancelIvClick'");
    target.btnErrorClose = Utils.castView(view, R.id.btn_connect_error, "field 'btnErrorClose'", Button.class);
    btnErrorCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelIvClick();
      }
    });
    // Bound only for its click; the target gets no field for this view, and manualConnect receives
    // the clicked view itself.
    view = Utils.findRequiredView(source, R.id.tv_manual_connect, "method 'manualConnect'");
    tvManualConnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manualConnect(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titlebar = null;
    target.ivLogo = null;
    target.viewFlipper = null;
    target.wifiListView = null;
    target.tvConnecting = null;
    target.ivConnectAnim = null;
    target.ivSearchAnim = null;
    target.ivCancel = null;
    target.tvErrorTitle = null;
    target.tvErrorDescri = null;
    target.btnErrorClose = null;

    ((AdapterView<?>) wifiListView).setOnItemClickListener(null);
    wifiListView = null;
    ivCancelView.setOnClickListener(null);
    ivCancelView = null;
    btnErrorCloseView.setOnClickListener(null);
    btnErrorCloseView = null;
    tvManualConnectView.setOnClickListener(null);
    tvManualConnectView = null;

    // Clearing the target last marks this binding as spent, so a repeated unbind fails at the null
    // check.
    this.target = null;
  }
}
