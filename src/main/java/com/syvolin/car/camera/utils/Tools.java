package com.syvolin.car.camera.utils;

import android.text.TextUtils;

import com.syvolin.car.camera.base.Constants;

/**
 * Small app-wide checks.
 */
public class Tools {

    /**
     * True once the product list from the app server is in the cache: the splash then does not
     * fetch it again, and the device types it names may be offered.
     */
    public static boolean needRequestDeviceList() {
        return !TextUtils.isEmpty(CachePreferenceUtil.getInstance().getCache(Constants.DEVICE_LIST));
    }
}
