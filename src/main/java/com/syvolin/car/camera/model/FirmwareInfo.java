package com.syvolin.car.camera.model;

import java.io.Serializable;

/**
 * The newest firmware the app server offers for a camera: version, release notes, download URL
 * and the hardware it is for.
 */
public class FirmwareInfo implements Serializable {
    public String firmwareCode;
    public String firmwareMemo;
    public String firmwareUrl;
    public String hardwareCode;
}
