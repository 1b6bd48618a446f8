/*
 * Shows the player fragment in full-screen mode, locked to landscape, and plays the path passed in
 * the video_player_path intent extra. Watch time runs from each onStart to the next onStop and is
 * reported through StatisticHelper.
 */
package com.syvolin.snssdk.community.videoplayer;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.utils.StatisticHelper;

public class FullScreenVideoPlayerActivity extends BaseActivity {

    private YiVideoPlayerFragment mYiVideoPlayerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_activity_full_player);
        mYiVideoPlayerFragment = YiVideoPlayerFragment.newInstance(YiVideoPlayerFragment.FULL_SCREEN_PAGE);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mYiVideoPlayerFragment).commit();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The URL is only stored here: commit() runs the transaction later, so the fragment's
        // onCreateView, which starts playback in FULL_SCREEN_PAGE mode, already sees this value.
        mYiVideoPlayerFragment.setPlayUrl(getIntent().getStringExtra("video_player_path"));
    }

    private long startTime;

    @Override
    protected void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Zero means no open interval, so a repeated onStop reports nothing twice.
        if (startTime != 0) {
            StatisticHelper.onVideoWatchTime(System.currentTimeMillis() - startTime);
            startTime = 0;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always closes this screen, with no orientation handling.
        finish();
    }
}
