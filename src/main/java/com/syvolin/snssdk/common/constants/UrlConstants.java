/*
 * Gathers the full URLs the app opens or calls outside the community API, plus helpers that choose
 * among them. getFaqUrl, getForumUrl and getManualUrl read the default locale on every call and
 * return the Chinese variant only when its language code matches that of
 * Locale.SIMPLIFIED_CHINESE, so they follow locale changes at run time. The share URLs are fixed
 * once, when the class initializes.
 */
package com.syvolin.snssdk.common.constants;

import android.os.Build;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.util.UrlUtil;

import java.util.Locale;

public class UrlConstants {

    /**
     * These regional API bases have no trailing slash, and SPLASH_URL and the firmware URLs append
     * paths that begin with one.
     */
    public static final String BASE_URL_CN = "http://sportsapi.camvendor.example";
    public static final String BASE_URI_US = "http://sportsapi.us.camvendor.example";
    public static final String LOG_URL = "http://log.camvendor.example/info.gif";

    /**
     * YiSnsSdk.getProjectName() and Build.MODEL are read once, when this class initializes, so a
     * project name returned later never reaches these fields. dn is Build.MODEL passed through
     * UrlUtil.encodeUTF8.
     */
    public static final String COMMUNITY_SHARE_URL = "http://v.camvendor.example/?id=###&project=" + YiSnsSdk.getProjectName() + "&dn=" + UrlUtil.encodeUTF8(Build.MODEL);
    public static final String GLOBAL_COMMUNITY_SHARE_URL = "http://v.us.camvendor.example/?id=###&project=" + YiSnsSdk.getProjectName() + "&dn=" + UrlUtil.encodeUTF8(Build.MODEL);

    public static final String LIVE_SHARE_HOST = "http://v.camvendor.example/livingCommit/";
    public static final String LIVE_SHARE_US_HOST = "http://v.us.camvendor.example/livingCommit/";
    //Config url
    public static final String CONFIG_URL = "http://baseapi.camvendor.example/appconfig/sports_policy?v=v1.0";

    //splash url
    public static final String SPLASH_URL = BASE_URL_CN + "/splash/screen";
    //IP resolve
    public static final String IPRESOLVE_URL = "http://location.api.camvendor.example/ipresolve";

    /**
     * 4K摄影教程链接（中文）
     */
    public static final String YI_4K_ACTION_CAMERA_URL_CN = "http://www.camvendor.example/4kactioncamera/";
    /**
     * 4K摄影教程链接（英文）
     */
    public static final String YI_4K_ACTION_CAMERA_URL_EN = "http://www.actioncam.example/actioncamera/index/id/5/status/1.html";
    /**
     * 在线教程URL（中文）
     */
    public static final String YI_MANUAL_CN = "http://onlinesup.camvendor.example/clouddesk/manual_cn.html";
    /**
     * 在线教程URL（英文）
     */
    public static final String YI_MANUAL_EN = "http://onlinesup.camvendor.example/clouddesk/manual_en.html";

    /**
     * 后屏操作连接(中文)
     */
    public static final String BACK_SCREEN_TUTORIAL_URL_CN = "http://onlinesup.camvendor.example/slidedescription/app/index.html#/android/ch/carousel";

    /**
     * 后屏操作连接(英文)
     */
    public static final String BACK_SCREEN_TUTORIAL_URL_EN = "http://onlinesup.camvendor.example/slidedescription/app/index.html#/android/en/carousel";

    /**
     * 立即购买链接
     */
    public static final String BUY_URL_CHINA = "http://www.camvendor.example/shopping";
    public static final String BUY_URL_US = "https://usacart.actioncam.example/";
    public static final String BUY_URL_PL = "https://camvendor-pl.example/sklep";
    public static final String BUY_URL_OTHER = "https://www.amazon.com/s/ref=as_li_ss_tl?marketplaceID=ATVPDKIKX0DER&me=MERCHANT_ID&merchant=MERCHANT_ID&redirect=true&linkCode=ll2&tag=AFFILIATE_TAG&linkId=LINK_ID";

    //FAQ, 中英文网站不一样
    public static String getFaqUrl() {
        String language = Locale.getDefault().getLanguage();
        // Compares only the language part, so any zh locale, for example zh_TW, counts as Chinese,
        // while an English locale gets the US site.
        if (Locale.SIMPLIFIED_CHINESE.getLanguage().equals(language)) {
            // These literals equal FAQ_URL_CN and FAQ_URL_US below, so a change must be made in
            // both places.
            return "http://onlinesup.camvendor.example";
        } else {
            return "http://onlinesup.us.camvendor.example";
        }
    }

    public static final String FAQ_URL_CN = "http://onlinesup.camvendor.example";
    public static final String FAQ_URL_US = "http://onlinesup.us.camvendor.example";

    //案例论坛
    public static final String FORUM_URL_US = "http://forum.camvendor.example/forum.php?mod=forumdisplay&fid=2";
    public static final String FORUM_URL_CN = "http://bbs.camvendor.example/forum.php?mod=forumdisplay&fid=2";
    //tag share url
    public static final String TAG_SHARE_URL = "http://v.camvendor.example/tagDetail/";
    public static final String TAG_SHARE_URL_US = "http://v.us.camvendor.example/tagDetail/";
    public static final String TAG_SHARE_PIC_DEFAULT_URL = "http://v.camvendor.example/assets/images/ic_launcher.png";

    /**
     * Uses the same language test as getFaqUrl to choose FORUM_URL_CN or FORUM_URL_US.
     */
    public static String getForumUrl() {
        String language = Locale.getDefault().getLanguage();
        if (Locale.SIMPLIFIED_CHINESE.getLanguage().equals(language)) {
            return FORUM_URL_CN;
        } else {
            return FORUM_URL_US;
        }
    }

    /**
     * 固件更新
     */
    public static final String UPDATE_FIRMWARE_URL_OTHER = "http://sportsversion.camvendor-tw.example/firmware/download";
    /**
     * Derived from the regional base URLs, so editing a base also moves its firmware path.
     */
    public static final String UPDATE_FIRMWARE_URL_US = BASE_URI_US + "/firmware/download";
    public static final String UPDATE_FIRMWARE_URL_CN = BASE_URL_CN + "/firmware/download";

    public static String getUpdateFirmwareUrl(String url) {
        return "http://" + url + "/firmware/download";
    }

    /**
     * 用户协议
     */
    public static final String TERMS_OF_USE_FOR_TW = "http://www.camvendor.example/home/EULA_action/index.html";

    /**
     * 隐私&条款
     */
    public static final String INTERFACE_TERMS_OF_USE = "http://www.camvendor.example/en/legal/action/";
    public static final String INTERFACE_PRIVACY_POLICY = "http://www.camvendor.example/en/home/privacy-policy";

    /**
     * 安卓最新版本下载地址
     */
    public static final String YI_APP_DOWNLOAD = "http://www.camvendor.example/download/sports?lang=zh-cn";

    /**
     * 第三方登录传token的跳转地址
     */
    public static final String YI_APP_REDIRECT_URL = "https://sports.camvendor.example/auth/redirect";

    /**
     * 在线教程URL
     */
    public static final String MANUAL_URL = "http://actioncam.example/file/action.pdf";

    /**
     * Uses the same language test as getFaqUrl and returns YI_MANUAL_CN or YI_MANUAL_EN, not
     * MANUAL_URL.
     */
    public static String getManualUrl() {
        String language = Locale.getDefault().getLanguage();
        if (Locale.SIMPLIFIED_CHINESE.getLanguage().equals(language)) {
            return YI_MANUAL_CN;
        } else {
            return YI_MANUAL_EN;
        }
    }

}
