package com.syvolin.car.camera;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.syvolin.car.camera.international";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "international";
    public static final int VERSION_CODE = 98;
    public static final String VERSION_NAME = "4.4.2_20230118_international";
}
