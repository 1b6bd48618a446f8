/*
 * Plays a recorded video next to a map fragment that traces the GPS track read from the same file.
 * onCreate takes the path from the FileInfo argument, onCreateView sizes the video box and creates
 * the player, and onViewCreated adds the MapFragment and then calls initPlayer. initPlayer
 * registers a GPSPlayer read listener that turns the read lines into a LatLng list and points the
 * player at the file; once the player is prepared, it hands the list to the map and starts
 * playback after delays. During playback the seek bar listener maps the playback position to a
 * point index on the map, and configuration changes lay the video and the map out either stacked
 * or side by side.
 */
package com.syvolin.car.camera.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.gps.GPSPlayer;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.utils.GPSUtils;
import com.syvolin.car.camera.widget.CameraYiPlayer;
import com.syvolin.car.camera.widget.YIPlayer;
import com.syvolin.carcamerabase.base.BaseShareElementFragment;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;

import java.util.ArrayList;
import java.util.List;

public class GpsPlayerFragment extends BaseShareElementFragment {
    /**
     * Created in onCreateView, so it is null before the view exists; onDestroyView releases it.
     */
    private CameraYiPlayer mYiPlayer;
    public static final String MEDIA_INFO = "MEDIA_INFO";


    RelativeLayout flVideo;
    IjkVideoView mVideoView;
    RelativeLayout rlSeekBar;
    TextView tvVideoCurrentTime;
    SeekBar videoSeekBar;
    ImageView ivVdThumb;
    ImageView mPlayBtn;
    FrameLayout flContainer;
    /**
     * The aspect ratio defaults to 16:9 and is replaced by the real size once the player reports
     * it; the layout methods read these values on rotation.
     */
    private int mVideoHeight = 9;
    private int mVideoWidth = 16;
    private String mMediaPath, fileName;
    private FileInfo mFileInfo;


    /**
     * Bound to the looper of the thread that constructs the fragment; every delayed post goes
     * through it, so removeCallbacksAndMessages(null) can cancel them together.
     */
    private Handler handler = new Handler();

    MapFragment mapFragment;
    /**
     * Shared by the GPS read listener, getAddress and the seek bar listener; its size sets how
     * playback position maps to points.
     */
    List<LatLng> pointList = new ArrayList<>();

    /**
     * Number of extra points getAddress adds after the real location.
     */
    private int pointSize = 60;

    private Runnable updatePoint = new Runnable() {
        @Override
        public void run() {
            showPoint();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments both path fields stay null; with arguments but no FileInfo, only a
        // message is shown.
        if (getArguments() != null) {
            mFileInfo = getArguments().getParcelable(MEDIA_INFO);
            if (mFileInfo != null) {
                mMediaPath = mFileInfo.filePath;
                fileName = mFileInfo.fileName;
            } else {
                getHelper().showMessage(R.string.file_not_found);
            }
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gps_player, container, false);
        ButterKnife.bind(this, view);
        int screenWidth = ScreenUtil.screenWidth;
        // Height keeps the default 16:9 ratio at full width; for example, a width of 1080 gives
        // 1080 / 16 * 9 = 607.5, truncated to 607.
        int height = (int) (screenWidth * 1.0 / mVideoWidth * mVideoHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, height);
        flVideo.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(screenWidth, height);
        mVideoView.setLayoutParams(layoutParams2);
        mYiPlayer = new CameraYiPlayer(view, 2, 3);

        mYiPlayer.show(Integer.MAX_VALUE);
        mYiPlayer.setUsingMediaCodec(true);
        mYiPlayer.setEnableDetachedSurfaceTextureView(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapFragment = new MapFragment();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        // mapFragment is assigned before initPlayer runs, so the listeners registered there find
        // it non-null.
        beginTransaction.add(R.id.flContainer, mapFragment);
        beginTransaction.commit();
        initPlayer();
    }

    private void initPlayer() {
        // Runs when GPSPlayer delivers the read entries; the list is rebuilt from scratch each
        // time.
        GPSPlayer.getInstance().setReadListener(info -> {
            pointList.clear();
            for (Object entry : info) {
                try {
                    // Entries are cast to String and split on spaces; the third and fourth tokens
                    // hold latitude and longitude after a colon.
                    String   infoVo = String.class.cast(entry);
                    String[] arr     = infoVo.split(" ");
                    double   lat     = 0;
                    double   lng     = 0;
                    // If the third token has no colon, lat and lng stay 0 and the point is still
                    // added; a missing token, a non-String entry or an unparseable number throws,
                    // and the catch skips only that entry.
                    if (arr[2].contains(":")) {
                        lat = Double.parseDouble(arr[2].split(":")[1]);
                        lng = Double.parseDouble(arr[3].split(":")[1]);
                    }
                    // Coordinates pass through GPSUtils.fromGpsToGoogle before they reach the map.
                    pointList.add(GPSUtils.fromGpsToGoogle(lat, lng));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The URL is set only after the track is parsed, so the prepared callback sees the
            // finished list.
            mYiPlayer.setUrl(mMediaPath);
            mVideoView.setOnPreparedListener(mp -> {
                // The map receives the list 500 ms after preparation and playback begins at 3000
                // ms; both delays run on handler and are cancelled by removeCallbacksAndMessages.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapFragment.setPointList(pointList);

                    }
                }, 500);
                handler.postDelayed(() -> mYiPlayer.start(), 3000);
            });
        });
        // Called after the listener is registered, so the parsed result has a receiver.
        GPSPlayer.getInstance().start_meidaInfo(mMediaPath);

        // On completion the controls reset to the start, and pending handler posts, including a
        // delayed start that has not yet run, are cancelled.
        mYiPlayer.onComplete(() -> {
            rlSeekBar.setVisibility(View.GONE);
            mPlayBtn.setVisibility(View.VISIBLE);
            mPlayBtn.setImageResource(R.mipmap.ic_play_p);
            videoSeekBar.setProgress(0);
            handler.removeCallbacksAndMessages(null);
            tvVideoCurrentTime.setText(generateTime(0));
        });

        // Stores the real dimensions for the next rotation; the current layout is not resized
        // here.
        mYiPlayer.setOnVideoSizeChangedListener((mp, width, height, sar_num, sar_den) -> {
            mVideoHeight = mp.getVideoHeight();
            mVideoWidth = mp.getVideoWidth();
        });


        mPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePausePlay();
            }
        });

        mYiPlayer.setSimpleOnGestureListener(new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mYiPlayer.isPlaying()) {
                    mPlayBtn.setImageResource(R.mipmap.ic_pause_p);
                } else {
                    mPlayBtn.setImageResource(R.mipmap.ic_play_p);
                }
                // Each tap toggles the play button's visibility, choosing its icon from the
                // current playing state first.
                mPlayBtn.setVisibility(mPlayBtn.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return true;

            }
        });
        mYiPlayer.setSeekbarListener(new YIPlayer.SeekbarListener() {
            @Override
            public void progressChanged() {
                if (mVideoView != null) {
                    // Scales position to an index: 30000 ms into a 60000 ms video with 120 points
                    // gives 30000 * 120 / 60000 = 60; multiplying before dividing keeps the
                    // integer result from truncating to 0.
                    int point = mVideoView.getCurrentPosition() * pointList.size() / mVideoView.getDuration();
                    if (mapFragment != null) {
                        mapFragment.updatePoint(point);
                    }
                }
            }

            @Override
            public void manualChanged() {
                if (mapFragment != null) {
                    mapFragment.clearPoint();
                }
            }
        });
    }

    /**
     * Toggles playback; starting also shows the controls and the seek bar.
     */
    private void updatePausePlay() {
        if (mYiPlayer.isPlaying()) {
            playerPause();
        } else {
            mYiPlayer.show(Integer.MAX_VALUE);
            rlSeekBar.setVisibility(View.VISIBLE);
            playerStart();
        }
    }

    private void playerPause() {
        mPlayBtn.setImageResource(R.mipmap.ic_play_p);
        mPlayBtn.setVisibility(View.VISIBLE);
        mYiPlayer.pause();
        if (mapFragment != null) {
            mapFragment.clearPoint();
        }
    }

    private void playerStart() {
        mPlayBtn.setImageResource(R.mipmap.ic_pause_p);
        mPlayBtn.setVisibility(View.GONE);
        mYiPlayer.start();
    }

    /**
     * Formats milliseconds as mm:ss, adding hours only when nonzero: 65000 gives 01:05 and 3725000
     * gives 01:02:05.
     */
    private String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }


    /**
     * Asks the fused location client for availability and then for the last known location,
     * passing a non-null fix to getAddress.
     */
    @SuppressWarnings("MissingPermission")
    private void getLocation() {

        FusedLocationProviderClient providerClient = LocationServices.getFusedLocationProviderClient(getContext());
        providerClient.getLocationAvailability().addOnSuccessListener(locationAvailability -> {
            providerClient.getLastLocation().addOnSuccessListener(location -> {
                if (location != null) {
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    getAddress(latLng);
                }
            });
        });
    }


    /**
     * Builds a track from one fix plus pointSize extra points, each offset by a random amount
     * under i / 10000 degrees, so the last of 60 lies within 0.0059 degrees; it then loads the
     * video the same way initPlayer does.
     */
    private void getAddress(LatLng latLng) {
        pointList.clear();
        pointList.add(latLng);
        for (int i = 0; i < pointSize; i++) {
            LatLng pointLatLng = new LatLng(latLng.latitude + Math.random() * i / 10000, latLng.longitude + Math.random() * i / 10000);
            pointList.add(pointLatLng);
        }


        mYiPlayer.setUrl(mMediaPath);
        mVideoView.setOnPreparedListener(mp -> {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mapFragment.setPointList(pointList);

                }
            }, 500);
            handler.postDelayed(() -> mYiPlayer.start(), 3000);
        });
    }


    @Override
    public void onDestroyView() {
        // Pending posts are removed before the view is torn down, so none run against released
        // views or the destroyed player.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        if (mYiPlayer != null) {
            mYiPlayer.onDestroy();
        }
    }

    @Override
    public View getShareElement() {
        return ivVdThumb;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.d("newConfig======>" + newConfig.orientation);
        mYiPlayer.onConfigurationChanged(newConfig);

        mVideoView.resetZoom();

        // Only the two orientations are handled; any other value leaves the layout unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutLandScape(mVideoWidth, mVideoHeight);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutPortrait(mVideoWidth, mVideoHeight);
        }
    }

    private void layoutPortrait(int width, int height) {
        // Portrait leaves fullscreen and puts the video at full width with the same ratio formula
        // as onCreateView.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mYiPlayer.show(Integer.MAX_VALUE);

        int screenWidth = ScreenUtil.screenWidth;

        int videoHeight = (int) (screenWidth * 1.0 / width * height);

        L.d("newConfig" + videoHeight + " : " + screenWidth);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, videoHeight);
        flVideo.setLayoutParams(lp);
        RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(screenWidth, videoHeight);

        mVideoView.setLayoutParams(plp);

        // MATCH_PARENT makes the map fill the space below the video box.
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp2.addRule(RelativeLayout.BELOW, R.id.app_video_box);
        flContainer.setLayoutParams(lp2);
        mYiPlayer.setShowNavIcon(false);
        mYiPlayer.setPortrait(true);
    }

    private void layoutLandScape(int width, int height) {
        mYiPlayer.show(3000);
        // Landscape sets the video width to half the screen height; with a screenHeight of 1080
        // and a 16:9 video, the width is 540 and the height 540 * 9 / 16 = 303.75, truncated to
        // 303.
        int half_h = ScreenUtil.screenHeight / 2;
        int half_w = half_h;
        int videoHeight = (int) (half_w * 1.0 * height / width);
        L.d("newConfig" + videoHeight + " : " + half_w);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(half_w, videoHeight);
        lp.addRule(RelativeLayout.ALIGN_LEFT);
        lp.setMargins(0, 0, 0, 0);
        flVideo.setLayoutParams(lp);
        RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(half_w, videoHeight);

        mVideoView.setLayoutParams(plp);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The map fills the space to the right of the video box.
        lp2.addRule(RelativeLayout.RIGHT_OF, R.id.app_video_box);
        flContainer.setLayoutParams(lp2);
        mYiPlayer.setShowNavIcon(true);
        mYiPlayer.setPortrait(false);
    }

    private void showPoint() {

    }


}
