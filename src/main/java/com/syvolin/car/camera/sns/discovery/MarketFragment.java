/*
 * Shows four car-service shortcuts. Each click opens WebViewActivity with a localized title and a
 * market page URL whose menu parameter is one of four constant codes. The clicks are wired by
 * ButterKnife.bind in onCreateView, through the matching binding class.
 */
package com.syvolin.car.camera.sns.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.WebViewActivity;
import com.syvolin.snssdk.base.BaseFragment;

public class MarketFragment extends BaseFragment {
    /**
     * Has a single %s that each click handler fills with one code; for example, CAR_WASH makes the
     * query end in menu=XiChe.
     */
    private static final String MARKET_BASE_URL = "http://market.example/car_hub.html?menu=%s";
    private static final String CAR_WASH = "XiChe";//洗车服务
    private static final String CAR_MAINTAIN = "BaoYang";//保养
    private static final String CAR_TIRE = "LunTai";//轮胎
    private static final String DRIVING_LICENSE = "JiaZhao";//换证、年审


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root layout params from the XML are not applied.
        View view = inflater.inflate(R.layout.fragment_market, null);
        // Must run after inflation so the four text views exist to receive the click handlers
        // below.
        ButterKnife.bind(this, view);
        return view;
    }


    @OnClick(R.id.tvWashCar)
    public void onWashCarClick() {
        WebViewActivity.launch(getActivity(), getString(R.string.car_wash), String.format(MARKET_BASE_URL, CAR_WASH));
    }

    @OnClick(R.id.tvMaintainCar)
    public void onMaintainCarClick() {
        WebViewActivity.launch(getActivity(), getString(R.string.car_maintain), String.format(MARKET_BASE_URL, CAR_MAINTAIN));
    }

    @OnClick(R.id.tvTire)
    public void onTireClick() {
        WebViewActivity.launch(getActivity(), getString(R.string.car_tire), String.format(MARKET_BASE_URL, CAR_TIRE));
    }

    @OnClick(R.id.tvDrivingLicense)
    public void onDrivingLicenseClick() {
        WebViewActivity.launch(getActivity(), getString(R.string.driving_license), String.format(MARKET_BASE_URL, DRIVING_LICENSE));
    }
}
