package com.syvolin.snssdk;

import com.google.android.gms.analytics.Tracker;

/**
 * sns sdk配置, filled by the host app before YiSnsSdk.initSnsSDK.
 */
public class SdkConfig {

    /**
     * Base url of the community server, e.g. "http://snsapi.example/car/". Must end with "/".
     */
    public String baseSnsUrl;
    public String projectName;
    public boolean useMaterialStyle;
    /**
     * Shows the follow buttons and menus on profile, tag and detail pages.
     */
    public boolean enableFollow = true;
    public boolean userIqiyi;
    public String weixinAppId;
    public String qqAppId;
    public long miAppId;
    public String miAppKey;
    /**
     * May stay null; screens then send no analytics.
     */
    public Tracker googleTracker;
}
