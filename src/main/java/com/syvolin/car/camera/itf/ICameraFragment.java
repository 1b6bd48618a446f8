package com.syvolin.car.camera.itf;

/**
 * A page of the device tab that shows one device (camera or mirror).
 */
public interface ICameraFragment {
    String getDeviceSn();

    void setDeviceSn(String deviceSn);

    void onConnectDevice();

    void onChangeDevice();
}
