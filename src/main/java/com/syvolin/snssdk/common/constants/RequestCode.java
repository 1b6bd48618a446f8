/*
 * Defines the integers that pair a started activity with its returned result, plus string tags
 * exchanged alongside them. Request codes fill 100 to 123 with each number used once, and result
 * codes fill 1000 to 1007 once each. A new code must take an unused value, or two flows would be
 * confused on return.
 */
package com.syvolin.snssdk.common.constants;

public final class RequestCode {
    public final static int REQUEST_CODE_PICK_PHOTO = 105;
    public final static int REQUEST_CODE_TAKE_PHOTO = 106;
    public final static int REQUEST_CODE_PICK_VIDEO = 110;

    public final static int REQUEST_CUSTORM_LIVE = 122;//自定义直播
    public final static int REQUEST_IMPORT_ALBUM = 119;//去导入相册
    public final static int REQUEST_IMPORT_ALBUM_ITEM = 120;//去导入相册预览
    public final static int REQUEST_CODE_PICK = 117;
    public final static int REQUEST_CODE_CHOOSE_COUNTRY = 114;
    public final static int REQUEST_CODE_CUT_PHOTO = 116;
    public final static int REQUEST_CODE_START_PREVIEW = 115;

    public final static int REQUEST_CODE_LOGIN = 101;
    public final static int REQUEST_CODE_FORCE_CLOSE = 113;
    public final static int REQUEST_CODE_TUTORIAL = 112;
    public final static int REQUEST_CODE_CONNECT = 111;
    public final static int REQUEST_WEIBO_LOGIN = 118;

    /**
     * Custom result codes start at 1000, clear of the platform's RESULT_CANCELED (0), RESULT_OK
     * (-1) and RESULT_FIRST_USER (1).
     */
    public final static int RESULT_CODE_CANCEL_CONNECT = 1000;
    public final static int RESULT_CODE_GET_SHARE_TAG = 1001;
    public final static int RESULT_CODE_WEIBO_LOGIN_SUCCESS = 1003;
    public final static int RESULT_CODE_WEIBO_LOGIN_FAIL = 1004;
    public final static int RESULT_CODE_REQUESET_TAG = 1005;
    public final static int RESULT_CODE_FACEBOOK_LOGIN_SUCCESS = 1006;
    public final static int RESULT_CODE_FACEBOOK_LOGIN_FAIL = 1007;


    //跳转到直播分享facbook登录
    public final static int REQUEST_LIVE_FACEBOOK_LOGIN = 121;
    public final static int REQUEST_SEACH_LOCATION = 123;
    public final static int RESULT_CODE_PREVIEW_DELETE = 1002;


    /**
     * These numbers sit in the same 100 to 123 range as the request codes above and follow the
     * same uniqueness rule.
     */
    public static final int CHANGE_USERINFO_CODE = 100;
    public static final int LOGIN_XIAOMI = 102;//小米登录
    public static final int LOGIN_WECHAT = 103;//微信登录
    public static final int LOGIN_FACEBOOK = 104;//facebook登录
    public static final int LOGOUT_CODE = 107;//退出登录
    public static final int UPDATE_CODE = 108;//更新
    public static final int OPERATION_CODE = 109;//删除

    /**
     * These tags are not final, so reassigning one changes it for every sender and receiver in the
     * process; note that OPERATION holds the text delete.
     */
    public static String CHANGE_NAME = "change_name";
    public static String CHANGE_SIGN = "change_sign";
    public static String CHANGE_COUNTRY = "change_country";
    public static String LOGIN_SUCCESS = "login_success";

    public static String LOGOUT = "logout";
    public static String UPDATE = "update";
    public static String OPERATION = "delete";

    public static String LOGIN_CODE = "code";
}
