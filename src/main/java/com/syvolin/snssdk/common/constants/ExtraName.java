/*
 * Collects the string keys that screens use to put values into fragment arguments and similar
 * extras and to read them back. A value is found only when the writer and the reader use identical
 * key text. Most keys repeat their constant name, but several do not, and lookups match on the
 * value, case included.
 */
package com.syvolin.snssdk.common.constants;

/**
 * fragment参数名称
 *
 */
public class ExtraName {

    public static final String VIDEO_DURATION = "VIDEO_DURATION";
    public static final String VIDEO_NAME = "VIDEO_NAME";

    /**
     * VIDEO_MANAGER and LIVE_URL are not final, so an assignment anywhere changes the key for
     * every later writer and reader in the process. If one side acts before the change and the
     * other after it, the value is missed.
     */
    public static String VIDEO_MANAGER = "VIDEO_MANAGER";
    public static String LIVE_URL = "live_url";
    public static final String LIVE_INFO = "LIVE_INFO";
    public static final String VIDEO_HTTP_PATH = "VIDEO_HTTP_PATH";
    public static final String MAIN_ACTIVITY_NEED_RESTART = "MAIN_ACTIVITY_NEED_RESTART";
    public static final String MAIN_ACTIVITY_NEED_LOGIN = "MAIN_ACTIVITY_NEED_LOGIN";
    public static final String WEIBO_LOGIN_TOKEN = "WEIBO_LOGIN_TOKEN";
    public static final String LIVE_SSID = "LIVE_SSID";
    public static final String LIVE_PWD = "LIVE_PWD";
    public static final String GOTO_WEIBO_LOGIN = "GOTO_WEIBO_LOGIN";//跳到微博登录
    public static final String LIVE_FACEBOOK_LOGIN = "LIVE_FACEBOOK_LOGIN";//设置是facebook登录
    public static final String FACEBOOK_LOGIN_TOKEN = "FACEBOOK_LOGIN_TOKEN";

    /**
     * These three values drop the COMMUNITY_ prefix, so the raw key text is only the part after
     * it.
     */
    public static final String COMMUNITY_IQIYITOKEN = "IQIYITOKEN";
    public static final String COMMUNITY_MEDIAURL = "MEDIAURL";
    public static final String COMMUNITY_ISIQIYI = "ISIQIYI";

    //视频预览进入其他页面标志位
    public static final String CAN_PREVIEW = "CAN_PREVIEW";

    public static final String SWITCH_TUTORIAL_INDEX = "SWITCH_TUTORIAL_INDEX";
    public static final String VIDEO_RECORD_COMPLETE_JSON = "VIDEO_RECORD_COMPLETE_JSON";

    //user profile
    public static final String PREVIEW_FILE_PARAM = "PREVIEW_FILE_PARAM";

    //import album
    public static final String IMPORT_ALBUM_IITEM_INDEX = "IMPORT_ALBUM_IITEM_INDEX";
    public static final String IMPORT_ALBUM_ISVIDEO = "IMPORT_ALBUM_ISVIDEO";
    public static final String IMPORT_ALBUM_IITEM = "IMPORT_ALBUM_IITEM";
    public static final String IMPORT_ALBUM_DATA = "IMPORT_ALBUM_DATA";
    /**
     * The value is the lower-case video_player_path, not the constant name;
     * CUSTOM_VIDEO_PLAYER_POSITION below is lower-case as well.
     */
    public static final String CUSTOM_VIDEO_PLAYER_VIDEO_PATH = "video_player_path";
    public static final String CUSTOM_VIDEO_MEDIA_ID = "CUSTOM_VIDEO_MEDIA_ID";
    //iqiyiplayer
    public static final String CUSTOM_VIDEO_PLAYER_IS_IQIYI_VIDEO = "CUSTOM_VIDEO_PLAYER_IS_IQIYI_VIDEO";
    public static final String CUSTOM_VIDEO_PLAYER_IQIYI_VIDEO_FILE_ID = "CUSTOM_VIDEO_PLAYER_IQIYI_VIDEO_FILE_ID";
    public static final String CUSTOM_VIDEO_PLAYER_POSITION = "custom_video_player_position";


    public static final String TAG_SELECT_FUNC_SELECTED_TAGS = "TAG_SELECT_FUNC_SELECTED_TAGS";
    public static final String TAG_SELECT_FUNC_ALL_TAGS = "TAG_SELECT_FUNC_ALL_TAGS";

    /**
     * These two keys are camel-case and share no prefix with their constant names.
     */
    public static final String COMMUNITY_MODEL = "CommunityModel";
    public static final String LOCATION_MODEL = "LocationModel";
}
