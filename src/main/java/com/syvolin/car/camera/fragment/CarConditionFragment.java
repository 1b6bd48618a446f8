/*
 * Fetches the car's condition from the mirror API, converts its GPS latitude and longitude into
 * the coordinate system AMap uses, and reverse-geocodes that point to show a district and street
 * address. Control runs from the subscription in onCreateView to onNext, then to parseCarLocation,
 * which starts an asynchronous lookup. The lookup's listener is the only code that writes
 * tvLocation, so that view must already be bound when the result arrives.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.CarDetail;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.utils.L;

import rx.Subscriber;

public class CarConditionFragment extends BaseFragment {

    /**
     * Shows the district, street and number from a successful lookup, or the not_find_car string
     * when the lookup returns a failure code.
     */
    TextView tvLocation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_car_condition, container, false);
        ButterKnife.bind(this, mView);
        // A new request starts each time the view is created, and each CarDetail emitted starts
        // its own conversion and lookup.
        MirrorAPISourceData.getInstance().getCarConditionInfo()
                .subscribe(new Subscriber<CarDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed, so tvLocation keeps whatever it showed before.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(CarDetail carDetail) {
                        float latitude = carDetail.getLatitude();
                        float longitude = carDetail.getLongitude();
                        L.d("latitude : " + latitude + ",longitude : " + longitude);
                        // The float values are widened to double when parseCarLocation builds the
                        // DPoint.
                        parseCarLocation(latitude, longitude);
                    }
                });
        return mView;
    }

    /**
     * 转换经纬度
     *
     * @param latitude
     * @param longitude
     */
    public void parseCarLocation(float latitude, float longitude) {
        // DPoint takes latitude first and longitude second, matching the order the CarDetail
        // values arrive in.
        DPoint dPoint = new DPoint(latitude, longitude);
        CoordinateConverter coordinateConverter = new CoordinateConverter(UIUtils.getContext());
        // The source is marked as raw GPS, so the converter's output is in AMap's own coordinate
        // system, which the query below also declares.
        coordinateConverter.from(CoordinateConverter.CoordType.GPS);
        DPoint desPoint = null;
        // Any exception from coord or convert is caught and ignored, and desPoint then keeps its
        // null starting value.
        try {
            coordinateConverter.coord(dPoint);
            desPoint = coordinateConverter.convert();
        } catch (Exception e) {

        }

        LatLonPoint latLonPoint = new LatLonPoint(desPoint.getLatitude(), desPoint.getLongitude());

        // Each call creates a new GeocodeSearch and a new listener, so every location gets its own
        // callback.
        GeocodeSearch search = new GeocodeSearch(UIUtils.getContext());
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // Only the success code reads the result; any other code logs the code and shows
                // the not-found text.
                if (i == AMapException.CODE_AMAP_SUCCESS) {// 返回结果成功
                    RegeocodeAddress regeocodeAddress = regeocodeResult
                            .getRegeocodeAddress();
                    String district = regeocodeAddress.getDistrict();
                    StreetNumber streetNumber = regeocodeAddress.getStreetNumber();
                    // If there is no street number, the label is left unchanged, even on success.
                    if (streetNumber != null) {
                        L.d("district : " + district + ",streetNum : " + streetNumber.getStreet());
                        // The parts are joined with no separator, so the text reads as district,
                        // then street, then number, back to back.
                        tvLocation.setText(district + streetNumber.getStreet() + streetNumber.getNumber());
                    }
                } else {
                    L.e("--onRegeocodeSearched    fail rCode=" + i);
                    tvLocation.setText(R.string.not_find_car);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);// 第一个参数表示点，第二参数是范围，第三个 参数表示是火系坐标系还是GPS原生坐标系
        // The call returns at once, and onRegeocodeSearched runs later with the result code.
        search.getFromLocationAsyn(query);// 设置异步请求
    }
}
