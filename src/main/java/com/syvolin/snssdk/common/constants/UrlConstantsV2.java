/*
 * Holds fixed endpoint and link strings, plus two mutable statics chosen at runtime. init picks
 * the test or production config URL, and updateRegion picks the SG or US share URL. Until either
 * is called, these fields keep the production and US defaults.
 */
package com.syvolin.snssdk.common.constants;

import android.os.Build;

import com.syvolin.snssdk.common.util.UrlUtil;

public class UrlConstantsV2 extends UrlConstants {
    private static final String FAQ_URL_SG = "support.sg.vendor.example";
    private static final String APP_CONFIG = "http://api.vendor.example/appconfig/sports_policy?v=v1.0";
    private static final String APP_CONFIG_TEST = "http://apitest.vendor.example/appconfig/sports_policy?v=v1.0";
    /**
     * Defaults to production, so reads before init still get a URL. Each init call overwrites it
     * for every later reader.
     */
    public static String CONFIG_URL = APP_CONFIG;

    public static final String LIVE_DETAULT_PIC = "http://cdn.media.example/sportscamera/sportssns/20160713/102789/2_062209606_media.jpg";
    public static final String LIVE_HELP_URL = "http://support.vendor.example/#/live";

    public static void init(boolean isTest) {
        CONFIG_URL = isTest ? APP_CONFIG_TEST : APP_CONFIG;
    }

    //update firmware
    public static final String UPDATE_FIRMWARE_URL = "http://api.vendor.example/firmware/download";
    public static final String UPDATE_FIRMWARE_URL_US = "http://apius.vendor.example/firmware/download";
    public static final String UPDATE_FIRMWARE_URL_HELP = "http://www.brand.example/support/firmware_action/id/5.html";

    /**
     * Built once at class load, with the device model UTF-8 encoded into the dn parameter. The ###
     * placeholder is left literal by this class.
     */
    public static final String GLOBAL_COMMUNITY_SHARE_URL_US = "http://share.us.vendor.example/?id=###&project=sports&dn="+ UrlUtil.encodeUTF8(Build.MODEL);
    public static final String GLOBAL_COMMUNITY_SHARE_URL_SG = "http://share.sg.vendor.example/?id=###&project=sports&dn="+ UrlUtil.encodeUTF8(Build.MODEL);
    public static String GLOBAL_COMMUNITY_SHARE_URL = GLOBAL_COMMUNITY_SHARE_URL_US;

    /**
     * True selects the SG share URL and false the US one. The last call wins.
     */
    public static void updateRegion(boolean sgRegion) {
        if(sgRegion) {
            GLOBAL_COMMUNITY_SHARE_URL = GLOBAL_COMMUNITY_SHARE_URL_SG;
        }else {
            GLOBAL_COMMUNITY_SHARE_URL = GLOBAL_COMMUNITY_SHARE_URL_US;
        }
    }
}
