/*
 * Album tab fragment that loads the camera's file list through mvpPresenter, clears that list on
 * SD format or Wi-Fi loss, and pauses or resumes Glide image requests with the lifecycle. It
 * registers with the event bus in onCreate and unregisters in onDestroy, so the @Subscribe
 * handlers only fire between those calls. Loading depends on flags in the CameraStateUtil
 * singleton: a connected session, playback mode and an inserted SD card. It sets
 * isInAlBumLoadingState to mark a load in progress.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.base.BaseAlbumFragment;
import com.syvolin.car.camera.event.AlbumEditModeChangeEvent;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.MainTabChangeEvent;
import com.syvolin.car.camera.event.SDFormatEvent;
import com.syvolin.car.camera.items.AlbumItem;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import java.util.List;

public class AlbumFragment extends BaseAlbumFragment {
    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes the parent is a CameraFragment and throws otherwise. Glide resumes only
        // when the parent pager is on page 1, while onPause always pauses it.
        CameraFragment parentFragment = (CameraFragment) getParentFragment();
        if (parentFragment.mViewPager.getCurrentItem() == 1) {
            resumeAlbumGlide();
        }
        fabShrink.setEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseAlbumGlide();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusUtil.register(this);
    }

     @Subscribe
    public void onSDFormatEvent(final SDFormatEvent event) {
        // Drops every cached album item and redraws, so the next selection of tab 1002 sees size 0
        // and reloads.
        onExitExpandMode();
        mAlbumItems.clear();
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onWifiDisConnectedEvent(final CameraWifiDisconnectedEvent event) {
        // AlbumEditModeChangeEvent(false,0,0) is posted only if the adapter was in edit mode, so
        // other subscribers leave edit mode too.
        if (mRecyclerAdapter.isEditMode()) {
            BusUtil.postEvent(new AlbumEditModeChangeEvent(false,0,0));
        }
        onExitExpandMode();
        mAlbumItems.clear();
        mRecyclerAdapter.notifyDataSetChanged();
        CameraFragment parentFragment = (CameraFragment) getParentFragment();
        // Re-enables swiping on the parent pager only when it is showing page 1.
        if (parentFragment.mViewPager.getCurrentItem() == 1) {
            parentFragment.mViewPager.setDisableScroll(false);
        }
    }

    @Subscribe
    public void onTabSelectedEvent(final MainTabChangeEvent event) {
        // Ignores every tab change until a camera session has started.
        if (!CameraStateUtil.getInstance().isSessionStart) {
            return;
        }
        // Tab 1002 triggers a load only when the adapter is not in edit mode and no items are
        // cached; otherwise it just hides the loading indicator. Tab 1 only raises the loading
        // flag.
        if (event.tab == 1002) {
            if (!mRecyclerAdapter.isEditMode()) {//编辑模式下无需拉数据
                if (mAlbumItems.size() == 0) {//有缓存，无需重新拉数据
                    loadFileInfos();
                } else {
                    getHelper().dismissLoading();
                }
            } else {
                getHelper().dismissLoading();
            }
        } else if (event.tab == 1) {
            CameraStateUtil.getInstance().isInAlBumLoadingState = true;
        }
    }

    @Override
    public void loadFileInfos() {
        // Requires both a live connection and a started session; otherwise it shows a message and
        // loads nothing, leaving isInAlBumLoadingState unchanged.
        if (!CameraStateUtil.getInstance().connectInfo.isConnected() || !CameraStateUtil.getInstance().isSessionStart) {
            getHelper().showMessage(R.string.disconnected_camera);
            return;
        }
        // Outside playback mode no request is made, and only the pull-to-refresh spinner is
        // stopped. In playback mode a missing SD card clears the loading flag and hides loading
        // before returning.
        if (CameraStateUtil.getInstance().isPlaybackMode()) {
            if (!CameraStateUtil.getInstance().getCameraInfo().hasSDCard()) {
                getHelper().showMessage(R.string.please_insert_sd);
                CameraStateUtil.getInstance().isInAlBumLoadingState = false;
                getHelper().dismissLoading();
                return;
            }
            // The flag is set before the presenter call, so it is already true while the load
            // runs.
            CameraStateUtil.getInstance().isInAlBumLoadingState = true;
            mvpPresenter.loadFileInfos();
        } else {
            mSwipeRefreshWidget.setRefreshing(false);
        }
    }

    @Override
    public void doDelete(List<Integer> selectedIds, List<AlbumItem> deleteItems) {
        mvpPresenter.doDelete(selectedIds, deleteItems);
    }

    /**
     * Pull-to-refresh goes through the same connection, mode and SD card checks as a tab-triggered
     * load.
     */
    @Override
    public void onRefresh() {
        L.d("refresh data ");
        loadFileInfos();
    }

    public void pauseAlbumGlide() {
        // Toggles only when the state differs, so pauseAlbumGlide and resumeAlbumGlide can each be
        // called repeatedly without effect.
        if (!Glide.with(getContext()).isPaused()) {
            Glide.with(getContext()).pauseRequests();
        }

    }

    public void resumeAlbumGlide() {
        if (Glide.with(getContext()).isPaused()) {
            Glide.with(getContext()).resumeRequests();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtil.unregister(this);
    }
}
