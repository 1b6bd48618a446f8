/*
 * Shared constant values for the app: intent extra keys, preference keys, device hosts and ports,
 * storage directories and web addresses. The host values are read from system properties once,
 * when the class is first loaded. The storage paths are also built at load time from the external
 * storage root. Everything else is a fixed literal.
 */
package com.syvolin.car.camera.base;

import android.os.Environment;

public class Constants {
    // Xiaomi app credentials
    public static final long XIAOMI_APP_ID = 0L;
    public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";
    public static final String XIAOMI_REDIRECT_URL = "http://www.vendor-one.example";

    // INTENT
    public static final String INTENT_KEY_WEBVIEW_INTERACTION = "intent_key_webview_interaction";
    /**
     * Keys for values passed between screens in intents and bundles; sender and receiver must use
     * the same string.
     */
    public static final String BUNDLE_CONNECT_TYPE_IS_FIRST = "isFirstConnect";
    public static final String INTENT_KEY_WEBLOAD_URL = "url";
    public static final String INTENT_KEY_WEBLOAD_TITLE = "title";
    public static final String INTENT_KEY_IS_PRIVACY = "isPrivacy";
    public static final String INTENT_ACTION_NAME_HOME = "home_action";
    public static final String INTENT_EXTRA_SELECT_DEVICE_TYPE = "select_device_type";

    // PreferenceUtil Sp interface
    public static final String LANGUAGE_LOCALE = "is_language_access";
    /**
     * Key names under which values are stored through PreferenceUtil; renaming one loses values
     * saved under the old name.
     */
    public static final String DEVICE_LIST = "is_devices_access";
    public static final String IS_WIFI_OPEN_STATUS = "is_wifi_open_status";
    public static final String KEY_ANIM_INFO = "aniInfo";
    public static final String KEY_SELECT_DEVICE = "selectDevice_sn";

    // DEFAULT DEVICE
    public static final String WIFI_PREFIX = "YI";
    /**
     * QZ variants below pair with the plain constants, so the QZ device family has its own prefix,
     * host and port.
     */
    public static final String WIFI_PREFIX_QZ = "TF";
    // the device addresses; runs and tests point them at this machine with -Dcamera.host=127.0.0.1 etc.
    public static final String DEFAULT_HOST = System.getProperty("camera.host", "192.168.1.254");
    public static final String DEFAULT_HOST_QZ = System.getProperty("camera.host.qz", "192.168.10.1");
    /**
     * Like the two hosts above, this is fixed at class load; changing the property later has no
     * effect.
     */
    public static final String MIRROR_HOST = System.getProperty("mirror.host", "192.168.43.1");
    /**
     * The QZ device family listens on a different notify port, below.
     */
    public static final int NOTIFY_PORT = 3333;
    // QZ
    public static final int NOTIFY_PORT_QZ = 9999;

    public static final int UPLOAD_PORT = 6666;
    public static final String IMAGE_FORMAT_JPG = ".jpg";
    public static final int CLIP_MAX_COUNT = 10;
    public static final String VIDEO_ONLY = "VIDEO_ONLY";

    // APP State
    public static final int APP_STATUS_FORCE_KILL = 0;
    public static final int APP_STATUS_INITIALED = 1;

    // DIR
    public static final String MEDIA_PATH =
            Environment.getExternalStorageDirectory().getPath() + "/DCIM/YiCarCamera";
    public static final String MEDIA_TEMP_PATH =
            Environment.getExternalStorageDirectory().getPath() + "/YiCarCamera/temp";
    public static final String H265_MEDIA_DIR =
            Environment.getExternalStorageDirectory().getPath() + "/YiCarCamera/h265";
    public static final String H264_MEDIA_DIR =
            Environment.getExternalStorageDirectory().getPath() + "/YiCarCamera/h264";

    /**
     * Path fragments without the storage root; the caller must prepend a base directory before
     * using them.
     */
    public static final String MEIDA_DIR = "/DCIM/YiCarCamera";
    public static final String MEIDA_COMPOSITE_DIR = "/Composite";
    public static final String MEDIA_TEMP_DIR = "/YiCarCamera/temp";
    /**
     * An absolute path, unlike the neighbouring fragments, so it must not be joined to a storage
     * root.
     */
    public static final String MEIDA_TMP_DIR = "/data/data/YiCarCamera";
    /**
     * A name prefix for temporary files, not a directory.
     */
    public static final String MEIDA_COMPOSITE_TEMP_START = "yi_composite_temp_";

    /**
     * Addresses come in CN and US (or regional) pairs; the caller picks one by region, for example
     * via AppConfig.IsChina.
     */
    public static final String FAQ_URL_CN = "https://car-web.vendor-cn.example/";
    public static final String FAQ_URL_US = "http://carweb.us.vendor-one.example/";

    // URL
    public static final String URL_HOME = "http://vendor-one.example";
    public static final String URL_HOME_INTERNATIONAL = "https://vendor-global.example/";
    public static final String URL_WEIBO = "http://weibo.com/examplebrand";
    public static final String URL_FACEBOOK = "https://www.facebook.com/ExampleBrandOfficial";
    public static final String URL_INSTAGRAM = "https://www.instagram.com/examplebrand/";

    //SHOP
    public static final String SHOP_URL_CN = "https://api.vendor-global.example/dashcam/app_shopping/";
    public static final String SHOP_URL_US = "https://www.vendor-global.example/amazon.html";
    public static final String SHOP_URL_OVERSEA = "http://www.vendor-global.example/aliexpress.html";

    // PRIVACY 隐私政策协议 Pact
    public static final String ADMISSION_PACT_URL_CN = "https://api.vendor-global.example/dashcam/LicenseAgreement/";
    public static final String ADMISSION_PACT_URL_US = "http://www.vendor-one.example/carcam/LicenseAgreement_us/";
    public static final String PRIVACY_PACT_URL_CN = "https://api.vendor-global.example/dashcam/PrivacyAgreement/";
    public static final String PRIVACY_PACT_URL_US = "http://www.vendor-one.example/carcam/PrivacyAgreement_us/";
    // APP BASE
    public static final String BASE_INSTRUCTION_URL = "https://api.vendor-global.example/dashcam/index.php";
    /**
     * These two end in "lang=", so a language value must be appended to the string before the
     * address is usable.
     */
    public static final String ADMISSION_PACT_URL_BASE = "http://api.vendor-global.example/car/terms_of_use?lang=";
    public static final String PRIVACY_PACT_URL_BASE = "http://api.vendor-global.example/car/privacy_agreement?lang=";


    // 教程
    public static final String DIRECTION_URL_CN = "http://www.vendor-one.example/driving_recorder/guide.html";
    public static final String DIRECTION_URL_US = "http://www.vendor-one.example/carcam/guide_us.html";
    public static final String DIRECTION_URL_KO = "http://www.vendor-one.example/carcam/guide_kr.html";

    // 安装视频地址
    public static final String INSTALL_URL_CN = "http://cdn.media-files.example/carcamera/carcam/1452261068831_17.mp4?GalaxyAccessKeyId" +
            "=YOUR_ACCESS_KEY_ID&Expires=1767880270947&Signature=YOUR_SIGNATURE";
    public static final String INSTALL_URL_US = "http://us-cdn.media-files.example/carcamera/carcam/1457431905967_26.mp4?" +
            "GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1772964707098&Signature=YOUR_SIGNATURE";

    // 论坛 地址
    public static final String FORUM_URL_CN = "http://bbs.vendor-one.example/forum.php?mod=forumdisplay&fid=54";
    public static final String FORUM_URL_US = "http://www.vendor-one.example/en/";

    // 显示教程
    public static final String SHOW_TEACH_TIP = "isShowTeachTip";

    /**
     * A preference key; AppConfig.init reads the country saved under it and may overwrite it.
     */
    public static final String LOGIN_SELECTED_COUNTRY = "LoginSelectedCountry";

    // Prefernece
    public static final String PREFERENCE_CAMERA_SETTING = "CameraSetting";
    public static final String PREFERENCE_ONLINE_DOWNLOAD_FILE_DIR = "online_download_filedir";
    public static final String PREFERENCE_ONLINE_DOWNLOAD_FILE_NAME = "online_download_filename";
    public static final String PREFERENCE_ONLINE_DOWNLOAD_FILE_PATH = "online_download_filepath";
    public static final String PREFERENCE_ONLINE_DOWNLOAD_FILE_TEMP_PATH = "online_download_file_temppath";

    public static final String SQUARE_ALL_DATA = "SQUARE_ALL_DATA";
    public static final String SQUARE_LAST_VIDEO = "SQUARE_LAST_VIDEO";

    // Connect failure
    public static final String CONNECT_FAILURE_STATUS = "connect_failure_status";
    public static final String CONNECT_FAILURE_DEVICE = "connect_failure_device";
}
