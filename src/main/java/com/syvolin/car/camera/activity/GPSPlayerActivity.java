package com.syvolin.car.camera.activity;

import android.os.Bundle;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.fragment.GpsPlayerFragment;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.carcamerabase.base.BaseActivity;

/**
 * Plays a local video beside its GPS track; the album passes the file under "fileInfo".
 */
public class GPSPlayerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_player);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            FileInfo fileInfo = getIntent().getParcelableExtra("fileInfo");
            Bundle args = new Bundle();
            args.putParcelable(GpsPlayerFragment.MEDIA_INFO, fileInfo);
            GpsPlayerFragment fragment = new GpsPlayerFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.gps_player_container, fragment).commit();
        }
    }
}
