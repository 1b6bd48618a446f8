/*
 * Plays the live RTSP preview of a connected car camera on a GL surface and manages how that
 * preview is laid out and controlled. Lifecycle callbacks, bus events, tab changes and visibility
 * hints all lead to startPlay and stopPlay, which ask the player's private status by reflection
 * before acting. Fullscreen is entered by forcing landscape, and onConfigurationChanged then
 * rebuilds the layout. Snapshots go from a permission request through the presenter's download, a
 * bitmap check, a file copy and a media-scan poll before a confirmation appears. The player
 * singleton and the orientation listener are set up in onActivityCreated, and onResume and onPause
 * use them after that.
 */
package com.syvolin.car.camera.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.greenbamboo.prescholleducation.MediaFramework.CameraMediaPlayer;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.ConnectCameraActivity;
import com.syvolin.car.camera.activity.FirmwareDownloadActivity;
import com.syvolin.car.camera.activity.FirmwareUpgradeActivity;
import com.syvolin.car.camera.activity.LocalAlbumViewActivity;
import com.syvolin.car.camera.activity.SSIDInfoSettingSActivity;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.CarCameraCmdEvent;
import com.syvolin.car.camera.event.HideToolbarEvent;
import com.syvolin.car.camera.event.MainTabChangeEvent;
import com.syvolin.car.camera.event.OnLocalDataChangedEvent;
import com.syvolin.car.camera.itf.ICameraFragment;
import com.syvolin.car.camera.listener.MyDownloadListener;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.C1XConnectSuccessEvent;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.mvp.constract.FraCameraPlayerConstract;
import com.syvolin.car.camera.mvp.presenter.FraCameraPlayerPresenter;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.car.camera.utils.ConfigPreferenceUtil;
import com.syvolin.car.camera.utils.DownloadUtil;
import com.syvolin.car.camera.utils.FileUtils;
import com.syvolin.car.camera.utils.MediaInfoUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.VersionUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.utils.statistic.StatisticHelper;
import com.syvolin.carcamerabase.listener.IBackListener;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.FirmwareDownloadedInfo;
import com.syvolin.carcamerabase.mvp.MvpFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.carcamerabase.utils.UmengStatistic;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the MVP view for FraCameraPlayerPresenter, as the player's listener, as a back-press
 * handler for the host and as the listener for the snapshot file copy; all of these callbacks
 * share the flags and views below.
 */
public class CameraPlayerFragment extends MvpFragment<FraCameraPlayerConstract.Presenter> implements FraCameraPlayerConstract.View, CameraMediaPlayer.IPlayerListener,IBackListener,MyDownloadListener {
    private static final String TAG = "CameraPlayerFragment";
    private static final String MIN_SNAP_VERSION = "V-0.08.002";
    public static final int REQUEST_WRITE_STORAGE = 10;
    private static final String[] PERMISSION_READ_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    @BindView(R.id.glSurfaceView)
    GLSurfaceView playerView;
    @BindView(R.id.rlPlayer)
    RelativeLayout rlPlayer;
    @BindView(R.id.iv_switchCamera)
    View ivSwitchCamera;
    @BindView(R.id.control)
    RelativeLayout rlControl;
    @BindView(R.id.fl_snap)
    FrameLayout flSnap;
    @BindView(R.id.fl_snap_full)
    FrameLayout flSnapFull;
    @BindView(R.id.iv_exit_fullscreen)
    ImageView ivExitFullscreen;
    @BindView(R.id.ll_error)
    LinearLayout containerError;
    @BindView(R.id.containerTips)
    RelativeLayout containerTips;
    @BindView(R.id.containerNormal)
    RelativeLayout containerNormal;

    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    @BindView(R.id.btn_error)
    Button btnError;
    @BindView(R.id.iv_preview_fullscreen)
    ImageView ivPreviewFullscreen;
    @BindView(R.id.fl_stuben)
    ViewStub stubLinkbreakLayer;
    @BindView(R.id.iv_switchCamera_full)
    View ivSwitchCameraFull;
    @BindView(R.id.pb_loading)
    View rlLoading;

    @BindView(R.id.pb_snapping)
    ProgressBar pbSnaping;
    @BindView(R.id.pb_snapping_full)
    ProgressBar pbSnapingFull;
    @BindView(R.id.iv_snapping)
    ImageView ivSnap;
    @BindView(R.id.iv_snapping_full)
    ImageView ivSnapFull;
    @BindView(R.id.snapView)
    View snapView;
    View linkbreakLayer;
    TextView tvBuffer;

    /**
     * Static, so every instance shares one value; onActivityCreated, onSwitchCameraSuccess and the
     * tab event reassign it to the stream for the current camera type and channel.
     */
    private static String RTSP_PATH = "rtsp://" + Constants.DEFAULT_HOST + "/livestream/12";

    /**
     * Bound to the thread that creates the fragment; onError posts MSG_RESTART_PLAY with a delay
     * and this handler turns it into restartPlay, while showFirmwareUpdateTipsRun is also queued
     * here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RESTART_PLAY) {
                restartPlay();
            }
        }
    };
    private static final int MSG_RESTART_PLAY = 1;

    /**
     * Obtained from CameraMediaPlayer.getInstance in onActivityCreated; it stays null until then,
     * so methods that dereference it without a check must not run earlier.
     */
    CameraMediaPlayer mPlayer;

    /**
     * Starts true and is cleared the first time doWorkAboutSetting schedules the firmware tip, so
     * each fragment instance shows that tip at most once.
     */
    private boolean isShowUpgradeDialog = true;

    private boolean isPaused;
    /**
     * True from the moment startPlay calls play until onBufferingComplete or stopPlay;
     * updateLoadingByStatus reads it to decide whether to hide the loading view.
     */
    private boolean isBuffering;
    /**
     * Set only through updateBtnStatu; while true, taps on the fullscreen video and back presses
     * in fullscreen are ignored.
     */
    private boolean isSnaping;

    private OrientationEventListener mOrientationListener;

    public static final int STATUS_STOP_YICLIP = 0;
    public static final int STATUS_JUST_CLICK_YICLIP = 1;
    public static final int STATUS_START_YICLIP = 2;
    public static final int STATUS_STOP_YICLIP_NO_NARMAL = 3;

    public static String ROUNDIMAGE_FILEPATH = "roundimage_filepath";
    private static String RECORD_FILEPATH = "record_filepath";
    private String deviceSn;

    private int yiclipStatus = STATUS_STOP_YICLIP;

    /**
     * Set by layoutLandScape and cleared by layoutPortrait; isFullScreen, canGoBack and the
     * orientation listener all read this flag rather than the device orientation.
     */
    private boolean isLayoutLandScape = false;


    /**
     * Holds the direction requested from the presenter, so onSwitchCameraSuccess can store it in
     * Setting and pick the matching channel.
     */
    int changeDirection = 0;

    View viewC12NoSDCard;

    private RxPermissions rxPermissions;

    /**
     * Kept so that a new snapshot's poll replaces the old one and onDestroy can stop a poll that
     * is still running.
     */
    private Subscription mediaScanSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistration in onDestroy, so the @Subscribe methods
        // receive events even while the view is destroyed or paused.
        BusUtil.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and bound with ButterKnife; the @BindView fields become usable
        // only after this call.
        View v = View.inflate(getActivity(), R.layout.fragment_camera_player, null);
        ButterKnife.bind(this, v);
        L.d("rtsp CameraPlayerFragment onCreateView");
        return v;
    }

    /**
     * Shows a short Snackbar after a snapshot is saved; it does nothing when the path is empty or
     * the fragment has no view.
     */
    private void initPopouwindow(final String path) {
        if (TextUtils.isEmpty(path) || null == getView()) {
            return;
        }
        Snackbar.make(getView(), R.string.album_saved, Snackbar.LENGTH_SHORT)
                .setAction(R.string.view_album, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The file is checked at tap time because the user may open the action
                        // after the photo has been deleted.
                        File file = new File(path);
                        if (file.exists()) {
                            gotoPhotoViewActivity(path);
                        } else {
                            getHelper().showMessage(R.string.photo_removed);
                        }
                    }
                }).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        L.d("rtsp CameraPlayergment onStart === ");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Gives the player and tips containers a 16:9 height based on screen width, the same
        // portrait geometry that layoutPortrait restores.
        rlPlayer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,getHeight()));
        containerTips.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,getHeight()));
        // Binds the shared player instance to this fragment's surface and listener; onDestroyView
        // removes the listener again, and onDestroy destroys the player.
        mPlayer = CameraMediaPlayer.getInstance(getActivity());
        mPlayer.setGLSurface(playerView);
        mPlayer.setPlayerListener(this);
        // Selects the stream by camera type: QZ cameras use their own host with port and channel,
        // while others use the default livestream path.
        if ("TYPE_QZ".equals(CameraSourceDataUtil.cameraType)) {
            RTSP_PATH="rtsp://" + Constants.DEFAULT_HOST_QZ + ":8554/ch01";
            mPlayer.setUrl("rtsp://" + Constants.DEFAULT_HOST_QZ + ":8554/ch01");
        } else {
            RTSP_PATH = "rtsp://" + Constants.DEFAULT_HOST + "/livestream/12";
            mPlayer.setUrl(RTSP_PATH);
        }
        // Fixed surface size for portrait; layoutLandScape replaces it with the computed
        // fullscreen size, and layoutPortrait sets it back.
        mPlayer.setSurfaceSize(640, 360);
        ivExitFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fullscreen cannot be entered or left while a clip is being recorded, so both
                // buttons do nothing then.
                if (!CameraStateUtil.getInstance().isYiCliping) {
                    swtichFullScreenMode(false);

                }
            }
        });
        ivPreviewFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CameraStateUtil.getInstance().isYiCliping) {
                    swtichFullScreenMode(true);
                }
            }
        });

        // When the camera session was already established before this view existed, the setup
        // steps run here, because the connect event that normally triggers them has already
        // passed.
        if (CameraStateUtil.getInstance().isSessionStart) {
            showErrorPage(false);
            doWorkAboutSetting();
        }
        // The listener is created once here, then enabled in onResume and disabled in onPause.
        startOrientationChangeListener();
    }

    private boolean mScreenProtrait = true; // Screen orientation initial
    // state is
    // portrait
    private boolean mCurrentOrient = false; // Is landscape?

    /**
     * Lets a fullscreen user flip between the two landscape directions by rotating the phone;
     * rotations toward portrait are ignored, so leaving fullscreen needs the exit button or back.
     */
    private final void startOrientationChangeListener() {
        mOrientationListener = new OrientationEventListener(getActivity()) {
            @SuppressLint("NewApi")
            @Override
            public void onOrientationChanged(int rotation) {


                // Acts only in fullscreen and only for rotations near the two landscape positions;
                // an unknown orientation reported as -1 fails both ranges.
                if (isLayoutLandScape && (((rotation > 45) && (rotation < 135)) || ((rotation > 225) && (rotation < 315)))) {

                    mCurrentOrient = false;

                    // Narrower bands inside the outer ones avoid flipping on a slight tilt:
                    // rotation 90 requests reverse landscape, 270 requests landscape, and 120
                    // passes the outer check but requests nothing.
                    if ((rotation > 70) && (rotation < 110)) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else if ((rotation > 250) && (rotation < 290)) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    Log.d(TAG, "Screen orientation changed from Portrait to Landscape!");
                }
            }
        };
        mOrientationListener.enable();
    }

    /**
     * Starts an endlessly spinning icon in both layouts and disables both buttons until the switch
     * result arrives; onSwitchCameraSuccess or onSwitchCameraFailed later stops the spin, and the
     * animator listener re-enables the buttons.
     */
    void switchCamera(View view) {
        animatorSwitchCamera = ObjectAnimator.ofFloat(ivSwitchCamera,
                "rotation", 0f, 360f).setDuration(1000);
        animatorSwitchCamera.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSwitchCamera.setInterpolator(new LinearInterpolator());
        animatorSwitchCamera.addListener(switchCameraAnimatorListener);
        animatorSwitchCamera.start();

        animatorSwitchCameraFull = ObjectAnimator.ofFloat(ivSwitchCameraFull,
                "rotation", 0f, 360f).setDuration(1000);
        animatorSwitchCameraFull.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSwitchCameraFull.setInterpolator(new LinearInterpolator());
        animatorSwitchCameraFull.addListener(switchCameraAnimatorListener);
        animatorSwitchCameraFull.start();
        ivSwitchCamera.setEnabled(false);
        ivSwitchCameraFull.setEnabled(false);

        // The current stream is stopped before the camera is told to change source; either result
        // callback starts it again.
        stopPlay();
        L.d("rtsp switchCamera Setting.getInstance().isFrontCamera()=" + Setting.getInstance().isFrontCamera());
        // Requests the opposite of the current camera: front gives direction 1 and any other state
        // gives 0.
        if (Setting.getInstance().isFrontCamera()) {
            changeDirection = 1;
        } else {
            changeDirection = 0;
        }
        mvpPresenter.switchCamera(changeDirection);

    }

    @Override
    public void onSwitchCameraSuccess() {
        L.d("rtsp onSwitchCameraSuccess changeDirection=" + changeDirection);
        Setting.getInstance().setCameraDirection(changeDirection);
        // On QZ cameras each lens is a separate RTSP channel, so the URL must change: direction 1
        // uses ch13 and direction 0 uses ch01. Other cameras keep the same URL.
        if (CameraStateUtil.getInstance().isQz()) {
            if (changeDirection == 1) {
                RTSP_PATH = "rtsp://" + Constants.DEFAULT_HOST_QZ + ":8554/ch13";
                mPlayer.setUrl("rtsp://" + Constants.DEFAULT_HOST_QZ + ":8554/ch13");
            } else {
                RTSP_PATH = "rtsp://" + Constants.DEFAULT_HOST_QZ + ":8554/ch01";
                mPlayer.setUrl("rtsp://" + Constants.DEFAULT_HOST_QZ + ":8554/ch01");
            }
        }
        // Setting the repeat count to zero lets the infinite rotation finish, so onAnimationEnd
        // fires and both switch buttons become usable again.
        startPlay();
        if (animatorSwitchCamera != null) {
            animatorSwitchCamera.setRepeatCount(0);

        }
        if (animatorSwitchCameraFull != null) {
            animatorSwitchCameraFull.setRepeatCount(0);
        }
    }

    @Override
    public void onSwitchCameraFailed() {
        L.d("rtsp onSwitchCameraFailed changeDirection=" + changeDirection);

        startPlay();
         if (animatorSwitchCamera != null) {
            animatorSwitchCamera.setRepeatCount(0);

        }
         if (animatorSwitchCameraFull != null) {
            animatorSwitchCameraFull.setRepeatCount(0);
        }
    }

    /**
     * Shared by both rotation animators; only the end event matters, and it restores the switch
     * buttons disabled in switchCamera.
     */
    private Animator.AnimatorListener switchCameraAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        // Each of the two animators ends separately, so both buttons are enabled twice; this is
        // harmless.
        @Override
        public void onAnimationEnd(Animator animator) {
            ivSwitchCamera.setEnabled(true);
            ivSwitchCameraFull.setEnabled(true);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };
    ObjectAnimator animatorSwitchCamera = null;
    ObjectAnimator animatorSwitchCameraFull = null;

    /**
     * Only requests the new orientation; the layout change itself runs in onConfigurationChanged.
     * The cast requires the parent to be a CameraFragment, whose pager is locked while fullscreen
     * so a swipe cannot change tabs.
     */
    private void swtichFullScreenMode(boolean fullScreenMode) {
        // Uses the system configuration, so a call that already matches the requested mode does
        // nothing.
        int orientation = Resources.getSystem().getConfiguration().orientation;
        if (fullScreenMode) {
            final HashMap<String, String> map = new HashMap<String, String>();
            map.put("result", "success");
            UmengStatistic.onUMengEvent(getActivity(), "CameraFullScreen_v2", map);
            // Calls layoutLandScape directly as well as through the coming configuration change,
            // so the fullscreen controls switch without waiting for the rotation.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutLandScape(16, 9);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ((CameraFragment) getParentFragment()).mViewPager.setDisableScroll(true);
            }
        } else {
            // Leaving fullscreen mirrors entering it: portrait layout, portrait orientation and
            // pager swiping enabled again.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutPortrait();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ((CameraFragment) getParentFragment()).mViewPager.setDisableScroll(false);
            }
        }
    }

    /**
     * Restores the windowed layout: the window returns from fullscreen flags, the player gets a
     * 16:9 height, the portrait controls come back, the fullscreen controls are hidden, and the
     * toolbar is shown again.
     */
    private void layoutPortrait() {
        L.d("rtsp cameraPlayerFragment layoutPortrait");
        isLayoutLandScape = false;
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // A verb value of 0 removes CENTER_IN_PARENT, so the portrait player sits at the top
        // instead of centred.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getHeight());
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        rlPlayer.setLayoutParams(lp);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp2.topMargin = 0;
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        playerView.setLayoutParams(lp2);
        // Must match the 640x360 set in onActivityCreated so the picture keeps the same scale
        // after leaving fullscreen.
        mPlayer.setSurfaceSize(640, 360);
        rlControl.setVisibility(View.VISIBLE);
        ivPreviewFullscreen.setVisibility(View.VISIBLE);
        ivExitFullscreen.setVisibility(View.GONE);
        flSnapFull.setVisibility(View.GONE);
        ivSwitchCameraFull.setVisibility(View.GONE);
        playerView.setOnClickListener(null);
        // Other components listening on the bus restore their toolbar when they receive false;
        // layoutLandScape posts true.
        BusUtil.postEvent(new HideToolbarEvent(false));
    }

    /**
     * Builds the fullscreen layout: the window is set to fullscreen, the container fills the
     * screen, the surface is centred at the given ratio, and only the exit, snapshot and (when
     * present) rear-switch controls show.
     */
    private void layoutLandScape(int widthRatio, int heightRatio) {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        isLayoutLandScape = true;
        int w = ScreenUtil.screenHeight;// 此处的宽高反过来用的，因为横屏的话宽是完全填充的，那应该相对的高也是full_parent
        // For 16:9 with ScreenUtil.screenHeight at 1920, w is 1920 and h is 1920*9/16 = 1080.
        int h = (int) ((w * 1.0 * heightRatio) / widthRatio);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = 0;
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rlPlayer.setLayoutParams(lp);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(w, h);
        lp2.topMargin = 0;
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        playerView.setLayoutParams(lp2);
        // The player renders at the same computed size as the view so the picture is neither
        // stretched nor cropped.
        mPlayer.setSurfaceSize(w, h);
        rlControl.setVisibility(View.GONE);
        ivPreviewFullscreen.setVisibility(View.GONE);
        ivExitFullscreen.setVisibility(View.VISIBLE);
        flSnapFull.setVisibility(View.VISIBLE);
        if (Setting.getInstance().hasRearCamera()) {
            ivSwitchCameraFull.setVisibility(View.VISIBLE);
        }
        // In fullscreen a tap on the video toggles the overlay controls; layoutPortrait removes
        // this listener.
        playerView.setOnClickListener(showOrHideListener);
        BusUtil.postEvent(new HideToolbarEvent(true));
    }

    /**
     * Tracks whether the fullscreen overlay controls are showing; it starts true because
     * layoutLandScape shows them.
     */
    private boolean isVisibility = true;
    private View.OnClickListener showOrHideListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CameraStateUtil.getInstance().isYiCliping) {
                return;
            }

            // Overlay toggling is ignored during a snapshot so the progress indicator stays
            // visible.
            if(isSnaping) return;

            // Hides the controls only when fullscreen and currently shown; any other tap shows
            // them, and the rear-switch icon returns only if a rear camera exists.
            if (isFullScreen() && isVisibility) {
                ivExitFullscreen.setVisibility(View.GONE);
                flSnapFull.setVisibility(View.GONE);
                ivSwitchCameraFull.setVisibility(View.GONE);
                isVisibility = false;

            } else {
                ivExitFullscreen.setVisibility(View.VISIBLE);
                flSnapFull.setVisibility(View.VISIBLE);
                if (Setting.getInstance().hasRearCamera()) {
                    ivSwitchCameraFull.setVisibility(View.VISIBLE);
                }
                isVisibility = true;
            }
        }
    };

    /**
     * Returns the 16:9 height for the current screen width; a width of 1080 gives 1080*9/16 = 607
     * after integer division.
     */
    private int getHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels * 9 / 16;
    }



    @Override
    public void onResume() {
        super.onResume();
        L.d("rtsp CameraPlayerFragment >>>>>>>>> onResume");
        isPaused = false;
        mPlayer.onResume();
        // Re-enables the rotation tracking that onPause turned off.
        mOrientationListener.enable();

        Log.e(TAG, "rtsp   isSessionStart=" + CameraStateUtil.getInstance().isSessionStart
                + "    isMovieMode=" + CameraStateUtil.getInstance().isMovieMode());
        // Playback resumes only when a session exists and the camera is in movie mode; otherwise
        // the stopped stream from onPause stays stopped.
        if (CameraStateUtil.getInstance().isSessionStart && CameraStateUtil.getInstance().isMovieMode()) {
            restartPlay();
            showErrorPage(false);
        }
    }

    /**
     * Runs once a camera session is available: reads the device serial, requests SD status,
     * reports the connection, syncs the clock, schedules the firmware tip and shows the
     * rear-switch button.
     */
    private void doWorkAboutSetting() {
        L.d("rtsp cameraPlayerFragment doWorkAboutSetting");
        // The value stored under this Setting key is used as the device serial for device lookup,
        // firmware lookup and the upgrade intent.
        deviceSn = Setting.getInstance().get("3037");
        // A QZ camera that also meets this check requests SD status twice, once here and once
        // below.
        if (VersionUtil.isSupportSDDetail() && CameraStateUtil.getInstance().getCameraInfo().hasSDCard()) {
            getSDStatus();
        }

        // QZ cameras request SD status without the version and card checks.
        if (CameraStateUtil.getInstance().isQz()) {
            getSDStatus();
        }

        CameraDevice device = CameraDeviceManager.getInstance().findDeviceByDeviceSn(deviceSn);
        StatisticHelper.onConnectDevice(getActivity(), device);
        sendDateTime();
        // The tip is delayed by three seconds; onDestroy and the Wi-Fi disconnect handler remove
        // the pending runnable, so the tip is not shown after either of them.
        if (!TextUtils.isEmpty(deviceSn) && isShowUpgradeDialog) {
            mHandler.postDelayed(showFirmwareUpdateTipsRun, 3 * 1000);
            isShowUpgradeDialog = false;
        }

        L.d("rtsp cameraPlayerFragment doWorkAboutSetting Setting.getInstance().hasRearCamera()=" + Setting.getInstance().hasRearCamera());
        // The button is only ever made visible here; hiding it is left to the rear-camera removal
        // events.
        if (Setting.getInstance().hasRearCamera()) {
            ivSwitchCamera.setVisibility(View.VISIBLE);
        }
        L.d("CameraPlayerFragment  doWorkAboutSetting  setting has not loaded . ");
    }

    private void getSDStatus() {
        mvpPresenter.getSDStatus();
    }

    private void sendDateTime() {
        mvpPresenter.sendDateTime();
    }

    private Runnable showFirmwareUpdateTipsRun = new Runnable() {
        @Override
        public void run() {
            showFirmwareUpdateTips();
        }
    };

    /**
     * Offers the upgrade only when a firmware file for this serial was downloaded, its version
     * orders after the camera's current version string, and the file still exists on disk.
     * Otherwise it may show the one-time Wi-Fi settings prompt.
     */
    private void showFirmwareUpdateTips() {
        FirmwareDownloadedInfo deviceVersionInfo = CameraUtil.findFirmwareDownloadInfoByDeviceSn(deviceSn);
        String curDeviceVersion = Setting.getInstance().get("3012");
        // Short-circuit order matters: the version compare runs only when a download record
        // exists, and the file check runs only for a newer version.
        if (deviceVersionInfo != null
                && curDeviceVersion.compareTo(deviceVersionInfo
                .realmGet$firmwareVersion()) < 0
                && new File(deviceVersionInfo.realmGet$savePath()).exists()) {
            updateDialog();
        } else {
            // The preference is cleared before the dialog is shown, so the prompt appears at most
            // once until something sets the preference again.
            if (ConfigPreferenceUtil.getInstance().getCameraWifiSettingConfig()) {
                ConfigPreferenceUtil.getInstance().setCameraWifiSettingConfig(false);
                wifiSettingDialog();
            }
        }

    }

    /**
     * The positive button opens the SSID settings screen; cancel does nothing.
     */
    private void wifiSettingDialog() {
        getHelper().showDialog(R.string.wifi_setting_dialog_content, R.string.cancel, R.string.wifi_setting_dialog_right, new MaterialDialogClickListener() {
            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                Intent intent = new Intent(UIUtils.getContext(), SSIDInfoSettingSActivity.class);
                startActivity(intent);
            }

            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {
            }
        });

    }

    /**
     * The positive button opens the upgrade screen and passes the serial so it can find the
     * downloaded firmware; the negative button only closes the dialog.
     */
    private void updateDialog() {
        getHelper().showCameraDialog(R.string.fireware_update_tip, R.string.wait_moment, R.string.upload_now,
                new MaterialDialogClickListener() {
                    @Override
                    public void onDialogPositiveClick(MaterialDialog dialog) {
                        Intent intent = new Intent(UIUtils.getContext(), FirmwareUpgradeActivity.class);
                        intent.putExtra("deviceSn", deviceSn);
                        startActivity(intent);
                    }

                    @Override
                    public void onDialogNegativeClick(MaterialDialog dialog) {
                    }
                });

    }

    @Override
    public void onPause() {
        super.onPause();
        L.d("rtsp CameraPlayeFragment onPause");
        isPaused = true;
        mPlayer.onPause();
        mOrientationListener.disable();
        stopPlay();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.d("rtsp onConfigurationChanged: w = " + getActivity().getWindow().getDecorView().getWidth() + " , h = " + getActivity().getWindow().getDecorView().getHeight());

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutLandScape(16, 9);
        } else {
            layoutPortrait();
        }
    }

    @Subscribe
    public void onC1XConnectSuccessEvent(C1XConnectSuccessEvent event) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof ICameraFragment) {
            String deviceSn = ((ICameraFragment) parentFragment).getDeviceSn();
            if (deviceSn.equals(event.device.realmGet$deviceSn())) {
                showErrorPage(false);
                L.d("rtsp onC1XConnectSuccessEvent");
                doWorkAboutSetting();
            }
        }

    }

    @Subscribe
    public void OnCameraPlayEvent(MainTabChangeEvent event) {
        L.d("rtsp recv  MainTabChangeEvent  " + event.tab);
        if (event.tab == 1001) {
            if (getUserVisibleHint()) {
                // QZ cameras pick the channel from the stored direction before playing: front uses
                // ch01 and rear uses ch13, the same mapping as onSwitchCameraSuccess.
                if (CameraStateUtil.getInstance().isQz()) {
                    if (Setting.getInstance().isFrontCamera()) {
                        RTSP_PATH = "rtsp://" + Constants.DEFAULT_HOST_QZ + ":8554/ch01";
                    } else {
                        RTSP_PATH = "rtsp://" + Constants.DEFAULT_HOST_QZ + ":8554/ch13";
                    }
                    mPlayer.setUrl(RTSP_PATH);
                }
                startPlay();
            }
            // The error page is hidden for this tab value even when the fragment is not visible.
            showErrorPage(false);
        } else if (event.tab == 0) {
            if (CameraStateUtil.getInstance().isMovieMode() && getUserVisibleHint()) {
                startPlay();
            }
        } else if (event.tab == 1 ||event.tab==2) {
            stopPlay();
        }
    }


    @Subscribe
    public void onCarCameraCmdEvent(CarCameraCmdEvent event) {
        L.d("rtsp CameraPlayerFragment onCarCameraCmdEvent");
        if (CameraStateUtil.getInstance().isQz()) {
            onCarCameraCmdEventQZ(event);
        } else {
            // The fullscreen switch icon appears only when already fullscreen; otherwise
            // layoutLandScape shows it later.
            if (event.getCmdResult().status == REAR_CAMERA_INSERT) {
                Setting.getInstance().insertRearCamera();
                ivSwitchCamera.setVisibility(View.VISIBLE);
                if (isFullScreen()) {
                    ivSwitchCameraFull.setVisibility(View.VISIBLE);
                }
            } else if (event.getCmdResult().status == REAR_CAMERA_REMOVE) {
                Setting.getInstance().removeRearCamera();
                ivSwitchCamera.setVisibility(View.GONE);
                ivSwitchCameraFull.setVisibility(View.GONE);
                // If the rear lens was being viewed when it was removed, playback stops and the
                // camera is switched back to direction 0; the normal switch callbacks then restart
                // the stream.
                if (!Setting.getInstance().isFrontCamera()) {
                    stopPlay();
                    changeDirection = 0;
                    mvpPresenter.switchCamera(changeDirection);
                }
            }

        }
    }

    /**
     * Same rear-camera handling as the other path, but keyed on a command event code with status 1
     * for insert and 0 for removal; a null event is ignored.
     */
    public void onCarCameraCmdEventQZ(CarCameraCmdEvent event) {
        if (event == null) return;
        CmdResult cmdResult = event.getCmdResult();
        L.d("rtsp onCarCameraCmdEventQZ event=" + cmdResult.event + ",status=" + cmdResult.status);
        // Other event codes are ignored.
        if (cmdResult.event == 5003) {
            if (cmdResult.status == 1) {
                Setting.getInstance().insertRearCamera();
                ivSwitchCamera.setVisibility(View.VISIBLE);
                if (isFullScreen()) {
                    ivSwitchCameraFull.setVisibility(View.VISIBLE);
                }
            } else if (cmdResult.status == 0) {
                Setting.getInstance().removeRearCamera();
                ivSwitchCamera.setVisibility(View.GONE);
                ivSwitchCameraFull.setVisibility(View.GONE);
                if (!Setting.getInstance().isFrontCamera()) {
                    stopPlay();
                    changeDirection = 0;
                    mvpPresenter.switchCamera(changeDirection);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (CameraStateUtil.getInstance().isMovieMode() && isVisibleToUser) {
            L.d("rtsp setUserVisibleHint");
            startPlay();
        }
    }

    /**
     * Starts the stream only when the player is not already playing, so repeated triggers from
     * resume, tab and visibility events do not restart it.
     */
    private void startPlay() {
        if (null == playerView) return;
        L.d("rtsp CameraPlayerFragment startPlay");
        if (!getMplayerStatusIsPalying()) {
            L.d("rtsp CameraPlayerFragment playerView play");
            // Marks buffering; updateLoadingByStatus only hides the loading view, so here it
            // leaves its visibility unchanged until onBufferingComplete clears the flag.
            isBuffering = true;
            updateLoadingByStatus();
            mPlayer.play();
        }
    }

    // Reads the player's private status field by reflection; 2 means playing
    private boolean getMplayerStatusIsPalying() {
        // Any reflection failure is logged and reported as not playing, so startPlay would call
        // play again and stopPlay would skip stop.
        if (mPlayer != null) {
            Class clazz = CameraMediaPlayer.class;
            Field field = null;
            try {
                field = clazz.getDeclaredField("mStatus");
                field.setAccessible(true);
                if (field.getInt(mPlayer) == 2) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * Safe to call repeatedly: stop runs only while playing, but the buffering flag and loading
     * view are reset every time.
     */
    private void stopPlay() {
        L.d("rtsp CameraPlayerFragment stopPlay");

        if (null == playerView) return;
        if (mPlayer != null) {
            if (getMplayerStatusIsPalying()) {
                L.d("rtsp CameraPlayerFragment stopPlay real");

                mPlayer.stop();
            }
            isBuffering = false;
            updateLoadingByStatus();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d("rtsp CameraPlayerFragment onDestroy");

        mHandler.removeCallbacksAndMessages(null);
        if (mediaScanSubscription != null) mediaScanSubscription.unsubscribe();
        // The player is a shared singleton; after destroy, a new fragment obtains it again in
        // onActivityCreated.
        mPlayer.destroy();
        BusUtil.unregister(this);
    }

    /**
     * Removes any other queued restart first, so a burst of onError calls leads to a single play
     * attempt.
     */
    private void restartPlay() {
        if (null == playerView) return;
        L.d("rtsp CameraPlayerFragment restartPlay");
        mHandler.removeMessages(MSG_RESTART_PLAY);
        startPlay();
    }

    private void showLoading() {
        if (rlLoading != null) rlLoading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        if (rlLoading != null) rlLoading.setVisibility(View.GONE);
    }

    /**
     * Passing false locks both snapshot buttons and swaps their icons for spinners; passing true
     * reverses this. isSnaping always equals the negation of the argument.
     */
    private void updateBtnStatu(boolean statu){
        isSnaping=!statu;

        flSnapFull.setEnabled(statu);
        flSnap.setEnabled(statu);

        ivSnap.setVisibility(isSnaping?View.GONE:View.VISIBLE);
        pbSnaping.setVisibility(isSnaping?View.VISIBLE:View.GONE);

        ivSnapFull.setVisibility(isSnaping?View.GONE:View.VISIBLE);
        pbSnapingFull.setVisibility(isSnaping?View.VISIBLE:View.GONE);
    }

    /**
     * Opens the local album in snapshot mode on the given file.
     */
    private void gotoPhotoViewActivity(String path) {
        Intent i = new Intent();
        i.setClass(getActivity(), LocalAlbumViewActivity.class);
        i.putExtra("IS_FROM_SNAPSHOT", true);
        i.putExtra("SNAPSHOT_FILEPATH", path);
        startActivity(i);
    }


    /**
     * Set by snapshot and read again in downloadSuccess to find the temporary copy, so one
     * snapshot must finish before the next begins; the disabled buttons enforce this.
     */
    String fileName="";

    @OnClick({R.id.rl_quickSnap, R.id.fl_snap_full})
    void onQuickSnapClick(View v) {
        if (!CameraStateUtil.getInstance().isSessionStart) return;
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("result", "success");
        UmengStatistic.onUMengEvent(getActivity(), "TakePhoto_v2", map);
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(getActivity());
        }
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe((granted) -> {
            if (granted) {
                // QZ cameras always support snapshots; others need a firmware check first, and an
                // old firmware gets an explanatory dialog.
                if (CameraStateUtil.getInstance().isQz()) {
                    snapshot();
                } else {
                    if (VersionUtil.isSupportSnapshot()) {
                        snapshot();
                    } else {
                        showVersionTipDialog();
                    }
                }
            } else {
                getHelper().showMessage(R.string.permission_deny);
            }
        });
    }

    private void showVersionTipDialog() {
        getHelper().showSingleButtonDialog(R.string.firmware_unsupport_snapshot, R.string.ok, new MaterialDialogClickListener() {
            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {

            }
        });
    }

    private File targetFile;
    /**
     * Starts a snapshot: locks the buttons, names the file, flashes the white overlay and asks the
     * presenter to fetch the image. The result arrives in downloadSuccess or downloadFailure.
     */
    private void snapshot() {

        updateBtnStatu(false);

        // The millisecond timestamp keeps names unique, so a new snapshot does not overwrite an
        // earlier one.
        fileName = "Yi_" + System.currentTimeMillis() + ".jpg";
        targetFile=new File(DownloadUtil.getDownloadMediaPath(fileName));

        // The overlay's alpha rises to 1.0 and falls back to 0 over 500 ms, imitating a camera
        // flash; it does not wait for the capture.
        ObjectAnimator.ofFloat(snapView, "alpha", 0.0f,0.5f,1.0f,0.667f,0.333f,0.0f).setDuration(500).start();


        // downloadSuccess later reads the image from the external cache directory under this same
        // fileName.
        mvpPresenter.snapshot(getContext(),fileName);
    }

    /**
     * Asks the media scanner to index the file so gallery apps and MediaInfoUtil can find it.
     */
    private void galleryAddMedia(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        getActivity().sendBroadcast(mediaScanIntent);
    }

    /**
     * Records ten seconds of the stream to a timestamped MP4, stops it on the main thread, and
     * saves the path so recordFinished can scan it.
     */
    private void startRecordVideo() {
        if (mPlayer == null) return;
        CameraStateUtil.getInstance().isRecording = true;

        String recordFilePath = Constants.MEDIA_PATH + "/Yi_" + System.currentTimeMillis() + ".mp4";
        mPlayer.startRecord(recordFilePath);
        // The main-thread handler ensures stopRecord and the UI updates in recordFinished run on
        // the UI thread.
        UIUtils.getMainThreadHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mPlayer.stopRecord();
                recordFinished();
            }
        }, 10 * 1000);
        // The path is stored in preferences rather than a field, and recordFinished reads it back.
        PreferenceUtil.getInstance().putString(ROUNDIMAGE_FILEPATH, recordFilePath);
    }

    /**
     * Only ever hides the indicator; nothing in this method shows it.
     */
    private void updateLoadingByStatus() {
        if (!isBuffering) {
            hideLoading();
        }
    }

    @Override
    public void onDownloadSuccess() {
        galleryAddMedia(targetFile);
        if (mediaScanSubscription != null) mediaScanSubscription.unsubscribe();
        // Polls every 100 ms on a new thread. takeUntil passes the first tick whose lookup
        // succeeds and then completes, so onCompleted runs once on the main thread. With no time
        // limit, polling continues until the file is indexed or the subscription is cancelled.
        mediaScanSubscription = Observable.interval(100, 100, TimeUnit.MILLISECONDS)//间隔100ms执行一次
                .takeUntil((aLong) -> MediaInfoUtil.getImageMediaInfo(getContext(), targetFile.getAbsolutePath()) != null)//直到存储文件存在时停止
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    // Fullscreen shows a plain message; portrait shows the Snackbar with a link to
                    // the album.
                    @Override
                    public void onCompleted() {
                        if ( isFullScreen()) {
                            getHelper().showMessage( R.string.album_saved);
                        } else {
                            initPopouwindow(targetFile.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Long aLong) {

                    }
                });
        
    }

    @Override
    public void onDownloadFailure() {
        if (CameraStateUtil.getInstance().isQz()) {
            getHelper().showMessage(R.string.file_save);
            updateBtnStatu(true);
        } else {
            getHelper().showMessage(R.string.request_failed);
            updateBtnStatu(true);
        }
    }


    // CameraMediaPlayer.IPlayerListener implement
    @Override
    public void onBufferingComplete() {
        // Buffering has finished, so the screen is kept awake while the stream plays and the
        // loading UI is cleared.
        isBuffering = false;
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        updateLoadingByStatus();
        getHelper().dismissLoading();
    }

    @Override
    public void onError(String error) {
        // The keep-awake flag set in onBufferingComplete is removed so a broken stream does not
        // keep the screen on.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getHelper().dismissLoading();
        L.d("rtsp  CameraPlayerFragment onError");

        if (CameraStateUtil.getInstance().isMovieMode()) {
            // In movie mode a retry follows after 500 ms, and the presenter checks whether the
            // camera still answers; each error queues another retry.
            mHandler.sendEmptyMessageDelayed(MSG_RESTART_PLAY, 500);
            mvpPresenter.checkHeartBeat();
        }
    }

    /**
     * Unlocks the buttons, stops recording, scans the recorded file if it was written and clears
     * the global recording flag.
     */
    private void recordFinished() {
        L.d("record finish()");
        updateBtnStatu(true);
        mPlayer.stopRecord();
        File file = new File(PreferenceUtil.getInstance().getString(ROUNDIMAGE_FILEPATH));
        if (file.exists()) {
            galleryAddMedia(file);
        }
        CameraStateUtil.getInstance().isRecording = false;
        getHelper().showMessage(R.string.record_finished_message);
    }

    @Subscribe
    public void onCameraWifiDisconnectedEvent(CameraWifiDisconnectedEvent event) {
        L.d("rtsp onCameraWifiDisconnectedEvent");
        if (!WifiHelper.getInstance().isCameraWifiConnected(getActivity())) {
            stopPlay();
            showErrorPage(true);
        }
        mHandler.removeCallbacks(showFirmwareUpdateTipsRun);
    }

    @OnClick(R.id.btn_error)
    public void onErrorBtnClick() {
        ConnectCameraActivity.startConnect(false, getActivity());
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Switches between the error and normal containers. Showing the error first leaves fullscreen,
     * so the error page is laid out in portrait.
     */
    private void showErrorPage(boolean show) {
        Log.e(TAG, "showErrorPage   " + show);

        // Views that were never created are skipped through their null checks.
        if (show) {

            swtichFullScreenMode(false);
            if (containerError != null) containerError.setVisibility(View.VISIBLE);
            if (containerNormal != null) containerNormal.setVisibility(View.GONE);
            if (linkbreakLayer != null)
                linkbreakLayer.setVisibility(View.VISIBLE);
        } else {
            if (containerError != null) containerError.setVisibility(View.GONE);
            if (containerNormal != null) containerNormal.setVisibility(View.VISIBLE);
            if (linkbreakLayer != null)
                linkbreakLayer.setVisibility(View.GONE);
            // The no-SD-card notice is shown only for C12 cameras without a card, and only if that
            // view exists.
            if (viewC12NoSDCard == null) return;
            if( CameraStateUtil.getInstance().isC12() && !CameraStateUtil.getInstance().getCameraInfo().hasSDCard())viewC12NoSDCard.setVisibility(View.VISIBLE);
            else viewC12NoSDCard.setVisibility(View.GONE);
        }
    }

    private void gotoDownloadActivity() {
        Intent intent = new Intent(getActivity(),FirmwareDownloadActivity.class);
        startActivity(intent);
    }

    public boolean isFullScreen(){
        return isLayoutLandScape;
    }

    @Override
    public boolean canGoBack() {
        return isLayoutLandScape;
    }

    @Override
    public void onBackPressed() {
        if(CameraStateUtil.getInstance().isYiCliping){
            getHelper().showMessage(R.string.in_recording);
            return ;
        }

        // Back is swallowed during a fullscreen snapshot; in portrait this check does not apply
        // and the following steps run.
        if(isSnaping&& isFullScreen()){
            return;
        }

        // Only requests portrait when the system is actually landscape; the cast assumes the
        // parent is a CameraFragment, as in swtichFullScreenMode.
        int orientation = Resources.getSystem().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((CameraFragment) getParentFragment()).mViewPager.setDisableScroll(false);
        }
    }

    @Override
    public void onDestroyView() {
        if (mPlayer != null) mPlayer.setPlayerListener(null);
        super.onDestroyView();
    }

    /**
     * Status values from non-QZ command events that onCarCameraCmdEvent compares with.
     */
    public final int REAR_CAMERA_INSERT = 14;
    public final int REAR_CAMERA_REMOVE = 15;

    @Override
    public boolean isActive() {
        return !isDetached();
    }

    // presenter implement
    @Override
    protected FraCameraPlayerConstract.Presenter createPresenter() {
        // Called by MvpFragment to create mvpPresenter, which every presenter call in this class
        // uses.
        return new FraCameraPlayerPresenter(this);
    }

    @Override
    public void dismissLoading() {
        getHelper().dismissLoading();
    }

    @Override
    public void syncTimeFail() {
        getHelper().showMessageLong(R.string.sync_time_failure);
    }

    @Override
    public void downloadSuccess() {
        // The presenter's download lands in the external cache directory under fileName; the copy
        // to targetFile happens only after the image is verified.
        File tempFile = new File(getActivity().getExternalCacheDir().getAbsolutePath(), fileName);
        updateBtnStatu(true);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding checks that the download is a real image; a file that cannot be decoded is
        // deleted and reported as a failure.
        Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
        if (bitmap == null) {
            tempFile.delete();
            onDownloadFailure();
            return;
        } else {
            // Copies the verified image to targetFile with this fragment as listener, so
            // onDownloadSuccess or onDownloadFailure follows. The bitmap was needed only for the
            // check and is recycled, and local-data listeners are told a new file exists.
            FileUtils.saveFile(targetFile, tempFile,this);
            bitmap.recycle();
            BusUtil.postEvent(new OnLocalDataChangedEvent());
        }
    }

    @Override
    public void downloadFailure(Throwable t) {
        onDownloadFailure();
    }

}
