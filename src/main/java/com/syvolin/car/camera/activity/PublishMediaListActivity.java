/*
 * Screen for choosing a local file to share. It hosts a LocalAlbumFragment created with
 * newInstance(true) and closes once an UploadTaskEvent is posted on the default EventBus. It is
 * registered on the bus from onCreate until onDestroy.
 */
package com.syvolin.car.camera.activity;

import android.os.Bundle;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.fragment.LocalAlbumFragment;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.snssdk.event.UploadTaskEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PublishMediaListActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_media_list);
        setTitle(getString(R.string.choose_share_file));
        EventBus.getDefault().register(this);
        LocalAlbumFragment fragment = LocalAlbumFragment.newInstance(true);
        // commitAllowingStateLoss commits the fragment even if the state has already been saved,
        // instead of throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment).commitAllowingStateLoss();
    }

    @Subscribe
    public void onEvent(UploadTaskEvent event){

        // Any upload task event closes the chooser; the event's contents are not read.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
