/*
 * Binds CameraFragment's view fields to views found by id in the source view, ButterKnife style,
 * and wires the connect button to target.connectCamClick through a debouncing listener. unbind
 * clears every field the constructor set, detaches the click listener and drops the target. After
 * that, a second unbind throws IllegalStateException.
 */
package com.syvolin.car.camera.fragment;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.CustomViewPager;

public class CameraFragment_ViewBinding<T extends CameraFragment> implements Unbinder {
  protected T target;

  private View btnConnectDeviceView;

  public CameraFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if an id is missing or the view has another class, so each id
    // here must exist in the fragment's layout with the stated type.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", CustomViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.rlSquareTabLayout = Utils.findRequiredViewAsType(source, R.id.rl_square_mTabLayout, "field 'rlSquareTabLayout'", RelativeLayout.class);
    target.containerConnected = Utils.findRequiredViewAsType(source, R.id.container_connected, "field 'containerConnected'", RelativeLayout.class);
    // The button view is also kept in btnConnectDeviceView, so unbind can still remove its
    // listener after target's field is nulled.
    view = Utils.findRequiredView(source, R.id.btn_connect_device, "field 'btnConnectDevice' and method 'connectCamClick'");
    target.btnConnectDevice = Utils.castView(view, R.id.btn_connect_device, "field 'btnConnectDevice'", Button.class);
    btnConnectDeviceView = view;
    // DebouncingOnClickListener swallows rapid repeat clicks, so a quick double tap does not call
    // connectCamClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connectCamClick();
      }
    });
    target.llWaitConnect = Utils.findRequiredViewAsType(source, R.id.container_wait_connect, "field 'llWaitConnect'", RelativeLayout.class);
    target.tvDeviceType = Utils.findRequiredViewAsType(source, R.id.tv_device_type, "field 'tvDeviceType'", TextView.class);
    target.tvDeviceSn = Utils.findRequiredViewAsType(source, R.id.tv_device_sn, "field 'tvDeviceSn'", TextView.class);
    target.ivWaitConnectBg = Utils.findRequiredViewAsType(source, R.id.iv_wait_connect_bg, "field 'ivWaitConnectBg'", ImageView.class);
    target.tvConnnectStatus = Utils.findRequiredViewAsType(source, R.id.tv_connnect_status, "field 'tvConnnectStatus'", TextView.class);
    target.llNewVersionTip = Utils.findRequiredView(source, R.id.llNewVersionTip, "field 'llNewVersionTip'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The null check makes unbind single-use, because target is cleared at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mTabLayout = null;
    target.rlSquareTabLayout = null;
    target.containerConnected = null;
    target.btnConnectDevice = null;
    target.llWaitConnect = null;
    target.tvDeviceType = null;
    target.tvDeviceSn = null;
    target.ivWaitConnectBg = null;
    target.tvConnnectStatus = null;
    target.llNewVersionTip = null;

    // Removing the listener releases the anonymous listener's reference to target.
    btnConnectDeviceView.setOnClickListener(null);
    btnConnectDeviceView = null;

    this.target = null;
  }
}
