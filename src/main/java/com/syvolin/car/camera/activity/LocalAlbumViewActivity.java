/*
 * Shows local album items full screen in a swipeable pager, one video-player or photo fragment per
 * item. The list comes either from the album screen's shared static list (an item passed in the
 * intent picks the start page) or from a single snapshot image path. A presenter handles delete,
 * share and full-screen decisions and calls back into the view methods here. Otto bus events
 * connect this screen with its fragments for page selection, video edit mode, full-screen and
 * paging locks. An orientation listener unlocks sensor rotation after the device turns more than
 * 30 degrees, and a MediaStore observer ends video editing when video media changes.
 */
package com.syvolin.car.camera.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CamPlayFullEvent;
import com.syvolin.car.camera.event.ImageViewTouchEvent;
import com.syvolin.car.camera.event.LocalAlbumPageSelectEvent;
import com.syvolin.car.camera.event.MoveToNewVideoPageEvent;
import com.syvolin.car.camera.event.OnLocalAlbumItemChangedEvent;
import com.syvolin.car.camera.event.VPEnableSwitchEvent;
import com.syvolin.car.camera.event.VideoEditEvent;
import com.syvolin.car.camera.fragment.LocalAlbumFragment;
import com.syvolin.car.camera.fragment.LocalPhotoViewFragment;
import com.syvolin.car.camera.fragment.YiPlayerForLocalFragment;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.mvp.constract.LocalAlbumViewConstract;
import com.syvolin.car.camera.mvp.presenter.LocalAlbumViewPresenterImpl;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.utils.MediaInfoUtil;
import com.syvolin.car.camera.utils.NetWorkSwitchHelper;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.view.CustomViewPager;
import com.syvolin.carcamerabase.base.BaseShareElementFragment;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.mvp.MvpActivity;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.carcamerabase.view.PullToCloseLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocalAlbumViewActivity extends MvpActivity<LocalAlbumViewConstract.LocalAlbumViewPresenter>
        implements LocalAlbumViewConstract.LocalAlbumViewView, PullToCloseLayout.PullStateChangedListener {



    /**
     * Intent extra keys; onCreate reads IS_FROM_SNAPSHOT to choose single-image mode and
     * SNAPSHOT_FILEPATH for that image's path.
     */
    public final static String SINGLE_VIDEO = "SINGLE_VIDEO";
    public static final String IS_FROM_SNAPSHOT = "IS_FROM_SNAPSHOT";
    public static final String SNAPSHOT_FILEPATH = "SNAPSHOT_FILEPATH";

    /**
     * The item currently on screen; page selection, deletion and move events reassign it, and
     * share, info, delete and edit all act on it.
     */
    FileInfo fileInfo;
    /**
     * In album mode init replaces this with a reference to LocalAlbumFragment.videoItems, so
     * removing an item here also removes it from that shared list.
     */
    public ArrayList<FileInfo> videoItems = new ArrayList<>();

    CustomViewPager mViewPager;
    View rlRootContainer;
    @BindView(R.id.bottom_toolbar)
    LinearLayout mBottomToolbar;

    ImageView deleteBtn;

    /**
     * Last state given to fullScreenShow; backPressedShow reads it.
     */
    private boolean isFull = false;
    private VideoPagerAdapter mPagerAdapter;
    /**
     * Index of the page first opened; the adapter compares against it to decide which fragment
     * gets the from-click flag.
     */
    private int mPosition;
    /**
     * Updated only in onConfigurationChanged, so it starts as portrait until the first
     * configuration change arrives.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * True from onPullStart until the pull is cancelled or completes; while set, a rotation
     * trigger locks the screen to portrait.
     */
    private boolean isPulling;
    /**
     * Set by VideoEditEvent; while true, back exits editing instead of leaving, and rotation stays
     * locked to portrait.
     */
    private boolean isEditMode;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private boolean isFirst = false;
    /**
     * The pager's primary fragment, assigned in setPrimaryItem; used for shared-element mapping,
     * seek-bar toggling, back handling and the media observer.
     */
    private BaseShareElementFragment mCurrentFragment;
    private boolean mIsReturning;
    /**
     * -2 is a sentinel meaning the next orientation reading becomes the baseline.
     */
    private int startRotation;
    private boolean isFromSnapShot;
    private String mFilePath;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private MyObserver myObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album_view);
        // Shared-element enter and return transitions are shortened to 200 ms where the window
        // transition API exists (Lollipop and later).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getSharedElementEnterTransition().setDuration(200);
            getWindow().getSharedElementReturnTransition().setDuration(200).setInterpolator(new DecelerateInterpolator());
        }
        // The enter transition waits here and is started again in onPause.
        supportPostponeEnterTransition();
        // On return the callback maps the transition onto whatever page is current, not the page
        // that was opened.
        setEnterSharedElementCallback(mCallback);
        ButterKnife.bind(this);

        // Subscribes the @Subscribe handlers below; unregistered in onDestroy.
        BusUtil.register(this);
        isFromSnapShot = getIntent().getBooleanExtra(IS_FROM_SNAPSHOT, false);
        mFilePath = getIntent().getStringExtra(SNAPSHOT_FILEPATH);
        myObserver = new MyObserver(UIUtils.getMainThreadHandler());
        // Watches video media URIs and their descendants; callbacks run on the main-thread
        // handler, so the observer may touch fragments directly.
        getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,true,myObserver);
        init();
    }

    private void init() {

        rlRootContainer.setBackgroundColor(Color.BLACK);
        toolbar.setNavigationIcon(R.mipmap.ic_back_p);
        toolbar.setBackgroundColor(Color.BLACK);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // In album mode this clears only the activity's own initial list, because the next branch
        // swaps in the shared list.
        videoItems.clear();
        // Snapshot mode shows one image built from the given path, always at page 0.
        if (isFromSnapShot) {
            fileInfo = MediaInfoUtil.getImageMediaInfo(this, mFilePath);
            mPosition = 0;
            videoItems.add(fileInfo);
        } else {
            videoItems = LocalAlbumFragment.videoItems;
            fileInfo = getIntent().getParcelableExtra("fileInfo");
            // indexOf depends on FileInfo equality; a miss gives -1, then the pager clamps to the
            // first page and no page gets the from-click flag.
            mPosition = videoItems.indexOf(fileInfo);
        }

        // With nothing to show the activity finishes, and return skips the rest of setup, which
        // would otherwise dereference fileInfo.
        if (videoItems == null || videoItems.size() == 0 || fileInfo == null) {
            finish();
            return;
        }

        setTitle(DateUtil.formatDateForShotVideo(fileInfo.time));
        // The toolbar's right icon serves as the video edit entry button.
        deleteBtn = (ImageView) toolbar.findViewById(R.id.ivRight);
        deleteBtn.setImageResource(R.mipmap.ic_video_edit_p);
        deleteBtn.setOnClickListener(v -> {
            // Items with a duration of 5500 or less get a snackbar and edit mode is not entered.
            if (fileInfo.duration <= 5500) {
                Snackbar.make(rlRootContainer, R.string.unsupported_less_10s, Snackbar.LENGTH_SHORT).show();
                return;
            }
            // ENTRY_EDIT comes back to onVideoEditEvent, which sets isEditMode; the rest switches
            // the toolbar to edit chrome and locks paging so the edited clip stays in place.
            BusUtil.postEvent(new VideoEditEvent(VideoEditEvent.ENTRY_EDIT, fileInfo.filePath));
            mBottomToolbar.setVisibility(View.GONE);
            setTitle(R.string.edit);
            toolbar.setNavigationIcon(R.mipmap.ic_close_p);
            toolbar.setBackgroundColor(Color.BLACK);
            mViewPager.setDisableScroll(true);
            deleteBtn.setVisibility(View.GONE);
            // In edit mode the close icon only posts EXIT_EDIT; onVideoEditEvent then restores the
            // normal toolbar.
            toolbar.setNavigationOnClickListener(v1 -> BusUtil.postEvent(new VideoEditEvent(VideoEditEvent.EXIT_EDIT,
                    fileInfo.filePath)));
        });
        // Only made visible here for videos; afterPageSelectedOrDeleteAction manages it on later
        // page changes.
        if (fileInfo.isVideo()){
            deleteBtn.setVisibility(View.VISIBLE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }

        mPagerAdapter = new VideoPagerAdapter(getSupportFragmentManager());
        // Keeps two pages on each side alive, so neighbouring fragments can be built before the
        // opened page.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mPagerAdapter);
        // Set before the change listener is added, so the initial page does not run
        // afterPageSelectedOrDeleteAction; title and button were already set above.
        mViewPager.setCurrentItem(mPosition);
        mViewPager.setDisableScroll(false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                afterPageSelectedOrDeleteAction(position);
            }
        });
        // Driven by fullScreenShow: in portrait, when the status bar is shown again (FULLSCREEN
        // flag clear), the toolbars come back; otherwise they are hidden. With a navigation bar
        // they are toggled by visibility, else slid by their height, e.g. a 56 px toolbar moves to
        // translationY -56.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            if (orientation == Configuration.ORIENTATION_PORTRAIT && (visibility &
                    View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                if (mCurrentFragment instanceof YiPlayerForLocalFragment){
                    ((YiPlayerForLocalFragment)mCurrentFragment).showOrHideSeekBar(false);
                }
                if (ScreenUtil.hasNavigationBar(this)) {
                    mBottomToolbar.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.VISIBLE);
                } else {
                    toolbar.animate()
                            .translationY(0)
                            .setInterpolator(new DecelerateInterpolator(1.5f))
                            .setDuration(200)
                            .setStartDelay(0)
                            .start();
                    mBottomToolbar.animate().
                            translationY(0).
                            setInterpolator(new DecelerateInterpolator(1.5f))
                            .setDuration(200)
                            .setStartDelay(0)
                            .start();
                }
            } else {
                if (mCurrentFragment instanceof YiPlayerForLocalFragment){
                    ((YiPlayerForLocalFragment)mCurrentFragment).showOrHideSeekBar(true);
                }
                if (ScreenUtil.hasNavigationBar(this)) {
                    mBottomToolbar.setVisibility(View.GONE);
                    toolbar.setVisibility(View.GONE);
                } else {
                    toolbar.animate()
                            .translationY(-toolbar.getHeight())
                            .setInterpolator(new AccelerateInterpolator(1.5f))
                            .setDuration(200)
                            .start();
                    mBottomToolbar.animate().
                            translationY(mBottomToolbar.getHeight()).
                            setInterpolator(new AccelerateInterpolator(1.5f))
                            .setDuration(200)
                            .start();
                }
            }
        });
        // Only creates the listener; the message below enables it.
        startListener();
        // The handler sets the baseline sentinel and enables the listener, so readings start after
        // setup.
        orientationHandler.sendEmptyMessage(0);
    }

    /**
     * Each message resets the rotation baseline and re-enables the listener; it is sent once from
     * init and 1000 ms after each rotation trigger, which spaces out orientation requests.
     */
    Handler orientationHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            startRotation = -2;
            mOrientationListener.enable();
        }

    };

    private OrientationEventListener mOrientationListener;

    @Subscribe
    public void onVideoEditEvent(VideoEditEvent videoEditEvent) {
        if (VideoEditEvent.EXIT_EDIT == videoEditEvent.currentState) {
            isEditMode = false;
            mViewPager.setDisableScroll(false);
            deleteBtn.setVisibility(View.VISIBLE);
            toolbar.setNavigationIcon(R.mipmap.ic_back_p);
            setTitle(DateUtil.formatDateForShotVideo(fileInfo.time));
            toolbar.setBackgroundColor(Color.BLACK);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            mBottomToolbar.setVisibility(View.VISIBLE);
        } else{
            isEditMode= true;
        }
    }

    @Subscribe
    public void onMoveToNewVideoPageEvent(MoveToNewVideoPageEvent moveToNewVideoPageEvent) {
        mPosition = moveToNewVideoPageEvent.index;
        fileInfo = videoItems.get(mPosition);
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(mPosition);
        afterPageSelectedOrDeleteAction(mPosition);
    }

    @Subscribe
    public void OnLocalAlbumItemChangedEvent(OnLocalAlbumItemChangedEvent onLocalAlbumItemChangedEvent) {
        int index = videoItems.indexOf(fileInfo);
        if (index != -1) {
            mPagerAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle("");
        tvTitle.setText(title);
    }

    private void startListener() {
        // Compares each reading with the baseline on a circle: baseline 350 and reading 10 give
        // |340|, folded to 20, so nothing happens; baseline 0 and reading 45 give 45, which is
        // over 30 and triggers.
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (startRotation == -2) {
                    startRotation = rotation;
                }
                int diff = Math.abs(startRotation - rotation);
                if (diff > 180) {
                    diff = 360 - diff;
                }
                if (diff > 30) {
                    // A pull or edit in progress keeps portrait; otherwise the sensor is allowed
                    // to rotate the screen.
                    if (isPulling || isEditMode) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                    // Disabling stops repeated triggers; the delayed message re-enables with a new
                    // baseline one second later.
                    disable();
                    orientationHandler.sendEmptyMessageDelayed(0, 1000);
                }

            }
        };
    }

    /**
     * Maps the return transition onto the current fragment's share element, or clears both
     * collections so no shared element animates when that fragment has none.
     */
    private final SharedElementCallback mCallback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            View currentFragmentView = mCurrentFragment.getShareElement();
            if (currentFragmentView == null) {
                names.clear();
                sharedElements.clear();
            } else {
                names.clear();
                names.add(ViewCompat.getTransitionName(currentFragmentView));
                sharedElements.clear();
                sharedElements.put(ViewCompat.getTransitionName(currentFragmentView), currentFragmentView);
            }
        }


        @Override
        public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
            super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Starts the enter transition postponed in onCreate.
        supportStartPostponedEnterTransition();
    }

    @Override
    public void finishAfterTransition() {
        // Set before the transition begins.
        mIsReturning = true;
        super.finishAfterTransition();
    }

    public void clickDeleteBtn() {
        mvpPresenter.clickDeleteBtn();
    }

    public void clickShareBtn() {
        mvpPresenter.doShare(fileInfo);
    }

    public void clickInfoBtn() {
        // Opens the info screen for the current item under the same "fileInfo" extra key that init
        // reads.
        Intent intent = new Intent(this, MediaInfoActivity.class);
        intent.putExtra("fileInfo", fileInfo);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops any pending network switch, then removes queued enable messages so the orientation
        // listener is not re-enabled after destroy.
        if (netWorkSwitchHelper != null){
            netWorkSwitchHelper.cancel();
        }
        orientationHandler.removeCallbacksAndMessages(null);
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        BusUtil.unregister(this);
        getContentResolver().unregisterContentObserver(myObserver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode, then leaves landscape, and only in portrait outside editing
        // notifies the fragment and presenter and finishes with the transition.
        if (isEditMode) {
            BusUtil.postEvent(new VideoEditEvent(VideoEditEvent.EXIT_EDIT, fileInfo.filePath));
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (mCurrentFragment instanceof OnBackPressListener) {
                ((OnBackPressListener) mCurrentFragment).onBack();
            }
            mvpPresenter.onBackPressed();
            supportFinishAfterTransition();
        }
    }

    @Override
    public void onPullStart() {
        isPulling = true;
    }


    @Override
    public void onPull(float progress) {
        // Fades twice as fast as the pull: progress 0.25 gives 0.5 (background alpha 127), and any
        // progress of 0.5 or more gives 0.
        float alphaProgress = 1 - progress * 2;
        alphaProgress = alphaProgress < 0 ? 0 : alphaProgress;
        setViewBackgroundAlphaValue(rlRootContainer,
                (int) (255 * alphaProgress), 0x000000);
        toolbar.setAlpha(alphaProgress);
    }

    private void setViewBackgroundAlphaValue(View view, int alpha, int color) {
        // Puts alpha in the top byte over the RGB of color, e.g. alpha 127 and color 0 give
        // 0x7F000000.
        view.setBackgroundColor(alpha << 24 | (color & 0x00ffffff));
    }

    @Override
    public void onPullCancel() {
        isPulling = false;
    }

    @Override
    public void onPullComplete() {
        // A finished pull closes the screen through the shared-element return.
        supportFinishAfterTransition();
        isPulling = false;
    }

    @Override
    public void onPullCancelAnimationComplete() {

    }

    @Subscribe
    public void onCamPlayFullEvent(CamPlayFullEvent camPlayFullEvent) {
        // Forwards the player's full-screen request to the presenter.
        mvpPresenter.fullScreen(camPlayFullEvent.isFull());
    }

    @Subscribe
    public void onImageViewTouchEvent(ImageViewTouchEvent imageViewTouchEvent){
        // Only portrait follows the touch event's state; landscape always requests full screen.
        if (orientation == Configuration.ORIENTATION_PORTRAIT){
            mvpPresenter.fullScreen(imageViewTouchEvent.isFull());
        } else {
            mvpPresenter.fullScreen(true);
        }
    }

    @Subscribe
    public void onVPEnableSwitchEvent(VPEnableSwitchEvent vpEnableSwitchEvent){
        // Portrait follows the event's paging flag; landscape keeps paging locked.
        if (orientation == Configuration.ORIENTATION_PORTRAIT){
            mViewPager.setDisableScroll(vpEnableSwitchEvent.enbleSwitch);
        } else {
            mViewPager.setDisableScroll(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stored before the event below is posted, so onImageViewTouchEvent already sees landscape
        // and requests full screen.
        orientation = newConfig.orientation;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mViewPager.setDisableScroll(true);
            BusUtil.postEvent(new ImageViewTouchEvent(true));
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mViewPager.setDisableScroll(false);
        }
    }

    /**
     * Builds one fragment per list item, a player for videos and a photo viewer otherwise, and
     * reads videoItems live for its count.
     */
    private class VideoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Stays true only while every fragment built so far is at mPosition: the first build there
         * passes true and clears it, and any build at another index clears it too.
         */
        private boolean isFromClick = true;

        public VideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            FileInfo fileInfo = videoItems.get(position);
            isFromClick = mPosition == position ? isFromClick : false;
            BaseShareElementFragment detailFragment;
            if (fileInfo.isVideo()) {
                detailFragment = YiPlayerForLocalFragment.newInstance(fileInfo, isFromClick, YiPlayerForLocalFragment.SOURCE_FROM_LOCAL);
            } else {
                detailFragment = LocalPhotoViewFragment.newInstance(fileInfo.filePath, position, fileInfo.fileName);
            }
            if (isFromClick) {
                isFromClick = false;
            }
            return detailFragment;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // getItem only creates BaseShareElementFragment subclasses, so the cast matches every
            // page this adapter makes.
            mCurrentFragment = (BaseShareElementFragment) object;
        }

        @Override
        public int getCount() {
            return videoItems.size();
        }

    }

    @Override
    protected LocalAlbumViewConstract.LocalAlbumViewPresenter createPresenter() {
        return new LocalAlbumViewPresenterImpl(this);
    }

    private NetWorkSwitchHelper netWorkSwitchHelper;

    @Override
    public void networkSwitch() {
        netWorkSwitchHelper = new NetWorkSwitchHelper(this);
        String disconnectCarCameraPromptTemp = getString(R.string.disconnect_car_camera_prompt);
        String disconnectCarCameraPrompt = getString(R.string.share_pic_prompt)
                + disconnectCarCameraPromptTemp;
        netWorkSwitchHelper.setDisconnectCarCameraPrompt(disconnectCarCameraPrompt);
        if (WifiHelper.getInstance().isCameraWifiConnected(this) && !CameraStateUtil.getInstance().isSessionStart) {
            netWorkSwitchHelper.doSwitchNetworkDefault(switchNetworkListener);
        } else {
            netWorkSwitchHelper.doSwitchNetwork(switchNetworkListener);
        }
    }

    /**
     * Only success and failure act: success shares the current item and failure shows a message.
     */
    private NetWorkSwitchHelper.SwitchNetworkListener switchNetworkListener = new NetWorkSwitchHelper.SwitchNetworkListener() {
        @Override
        public void onSwitchNetworkStart() {

        }

        @Override
        public void onSwitchNetworkSuccess() {
            mvpPresenter.doShare(fileInfo);
        }

        @Override
        public void onSwitchNetworkFail() {
            getHelper().showMessage(R.string.switch_wifi_failed);
        }

        @Override
        public void onSwitchNetworkCancel() {


        }
    };

    @Override
    public void disconnectedNetworkTip() {
        getHelper().showMessage(R.string.disconnected_network);
    }

    @Override
    public void showDeleteDialog() {
        // Nothing is shown when the current item has no path; the message text depends on video or
        // image.
        if (fileInfo.filePath != null) {
            if (fileInfo.isVideo()){
                deleteDialog(R.string.content_delete);
            } else {
                deleteDialog(R.string.img_content_delete);
            }


        }
    }

    private void deleteDialog(int resId) {
        getHelper().showDialogWithTitle(R.string.delete, resId,
                R.string.cancel, R.string.delete, new MaterialDialogClickListener() {
                    @Override
                    public void onDialogNegativeClick(MaterialDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDialogPositiveClick(MaterialDialog dialog) {
                        // Deletes through the presenter, removes the item and rebuilds the pages,
                        // then posts the deleted item with the flag set before fileInfo moves on.
                        // An empty list finishes the screen; otherwise the page now at the current
                        // index is handled as newly selected.
                        dialog.dismiss();
                        mvpPresenter.doDelete(fileInfo);
                        videoItems.remove(fileInfo);
                        mPagerAdapter.notifyDataSetChanged();
                        getHelper().showMessage(R.string.delete_success);
                        BusUtil.postEvent(new LocalAlbumPageSelectEvent(fileInfo,true));
                        if (videoItems.size() == 0) {
                            finish();
                            return;
                        }
                        int currentPosition = mViewPager.getCurrentItem();
                        afterPageSelectedOrDeleteAction(currentPosition);

                    }
                });
    }

    private void afterPageSelectedOrDeleteAction(int position) {
        // Makes the page at position current: title, edit-button visibility (videos only) and a
        // selection event for listeners.
        fileInfo = videoItems.get(position);
        setTitle(DateUtil.formatDateForShotVideo(fileInfo.time));
        if (fileInfo.isVideo()) {
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            deleteBtn.setVisibility(View.GONE);
        }
        BusUtil.postEvent(new LocalAlbumPageSelectEvent(fileInfo));
    }

    @Override
    public void backPressedShow() {
        // Only when full screen was last requested does back force portrait.
        if (isFull) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void fullScreenShow(boolean isFull) {
        this.isFull = isFull;
        // Full screen hides the status and navigation bars in immersive mode; leaving it keeps the
        // layout flags, so content stays laid out behind the bars and does not jump. Either change
        // feeds the system UI listener set in init.
        if (isFull) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    // Hide navigation bar flag
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    // Fullscreen flag
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
            // Sets the app to immersive mode
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * Implemented by fragments that need notice before the screen closes on back.
     */
    public interface OnBackPressListener {
        void onBack();
    }

    /**
     * Ends video editing when MediaStore reports a change under the video content URI.
     */
    class MyObserver extends ContentObserver {

        public MyObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // The one-argument form forwards a null URI, which the check below ignores.
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {

            // Only paths under the video content path count, and only a player fragment is told to
            // finish editing.
            if (uri != null && uri.getPath().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.getPath())){
                L.d("uri="+uri);
                if (mCurrentFragment!=null&&mCurrentFragment instanceof YiPlayerForLocalFragment){
                    ((YiPlayerForLocalFragment)mCurrentFragment).finishEdit();
                }
            }
        }
    }
}
