/*
 * Lazily created singleton around one AMapLocationClient. init must run before startLocation,
 * stopLocation or getLocation, because all three use the client that init creates; calling init
 * again replaces the client. The client uses battery-saving mode with a 2000 ms interval.
 * getLocation returns the client's last known location and does not wait for a new fix.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

public class AMapLocationHelper {
    static AMapLocationHelper instance;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption = null;

    private Context context;

    public void init(Context context) {
        this.context = context;
        mlocationClient = new AMapLocationClient(context);
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // The interval is in milliseconds, so continuous locating updates every 2 seconds.
        mLocationOption.setInterval(2000);
        mlocationClient.setLocationOption(mLocationOption);
    }

    public void startLocation() {
        mlocationClient.startLocation();
    }

    public void stopLocation() {
        mlocationClient.stopLocation();
    }

    private AMapLocationHelper() {
    }

    public static AMapLocationHelper getInstance() {
        // The first call creates the instance, and every later call returns that same object.
        if (instance == null) {
            instance = new AMapLocationHelper();
        }
        return instance;
    }

    public AMapLocation getLocation() {
        return mlocationClient.getLastKnownLocation();

    }
}
