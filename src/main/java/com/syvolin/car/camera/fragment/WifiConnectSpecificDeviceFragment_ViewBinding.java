/*
 * Binds the views of the device-specific Wi-Fi connection screen to the target and wires its
 * handlers. Those views are the title bar, logo, flipper, device name, other-device list,
 * search-failure and connecting views, error texts and several buttons. The constructor finds each
 * view by id and copies it into a target field. It attaches an item listener to the list and
 * debounced click listeners to five more views. unbind nulls all fourteen target fields, then uses
 * the six stored views to remove their listeners, and finally clears the target, so it works only
 * once.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.view.ViewGroup;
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

public class WifiConnectSpecificDeviceFragment_ViewBinding<T extends WifiConnectSpecificDeviceFragment> implements Unbinder {
  protected T target;

  /**
   * Named after the layout id otherDeviceWifiList, while the target field it fills is
   * wifiListView.
   */
  private View otherDeviceWifiListView;

  private View btnNoOtherDeviceView;

  private View ivCancelView;

  private View btnConnectErrorView;

  private View tvManualConnectView;

  /**
   * This view and tvManualConnectView both lead to manualConnect and have no target field; the
   * handler tells them apart by the View it receives.
   */
  private View tvManualConnect2View;

  public WifiConnectSpecificDeviceFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup throws from ButterKnife, naming the quoted field, when the id is
    // missing or the view has another type. The layout must therefore contain every id bound here.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", RelativeLayout.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.viewFlipper, "field 'viewFlipper'", ViewFlipper.class);
    target.tvDevice = Utils.findRequiredViewAsType(source, R.id.tv_device_nickname, "field 'tvDevice'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.otherDeviceWifiList, "field 'wifiListView' and method 'onItemClick'");
    target.wifiListView = Utils.castView(view, R.id.otherDeviceWifiList, "field 'wifiListView'", ListView.class);
    otherDeviceWifiListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    // Three views lead to the same onCancelIvClick handler: this no-other-device button, the
    // cancel image and the connect-error button. Changing that handler changes all three.
    view = Utils.findRequiredView(source, R.id.btn_no_other_device, "field 'btnNoOtherDevice' and method 'onCancelIvClick'");
    target.btnNoOtherDevice = Utils.castView(view, R.id.btn_no_other_device, "field 'btnNoOtherDevice'", Button.class);
    btnNoOtherDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelIvClick();
      }
    });
    // Typed as a plain ViewGroup, so any layout container under this id satisfies the cast.
    target.contaienrHasOtherDevice = Utils.findRequiredViewAsType(source, R.id.container_has_other_device, "field 'contaienrHasOtherDevice'", ViewGroup.class);
    target.tvSearchFail = Utils.findRequiredViewAsType(source, R.id.tv_search_fail, "field 'tvSearchFail'", TextView.class);
    target.tvConnecting = Utils.findRequiredViewAsType(source, R.id.tv_connecting, "field 'tvConnecting'", TextView.class);
    target.ivConnectAnim = Utils.findRequiredViewAsType(source, R.id.iv_connect_anim, "field 'ivConnectAnim'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method 'onCancelIvClick'");
    target.ivCancel = Utils.castView(view, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
    ivCancelView = view;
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
    // Stored under the name of the id btn_connect_error, while the target field it fills is
    // btnErrorClose.
    btnConnectErrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_manual_connect, "method 'manualConnect'");
    tvManualConnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manualConnect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_manual_connect2, "method 'manualConnect'");
    tvManualConnect2View = view;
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
    target.tvDevice = null;
    target.wifiListView = null;
    target.btnNoOtherDevice = null;
    target.contaienrHasOtherDevice = null;
    target.tvSearchFail = null;
    target.tvConnecting = null;
    target.ivConnectAnim = null;
    target.ivCancel = null;
    target.tvErrorTitle = null;
    target.tvErrorDescri = null;
    target.btnErrorClose = null;

    ((AdapterView<?>) otherDeviceWifiListView).setOnItemClickListener(null);
    otherDeviceWifiListView = null;
    btnNoOtherDeviceView.setOnClickListener(null);
    btnNoOtherDeviceView = null;
    ivCancelView.setOnClickListener(null);
    ivCancelView = null;
    btnConnectErrorView.setOnClickListener(null);
    btnConnectErrorView = null;
    tvManualConnectView.setOnClickListener(null);
    tvManualConnectView = null;
    tvManualConnect2View.setOnClickListener(null);
    tvManualConnect2View = null;

    // Clearing the target comes last; a later unbind then finds it null and throws.
    this.target = null;
  }
}
