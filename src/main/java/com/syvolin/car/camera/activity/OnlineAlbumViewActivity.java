/*
 * Shows the camera's media items as a swipeable pager of photo and video fragments, starting at
 * the intent's "position" with a shared-element transition in and out. The item list is copied
 * from AlbumFragment.allMediaInfos. Page changes update the title and post
 * OnlineAlbumPageSelectEvent. Toolbar buttons start deletion through the presenter (confirmed in
 * showDeleteDialog), enter edit mode, or open the info screen. Full-screen requests arrive as bus
 * events, go through the presenter, and come back as fullScreenShow or camPlayFullEventShow, which
 * show or hide the toolbars and system bars. An OrientationEventListener requests screen
 * orientations itself, and orientationHandler re-enables it after each pause.
 */
package com.syvolin.car.camera.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.transition.Transition;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.camera.CameraApplication;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CamPlayFullEvent;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.ExitOnlineEditModeEvent;
import com.syvolin.car.camera.event.OnDeleteOnlineFileEvent;
import com.syvolin.car.camera.event.OnlineAlbumPageSelectEvent;
import com.syvolin.car.camera.event.OnlineAlbumShowEvent;
import com.syvolin.car.camera.event.TruelyExitOnlineEditModeEvent;
import com.syvolin.car.camera.event.VideoEditEvent;
import com.syvolin.car.camera.event.WillDeleteOnlineFileEvent;
import com.syvolin.car.camera.fragment.AlbumFragment;
import com.syvolin.car.camera.fragment.OnlinePhotoViewFragment;
import com.syvolin.car.camera.fragment.YiPlayerForOnlineFragment;
import com.syvolin.car.camera.itf.IAlbumPage;
import com.syvolin.car.camera.model.CmdResult;
import okhttp3.ResponseBody;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.mvp.constract.OnlineAlbumViewConstract;
import com.syvolin.car.camera.mvp.presenter.OnlineAlbumViewPresenterImpl;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAlbumSourceData;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.view.CustomViewPager;
import com.syvolin.carcamerabase.base.BaseShareElementFragment;
import com.syvolin.carcamerabase.mvp.MvpActivity;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.carcamerabase.view.PullToCloseLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * pageStatus (0 normal, 1 full screen from OnlineAlbumShowEvent) and isFull (full playback from
 * CamPlayFullEvent or landscape) are tracked separately; camPlayFullEventShow combines them when
 * restoring the toolbars.
 */
public class OnlineAlbumViewActivity extends MvpActivity<OnlineAlbumViewConstract.Presenter> implements OnlineAlbumViewConstract.View, PullToCloseLayout.PullStateChangedListener, IAlbumPage {
    private static final String TAG = "OnlineAlbumViewAc";
    @BindView(R.id.view_pager)
    CustomViewPager mViewPager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_edit)
    Toolbar toolbarEdit;
    /**
     * Copy of AlbumFragment.allMediaInfos made in onCreate; the adapter's count and items come
     * from it, and deleteSuccess removes from it, so page indexes shift after a delete.
     */
    public ArrayList<MediaInfo> videoItems = new ArrayList<>();
    private VideoPagerAdapter mPagerAdapter;
    private boolean mIsReturning;
    /**
     * Set once the first fragment built at mPosition has been flagged primary, so a later
     * re-creation of that page by the state adapter does not auto-play again.
     */
    private boolean hasAutoPlayed;
    /**
     * Start index from the intent; it is not updated on page changes, so it only marks the page
     * opened first.
     */
    private int mPosition;
    /**
     * Set in setPrimaryItem; the transition listener, shared-element callback and backPressedShow
     * all use it, so they act on whichever page is showing.
     */
    private BaseShareElementFragment mCurrentFragment;
    TextView tvTitle;
    TextView editTitle;
    @BindView(R.id.bottom_toolbar)
    LinearLayout mBottomToolbar;
    @BindView(R.id.root_container)
    View rlRootContainer;
    private boolean isPulling;
    private boolean isFull;
    //这个是编辑状态
    private boolean isEditMode;
    private RxPermissions rxPermissions;
    private MaterialDialog materialDialog;
    OrientationEventListener mOrientationListener;
    private boolean isCreated;
    /**
     * Rotation is ignored for 1000 ms after any pager scroll or selection.
     */
    private long lastViewPagerScrollTime;
    /**
     * Captured when deletion is confirmed, so the async result acts on the item the user confirmed
     * even if mediaInfo changes before it returns.
     */
    MediaInfo deletingMediaInfo;

    /**
     * Item on the current page; replaced on page selection and after a delete.
     */
    MediaInfo mediaInfo;
    /**
     * Message 1 hides the edit toolbar. exitEditMode sends it 500 ms late so the toolbar stays up
     * during the exit animation, and entering edit removes any pending one so it cannot hide the
     * toolbar just shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //编辑状态退出后
                if (toolbarEdit != null) {
                    toolbarEdit.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A force-killed app returns here before any setup, which also leaves isCreated false.
        if (CameraApplication.checkAppStatusIfForceKill(true, this)){
            return;
        }
        // KitKat only gets a translucent status bar; Lollipop and later lay out under the status
        // bar and tint it instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.parseColor("#66000000"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // mIsReturning is false on entry, so fragments receive true for an entering
            // transition. When entry ends, message 0 enables the orientation listener, so rotation
            // is only followed after the enter animation.
            getWindow().getSharedElementEnterTransition().setDuration(250).addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    if (mCurrentFragment != null) {
                        mCurrentFragment.onTransitionStart(!mIsReturning);
                    }
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    if (mCurrentFragment != null) {
                        mCurrentFragment.onTransitionEnd(!mIsReturning);
                        if (!mIsReturning && orientationHandler != null) {
                            orientationHandler.sendEmptyMessage(0);
                        }
                    }
                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });
            getWindow().getSharedElementReturnTransition().setDuration(250).setInterpolator(new DecelerateInterpolator());
        }

        // The enter transition is held until supportStartPostponedEnterTransition is called; in
        // this class that happens in onPause.
        setEnterSharedElementCallback(mCallback);
        supportPostponeEnterTransition();
        setContentView(R.layout.activity_online_album_view);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.black));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            // On Android M and later, process traffic is bound to WifiHelper's pinned network;
            // onDestroy removes the binding by passing null.
            connectivityManager.bindProcessToNetwork(WifiHelper.getInstance().getPinnedNetwork());
        }
        ButterKnife.bind(this);
        BusUtil.register(this);
        rxPermissions = new RxPermissions(this);
        // Set before the list check, so onDestroy still unregisters from the bus when the activity
        // finishes early below.
        isCreated = true;
        if (AlbumFragment.allMediaInfos == null) {
            finish();
            return;
        }

        videoItems.addAll(AlbumFragment.allMediaInfos);
        // The index must be valid for videoItems, since it is used directly with get().
        mPosition = getIntent().getIntExtra("position", 0);
        mediaInfo = videoItems.get(mPosition);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        doSetTitle();
        ViewGroup.LayoutParams layoutParamsEdit = toolbarEdit.getLayoutParams();
        // Toolbar height covers status bar plus toolbar, and top padding of the status-bar height
        // keeps its content below the status bar in the full-screen layout.
        layoutParamsEdit.height = ScreenUtil.getMarginStatusAndToolbar(this);
        toolbarEdit.setLayoutParams(layoutParamsEdit);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbarEdit.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);
        }
        toolbarEdit.setNavigationIcon(R.mipmap.ic_close_p);
        toolbarEdit.setNavigationOnClickListener(view -> exitEditMode());

        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height = ScreenUtil.getMarginStatusAndToolbar(this);
        toolbar.setLayoutParams(layoutParams);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbar.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);
        }
        mPagerAdapter = new VideoPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps one page on each side alive besides the current one.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(mPosition);
        mViewPager.setDisableScroll(false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                lastViewPagerScrollTime = System.currentTimeMillis();
            }

            @Override
            public void onPageSelected(int position) {
                lastViewPagerScrollTime = System.currentTimeMillis();
                // The title, mediaInfo and the posted event all follow the newly selected index.
                mediaInfo = videoItems.get(position);
                doSetTitle();
                BusUtil.postEvent(new OnlineAlbumPageSelectEvent(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        startListener();
    }

    private void doSetTitle() {
        String title;
        // The title is the formatted start time, with a suffix added for items whose isEmr() is
        // true.
        String strStartTime = DateUtil.formatDateForShotVideo(mediaInfo.startTime);
        title = mediaInfo.isEmr() ? strStartTime + UIUtils.getString(R.string.emergency_video_suffix) : strStartTime;
        setTitle(title);
    }

    @Override
    public void setTitle(CharSequence titles) {
        // The window title is set empty so the action bar shows nothing itself; the text goes to
        // tvTitle.
        super.setTitle("");
        tvTitle.setText(titles);
    }

    @butterknife.OnClick(R.id.iv_action_delete)
    public void clickDeleteBtn(){
        // The presenter decides what happens; showDeleteDialog is the View-contract method that
        // asks for confirmation.
        mvpPresenter.clickDeleteBtn();
    }

    @butterknife.OnClick(R.id.iv_action_download)
    public void clickDownloadBtn(){
        // Works only while not in full-screen status. Videos get the edit toolbar and a 500 ms
        // hide of the main toolbars without touching system UI flags. Pictures only post the edit
        // event and lock paging, leaving the toolbars as they are.
        if (pageStatus == 0) {
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                if (granted) {
                    if (mediaInfo.mediaType == MediaInfo.TYPE_VIDEO) {
                        isEditMode = true;
                        handler.removeMessages(1);
                        toolbarEdit.setVisibility(View.VISIBLE);
                        BusUtil.postEvent(new VideoEditEvent(VideoEditEvent.ENTRY_EDIT,mediaInfo));
                        mViewPager.setDisableScroll(true);
                        enterFullShowStatus(true, 500, false);
                    } else if (mediaInfo.mediaType == MediaInfo.TYPE_PICTURE) {
                        isEditMode = true;
                        handler.removeMessages(1);
                        BusUtil.postEvent(new VideoEditEvent(VideoEditEvent.ENTRY_EDIT,mediaInfo));
                        mViewPager.setDisableScroll(true);
                    }
                } else {
                    getHelper().showMessage(R.string.permission_deny);
                }
            });
        }
    }

    private void exitEditMode() {
        // Ignores exit requests arriving after onDestroy.
        if (!isCreated) return;
        if (isEditMode) {
            if (mediaInfo.mediaType == MediaInfo.TYPE_VIDEO) {
                // For sub videos, edit mode and the paging lock stay in place until
                // TruelyExitOnlineEditModeEvent arrives. The exit event, toolbar restore and
                // delayed toolbar hide still happen now.
                if (!mediaInfo.isSub()) {
                    isEditMode = false;
                    mViewPager.setDisableScroll(false);
                }
                BusUtil.postEvent(new VideoEditEvent(VideoEditEvent.EXIT_EDIT,mediaInfo));
                enterNoFullShowStatus(true, 500, false);
                handler.sendEmptyMessageDelayed(1, 500);
            } else if (mediaInfo.mediaType == MediaInfo.TYPE_PICTURE) {
                isEditMode = false;
                mViewPager.setDisableScroll(false);
                BusUtil.postEvent(new VideoEditEvent(VideoEditEvent.EXIT_EDIT,mediaInfo));
            }
        }
    }

    @Subscribe
    public void onTruelyExitOnlineEditModeEvent(TruelyExitOnlineEditModeEvent event) {
        // Completes the deferred exit that exitEditMode leaves pending for sub videos.
        if (mediaInfo.mediaType == MediaInfo.TYPE_VIDEO && mediaInfo.isSub()) {
            isEditMode = false;
            mViewPager.setDisableScroll(false);
        }

    }
    @butterknife.OnClick({R.id.iv_action_info})
    public void clickInfoBtn() {
        Intent intent = new Intent(this, OnlineMediaInfoActivity.class);
        intent.putExtra("mediaInfo", mediaInfo);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.fake_anim);
    }

    @Override
    protected void onResume() {
        // onPull changes the decor background's alpha, so it is reset to opaque black whenever the
        // screen returns.
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.black));
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases any postponed enter transition when the activity pauses, so it is not left
        // waiting.
        supportStartPostponedEnterTransition();
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if onCreate reached registration.
        if (isCreated) {
            BusUtil.unregister(this);
        }
        isCreated = false;
        // Drops pending enable messages so the listener is not re-enabled during or after
        // destruction.
        orientationHandler.removeCallbacksAndMessages(null);
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            connectivityManager.bindProcessToNetwork(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the presenter; backPressedShow is the View side that acts on it.
        mvpPresenter.onBackPressed();
    }

    /**
     * Maps the shared element to the current page's view. A null view yields an empty mapping, so
     * the transition runs with no shared element.
     */
    private final SharedElementCallback mCallback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            View sharedView = mCurrentFragment.getShareElement();
            if (sharedView == null) {
                names.clear();
                sharedElements.clear();
            } else {
                names.clear();
                names.add(ViewCompat.getTransitionName(sharedView));
                sharedElements.clear();
                sharedElements.put(ViewCompat.getTransitionName(sharedView), sharedView);
            }
        }
    };

    @Subscribe
    public void onExitEditModeEvent(ExitOnlineEditModeEvent event) {
        exitEditMode();
    }

    /**
     * Builds a photo fragment for TYPE_PICTURE items and a player fragment for every other type.
     */
    private class VideoPagerAdapter extends FragmentStatePagerAdapter {

        public VideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            L.d(TAG + " getItem position:" + position + "    mPosition:" + mPosition);
            MediaInfo mediaInfo = videoItems.get(position);
            if (mediaInfo.mediaType == MediaInfo.TYPE_PICTURE) {
                OnlinePhotoViewFragment onlinePhotoViewFragment = OnlinePhotoViewFragment.newInstance(mediaInfo, position);
                // Only the first fragment made at the start position is marked primary; a video
                // one is also told to auto-play.
                if (mPosition == position && !hasAutoPlayed) {
                    onlinePhotoViewFragment.setIsPrimaryPosition(true);
                    hasAutoPlayed = true;
                }
                return onlinePhotoViewFragment;
            } else {
                YiPlayerForOnlineFragment yiPlayerForOnlineFragment = YiPlayerForOnlineFragment.newInstance(mediaInfo, position);
                if (mPosition == position && !hasAutoPlayed) {
                    hasAutoPlayed = true;
                    yiPlayerForOnlineFragment.setIsPrimaryPosition(true);
                    yiPlayerForOnlineFragment.setNeedAutoPlay(true);
                }
                return yiPlayerForOnlineFragment;
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The cast requires every page fragment to extend BaseShareElementFragment.
            mCurrentFragment = (BaseShareElementFragment) object;
        }

        @Override
        public int getCount() {
            return videoItems.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so after a
            // delete each index again shows the item now stored there.
            return FragmentStatePagerAdapter.POSITION_NONE;
        }
    }

    /**
     * 这个是下拉关闭页面时的效果
     */
    @Override
    public void onPullStart() {
        // isPulling blocks rotation requests until the cancel animation completes.
        isPulling = true;
        toolbar.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onPull(float progress) {
        // Fades twice as fast as the pull: progress 0.25 gives alpha 0.5 and alphaValue 127, and
        // progress 0.5 or more gives 0.
        float alpha = 1 - progress * 2;
        if (alpha < 0) {
            alpha = 0f;
        }
        int alphaValue = (int) (255 * alpha);
        setViewBackgroundAlphaValue(getWindow().getDecorView(), alphaValue, Color.BLACK);
        toolbar.setAlpha(alpha);
    }

    @Override
    public void onPullCancel() {
    }

    private void setViewBackgroundAlphaValue(View view, int alphaValue, int color) {
        // Puts alphaValue in the top byte and keeps the colour's RGB; alphaValue 127 with black
        // gives 0x7F000000.
        int newValue = (alphaValue << 24 | (color & 0xffffff));
        view.setBackgroundColor(newValue);
    }

    @Override
    public void onPullComplete() {
        // Closes with the return transition, which sets mIsReturning through
        // finishAfterTransition.
        supportFinishAfterTransition();
    }

    @Override
    public void onPullCancelAnimationComplete() {
        // isPulling is cleared only here, after the cancel animation; a completed pull leaves it
        // set while the screen closes.
        isPulling = false;
    }

    @Override
    public void finishAfterTransition() {
        // Set before the super call, so the transition listener reports a return (false) to the
        // fragment.
        mIsReturning = true;
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        super.finishAfterTransition();
    }

    @Override
    public int getPageStatus() {
        return pageStatus;
    }

    @Override
    public int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    @Subscribe
    public void onCamPlayFullEvent(CamPlayFullEvent event) {
        mvpPresenter.onCamPlayFullEvent(event);
    }

    @Subscribe
    public void onOnlineAlbumShowEvent(OnlineAlbumShowEvent event) {
        mvpPresenter.fullScreen(event.isFull());
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Subscribe
    public void onWifiDisConnectedEvent(CameraWifiDisconnectedEvent event) {
        // Losing the camera Wi-Fi shows a message and closes the screen.
        getHelper().showMessage(R.string.tip_device_disconnected);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.d(TAG + "  onConfigurationChanged newConfig: " + newConfig.orientation);
        // Landscape is treated as full playback, hiding the toolbars and locking paging; portrait
        // restores them per pageStatus.
        camPlayFullEventShow(new CamPlayFullEvent(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE));
    }

    /**
     * -2 marks "no baseline yet". The listener reports 0–359 degrees, or -1 when the device lies
     * flat, so -2 never collides with a real reading.
     */
    int startRotation = -2;

    /**
     * 这个是对设备旋转的监听
     */
    private void startListener() {
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (startRotation == -2) {
                    startRotation = rotation;
                }
                // Shortest angle between baseline and reading: baseline 350 and reading 10 give
                // abs 340, so 20, below 30 and ignored. Baseline 0 and reading 80 give 80, which
                // passes the check.
                int abs = Math.abs(startRotation - rotation);
                int relativeRotation = abs > 180 ? 360 - abs : abs;
                if (relativeRotation > 30) {
                    L.d("testOrien  isEditMode:" + isEditMode + "    isPulling:" + isPulling);
                    if ((!isPulling) && !isEditMode &&
                            (System.currentTimeMillis() - lastViewPagerScrollTime > 1000)) {
                        L.d("testOrien  enter  setRequestedOrientation    isEditMode:" + isEditMode + "    isPulling:" + isPulling);
                        boolean shouldSend = true;
                        // Only readings within 20 degrees of 0, 90, 180 or 270 request an
                        // orientation; readings between these bands change nothing. For example,
                        // 80 falls in the 70–110 band and requests reverse landscape.
                        if ((rotation > 340) || (rotation < 20)) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else if ((rotation > 70) && (rotation < 110)) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        } else if ((rotation > 160) && (rotation < 200)) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        } else if ((rotation > 250) && (rotation < 290)) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else {
                            shouldSend = false;
                        }
                        if (shouldSend) {
                            // The reading becomes the new baseline, and the listener is switched
                            // off for 1000 ms, which debounces repeated requests while the screen
                            // rotates.
                            startRotation = Math.abs(rotation);
                            disable();
                            orientationHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }
                }
            }
        };
    }

    @Override
    protected OnlineAlbumViewConstract.Presenter createPresenter() {
        return new OnlineAlbumViewPresenterImpl(this);
    }

    @Override
    public void showDeleteDialog() {
        // Items without filePath are skipped. The WillDeleteOnlineFileEvent is posted before the
        // dialog appears, even if the user later cancels.
        if (mediaInfo.filePath == null) {
            return;
        }
        BusUtil.postEvent(new WillDeleteOnlineFileEvent(mediaInfo));
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.delete)
                .contentColor(Color.rgb(150, 150, 150))
                .positiveText(R.string.delete)
                .positiveColorRes(R.color.accent)
                .negativeText(R.string.cancel)
                .negativeColorRes(R.color.accent)
                .cancelable(false)
                .onPositive((dialog, which) -> {
                    deletingMediaInfo = mediaInfo;
                    dialog.dismiss();
                    // Mirror files are deleted by originPath through a Retrofit call, where a null
                    // body counts as failure. Other items go through the source data on the IO
                    // thread, with the result handled on the main thread and the subscription kept
                    // by addSubscription.
                    if (deletingMediaInfo.isMirrorFile) {
                        MirrorAlbumSourceData.getInstance().deleteMediaInfo(deletingMediaInfo.originPath).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.body() == null) {  //删除失败
                                    deleteFailure();
                                } else {
                                    deleteSuccess();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                deleteFailure();
                            }
                        });
                    } else {
                        addSubscription(CameraSourceDataUtil.getSourceData()
                                .deleteMediaInfo(deletingMediaInfo)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> {
                                    if (result.isSuccess()) {
                                        deleteSuccess();
                                    } else {
                                        deleteFailure();
                                    }
                                }, throwable -> deleteFailure()));
                    }
                })
                .onNegative((dialog, which) -> dialog.dismiss());
        builder.content(R.string.content_delete);
        builder.build().show();
    }

    final void deleteFailure() {
        Snackbar.make(getWindow().getDecorView(), R.string.delete_failure, Snackbar.LENGTH_SHORT).show();
    }

    final void deleteSuccess() {
        Snackbar.make(getWindow().getDecorView(), R.string.delete_success, Snackbar.LENGTH_SHORT).show();
        Snackbar.make(mBottomToolbar, R.string.delete_success, Snackbar.LENGTH_SHORT).show();
        // Removes by equality and rebuilds the pages, then reads the current index again after the
        // rebuild. An empty list closes the screen.
        videoItems.remove(deletingMediaInfo);
        mPagerAdapter.notifyDataSetChanged();
        BusUtil.postEvent(new OnDeleteOnlineFileEvent(deletingMediaInfo));
        if (videoItems.size() > 0) {
            BusUtil.postEvent(new OnlineAlbumPageSelectEvent(mViewPager.getCurrentItem()));
            mediaInfo = videoItems.get(mViewPager.getCurrentItem());
            doSetTitle();
        } else {
            finish();
        }
    }

    @Override
    public void backPressedShow() {
        // Back first leaves landscape, then leaves edit mode, and only then shows the shared
        // element and closes with the transition.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (isEditMode) {
            exitEditMode();
        } else {
            mCurrentFragment.showShareElement();
            supportFinishAfterTransition();
        }
    }

    /**
     * 0 is normal and 1 is full screen; download and edit only work at 0.
     */
    private int pageStatus = 0;

    @Override
    public void fullScreenShow(boolean isFull) {
        L.d(TAG + " fullScreenShow isFull:" + isFull);
        // Recorded even in landscape, where nothing else changes, so camPlayFullEventShow can
        // restore the right state when the screen returns to portrait.
        pageStatus = isFull ? 1 : 0;
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        if (isFull) {
            enterFullShowStatus(true);
        } else {
            enterNoFullShowStatus(true);
        }
    }

    @Override
    public void camPlayFullEventShow(CamPlayFullEvent event) {
        // Full playback hides both toolbars and locks paging. Leaving it restores them without
        // animation according to pageStatus.
        toolbar.setVisibility(event.isFull() ? View.GONE : View.VISIBLE);
        mBottomToolbar.setVisibility(event.isFull() ? View.GONE : View.VISIBLE);
        isFull = event.isFull();
        mViewPager.setDisableScroll(event.isFull());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(isFull ? Color.TRANSPARENT : Color.parseColor("#66000000"));
        }
        if (!isFull) {
            if (pageStatus == 1) {
                enterFullShowStatus(false);
            } else {
                enterNoFullShowStatus(false);
            }
        } else {
            enterFullShowStatus(false);
        }
    }

    private void enterFullShowStatus(boolean anim) {
        enterFullShowStatus(anim, 300);
    }

    private void enterFullShowStatus(boolean anim, long duration) {
        enterFullShowStatus(anim, duration, true);
    }

    /**
     * updateSystemUi false keeps the current system bar flags, as edit mode needs. Landscape hides
     * the navigation bar too, while portrait only hides the status bar. When animated, the
     * toolbars slide off by their own height and the top one fades. Otherwise they are hidden and
     * parked off-screen, so a later slide-in starts from there.
     */
    private void enterFullShowStatus(boolean anim, long duration, boolean updateSystemUi) {
        if (updateSystemUi) {
            int flag;
            if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {  //横屏
                flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
            } else {
                flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
        if (anim) {
            mBottomToolbar.setVisibility(View.VISIBLE);
            toolbar.setAlpha(1);
            toolbar.setVisibility(View.VISIBLE);
            toolbar.animate().translationY(-toolbar.getHeight()).alpha(0).setInterpolator(new AccelerateInterpolator(1.5f)).setDuration(duration).start();
            mBottomToolbar.animate().translationY(mBottomToolbar.getHeight()).setInterpolator(new AccelerateInterpolator(1.5f)).setDuration(duration).start();
        } else {
            mBottomToolbar.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            toolbar.setTranslationY(-toolbar.getHeight());
            mBottomToolbar.setTranslationY(mBottomToolbar.getHeight());
        }
    }

    private void enterNoFullShowStatus(boolean anim) {
        enterNoFullShowStatus(anim, 300);
    }

    private void enterNoFullShowStatus(boolean anim, long duration) {
        enterNoFullShowStatus(anim, duration, true);
    }

    /**
     * Restores a stable layout under a visible status bar. When animated, the top toolbar fades in
     * from alpha 0 while both slide back to their normal place; otherwise they snap back fully
     * shown.
     */
    private void enterNoFullShowStatus(boolean anim, long duration, boolean updateSystemUi) {
        if (updateSystemUi) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
        if (anim) {
            mBottomToolbar.setVisibility(View.VISIBLE);
            toolbar.setAlpha(0);
            toolbar.setVisibility(View.VISIBLE);
            toolbar.animate().translationY(0).alpha(1).setInterpolator(new DecelerateInterpolator(1.5f)).setDuration(duration).setStartDelay(0).start();
            mBottomToolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1.5f)).setDuration(duration).setStartDelay(0).start();
        } else {
            toolbar.setTranslationY(0);
            mBottomToolbar.setTranslationY(0);
            mBottomToolbar.setVisibility(View.VISIBLE);
            toolbar.setAlpha(1);
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any message re-enables the orientation listener: message 0 when the enter transition ends,
     * and a delayed one after each requested orientation. startListener must have run first, which
     * happens at the end of onCreate.
     */
    Handler orientationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mOrientationListener.enable();
        }
    };
}
