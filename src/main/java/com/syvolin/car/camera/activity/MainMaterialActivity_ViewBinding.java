/*
 * Connects a MainMaterialActivity-derived target to its layout, which holds a main toolbar, an
 * album toolbar, two tab layouts, a pager, a drawer and a user header. The constructor resolves
 * each view by resource id inside a source view and writes it into a target field. It also
 * attaches debounced click listeners that forward the clicked view to the target's handler
 * methods. Some views are both a field and a click source. Others, such as the drawer entries,
 * only get a handler. Every clicked view is kept in a private field so that unbind can detach each
 * listener and then release the target, and unbind may run only once.
 */
package com.syvolin.car.camera.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.CustomViewPager;
import com.syvolin.car.camera.view.ImageCycleView;
import com.syvolin.car.camera.widget.AnimShapeLinearLayout;
import com.syvolin.snssdk.widget.CircleImageView;

public class MainMaterialActivity_ViewBinding<T extends MainMaterialActivity> implements Unbinder {
  /**
   * Held from construction until unbind; unbind sets it to null, and a later unbind call checks
   * for that null.
   */
  protected T target;

  private View view2131296629;

  private View view2131296632;

  private View view2131296540;

  private View view2131296698;

  private View view2131296687;

  private View view2131296703;

  private View view2131296711;

  private View view2131296704;

  private View view2131296716;

  private View view2131296728;

  private View view2131296708;

  private View view2131296911;

  public MainMaterialActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds the view and casts it to the given class. It throws with the
    // quoted field name if the id is missing or the view has another type, so binding fails at
    // once rather than on first use.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarDownArrow = Utils.findRequiredViewAsType(source, R.id.icon_select_device, "field 'toolbarDownArrow'", ImageView.class);
    target.albumToolbar = Utils.findRequiredViewAsType(source, R.id.album_toolbar, "field 'albumToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.main_toolbar_title, "field 'tvTitle'", TextView.class);
    // Left as a plain View with no type check, because only findRequiredView is used here.
    target.toolTitleContainer = Utils.findRequiredView(source, R.id.main_toolbar_title_container, "field 'toolTitleContainer'");
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'drawerLayout'", DrawerLayout.class);
    target.albumTitle = Utils.findRequiredViewAsType(source, R.id.album_toolbar_title, "field 'albumTitle'", TextView.class);
    target.llAlbumTitle = Utils.findRequiredViewAsType(source, R.id.llAlbumTitle, "field 'llAlbumTitle'", AnimShapeLinearLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.flToolbar = Utils.findRequiredViewAsType(source, R.id.flToolbar, "field 'flToolbar'", FrameLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", CustomViewPager.class);
    target.imageCycleView = Utils.findRequiredViewAsType(source, R.id.ad_cycle, "field 'imageCycleView'", ImageCycleView.class);
    target.ivUserImg = Utils.findRequiredViewAsType(source, R.id.ivUserImg, "field 'ivUserImg'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    // For a view that is both a field and a click source, the lookup is done once. The result is
    // cast for the field and reused for the listener, so both refer to the same object.
    view = Utils.findRequiredView(source, R.id.ivRight, "field 'ivRight' and method 'onPublishClicked'");
    target.ivRight = Utils.castView(view, R.id.ivRight, "field 'ivRight'", ImageView.class);
    // Kept only so unbind can clear this view's listener. Each of the twelve clickable views has
    // its own such field.
    view2131296629 = view;
    // Clicks on any debouncing listener are ignored until a re-enable step posted to the main
    // thread has run. Two items tapped in quick succession therefore trigger only the first
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through, so onPublishClicked receives the ivRight view.
        target.onPublishClicked(p0);
      }
    });
    // Field-only views like this one get no listener and no private field, and unbind only nulls
    // them on the target.
    target.ivNotify = Utils.findRequiredViewAsType(source, R.id.ivNotify, "field 'ivNotify'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ivScan, "field 'ivScan' and method 'onScanClick'");
    target.ivScan = Utils.castView(view, R.id.ivScan, "field 'ivScan'", ImageView.class);
    view2131296632 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanClick(p0);
      }
    });
    // A second TabLayout, separate from tabLayout above; the target field decides which view each
    // one drives.
    target.bottomTabLayout = Utils.findRequiredViewAsType(source, R.id.bottomTabLayout, "field 'bottomTabLayout'", TabLayout.class);
    target.ivNotifyDot = Utils.findRequiredViewAsType(source, R.id.ivNotifyDot, "field 'ivNotifyDot'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.flNotify, "field 'flNotify' and method 'onNotifyClicked'");
    target.flNotify = Utils.castView(view, R.id.flNotify, "field 'flNotify'", FrameLayout.class);
    view2131296540 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotifyClicked(p0);
      }
    });
    target.dotHasNewEdog = Utils.findRequiredViewAsType(source, R.id.dotHasNewEdog, "field 'dotHasNewEdog'", ImageView.class);
    // The resource id is llEDog while the target field is llEdog. The quoted name in the error
    // message follows the field, so a failed lookup reports 'llEdog'.
    view = Utils.findRequiredView(source, R.id.llEDog, "field 'llEdog' and method 'onDogClicked'");
    target.llEdog = Utils.castView(view, R.id.llEDog, "field 'llEdog'", LinearLayout.class);
    view2131296698 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDogClicked(p0);
      }
    });
    // From here on, the views only trigger handlers. None of them is stored on the target, so the
    // listener holds the only reference this binding keeps to them besides its private field.
    view = Utils.findRequiredView(source, R.id.llAbout, "method 'onAboutClicked'");
    view2131296687 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClicked(p0);
      }
    });
    // Calls the target's onFormstClicked under that exact name; renaming the method in the
    // activity means changing this call too.
    view = Utils.findRequiredView(source, R.id.llForums, "method 'onFormstClicked'");
    view2131296703 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFormstClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llLocalAlbum, "method 'onLocalAlbumClicked'");
    view2131296711 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocalAlbumClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llGpsPlayer, "method 'onGpsPlayerClicked'");
    view2131296704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGpsPlayerClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMyDevices, "method 'onMyDevicesClicked'");
    view2131296716 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyDevicesClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llStore, "method 'onStoreClicked'");
    view2131296728 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStoreClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llInstruction, "method 'onInstructionClicked'");
    view2131296708 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInstructionClicked(p0);
      }
    });
    // Last binding: the rlUserInfo view opens onUserInfoClicked and is not stored as a target
    // field.
    view = Utils.findRequiredView(source, R.id.rlUserInfo, "method 'onUserInfoClicked'");
    view2131296911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserInfoClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind. All field and listener clearing below assumes the
    // constructor ran fully and nothing has been cleared yet.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every target field set in the constructor is nulled, including the four that also have
    // listeners (ivRight, ivScan, flNotify, llEdog).
    target.toolbar = null;
    target.toolbarDownArrow = null;
    target.albumToolbar = null;
    target.tvTitle = null;
    target.toolTitleContainer = null;
    target.drawerLayout = null;
    target.albumTitle = null;
    target.llAlbumTitle = null;
    target.tabLayout = null;
    target.flToolbar = null;
    target.mViewPager = null;
    target.imageCycleView = null;
    target.ivUserImg = null;
    target.tvUserName = null;
    target.ivRight = null;
    target.ivNotify = null;
    target.ivScan = null;
    target.bottomTabLayout = null;
    target.ivNotifyDot = null;
    target.flNotify = null;
    target.dotHasNewEdog = null;
    target.llEdog = null;

    // Each listener is cleared before its reference is dropped. Afterwards a click on a
    // still-attached view does nothing instead of calling into a target whose fields are null.
    view2131296629.setOnClickListener(null);
    view2131296629 = null;
    view2131296632.setOnClickListener(null);
    view2131296632 = null;
    view2131296540.setOnClickListener(null);
    view2131296540 = null;
    view2131296698.setOnClickListener(null);
    view2131296698 = null;
    view2131296687.setOnClickListener(null);
    view2131296687 = null;
    view2131296703.setOnClickListener(null);
    view2131296703 = null;
    view2131296711.setOnClickListener(null);
    view2131296711 = null;
    view2131296704.setOnClickListener(null);
    view2131296704 = null;
    view2131296716.setOnClickListener(null);
    view2131296716 = null;
    view2131296728.setOnClickListener(null);
    view2131296728 = null;
    view2131296708.setOnClickListener(null);
    view2131296708 = null;
    view2131296911.setOnClickListener(null);
    view2131296911 = null;

    // Cleared last, so that a later unbind hits the guard above.
    this.target = null;
  }
}
