/*
 * Turns the media id from the intent into a playable address through the presenter, then hands it
 * to the embedded player fragment in PLAYER_PAGE mode. The presenter answers through
 * onGetMediaUrlSuccess or onGetMediaUrlFailure. Success starts playback and the watch-time clock,
 * and failure shows an error text in the fragment. The same id also triggers a view-count request.
 */
package com.syvolin.snssdk.community.videoplayer;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BasePresentActivity;
import com.syvolin.snssdk.community.videoplayer.VideoPlayerContract.Presenter;
import com.syvolin.snssdk.community.videoplayer.VideoPlayerContract.View;
import com.syvolin.snssdk.utils.StatisticHelper;

public class VideoPlayerActivity extends BasePresentActivity<Presenter> implements View {

    private YiVideoPlayerFragment mYiVideoPlayerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_activity_full_player);
        mYiVideoPlayerFragment = YiVideoPlayerFragment.newInstance(YiVideoPlayerFragment.PLAYER_PAGE);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mYiVideoPlayerFragment).commit();
        String mediaId = getIntent().getStringExtra("CUSTOM_VIDEO_MEDIA_ID");
        // With an empty id nothing is requested, so the fragment never gets a source.
        if (!TextUtils.isEmpty(mediaId)) {
            getPresenter().getMediaUrl(mediaId);
            getPresenter().visitMediaStics(mediaId);
        }
    }

    @Override
    protected Presenter createPresenter() {
        return new VideoPlayerPresenter(this);
    }

    /**
     * Set only when an address arrives, so time spent waiting or failing is not counted.
     */
    private long startTime;

    @Override
    protected void onStop() {
        super.onStop();
        // Zero means playback never started or was already reported, so nothing is sent.
        if (startTime != 0) {
            StatisticHelper.onVideoWatchTime(System.currentTimeMillis() - startTime);
            startTime = 0;
        }
    }

    @Override
    public void onGetMediaUrlSuccess(String url) {
        startTime = System.currentTimeMillis();
        mYiVideoPlayerFragment.startPlay(url);
    }

    @Override
    public void onGetMediaUrlFailure(int errorRes) {
        mYiVideoPlayerFragment.showPlayError(getString(errorRes));
    }

    @Override
    public void onBackPressed() {
        //竖屏直接返回，横屏则切换竖屏
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
        }
    }
}
