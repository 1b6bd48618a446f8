/*
 * Shows one camera device's page: a waiting panel with the device serial, product name and
 * background until a camera session is up, then a tab pager whose pages are tied to camera modes.
 * The device is looked up from deviceSn, so setDeviceSn (or the saved "deviceSn" state) must
 * supply it before onViewCreated runs. A connection arriving through onConnectDevice, or already
 * flagged when the view is created, runs innerOnDeviceConnect, which starts the GPS service,
 * aligns the camera mode with the selected tab and shows the connected container. Tab clicks and
 * page selections ask the presenter for mode "1" or "2", and changeModeSucess or changeModeFail
 * then update isStreamOpened and the shared CameraStateUtil state. Bus events for Wi-Fi,
 * unbinding, the toolbar and firmware keep the panels and the connection in step between onCreate
 * and onDestroy.
 */
package com.syvolin.car.camera.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.ConnectCameraActivity;
import com.syvolin.car.camera.activity.FirmwareDownloadActivity;
import com.syvolin.car.camera.adapter.CameraFragmentPagerAdapter;
import com.syvolin.car.camera.base.BaseAlbumFragment;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.HideToolbarEvent;
import com.syvolin.car.camera.event.MainTabChangeEvent;
import com.syvolin.car.camera.event.OnFirmwareDownloadedFinishedEvent;
import com.syvolin.car.camera.event.SetToobarEvent;
import com.syvolin.car.camera.event.UnbindDevcieEvent;
import com.syvolin.car.camera.event.WifiConnectedEvent;
import com.syvolin.car.camera.event.WifiDisconnectedEvent;
import com.syvolin.car.camera.itf.CameraCallBack;
import com.syvolin.car.camera.itf.ICameraFragment;
import com.syvolin.car.camera.listener.OnShareClickListener;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.car.camera.model.ToolbarConfig;
import com.syvolin.car.camera.mvp.constract.FraCameraConstract;
import com.syvolin.car.camera.mvp.presenter.FraCameraPresenter;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.service.EdogDownloadService;
import com.syvolin.car.camera.service.GPSProviderService;
import com.syvolin.car.camera.service.UploadStatService;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.view.CustomViewPager;
import com.syvolin.carcamerabase.listener.IBackListener;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.mvp.MvpFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.CameraDismissDialogManager;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the MVP view for FraCameraPresenter, listens to its own pager, handles back presses for
 * the current page, and receives the callBack that follows a C1Z settings change.
 */
public class CameraFragment extends MvpFragment<FraCameraConstract.Presenter> implements FraCameraConstract.View,
        ViewPager.OnPageChangeListener, IBackListener, ICameraFragment, BaseAlbumFragment.AlbumFragmentListener,
        CameraCallBack {

    /**
     * Status codes -25 and -254 are read by changeModeSucess as a refused mode switch: it shows
     * the in-recording message and reselects the tab matching the current camera mode.
     */
    public static final int CAMERA_REBACK_CODE_25 = -25;
    public static final int CAMERA_REBACK_CODE_0 = 0;
    public static final int CAMERA_NO_SD_CODE_13 = -13;
    public static final int CAMERA_REBACK_CODE_254 = -254;
    public static final int CAMERA_NO_SD_CODE_23 = -23;
    public static final int CAMERA_OTHER_CONNECTED = -240;//其他客户端已经连接

    private static final String TAG = "CameraFragment";
    @BindView(R.id.ll_wait_connect)
    RelativeLayout llWaitConnect;
    @BindView(R.id.iv_wait_connect_bg)
    ImageView ivWaitConnectBg;
    @BindView(R.id.tv_device_sn)
    TextView tvDeviceSn;
    @BindView(R.id.tv_device_tpye)
    TextView tvDeviceType;
    @BindView(R.id.tv_device_connect_status)
    TextView tvConnnectStatus;
    @BindView(R.id.container_connected)
    RelativeLayout containerConnected;
    @BindView(R.id.ll_new_version_tip)
    View llNewVersionTip;
    @BindView(R.id.rl_square_tab_layout)
    RelativeLayout rlSquareTabLayout;
    @BindView(R.id.tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    CustomViewPager mViewPager;
    @BindView(R.id.btn_connect_device)
    Button btnConnectDevice;
    /**
     * Set to true by onConnectDevice and by a successful switch to mode "1"; set to false by a
     * switch to mode "2" and by a camera Wi-Fi disconnect. onViewCreated and onResume read it to
     * decide whether a stream is live.
     */
    private boolean isStreamOpened = false;
    /**
     * Serial of the device this page shows; it comes from setDeviceSn or the saved "deviceSn"
     * state and is compared against unbound devices and passed on to the firmware and edog
     * intents.
     */
    private String deviceSn;
    private CameraDevice mCameraDevice;
    /**
     * These three fields are filled only by checkCameraDevice.
     */
    private String deviceTypetext;
    private int deviceTypesize;
    private int waitConnectbg;

    private CameraFragmentPagerAdapter mPagerAdapter;
    /**
     * Cached from pager index 1 and cast to AlbumFragment, so the adapter must keep the album page
     * at that index.
     */
    AlbumFragment albumFragment;
    private boolean isEditMode;
    /**
     * Both are updated only in onPageSelected; lastTabPos lets a C1Z camera detect that the user
     * is leaving tab 2.
     */
    private int lastTabPos;
    private int curTabPos;
    /**
     * Shared click handler for the tab views, which learns the clicked tab index from the Integer
     * tag set in onViewCreated.
     */
    private View.OnClickListener mCameraTabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No tab change is allowed while CameraStateUtil reports recording, and none before
            // the adapter holds any fragments.
            if (CameraStateUtil.getInstance().isRecording)
                return;
            if (mPagerAdapter.getFragmentSize() == 0){
                return;
            }
            int newPos = (int) v.getTag();

            switch (newPos) {
                case 0: {
                    if (CameraStateUtil.getInstance().isSessionStart && newPos == 1) {
                        if (CameraStateUtil.getInstance().isInAlBumLoadingState) {
                            getHelper().showMessage(R.string.in_album_loading);
                            return;
                        }
                    }
                    // A running clip blocks the move to tab 0 with the in-recording message.
                    if (CameraStateUtil.getInstance().isYiCliping) {
                        getHelper().showMessage(R.string.in_recording);
                        return;
                    }

                    // selectTab moves the pager, which in turn calls onPageSelected and triggers
                    // the mode change. The album page is then paused for tabs 0 and 2 and resumed
                    // only for tab 1.
                    selectTab(newPos);
                    albumFragment = (AlbumFragment) mPagerAdapter.getFragment(1);
                    albumFragment.pauseAlbumGlide();
                    break;
                }
                case 1: {
                    selectTab(newPos);
                    albumFragment = (AlbumFragment) mPagerAdapter.getFragment(1);
                    albumFragment.resumeAlbumGlide();
                    break;
                }
                case 2: {
                    selectTab(newPos);
                    albumFragment = (AlbumFragment) mPagerAdapter.getFragment(1);
                    albumFragment.pauseAlbumGlide();
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the @Subscribe handlers below receive events for
        // the whole fragment lifetime.
        BusUtil.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the serial is restored from the bundle. On a first creation it must
        // already have been set through setDeviceSn.
        if (savedInstanceState != null) {
            deviceSn = savedInstanceState.getString("deviceSn");
            L.d(this + " onViewCreated savedInstanceState!=null deviceSn=" + deviceSn);
        }
        // mCameraDevice drives the product branches below and setToobar, and the result of
        // checkFirmwareVersion comes back through showNewFirmwareTip or hideNewFirmwareTip.
        mCameraDevice = CameraDeviceManager.getInstance().findDeviceByDeviceSn(deviceSn);
        mvpPresenter.checkFirmwareVersion(mCameraDevice);
        //启动上传统计功能数据的service
        Intent intent = new Intent(getContext(), UploadStatService.class);
        getContext().startService(intent);
        PreferenceUtil.getInstance().putInt("is_wifi_open_status", -1);
        tvDeviceSn.setText(UIUtils.getString(R.string.default_sn_format, deviceSn));
        // The first matching product check wins, and it sets the name, text size (36sp, or 32sp
        // for C15 and C1Z) and waiting background. Any device matching none of them gets the C10
        // values. For C15 the background and for C1Z both name and background depend on
        // AppUtil.isChinaApp.
        if (mCameraDevice.isC10()) {
            tvDeviceType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            tvDeviceType.setText(UIUtils.getString(R.string.default_product_name_C10));
            ivWaitConnectBg.setImageResource(R.drawable.bg_c1x_main);
        } else
            if (mCameraDevice.isC12orC1A()) {
            tvDeviceType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            tvDeviceType.setText(UIUtils.getString(R.string.default_product_name_C12));
            ivWaitConnectBg.setImageResource(R.drawable.bg_c1x_main);
        } else if (mCameraDevice.isC15()) {
            tvDeviceType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            tvDeviceType.setText(UIUtils.getString(R.string.default_product_name_C15));
            if (AppUtil.isChinaApp())
                ivWaitConnectBg.setImageResource(R.drawable.bg_c15_main);
            else
                ivWaitConnectBg.setImageResource(R.drawable.bg_c16_main);

        } else if (mCameraDevice.isC1C()) {
            tvDeviceType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            tvDeviceType.setText(UIUtils.getString(R.string.default_product_name_C1C));
            ivWaitConnectBg.setImageResource(R.drawable.bg_c1c_main);
        } else if (mCameraDevice.isC1B()) {
            tvDeviceType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            tvDeviceType.setText(UIUtils.getString(R.string.default_product_name_C1B));
            ivWaitConnectBg.setImageResource(R.drawable.bg_c1b_main);
        } else if (mCameraDevice.isC1Z()) {
            tvDeviceType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            if (AppUtil.isChinaApp()) {
                tvDeviceType.setText(UIUtils.getString(R.string.default_product_name_C1Z));
                ivWaitConnectBg.setImageResource(R.drawable.bg_c1z_main);
                //downlaod edog
                String edogVersion = PreferenceUtil.getInstance().getString("current_edog_version");
                Intent intent1 = new Intent(getContext(), EdogDownloadService.class);
                intent1.putExtra("deviceSn", deviceSn);
                intent1.putExtra("edogVersion", edogVersion);
                getContext().startService(intent1);
            } else {
                tvDeviceType.setText(UIUtils.getString(R.string.default_product_name_C2A));
                ivWaitConnectBg.setImageResource(R.drawable.bg_c2a_main);
            }
        }else {
            tvDeviceType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            tvDeviceType.setText(UIUtils.getString(R.string.default_product_name_C10));
            ivWaitConnectBg.setImageResource(R.drawable.bg_c1x_main);
        }
        tvDeviceType.setSelected(true);
        // Status text and button label are set from the current Wi-Fi state before the panels are
        // chosen.
        updateWaitContainPage();
        // The panels are only forced to the waiting state when no session exists. With a live
        // session the layout's own visibility is kept.
        if (!CameraStateUtil.getInstance().isSessionStart) {
            llWaitConnect.setVisibility(View.VISIBLE);
            containerConnected.setVisibility(View.GONE);
        }
        // The child fragment manager nests the pager pages inside this fragment. With an offscreen
        // limit of 2, a three-page pager keeps every page attached, which the getFragment(1) calls
        // rely on to find the album page.
        mPagerAdapter = new CameraFragmentPagerAdapter(getChildFragmentManager(), getActivity());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setDisableScroll(false);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            if (tabAt != null) {

                // Each tab gets the adapter's custom view, and the view's parent (the tab view) is
                // tagged with its index so mCameraTabOnClickListener knows which tab was clicked.
                tabAt.setCustomView(mPagerAdapter.getTabView(i));
                //设置点击事件
                if (tabAt.getCustomView() != null) {
                    View parent = (View) tabAt.getCustomView().getParent();
                    parent.setTag(i);
                    parent.setOnClickListener(mCameraTabOnClickListener);
                }
            }
        }
        setFragmentContent();
        ((RelativeLayout.LayoutParams) rlSquareTabLayout.getLayoutParams()).topMargin = ScreenUtil
                .getMarginStatusAndToolbar(getContext());
        L.d(this + " oncreate isStreamOpened=" + isStreamOpened);
        // From here on onConnectDevice runs innerOnDeviceConnect directly. A connection reported
        // earlier only set isStreamOpened, and it is picked up just below; without one the toolbar
        // is set for the disconnected state.
        isCreated = true;
        if (isStreamOpened) {
            L.d("rtsp CameraFragment onViewCreated");
            innerOnDeviceConnect();
        } else {
            setToobar();
        }
    }

    /**
     * Computes the product name, size and background into fields without touching any view. The
     * size is 36 in every branch here, and C1Z has no branch of its own, so it takes the final
     * default values.
     */
    public void checkCameraDevice(){
        if (mCameraDevice.isC10()) {
            deviceTypetext = UIUtils.getString(R.string.default_product_name_C10);
            deviceTypesize = 36;
            waitConnectbg = R.drawable.bg_c1x_main;

        } else
        if (mCameraDevice.isC12orC1A()) {
            deviceTypetext = UIUtils.getString(R.string.default_product_name_C12);
            deviceTypesize = 36;
            waitConnectbg = R.drawable.bg_c1x_main;
        } else if (mCameraDevice.isC15()) {
            deviceTypetext = UIUtils.getString(R.string.default_product_name_C10);//c15传c10
            deviceTypesize = 36;
            if (AppUtil.isChinaApp())
                waitConnectbg = R.drawable.bg_c15_main;
            else
                waitConnectbg = R.drawable.bg_c16_main;

        } else if (mCameraDevice.isC1C()) {
            deviceTypetext = UIUtils.getString(R.string.default_product_name_C1C);
            deviceTypesize = 36;
            waitConnectbg = R.drawable.bg_c1c_main;
        } else if (mCameraDevice.isC1B()) {
            deviceTypetext = UIUtils.getString(R.string.default_product_name_C1B);
            deviceTypesize = 36;
            waitConnectbg = R.drawable.bg_c1x_main;
        }else {
            deviceTypetext = UIUtils.getString(R.string.default_product_name_C10);
            deviceTypesize = 36;
            waitConnectbg = R.drawable.bg_c1x_main;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        L.d(this + " onSaveInstanceState deviceSn=" + deviceSn);
        // Saved so onViewCreated can restore the serial after the fragment is recreated.
        outState.putString("deviceSn", deviceSn);
        super.onSaveInstanceState(outState);
    }

    private void setFragmentContent() {
    }

    /**
     * Steps run in order. The GPS service starts first. If tab 0 is selected, mode "1" is
     * requested, or when the camera is already in movie mode event 1001 is posted at once because
     * no change result will arrive. Any other tab is switched to tab 0, which fires onPageSelected
     * and its own mode request. A C1Z camera in the China app then fetches its edog version on the
     * io thread, and the panels swap last.
     */
    private void innerOnDeviceConnect() {
        doStartStatusNotify();
        L.d("rtsp CameraFragment innerOnDeviceConnect");
        if (mTabLayout.getSelectedTabPosition() == 0) {
            if (!CameraStateUtil.getInstance().isMovieMode()) {
                changeToMovieMode();
            } else {
                L.d("rtsp CameraFragment innerOnDeviceConnect postEvent MainTabChangeEvent");
                BusUtil.postEvent(new MainTabChangeEvent(1001));
            }
        } else {
            TabLayout.Tab tab = mTabLayout.getTabAt(0);
            if (tab != null) {
                tab.select();
            }
        }
        if (mCameraDevice != null && mCameraDevice.isC1Z() && AppUtil.isChinaApp()) {
            Subscription subscription = CameraSourceDataUtil.getSourceData()
                    .getEdogVersion()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> {
                                if (result != null && AppUtil.isChinaApp()) {
                                    // The trimmed version string is stored for the
                                    // EdogDownloadService start in onViewCreated, and the
                                    // subscription is registered with the helper under this
                                    // fragment.
                                    PreferenceUtil.getInstance().putString("current_edog_version", result.str.trim());
                                }
                            },
                            Throwable::printStackTrace
                    );
            CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
        }
        L.d(this + " innerOnDeviceConnect BusUtil.postEvent(new ChangeMainTabColo");
        llWaitConnect.setVisibility(View.GONE);
        containerConnected.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only with camera Wi-Fi up and a stream open does this re-request mode "1" for tab 0 or
        // mode "2" for tab 1. Tab 2 is left as it is.
        if (WifiHelper.getInstance().isCameraWifiConnected(getActivity()) && isStreamOpened) {
            if (mTabLayout.getSelectedTabPosition() == 0) {
                if (!CameraStateUtil.getInstance().isMovieMode())
                    changeToMovieMode();
            } else if (mTabLayout.getSelectedTabPosition() == 1) {
                if (!CameraStateUtil.getInstance().isPlaybackMode()) {
                    changeToPlaybackMode();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        BusUtil.unregister(this);
        super.onDestroy();
        L.d("CameraFragment  onDestroy  isSessionStart:" + CameraStateUtil.getInstance().isSessionStart +
                "  if false,will do disconnect camera work");
        // Teardown runs only when no session is active: the stream is closed if the phone is still
        // on camera Wi-Fi, and the status notification is stopped. A running session is left
        // untouched.
        if (!CameraStateUtil.getInstance().isSessionStart) {
            if (WifiHelper.getInstance().isCameraWifiConnected(getContext())) {
                closeStream();
            }
            doStopStatusNotify();
        }
    }

    @Override
    public void onPageSelected(int position) {
        L.d("CameraFragment  onPageSelected position:" + position +
                "    CameraStateUtil.getInstance().currentCameraMode:" + CameraStateUtil.getInstance().currentCameraMode);

        // Album loading is paused or resumed for every page change, even without a session. Mode
        // changes only happen once a session has started.
        lastTabPos = curTabPos;
        curTabPos = position;
        if (position == 2) {
            albumFragment = (AlbumFragment) mPagerAdapter.getFragment(1);
            if (albumFragment != null){
                albumFragment.pauseAlbumGlide();
            }
        } else if (position == 1){
            albumFragment = (AlbumFragment) mPagerAdapter.getFragment(1);
            if (albumFragment != null){
                albumFragment.resumeAlbumGlide();
            }
        } else {
            albumFragment = (AlbumFragment) mPagerAdapter.getFragment(1);
            if (albumFragment != null){
                albumFragment.pauseAlbumGlide();
            }
        }
        if (!CameraStateUtil.getInstance().isSessionStart)
            return;
        // On a C1Z camera, entering tab 2 calls changeSetting(true) and leaving it calls
        // changeSetting(false), passing this fragment as the CameraCallBack. Other moves go
        // through changeMode. Example: moving from tab 2 to tab 0 gives lastTabPos 2 and curTabPos
        // 0, so changeSetting(false, this) is called.
        if (CameraStateUtil.getInstance().isC1Z()) {
            if (position == 2) {
                mvpPresenter.changeSetting(true,this);
            } else if (lastTabPos == 2) {
                mvpPresenter.changeSetting(false,this);
            } else {
                changeMode();
            }
        } else {
            changeMode();
        }
    }

    /**
     * The tab index is posted before any command is sent. QZ cameras use changeModeQZ. Otherwise
     * tab 1 maps to mode "2" and tabs 0 and 2 map to mode "1", so on a non-QZ camera tab 2
     * requests movie mode.
     */
    private void changeMode() {
        L.d("rtsp CameraFragment changeMode postEvent curTabPos=" + curTabPos);
        BusUtil.postEvent(new MainTabChangeEvent(curTabPos));
        if (CameraStateUtil.getInstance().isQz()) {
            changeModeQZ();
        } else if (curTabPos == 1) {
            if (!CameraStateUtil.getInstance().isPlaybackMode()) {
                changeToPlaybackMode();
            }
        } else {
            if (!CameraStateUtil.getInstance().isMovieMode())
                changeToMovieMode();
        }
    }

    /**
     * Here tabs 1 and 2 both map to playback mode "2", and only tab 0 maps to movie mode "1".
     */
    private void changeModeQZ() {
        if (curTabPos == 1) {
            if (!CameraStateUtil.getInstance().isPlaybackMode()) {
                changeToPlaybackMode();
            }
        } else if (curTabPos == 2) {
            if (!CameraStateUtil.getInstance().isPlaybackMode()) {
                changeToPlaybackMode();
            }
        } else
        if (!CameraStateUtil.getInstance().isMovieMode())
            changeToMovieMode();
    }

    /**
     * Selecting the tab moves the pager and so triggers onPageSelected if the page changes. The
     * screen is kept on only while tab 0 is selected through this method, and the flag is cleared
     * for any other tab.
     */
    private void selectTab(int position) {
        L.d("CameraFragment  selectTab pos:" + position);
        TabLayout.Tab tab = mTabLayout.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
        if (position == 0) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Shows the loading dialog, then requests mode "2". changeModeSucess dismisses the dialog for
     * mode "1" and for refused switches, and changeModeFail always dismisses it.
     */
    private void changeToPlaybackMode() {
        getHelper().showLoading(getActivity());
        mvpPresenter.changeMode("2");
    }

    private void changeToMovieMode() {
        getHelper().showLoading(getActivity());
        mvpPresenter.changeMode("1");
    }

    /**
     * Sends the start-GPS command to GPSProviderService. doStopStatusNotify is its counterpart.
     */
    private void doStartStatusNotify() {
        L.d("CameraFragment doStartStatusNotify  start GPS");
        Intent intent = new Intent(getActivity(), GPSProviderService.class);
        intent.putExtra("cmd", GPSProviderService.GPS_GET_LOCATION_START_GPS);
        getActivity().startService(intent);
    }

    private void doStopStatusNotify() {
        L.d("CameraFragment doStopStatusNotify");
        UIUtils.doStopStatusNotify();
    }

    /**
     * The presenter is asked to close the stream only during a session. The camera Wi-Fi
     * disconnect is deferred 500 ms on the io thread and happens in both cases.
     */
    private void closeStream() {
        if (CameraStateUtil.getInstance().isSessionStart)
            mvpPresenter.closeCameraStream();
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        tick -> {
                            WifiHelper.getInstance().disconnectCameraWifi();
                        },
                        Throwable::printStackTrace
                );
    }

    @Subscribe
    public void onWifiDisConnectedEvent(CameraWifiDisconnectedEvent event) {
        L.e("CameraFragment onWifiDisConnectedEvent  ");
        isStreamOpened = false;
        CameraStateUtil.getInstance().resetState();
        getHelper().dismissLoading();
        doStopStatusNotify();
        getHelper().dismissYiClipWaitingCover();
        llWaitConnect.setVisibility(View.VISIBLE);
        setToobar();
        if (mViewPager.getCurrentItem() != 0) {
            if (getHelper().isLoadingShowing())
                getHelper().dismissLoading();
        }
        CameraDismissDialogManager.dismissAllDialog();
    }

    /**
     * Dashcam devices get a transparent toolbar colour and View.VISIBLE instead of View.INVISIBLE
     * for the following argument.
     */
    private void setToobar() {
        ToolbarConfig config;
        // The device nick becomes the toolbar title, and the config is posted on the bus for the
        // component that owns the toolbar.
        config = new ToolbarConfig(mCameraDevice.realmGet$deviceNick(), true,
                mCameraDevice.isDashcam() ? R.color.transparent : R.color.primary,
                mCameraDevice.isDashcam() ? View.VISIBLE : View.INVISIBLE,
                false);
        BusUtil.postEvent(new SetToobarEvent(config));
    }

    @Subscribe
    public void onHideTitleEvent(HideToolbarEvent event) {
        // Toggles the tab strip, with GONE removing its space from the layout.
        if (event.isHide) {
            rlSquareTabLayout.setVisibility(View.GONE);
        } else {
            rlSquareTabLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.btn_connect_device)
    public void connectCamClick() {
        // Opens the connect screen with a false flag and a bottom-up open animation.
        ConnectCameraActivity.startConnect(false, getActivity());
        getActivity().overridePendingTransition(R.anim.activity_open_bootom, R.anim.fake_anim);
    }

    @Override
    public boolean canGoBack() {
        // This is false until the adapter exists, and after that it is decided per page by the
        // adapter.
        return mPagerAdapter != null && mPagerAdapter.canGoBack(mViewPager.getCurrentItem());
    }

    @Override
    public void onBackPressed() {
        if (mPagerAdapter != null && mPagerAdapter.canGoBack(mViewPager.getCurrentItem())) {
            mPagerAdapter.goBack(mViewPager.getCurrentItem());
        }
    }

    @Override
    public void changeModeSucess(String newMode, CmdResult cmdResult) {
        // For -25 or -254 the switch counts as refused, and the tab is reset from
        // currentCameraMode: "1" maps to tab 0, "2" to tab 1, anything else to tab 2. Example: if
        // the user leaves tab 0 for tab 1 while recording and the camera answers -25, mode is
        // still "1", so tab 0 is reselected. The resulting onPageSelected only sends a command if
        // the state doesn't already report that mode.
        L.d("rtsp  changeModeSucess cmdResult.status:" + cmdResult.status);
        if (cmdResult.status == CAMERA_REBACK_CODE_25 || cmdResult.status == CAMERA_REBACK_CODE_254) {
            getHelper().dismissLoading();
            getHelper().showMessage(R.string.in_recording);
            if (CameraStateUtil.getInstance().currentCameraMode.equals("1")) {
                selectTab(0);
            } else if(CameraStateUtil.getInstance().currentCameraMode.equals("2")){
                selectTab(1);
            } else {
                selectTab(2);
            }
            return;
        }
        // For mode "2", event 1002 is posted and the stream flag is cleared. Any other mode posts
        // 1001, records mode "1", marks the stream open and dismisses loading.
        if ("2".equals(newMode)) {
            L.d("rtsp send  MainTabChangeEvent.TAB_ALBUM_MODE_CHANGED");
            BusUtil.postEvent(new MainTabChangeEvent(1002));
            CameraStateUtil.getInstance().currentCameraMode = "2";
            isStreamOpened = false;
        } else {
            L.d("rtsp send  MainTabChangeEvent.TAB_CAMERA_MODE_CHANGED");
            BusUtil.postEvent(new MainTabChangeEvent(1001));
            CameraStateUtil.getInstance().currentCameraMode = "1";
            isStreamOpened = true;
            getHelper().dismissLoading();
        }
    }

    @Override
    public void changeModeFail(String newMode) {
        L.d("CameraFragment  changeModeFail");
        getHelper().dismissLoading();
        closeStream();
    }

    @Override
    public void showNewFirmwareTip(final FirmwareInfo firmwareInfo) {
        L.d("find new version:" + firmwareInfo.firmwareCode);
        llNewVersionTip.setVisibility(View.VISIBLE);
        llNewVersionTip.setOnClickListener(new OnShareClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FirmwareDownloadActivity.class);
                intent.putExtra("firmwareInfo", firmwareInfo);
                intent.putExtra("deviceSn", deviceSn);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void hideNewFirmwareTip() {
        // The null check lets this be called when the view is not bound.
        if (llNewVersionTip != null)
            llNewVersionTip.setVisibility(View.GONE);
    }

    @Subscribe
    public void onFirmwareDownloadFinishedEvent(OnFirmwareDownloadedFinishedEvent event) {
        hideNewFirmwareTip();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean isActive() {
        // Reports active until the fragment is detached.
        return !isDetached();
    }

    @Override
    protected FraCameraConstract.Presenter createPresenter() {
        return new FraCameraPresenter(this);
    }

    public void showOrHideTablayout(boolean show) {
        // INVISIBLE keeps the tab bar's space, unlike GONE.
        mTabLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public String getDeviceSn() {
        return deviceSn;
    }

    @Override
    public void setDeviceSn(String sn) {
        deviceSn = sn;
    }

    @Override
    public void onConnectDevice() {
        L.d(this + " onConnectDevice  isCreated=" + isCreated);
        isStreamOpened = true;
        if (isCreated) {
            L.d("rtsp CameraFragment onConnectDevice");
            innerOnDeviceConnect();
        }
    }

    @Override
    public void onChangeDevice() {
        L.d(this + " onChangeDevice  isCreated=" + isCreated);
        if (isCreated) {
            if (isMyDeviceWifiConnect()) {
                CameraStateUtil.getInstance().resetState(true);
                closeStream();
                doStopStatusNotify();
            }
        }
    }

    @Subscribe
    public void onUnbindDevcieEvent(UnbindDevcieEvent event) {
        // The same teardown as onChangeDevice runs, but only when the unbound device's serial
        // equals this page's deviceSn.
        if (event.unbindDevice != null) {
            L.d("CameraFragment  onUnbindDevcieEvent unbindDevice.deviceSn:" + event.unbindDevice.realmGet$deviceSn());
            if (deviceSn.equals(event.unbindDevice.realmGet$deviceSn())) {
                CameraStateUtil.getInstance().resetState(true);
                closeStream();
                doStopStatusNotify();
            }
        }
    }

    @Subscribe
    public void onWifiConnected(WifiConnectedEvent event) {
        updateWaitContainPage();
    }

    @Subscribe
    public void onWifiDisconnected(WifiDisconnectedEvent event) {
        updateWaitContainPage();
    }

    /**
     * Switches the status text and button label between connected/enter and unconnected/connect.
     */
    private void updateWaitContainPage() {
        if (isMyDeviceWifiConnect()) {
            tvConnnectStatus.setText(R.string.connected);
            btnConnectDevice.setText(R.string.enter_device);
        } else {
            tvConnnectStatus.setText(R.string.unconnected);
            btnConnectDevice.setText(R.string.connect_device);
        }
    }

    /**
     * Looks the device up again by serial on each call rather than using mCameraDevice, and
     * returns false when no device has that serial.
     */
    private boolean isMyDeviceWifiConnect() {
        CameraDevice device = CameraDeviceManager.getInstance().findDeviceByDeviceSn(deviceSn);
        if (device == null) {
            return false;
        }
        return WifiHelper.getInstance().isSpecificCameraWifi(UIUtils.getContext(), device);
    }

    @Override
    public void setVPDisableScroll(boolean disableScroll) {
        mViewPager.setDisableScroll(disableScroll);
    }

    /**
     * 用于切换模式回调
     */
    @Override
    public void callBack() {
        L.d("rtsp CameraFragment callBack curTabPos=" + curTabPos);
        BusUtil.postEvent(new MainTabChangeEvent(curTabPos));
        if (curTabPos == 1) {
            if (!CameraStateUtil.getInstance().isPlaybackMode()) {
                changeToPlaybackMode();
            }
        } else  {
            if (!CameraStateUtil.getInstance().isMovieMode())
                changeToMovieMode();
        }
    }


}
