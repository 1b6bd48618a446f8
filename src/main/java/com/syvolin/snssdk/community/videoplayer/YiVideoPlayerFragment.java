/*
 * Hosts a SnsYiPlayer and lays its video box out for portrait or landscape. The host picks
 * FULL_SCREEN_PAGE or PLAYER_PAGE through newInstance. Full-screen mode plays the URL from
 * setPlayUrl as soon as the view is built, and player mode waits for startPlay. The position is
 * shared through the static CommunityDetailFragment.currentPos: it is saved on pause, sought to
 * after each play and reset on destroy. Size reports from the player and configuration changes
 * both redo the layout for the current orientation.
 */
package com.syvolin.snssdk.community.videoplayer;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;
import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.community.mediadetail.CommunityDetailFragment;
import com.syvolin.snssdk.utils.L;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link YiVideoPlayerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class YiVideoPlayerFragment extends Fragment {
    /**
     * These values come from newInstance.
     */
    public static final int FULL_SCREEN_PAGE = 0;
    public static final int PLAYER_PAGE = 1;
    /**
     * Argument key under which newInstance stores the page type that onCreate reads back.
     */
    public static final String PAGE_TYPE = "PAGE_TYPE";

    ProgressBar progressLoading;
    TextView tvErrorMsg;
    LinearLayout llErrorMsgWrapper;
    RelativeLayout flVideo;
    IjkVideoView mVideoView;
    RelativeLayout rlSeekBar;
    ImageView playIcon;
    ImageView ivFullSwitch;

    /**
     * A 16:9 default gives layouts done before the player reports a size nonzero values; the size
     * listener replaces them.
     */
    private int mVideoHeight = 9;
    private int mVideoWidth = 16;
    /**
     * Created in onCreateView; the lifecycle callbacks check for null because they can run before
     * it exists.
     */
    private SnsYiPlayer mYiPlayer;
    private int mPageType;
    /**
     * Set by the full-screen host before the view exists, read in onCreateView, cleared in
     * onDestroy.
     */
    private String playUrl;

    public YiVideoPlayerFragment() {
        // Required empty public constructor
    }

    public static YiVideoPlayerFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(PAGE_TYPE, type);

        YiVideoPlayerFragment fragment = new YiVideoPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present, which newInstance ensures; a missing key falls back to
        // PLAYER_PAGE.
        mPageType = getArguments().getInt(PAGE_TYPE, PLAYER_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sns_fragment_yi_video_player, container, false);
        ButterKnife.bind(this, rootView);

        progressLoading = (ProgressBar) rootView.findViewById(R.id.app_video_loading);
        tvErrorMsg = (TextView) rootView.findViewById(R.id.app_video_status_text);
        llErrorMsgWrapper = (LinearLayout) rootView.findViewById(R.id.app_video_status);
        flVideo = (RelativeLayout) rootView.findViewById(R.id.app_video_box);
        mVideoView = (IjkVideoView) rootView.findViewById(R.id.video_view);
        rlSeekBar = (RelativeLayout) rootView.findViewById(R.id.app_video_bottom_box);
        playIcon = (ImageView) rootView.findViewById(R.id.app_video_play);

        ivFullSwitch = (ImageView) rootView.findViewById(R.id.ivFullSwitch);
        ivFullSwitch.setOnClickListener(v -> onFullSwitch());

        rootView.findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());

        mYiPlayer = new SnsYiPlayer(rootView);
        mYiPlayer.hideControlPanel(false);

        // Full-screen mode shows the exit icon because this button closes the screen (see
        // onFullSwitch), and it starts playing at once.
        if (mPageType == FULL_SCREEN_PAGE) {
            ivFullSwitch.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp);
            startPlay(playUrl);
        }

        return rootView;
    }

    /**
     * Grows the touch area of view by the given pixels on each side through a TouchDelegate on its
     * parent. Posting to the parent delays the work until after layout, when getHitRect returns
     * real bounds. Example: a hit rect (10,10)-(58,58) with 100 on each side becomes
     * (-90,-90)-(158,158). A parent holds one TouchDelegate, so a later call for a sibling
     * replaces this one.
     */
    public static void expandViewTouchDelegate(final View view, final int top,
                                               final int bottom, final int left, final int right) {

        ((View) view.getParent()).post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);

                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    /**
     * Seeks to the shared saved position right after play, so returning from the other screen
     * resumes where playback paused; after onDestroy the value is 0, which starts from the
     * beginning.
     */
    public void startPlay(String url) {
        mYiPlayer.play(url);
        mYiPlayer.seekTo(CommunityDetailFragment.currentPos, true);
    }

    /**
     * Replaces the loading spinner with the status area showing msg.
     */
    public void showPlayError(String msg) {
        progressLoading.setVisibility(View.GONE);
        llErrorMsgWrapper.setVisibility(View.VISIBLE);
        tvErrorMsg.setText(msg);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Gives the play icon 100 px of extra touch area on each side.
        expandViewTouchDelegate(playIcon, 100, 100, 100, 100);

        // Stores the real video size in place of the 16:9 default and redoes the layout;
        // orientations other than landscape and portrait leave it unchanged.
        mYiPlayer.setOnVideoSizeChangedListener((mp, width, height, sar_num, sar_den) -> {
            mVideoHeight = mp.getVideoHeight();
            mVideoWidth = mp.getVideoWidth();

            int orientation = getActivity().getResources().getConfiguration().orientation; //获取屏幕方向
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
                layoutLandScape(mVideoWidth, mVideoHeight);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
                layoutPortrait(mVideoWidth, mVideoHeight);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mYiPlayer) {
            mYiPlayer.showControlPanel(0);
            mYiPlayer.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mYiPlayer) {
            // Saved to the shared static so the next startPlay, here or in another instance,
            // resumes from it.
            CommunityDetailFragment.currentPos = mYiPlayer.getCurrentPosition();
            mYiPlayer.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mYiPlayer) {
            // Reset so the next playback starts from the beginning.
            CommunityDetailFragment.currentPos = 0;
            mYiPlayer.onDestroy();
        }
        playUrl = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != mYiPlayer) {
            mYiPlayer.onConfigurationChanged(newConfig);
        }
        // The exit icon shows in landscape and the enter icon in portrait; the stored video size
        // keeps the aspect ratio across rotations.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ivFullSwitch.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp);
            layoutLandScape(mVideoWidth, mVideoHeight);
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ivFullSwitch.setImageResource(R.drawable.ic_fullscreen_white_24dp);
            layoutPortrait(mVideoWidth, mVideoHeight);
        }
    }

    /**
     * Clears window fullscreen and sizes box and video view to the screen width with height
     * width/videoWidth*videoHeight. The seek bar goes below the box with a 16dp gap on a
     * transparent background. Example: width 1080 with a 1920x1080 video gives 1080*1.0/1920*1080
     * = 607 px.
     */
    private void layoutPortrait(int videoWidth, int videoHeight) {
        FragmentActivity activity = getActivity();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int width = DensityUtil.getScreenWidth(getActivity());
        int height = (int) (width * 1.0 / videoWidth * videoHeight);
        L.d("newConfig" + height + " : " + width);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        flVideo.setLayoutParams(params);
        RelativeLayout.LayoutParams playerParams = new RelativeLayout.LayoutParams(width, height);
        mVideoView.setLayoutParams(playerParams);
        RelativeLayout.LayoutParams seekbarParams = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();
        seekbarParams.topMargin = DensityUtil.dip2px(getActivity(), 16);
        seekbarParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        seekbarParams.addRule(RelativeLayout.BELOW, R.id.app_video_box);
        // Subject 0 turns off the ALIGN_BOTTOM rule that the landscape layout sets; landscape
        // clears BELOW the same way.
        seekbarParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        rlSeekBar.setBackgroundColor(Color.TRANSPARENT);
        rlSeekBar.setLayoutParams(seekbarParams);
        L.d("layoutPortrait-->isFull-->false");

        mYiPlayer.setShowNavIcon(false);
    }

    private void layoutLandScape(int videoWidth, int videoHeight) {
        int width = DensityUtil.getScreenWidth(getActivity());
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // In landscape the box fills the width and keeps the aspect ratio, unless that would be
        // taller than the screen; then it fills the height instead.
        int height = (int) (1.0 * width * videoHeight / videoWidth);
        // Example: a 2160x1080 screen and a 1920x1080 video first give height 2160*1080/1920 =
        // 1215 > 1080, so height becomes 1080 and width 1080*1920/1080 = 1920.
        if (height > screenHeight) {
            height = screenHeight;
            width = (int) (1.0 * screenHeight * videoWidth / videoHeight);
        }
        L.d("newConfig" + height + " : " + width);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.setMargins(0, 0, 0, 0);
        flVideo.setLayoutParams(params);

        RelativeLayout.LayoutParams playerParams = new RelativeLayout.LayoutParams(width, height);
        mVideoView.setLayoutParams(playerParams);
        RelativeLayout.LayoutParams seekbarParams = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();
        seekbarParams.topMargin = 0;
        // In landscape the seek bar becomes a 50dp strip laid over the bottom edge of the box
        // rather than below it.
        seekbarParams.height = DensityUtil.dip2px(getActivity(), 50);
        seekbarParams.addRule(RelativeLayout.BELOW, 0);
        seekbarParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.app_video_box);
        rlSeekBar.setLayoutParams(seekbarParams);

        mYiPlayer.setShowNavIcon(true);
    }

    /**
     * Full-screen mode closes the host activity; player mode asks the player to toggle full screen
     * instead.
     */
    public void onFullSwitch() {
        if (mPageType == FULL_SCREEN_PAGE) {
            getActivity().finish();
        } else {
            mYiPlayer.toggleFullScreen();
        }
    }

    /**
     * Wired to the on-screen back icon. Unlike VideoPlayerActivity.onBackPressed, player mode
     * never finishes here; it only requests portrait.
     */
    public void onBackPressed() {
        if (mPageType == FULL_SCREEN_PAGE) {
            getActivity().finish();
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
