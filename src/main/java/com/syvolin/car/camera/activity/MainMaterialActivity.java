/*
 * Hosts the home screen: a two-page pager with the device and community fragments, changed only
 * through the bottom tabs, under one toolbar whose look depends on the page. The device page
 * controls that toolbar through bus events that replace deviceToolbarConfig. Album edit mode
 * brings in a second toolbar, cross-faded through onProgress. Picking another device in the sheet
 * starts an overlay activity, and the actual switch waits for its finish event. Two event buses
 * feed the badge dots, the drawer header and the device toolbar. Both buses are registered in
 * onCreate and released in onDestroy, and the ad carousel is filled through setADInfoView.
 */
package com.syvolin.car.camera.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.service.TransCodingService;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.event.AlbumEditModeChangeEvent;
import com.syvolin.car.camera.event.AlbumSelectCountEvent;
import com.syvolin.car.camera.event.ChangeDeviceInAnimFinishEvent;
import com.syvolin.car.camera.event.InvalidSignatureEvent;
import com.syvolin.car.camera.event.LogoutEvent;
import com.syvolin.car.camera.event.NewEdogDataEvent;
import com.syvolin.car.camera.event.SetToobarEvent;
import com.syvolin.car.camera.event.UpdateUserInfoEvent;
import com.syvolin.car.camera.activity.login.UserLoginYiActivity;
import com.syvolin.car.camera.fragment.MainFragment;
import com.syvolin.car.camera.fragment.SquareFragment;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.InitAniInfo;
import com.syvolin.car.camera.model.SnsUser;
import com.syvolin.car.camera.model.ToolbarConfig;
import com.syvolin.car.camera.mvp.constract.ADConstract;
import com.syvolin.car.camera.mvp.presenter.ADPresenter;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.view.AddDeviceBottomSheet;
import com.syvolin.car.camera.view.CustomViewPager;
import com.syvolin.car.camera.view.ImageCycleView;
import com.syvolin.car.camera.widget.AnimShapeLinearLayout;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.model.ADInfo;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.snssdk.event.HasNewMsgEvent;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.widget.CircleImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面: devices (MainFragment) and community (SquareFragment) as bottom tabs under one toolbar,
 * a drawer with the user header, the ads and the entries to the other screens, and the device
 * picker behind the toolbar title.
 */
public class MainMaterialActivity extends BaseActivity implements AddDeviceBottomSheet.DeviceListListener,
        AnimShapeLinearLayout.AnimatorProgressListener, ADConstract.View {

    /**
     * Pager positions for the two pages. They are also the values read from the
     * INTENT_ACTION_NAME_HOME extra.
     */
    private static final int TAB_DEVICE = 0;
    private static final int TAB_COMMUNITY = 1;

    @BindView(R.id.main_toolbar)
    Toolbar toolbar;
    @BindView(R.id.icon_select_device)
    ImageView toolbarDownArrow;
    @BindView(R.id.album_toolbar)
    Toolbar albumToolbar;
    @BindView(R.id.main_toolbar_title)
    TextView tvTitle;
    @BindView(R.id.main_toolbar_title_container)
    View toolTitleContainer;
    @BindView(R.id.drawer)
    DrawerLayout drawerLayout;
    @BindView(R.id.album_toolbar_title)
    TextView albumTitle;
    @BindView(R.id.llAlbumTitle)
    AnimShapeLinearLayout llAlbumTitle;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.flToolbar)
    FrameLayout flToolbar;
    @BindView(R.id.mViewPager)
    CustomViewPager mViewPager;
    @BindView(R.id.ad_cycle)
    ImageCycleView imageCycleView;
    @BindView(R.id.ivUserImg)
    CircleImageView ivUserImg;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.ivRight)
    ImageView ivRight;
    @BindView(R.id.ivNotify)
    ImageView ivNotify;
    @BindView(R.id.ivScan)
    ImageView ivScan;
    @BindView(R.id.bottomTabLayout)
    TabLayout bottomTabLayout;
    @BindView(R.id.ivNotifyDot)
    ImageView ivNotifyDot;
    @BindView(R.id.flNotify)
    FrameLayout flNotify;
    @BindView(R.id.dotHasNewEdog)
    ImageView dotHasNewEdog;
    @BindView(R.id.llEDog)
    LinearLayout llEdog;

    /**
     * The same instances the pager adapter returns, kept so that Back and device changes reach the
     * device page directly.
     */
    private MainFragment mainFragment;
    private SquareFragment squareFragment;
    /**
     * Built on first use and reused afterwards; its device list is reloaded each time it is shown.
     */
    private AddDeviceBottomSheet addDeviceBottomSheet;
    /**
     * Picked in the device sheet; the switch happens once the change animation covers the screen.
     */
    private CameraDevice selectDevice;
    /**
     * Last toolbar state the device tab asked for; shown again when the user comes back to it.
     */
    private ToolbarConfig deviceToolbarConfig;
    private ADPresenter adPresenter;
    /**
     * Holds the ads currently in the carousel, so a click position maps to the ad whose image sits
     * at that position.
     */
    private List<ADInfo> adInfoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.makeStatusBarTransparent(this);
        setContentView(R.layout.activity_main_material);
        ButterKnife.bind(this);
        // Handlers with the Otto @Subscribe annotation are delivered through BusUtil.
        // onHasNewMsgEvent uses EventBus's own annotation, which is why there is a second
        // registration.
        BusUtil.register(this);
        EventBus.getDefault().register(this);
        initToolbar();
        initViewPager();
        // E-dog data exists only for the C1Z in the China build.
        llEdog.setVisibility(AppUtil.isChinaApp() ? View.VISIBLE : View.GONE);
        // Brings back the stored new-data flag set by onNewEdogDataEvent, so the dot survives a
        // restart.
        dotHasNewEdog.setVisibility(PreferenceUtil.getInstance().getBoolean(EDogDataActivity.KEY_HAS_NEW_EDOG, false) ? View.VISIBLE : View.GONE);
        // Called with null only to read the stored message flag; the handler never looks at its
        // argument.
        onHasNewMsgEvent(null);
        adPresenter = new ADPresenter(this);
        // Both the stored ads and the server ads are requested. setADInfoView is the view's entry
        // point for their results.
        adPresenter.loadADInfo();
        adPresenter.getADInfoFromServer();
        // Must come after initToolbar, because updateToolbar applies deviceToolbarConfig. A
        // missing extra opens the device tab.
        selectTab(getIntent().getIntExtra(Constants.INTENT_ACTION_NAME_HOME, TAB_DEVICE));
        // converts the H.265 recordings that downloads and the local album queue, app-wide
        startService(new Intent(this, TransCodingService.class));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Defaults to the current page, so an intent without the extra keeps the page and only
        // refreshes the toolbar.
        selectTab(intent.getIntExtra(Constants.INTENT_ACTION_NAME_HOME, mViewPager.getCurrentItem()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so a login or logout done on another screen shows up in the
        // drawer header.
        refreshUserInfo();
    }

    @Override
    protected void onDestroy() {
        BusUtil.unregister(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initToolbar() {
        // Ties the toolbar's navigation icon to the drawer. syncState makes the icon match the
        // drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.base_drawer_open, R.string.base_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // Tapping the title opens the device picker, but showDeviceSheet ignores the tap outside
        // the device tab.
        toolTitleContainer.setOnClickListener(v -> showDeviceSheet());
        albumToolbar.setNavigationIcon(R.mipmap.ic_back);
        albumToolbar.setNavigationOnClickListener(v -> onBackPressed());
        // Without a current device the title is the app name and the arrow flag is off. With a
        // device, its nickname replaces the app name and the flag is on. The other settings are
        // the same in both cases.
        CameraDevice device = CameraDeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            deviceToolbarConfig = new ToolbarConfig(getString(R.string.app_name), false, R.color.primary, View.INVISIBLE, false);
        } else {
            deviceToolbarConfig = new ToolbarConfig(device.realmGet$deviceNick(), true, R.color.primary, View.INVISIBLE, false);
        }
    }

    private void initViewPager() {
        mainFragment = new MainFragment();
        squareFragment = new SquareFragment();
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Always two pages, and always the instances held in the fields.
                return position == TAB_DEVICE ? mainFragment : squareFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // Pages change only through the bottom tabs, so a swipe inside the camera pages stays there.
        mViewPager.setDisableScroll(true);
        // setupWithViewPager creates one tab per page, so the tab texts can only be set after this
        // call; before it, getTabAt finds no tab.
        bottomTabLayout.setupWithViewPager(mViewPager);
        bottomTabLayout.getTabAt(TAB_DEVICE).setText(R.string.base_tab_device);
        bottomTabLayout.getTabAt(TAB_COMMUNITY).setText(R.string.base_tab_community);
        // Tab taps change the page and refresh the toolbar here. selectTab calls updateToolbar
        // itself because moving to the page already shown fires no onPageSelected.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateToolbar(position);
            }
        });
    }

    private void selectTab(int position) {
        // Jumps to the page without the scroll animation.
        mViewPager.setCurrentItem(position, false);
        updateToolbar(position);
    }

    /**
     * The device tab shows the current device as title with the picker arrow; the community tab
     * shows its own title and the publish button.
     */
    private void updateToolbar(int position) {
        if (position == TAB_DEVICE) {
            applyToolbarConfig(deviceToolbarConfig);
            ivRight.setVisibility(View.GONE);
            ivScan.setVisibility(View.VISIBLE);
        } else {
            // The community look is fixed and is not stored. deviceToolbarConfig is left alone, so
            // switching back restores the device look.
            tvTitle.setText(R.string.base_tab_community);
            toolbarDownArrow.setVisibility(View.GONE);
            flToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
            tabLayout.setVisibility(View.GONE);
            albumToolbar.setVisibility(View.GONE);
            ivRight.setVisibility(View.VISIBLE);
            ivScan.setVisibility(View.GONE);
        }
    }

    private void applyToolbarConfig(ToolbarConfig config) {
        tvTitle.setText(config.title);
        toolbarDownArrow.setVisibility(config.showArrow ? View.VISIBLE : View.GONE);
        flToolbar.setBackgroundColor(ContextCompat.getColor(this, config.backgroundColor));
        tabLayout.setVisibility(config.tabVisibility);
        albumToolbar.setVisibility(config.showAlbumToolbar ? View.VISIBLE : View.GONE);
    }

    private void showDeviceSheet() {
        // The picker is only for the device tab; title taps on the community tab do nothing.
        if (mViewPager.getCurrentItem() != TAB_DEVICE) {
            return;
        }
        if (addDeviceBottomSheet == null) {
            addDeviceBottomSheet = new AddDeviceBottomSheet(this);
            addDeviceBottomSheet.setDeviceListListener(this);
        }
        addDeviceBottomSheet.setDevices(CameraDeviceManager.getInstance().getLocalDeviceList());
        addDeviceBottomSheet.show();
    }

    @Override
    public void onDeviceSelect(CameraDevice cameraDevice, InitAniInfo info) {
        CameraDevice current = CameraDeviceManager.getInstance().getCurrentDevice();
        // Picking the device that is already current does nothing. Devices are compared by serial
        // number.
        if (current != null && current.realmGet$deviceSn().equals(cameraDevice.realmGet$deviceSn())) {
            return;
        }
        // Held until the overlay reports that it covers the screen; see
        // onChangeDeviceInAnimFinishEvent.
        selectDevice = cameraDevice;
        Intent intent = new Intent(this, ChangeDeviceAnimActivity.class);
        intent.putExtra(Constants.KEY_ANIM_INFO, info);
        startActivity(intent);
        // Turns off the window transition, so the overlay's own animation from InitAniInfo is the
        // only one shown.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onAddDevice() {
        startActivity(new Intent(this, ChooseDeviceTypeActivity.class));
    }

    /**
     * The overlay now covers the screen, so the device fragment is swapped underneath it.
     */
    @Subscribe
    public void onChangeDeviceInAnimFinishEvent(ChangeDeviceInAnimFinishEvent event) {
        // Only a pending pick is applied. Clearing it means a later finish event without a new
        // pick changes nothing.
        if (selectDevice != null) {
            mainFragment.onDeviceChange(selectDevice, false);
            selectDevice = null;
        }
    }

    @Subscribe
    public void onSetToobarEvent(SetToobarEvent event) {
        // Stored even while the community tab is showing, so it is applied when the user returns
        // to the device tab.
        deviceToolbarConfig = event.config;
        if (mViewPager.getCurrentItem() == TAB_DEVICE) {
            applyToolbarConfig(deviceToolbarConfig);
        }
    }

    @Subscribe
    public void onAlbumEditEvent(AlbumEditModeChangeEvent event) {
        // The edit title grows from the long-pressed item; the tabs are locked while editing.
        if (event.isEnter()) {
            setBottomTabsClickable(false);
            albumToolbar.setVisibility(View.VISIBLE);
            // llAlbumTitle reports its animation progress to this activity's onProgress, which
            // cross-fades the two bars. The hide path ends in onHideAnimationEnd, which removes
            // the album bar.
            llAlbumTitle.show(this, event.getTouchX(), event.getTouchY());
        } else {
            setBottomTabsClickable(true);
            llAlbumTitle.hide(this);
        }
    }

    private void setBottomTabsClickable(boolean clickable) {
        // The TabLayout's first child is the strip that holds one view per tab. Making those views
        // unclickable blocks tab changes.
        ViewGroup strip = (ViewGroup) bottomTabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setClickable(clickable);
        }
    }

    @Subscribe
    public void onAlbumSelectCountEvent(AlbumSelectCountEvent event) {
        // The count is formatted into the album_choose_count text; for example, 3 selected items
        // put "3" into its placeholder.
        albumTitle.setText(String.format(getString(R.string.album_choose_count), String.valueOf(event.count)));
    }

    @Subscribe
    public void onNewEdogDataEvent(NewEdogDataEvent event) {
        // Saved so that onCreate shows the dot again after a restart.
        PreferenceUtil.getInstance().putBoolean(EDogDataActivity.KEY_HAS_NEW_EDOG, true);
        dotHasNewEdog.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onHasUpgradeEdogEvent(NewEdogDataEvent.HasUpgradeEvent event) {
        dotHasNewEdog.setVisibility(View.GONE);
    }

    @Subscribe
    public void onUpdateUserInfoEvent(UpdateUserInfoEvent event) {
        refreshUserInfo();
    }

    @Subscribe
    public void onLogoutEvent(LogoutEvent event) {
        refreshUserInfo();
    }

    /**
     * The community server no longer accepts the stored session: sign out so the user logs in again.
     */
    @Subscribe
    public void onInvalidSignatureEvent(InvalidSignatureEvent event) {
        UserManager.getInstance().logout(this);
        refreshUserInfo();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onHasNewMsgEvent(HasNewMsgEvent event) {
        // This flag is read from the community library's own preference store, not from the app's
        // PreferenceUtil.
        boolean hasNewMsg = com.syvolin.snssdk.common.util.PreferenceUtil.getInstance().getBoolean("has_new_msg", false);
        ivNotifyDot.setVisibility(hasNewMsg ? View.VISIBLE : View.GONE);
    }

    private void refreshUserInfo() {
        SnsUser snsUser = UserManager.getInstance().getSnsUser();
        // A logged-in user shows their name and picture, with the default head shown while the
        // image loads. Otherwise the header shows the login text and the default head.
        if (snsUser.isLogin()) {
            tvUserName.setText(snsUser.getName());
            Glide.with(this).load(snsUser.getImg()).placeholder(R.drawable.head_default).dontAnimate().into(ivUserImg);
        } else {
            tvUserName.setText(R.string.login);
            ivUserImg.setImageResource(R.drawable.head_default);
        }
    }

    @Override
    public void setADInfoView(List<ADInfo> list) {
        // A null or empty list hides the carousel and keeps whatever adInfoList held before.
        if (list == null || list.size() == 0) {
            imageCycleView.setVisibility(View.GONE);
            return;
        }
        // The field is refilled from the new list so click positions index the same list the URLs
        // come from.
        adInfoList.clear();
        adInfoList.addAll(list);
        List<String> urls = new ArrayList<>();
        for (ADInfo adInfo : adInfoList) {
            urls.add(adInfo.realmGet$mediaUrl());
        }
        imageCycleView.setVisibility(View.VISIBLE);
        imageCycleView.setImageResources(urls, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                Glide.with(MainMaterialActivity.this).load(imageURL).into(imageView);
            }

            @Override
            public void onImageClick(int position, View imageView) {
                ADInfo adInfo = adInfoList.get(position);
                // The click is reported for every ad, but only ads with a link open a web page,
                // with an empty title.
                adPresenter.clickDrawerAD(adInfo.realmGet$id());
                if (!TextUtils.isEmpty(adInfo.realmGet$linkUrl())) {
                    WebViewActivity.launch(MainMaterialActivity.this, "", adInfo.realmGet$linkUrl());
                }
            }

            @Override
            public void stopRefresh(Boolean userVisibleHint) {
            }
        });
        imageCycleView.startImageCycle();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: close the drawer, then let the device page go back, and only
        // then leave the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        // The device page (album edit mode, camera sub pages) takes Back first.
        if (mViewPager.getCurrentItem() == TAB_DEVICE && mainFragment.canGoBack()) {
            mainFragment.onBackPressed();
            return;
        }
        super.onBackPressed();
    }

    @OnClick(R.id.ivRight)
    public void onPublishClicked(View view) {
        startActivity(new Intent(this, PublishMediaListActivity.class));
    }

    @OnClick(R.id.ivScan)
    public void onScanClick(View view) {
        // Opens the same device-type chooser as the add entry in the device sheet.
        startActivity(new Intent(this, ChooseDeviceTypeActivity.class));
    }

    @OnClick(R.id.flNotify)
    public void onNotifyClicked(View view) {
        SnsRouter.with(this).startActivity(new Intent(SnsRouter.PAGE_NOTIFY));
    }

    @OnClick(R.id.llEDog)
    public void onDogClicked(View view) {
        drawerLayout.closeDrawers();
        Intent intent = new Intent(this, EDogDataActivity.class);
        CameraDevice device = CameraDeviceManager.getInstance().getCurrentDevice();
        if (device != null) {
            // With no current device, the e-dog page opens without a serial.
            intent.putExtra("deviceSn", device.realmGet$deviceSn());
        }
        startActivity(intent);
    }

    @OnClick(R.id.llAbout)
    public void onAboutClicked(View view) {
        drawerLayout.closeDrawers();
        startActivity(new Intent(this, AboutActivity.class));
    }

    @OnClick(R.id.llForums)
    public void onFormstClicked(View view) {
        drawerLayout.closeDrawers();
        WebViewActivity.launch(this, "", URLHttpClient.FORUM_URL);
    }

    @OnClick(R.id.llLocalAlbum)
    public void onLocalAlbumClicked(View view) {
        drawerLayout.closeDrawers();
        startActivity(new Intent(this, LocalAlbumActivity.class));
    }

    /**
     * The album lists videos only; picking one opens it in GPSPlayerActivity.
     */
    @OnClick(R.id.llGpsPlayer)
    public void onGpsPlayerClicked(View view) {
        drawerLayout.closeDrawers();
        Intent intent = new Intent(this, LocalAlbumActivity.class);
        intent.putExtra(Constants.VIDEO_ONLY, true);
        startActivity(intent);
    }

    @OnClick(R.id.llMyDevices)
    public void onMyDevicesClicked(View view) {
        drawerLayout.closeDrawers();
        startActivity(new Intent(this, DeviceListActivity.class));
    }

    @OnClick(R.id.llStore)
    public void onStoreClicked(View view) {
        drawerLayout.closeDrawers();
        WebViewActivity.launch(this, "", URLHttpClient.SHOP_URL);
    }

    @OnClick(R.id.llInstruction)
    public void onInstructionClicked(View view) {
        drawerLayout.closeDrawers();
        WebViewActivity.launch(this, "", URLHttpClient.INSTRUCTION_URL);
    }

    /**
     * Signed in: the own profile page; otherwise the login screen.
     */
    @OnClick(R.id.rlUserInfo)
    public void onUserInfoClicked(View view) {
        drawerLayout.closeDrawers();
        SnsUser snsUser = UserManager.getInstance().getSnsUser();
        if (snsUser.isLogin()) {
            Intent intent = new Intent(SnsRouter.PAGE_USER_PROFILE);
            // The profile page receives the user's id under the "CommunityModel" key.
            intent.putExtra("CommunityModel", snsUser.getUserid());
            SnsRouter.with(this).startActivity(intent);
        } else {
            startActivity(new Intent(this, UserLoginYiActivity.class));
        }
    }

    /**
     * value runs from 0, where the main bar shows, to 1, where the edit bar shows.
     */
    @Override
    public void onProgress(float value) {
        // For example, 0.25 leaves the main bar at 0.75 alpha and the edit bar at 0.25.
        toolbar.setAlpha(1 - value);
        albumToolbar.setAlpha(value);
    }

    @Override
    public void onShowAnimationStart(Animator animation) {
    }

    @Override
    public void onShowAnimationEnd(Animator animation) {
    }

    @Override
    public void onHideAnimationStart(Animator animation) {
    }

    @Override
    public void onHideAnimationEnd(Animator animation) {
        // The edit bar is made visible in onAlbumEditEvent, so it is removed only here, once the
        // hide animation has finished.
        albumToolbar.setVisibility(View.GONE);
    }
}
