/*
 * Hosts a video surface inside a RelativeLayout and drives it through a SnsYiPlayer created by
 * initPlayer, while every other playback method quietly does nothing until that player exists. The
 * player's size callback and configuration changes both feed the last known video width and height
 * into one of two layout routines. Those routines size the video box to the screen width at that
 * aspect ratio and pin a 50dp control bar to its bottom edge.
 */
package com.syvolin.snssdk.community.mediadetail;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;
import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.community.videoplayer.SnsYiPlayer;
import com.syvolin.snssdk.utils.L;

public class VideoPlayerView extends RelativeLayout {

    RelativeLayout flVideo;
    IjkVideoView mVideoView;
    RelativeLayout rlSeekBar;
    ProgressBar loadingPB;

    private SnsYiPlayer mYiPlayer;

    /**
     * Default 16:9 ratio, used by configuration changes that arrive before the player has reported
     * a real video size.
     */
    private int mVideoHeight = 9;
    private int mVideoWidth = 16;

    public VideoPlayerView(Context context) {
        super(context);
        init();
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates the layout into this view itself, so the children looked up below are
        // descendants of this RelativeLayout.
        View rootView = inflate(getContext(), R.layout.sns_fragment_yi_video_player, this);
        ButterKnife.bind(this);
        flVideo = rootView.findViewById(R.id.app_video_box);
        mVideoView = rootView.findViewById(R.id.video_view);
        rlSeekBar = rootView.findViewById(R.id.app_video_bottom_box);
        loadingPB = rootView.findViewById(R.id.app_video_loading);

    }

    /**
     * Must run before the other playback methods, since each of them checks for the player and
     * returns without effect when it is absent. The size listener records the real video
     * dimensions and immediately re-lays out for the current orientation; other orientation
     * values, such as undefined, leave the layout untouched.
     */
    public void initPlayer() {
        mYiPlayer = new SnsYiPlayer(this);
        mYiPlayer.onResume();
        mYiPlayer.hideControlPanel(false);
        mYiPlayer.setOnVideoSizeChangedListener((mp, width, height, sar_num, sar_den) -> {
            mVideoHeight = mp.getVideoHeight();
            mVideoWidth = mp.getVideoWidth();
            int mConfiguration = getContext()
                .getResources()
                .getConfiguration().orientation; //获取设置的配置信息
            if (mConfiguration == Configuration.ORIENTATION_LANDSCAPE) {

                layoutLandScape(mVideoWidth, mVideoHeight);
            } else if (mConfiguration == Configuration.ORIENTATION_PORTRAIT) {
                layoutPortrait(mVideoWidth, mVideoHeight);
            }
        });
    }

    public void pause() {
        if (mYiPlayer != null) {
            mYiPlayer.pause();
        }
    }

    public void onPause() {
        if (mYiPlayer != null) {
            mYiPlayer.onPause();
        }
    }

    public void onResume() {
        if (mYiPlayer != null) {
            // Seeks to the position held in the static field on CommunityDetailFragment before
            // resuming, so playback continues from the position that screen last stored.
            mYiPlayer.setCurrentPosition(CommunityDetailFragment.currentPos);
            mYiPlayer.onResume();
        }
    }

    public void destroy() {
        if (mYiPlayer != null) {
            mYiPlayer.onDestroy();
        }
    }

    public void setVideoPath(String url) {
        if (mYiPlayer != null) {
            mYiPlayer.setUrl(url);
        }
    }


    public void startPlay() {
        if (mYiPlayer != null) {
            // Shows the loading spinner before starting; this method does not hide it again.
            loadingPB.setVisibility(View.VISIBLE);
            mYiPlayer.start();
        }
    }

    public int getCurrentPos() {
        if (mYiPlayer != null) {
            return mYiPlayer.getCurrentPosition();
        }
        // Reports 0 when no player has been created yet.
        return 0;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mYiPlayer != null) {
            mYiPlayer.onConfigurationChanged(newConfig);
        }
        // Re-lays out using the last size recorded by the size listener, or the 16:9 default if
        // none has arrived.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutLandScape(mVideoWidth, mVideoHeight);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutPortrait(mVideoWidth, mVideoHeight);
        }
    }

    private void layoutPortrait(int videoWidth, int videoHeight) {
        int newHeight;
        int newWidth;
        newWidth = DensityUtil.getScreenWidth(getContext());
        // Height keeps the video's aspect ratio at full screen width, e.g. width 1080 with a
        // 1920x1080 video gives 1080 / 1920 * 1080 = 607.5, truncated to 607.
        newHeight = (int) ((double) newWidth * 1.0 / videoWidth * videoHeight);
        L.d("newConfig" + newHeight + " : " + newWidth);
        LayoutParams lp = new LayoutParams(newWidth, newHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        flVideo.setLayoutParams(lp);

        // The video view gets the same size as its container so the picture fills the box.
        LayoutParams mVideoViewLp = new LayoutParams(newWidth, newHeight);

        mVideoView.setLayoutParams(mVideoViewLp);
        LayoutParams barParams = (LayoutParams) rlSeekBar.getLayoutParams();
        barParams.topMargin = 0;
        barParams.height = DensityUtil.dip2px(getContext(), 50);
        // An anchor id of 0 removes any BELOW rule, so the bar overlays the bottom edge of the
        // video box instead of sitting under it.
        barParams.addRule(RelativeLayout.BELOW, 0);
        barParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.app_video_box);
        rlSeekBar.setLayoutParams(barParams);
        if (mYiPlayer != null) {
            // The navigation icon is hidden in portrait and shown in landscape.
            mYiPlayer.setShowNavIcon(false);
        }
    }

    private void layoutLandScape(int videoWidth, int videoHeight) {
        int newHeight;
        int newWidth;
        newWidth = DensityUtil.getScreenWidth(getContext());
        // Same ratio calculation as portrait, multiplying before dividing; with a landscape screen
        // width of 1920 and a 1920x1080 video this yields 1080.
        newHeight = (int) ((double) newWidth * 1.0 * videoHeight / videoWidth);
        L.d("newConfig" + newHeight + " : " + newWidth);
        LayoutParams lp1 = new LayoutParams(newWidth, newHeight);
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp1.setMargins(0, 0, 0, 0);

        flVideo.setLayoutParams(lp1);

        LayoutParams mVideoViewLp = new LayoutParams(newWidth, newHeight);
        mVideoView.setLayoutParams(mVideoViewLp);
        LayoutParams barParams = (LayoutParams) rlSeekBar.getLayoutParams();
        barParams.topMargin = 0;
        barParams.height = DensityUtil.dip2px(getContext(), 50);
        barParams.addRule(RelativeLayout.BELOW, 0);
        barParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.app_video_box);
        rlSeekBar.setLayoutParams(barParams);
        if (mYiPlayer != null) {
            mYiPlayer.setShowNavIcon(true);
        }
    }
}
