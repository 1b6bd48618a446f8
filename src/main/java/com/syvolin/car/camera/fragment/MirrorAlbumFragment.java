/*
 * Shows the device-side album for one data type. The type string passed to newInstance travels
 * through the fragment arguments into mDataType in onCreate. Every load, pull-to-refresh and
 * bus-delivered RefreshDataEvent then calls the presenter's mirror loader with that type, and
 * deletions go to the presenter's mirror delete. The fragment stays registered on the event bus
 * from onCreate until onDestroy, so refresh events reach it only in that window.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.base.BaseAlbumFragment;
import com.syvolin.car.camera.event.RefreshDataEvent;
import com.syvolin.car.camera.items.AlbumItem;
import com.syvolin.carcamerabase.utils.BusUtil;

import java.util.List;

public class MirrorAlbumFragment extends BaseAlbumFragment {

    private String mDataType;

    public static MirrorAlbumFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        MirrorAlbumFragment fragment = new MirrorAlbumFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusUtil.register(this);
        // This reads the "type" argument that newInstance sets; a fragment built without that
        // bundle would get null from getArguments() and throw here.
        mDataType = getArguments().getString("type");
    }

    @Override
    public void loadFileInfos() {
        mvpPresenter.loadMirrorFileInfos(mDataType);
    }

    @Override
    public void doDelete(List<Integer> positions, List<AlbumItem> albumItemList) {
        mvpPresenter.doDeleteMirror(positions,albumItemList);
    }

    @Override
    public void onRefresh() {
        loadFileInfos();
    }

    @Subscribe
    public void onRefreshDataEvent(RefreshDataEvent event){
        mvpPresenter.loadMirrorFileInfos(mDataType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtil.unregister(this);
    }
}
