/*
 * Dashboard screen for the mirror device. onCreateView inflates the layout, pushes the content
 * below the status bar and toolbar, and places four child fragments (car condition, day record,
 * month total, drive info) into their frames. Clicks on those frames, wired by the view binding,
 * open pages from MirrorAPISourceData in WebViewActivity. The album entry checks the mirror Wi-Fi,
 * then asks the device for its version before opening either the album or the connect screen.
 * Location updates from the shared AMapLocationHelper run from onAttach until onDetach.
 */
package com.syvolin.car.camera.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.ConnectMirrorActivity;
import com.syvolin.car.camera.activity.MirrorAlbumActivity;
import com.syvolin.car.camera.activity.WebViewActivity;
import com.syvolin.car.camera.itf.ICameraFragment;
import com.syvolin.car.camera.model.VersionModel;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAlbumSourceData;
import com.syvolin.car.camera.utils.AMapLocationHelper;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.listener.IBackListener;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import java.util.LinkedHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MirrorFragment extends BaseFragment implements ICameraFragment, IBackListener {

    FrameLayout flCarCondition;
    LinearLayout llContainer;
    private String mDeviceSn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mirror, container, false);
        // Binding must come before the next line, which reads llContainer. That line casts to
        // FrameLayout.LayoutParams, so it needs llContainer's parent to be a FrameLayout, and it
        // sets the top margin to the combined status bar and toolbar height.
        ButterKnife.bind(this, view);
        ((FrameLayout.LayoutParams) llContainer.getLayoutParams()).topMargin = ScreenUtil.getMarginStatusAndToolbar(getContext());
        // Each child is committed with commitAllowingStateLoss, so a commit after state is saved
        // does not throw but may be lost on restore. They go through getFragmentManager, the same
        // manager onLastRouteClick later searches by id.
        getFragmentManager().beginTransaction().replace(R.id.flCarCondition, new CarConditionFragment()).commitAllowingStateLoss();
        getFragmentManager().beginTransaction().replace(R.id.flLastWeek, new DayRecordFragment()).commitAllowingStateLoss();
        getFragmentManager().beginTransaction().replace(R.id.flMounthTotal, new MounthTotalFragment()).commitAllowingStateLoss();
        getFragmentManager().beginTransaction().replace(R.id.flLastRoute, new DriveInfoFragment()).commitAllowingStateLoss();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Starts the shared location helper on attach, paired with stopLocation in onDetach.
        AMapLocationHelper.getInstance().startLocation();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AMapLocationHelper.getInstance().stopLocation();
    }

    public void onCarConditionClick() {
        String url = MirrorAPISourceData.getInstance().getNativeWebUrl("/tongji/chekuang.html");
        WebViewActivity.launch(getActivity(), true, url);
    }

    public void onLastWeekClick() {
        String url = MirrorAPISourceData.getInstance().getNativeWebUrl("/tongji/tongji.html");
        WebViewActivity.launch(getActivity(), true, url);
    }

    public void onMounthTotalClick() {
        String url = MirrorAPISourceData.getInstance().getNativeWebUrl("/tongji/yue.html");
        WebViewActivity.launch(getActivity(), true, url);
    }

    public void onLastRouteClick() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The route id comes from the DriveInfoFragment in flLastRoute. If that fragment is
        // missing or has no recent drive loaded yet, the click does nothing.
        DriveInfoFragment fragment = (DriveInfoFragment) getFragmentManager().findFragmentById(R.id.flLastRoute);
        if (fragment == null || fragment.mRecentDriveInfo == null) {
            return;
        }

        params.put("id", String.valueOf(fragment.mRecentDriveInfo.id));
        String url = MirrorAPISourceData.getInstance().getNativeWebUrlWithParams("/tongji/track.html", params);
        WebViewActivity.launch(getActivity(), true, url);
    }

    public void onMirrorAlbumClick() {
        // Without the mirror Wi-Fi, the user goes straight to ConnectMirrorActivity with a
        // slide-up animation and no version request is made.
        if (WifiHelper.getInstance().isMirrorWifiConnected()) {
            // This loading indicator is dismissed either just before the album opens or inside
            // showFWUpdateView.
            getHelper().showLoading(getActivity());
            MirrorAlbumSourceData.getInstance().checkVersion().enqueue(new Callback<VersionModel>() {
                @Override
                public void onResponse(Call<VersionModel> call, Response<VersionModel> response) {
                    // The user may have left the dashboard while the device answered.
                    if (getActivity() == null) return;
                    if (response.isSuccessful()) {
                        VersionModel model = response.body();
                        // The device's API version is stored on the MirrorAlbumSourceData
                        // singleton before the support flag is checked, so it is kept even when
                        // the album is not supported.
                        MirrorAlbumSourceData.getInstance().setApiVersion(model.getApiVersion());
                        // A device that answers without Wi-Fi album support, a non-successful
                        // response and a network failure all end in showFWUpdateView.
                        if (model.isSupportWifiAlbum()) {
                            getHelper().dismissLoading();
                            Intent intent = new Intent(getActivity(), MirrorAlbumActivity.class);
                            startActivity(intent);
                        } else {
                            showFWUpdateView();
                        }
                    } else {
                        showFWUpdateView();
                    }
                }

                @Override
                public void onFailure(Call<VersionModel> call, Throwable t) {
                    L.d("checkVersion onFailure : " + t.getMessage());
                    if (getActivity() == null) return;
                    showFWUpdateView();
                }
            });
        } else {
            Intent intent = new Intent(getActivity(), ConnectMirrorActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_bottom,R.anim.slide_out_bottom);
        }
    }

    /**
     * Opens the same connect screen as the no-Wi-Fi path, told apart only by the versionIsRight
     * extra set to false.
     */
    private void showFWUpdateView() {
        getHelper().dismissLoading();
        Intent intent = new Intent(getActivity(), ConnectMirrorActivity.class);
        intent.putExtra("versionIsRight",false);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_bottom,R.anim.slide_out_bottom);
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    /**
     * 摄像头切换
     */
    @Override
    public void onChangeDevice() {

    }

    /**
     * 摄像头连接
     */
    @Override
    public void onConnectDevice() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public String getDeviceSn() {
        // The serial is stored for callers of the getter; nothing else in this class reads it.
        return mDeviceSn;
    }

    @Override
    public void setDeviceSn(String mDeviceSn) {
        this.mDeviceSn = mDeviceSn;
    }

}
