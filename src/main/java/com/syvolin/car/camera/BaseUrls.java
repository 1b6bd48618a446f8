/*
 * Returns one of four endpoint sets, each with an SNS API base URL, a mirror API base URL and a
 * notify prefix. AppUtil.isChinaApp and the isTest flag pick the set. Both China and international
 * sets share one mirror host per mode.
 */
package com.syvolin.car.camera;

import com.syvolin.car.camera.utils.AppUtil;

public enum BaseUrls {
    CHINA_URLS("http://snsapi.example/car/", "http://mirrorapi.example", "carcn"),
    CHINA_TEST_URLS("http://snsapitest.example/car/", "http://mirrorapitest.example", "testcarcn"),
    INTERNATIONAL_URLS("http://snsapisg.example/car/", "http://mirrorapi.example", "caros"),
    INTERNATIONAL_TEST_URLS("http://snsapisgtest.example/car/", "http://mirrorapitest.example", "testcaros");
    
    /**
     * Package-private and false by default, so production sets are returned unless code in this
     * package sets it.
     */
    static boolean isTest;
    private String mirrorBaseUrl;
    private String notifyPrefix;
    private String snsBaseUrl;

    public String getSnsBaseUrl() {
        return this.snsBaseUrl;
    }

    public String getMirrorBaseUrl() {
        return this.mirrorBaseUrl;
    }

    public String getNotifyPrefix() {
        return this.notifyPrefix;
    }

    private BaseUrls(String snsBaseUrl, String mirrorBaseUrl, String notifyPrefix) {
        this.snsBaseUrl = snsBaseUrl;
        this.mirrorBaseUrl = mirrorBaseUrl;
        this.notifyPrefix = notifyPrefix;
    }

    /**
     * Example: an international app with isTest true gets INTERNATIONAL_TEST_URLS.
     */
    public static BaseUrls getBaseUrls() {
        if (AppUtil.isChinaApp()) {
            return isTest ? CHINA_TEST_URLS : CHINA_URLS;
        }
        return isTest ? INTERNATIONAL_TEST_URLS : INTERNATIONAL_URLS;
    }
}
