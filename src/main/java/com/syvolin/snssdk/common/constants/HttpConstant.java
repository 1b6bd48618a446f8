/*
 * Supplies the community API's HTTP verbs, hosts and endpoint paths, plus helpers that turn them
 * into request addresses. getHost and both getRequestUrl overloads ask
 * YiSnsSdk.getUserManager().isChinaUser() on every call and pick the mainland or US variant, so a
 * region change applies to the next request. Most paths are relative and carry brace tokens such
 * as {userId}, which callers replace using the matching *_PLACEHOLDER constant; URL_FOLLOW_STATUS
 * uses %s for String.format instead. hasExpired classifies response status codes, and getUserAgent
 * delegates to the AppInfo singleton.
 */
package com.syvolin.snssdk.common.constants;

import android.os.Build;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.util.UrlUtil;
import com.syvolin.snssdk.utils.AppInfo;

import java.util.Calendar;

public class HttpConstant {

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_PUT = "PUT";
    public static final String METHOD_DELETE = "DELETE";
    /**
     * Built once at class initialization. dn is Build.MODEL passed through UrlUtil.encodeUTF8,
     * project is fixed to sports, and the id value is the literal text ###.
     */
    public static final String COMMUNITY_SHARE_URL = "http://v.camvendor.example/?id=###&project=sports&dn=" + UrlUtil.encodeUTF8(Build.MODEL);
    public static final String GLOBAL_COMMUNITY_SHARE_URL = "http://v.us.camvendor.example/?id=###&project=sports&dn=" + UrlUtil.encodeUTF8(Build.MODEL);

    /**
     * The host fields are mutable. getHost reads HOST and HOST_US on each call, while
     * URL_COMMUNITY_BASE and URL_COMMUNITY_BASE_US copy them only once. Assigning HOST after class
     * initialization therefore changes getHost but not getRequestUrl.
     */
    public static String HOST = "snsapi.camvendor.example";
    public static String TEST_HOST = "snsapitest.camvendor.example";
    public static String TEST_HOST_US = "snsapiustest.camvendor.example";
    public static String TEMP_HOST = "203.0.113.2:8032";
    public static String TEMP_HOST_US = "snsapius321.partnerhost.example";
    public static String DEV_HOST = "203.0.113.1:8321";

    public static String HOST_US = "snsapius.camvendor.example";
    public static String version = "v3.2";
    /**
     * Static fields initialize in text order, so HOST and HOST_US must stay declared above these
     * two bases.
     */
    public static String URL_COMMUNITY_BASE = "http://" + HOST;//社区
    public static String URL_COMMUNITY_BASE_US = "http://" + HOST_US;//global社区
    public static String WEIBO_LIVE_URL = "https://api.weibo.com/2/proxy/live/show";//微博直播
    public static String URL_VIDEO_STICKER_ITEMS = "stickies/video/list";//贴纸
    public static String URL_VIDEO_STICKER_CLASSIFY = "stickies/video/category";//贴纸分类
    public static String URL_VIDEO_MUSIC_CLASSIFY = "music/category";//音乐分类
    public static String URL_VIDEO_MUSIC_ITEMS = "music/list";//音乐
    public static String URL_COMMUNITY_UPLOAD = "media/url";//上传地址
    public static String URL_RECOMMEND_LIVE_USRR = "live/users";//获取推荐直播列表
    public static String URL_LIVE_COMMENT_LIST = "live/comment/list";//获取直播评论列表
    public static String URL_LIVE_INFO = "live/media/info";
    public static String URL_LIVE_THUMB = "live/thumbnail/url";
    public static String URL_CREATE_LIVE = "live/media/release";
    public static String URL_GET_ONLINE_INFO = "live/online/info";
    public static String URL_GETLIVELIST = "live/media/list";
    public static String URL_GET_USER_LIST = "live/user/list";
    /**
     * This one already carries a scheme and host, so passing it to getRequestUrl would prepend a
     * second base.
     */
    public static String URL_GET_PLAY_URL = "http://livevideo.camvendor.example/fetchhls";
    public static String URL_GET_US_PLAY_URL = "http://live.us.camvendor.example/fetchhls";
    public static String URL_ADD_LIVE_COMMENT = "live/comment";
    public static String URL_LIVE_LIKE = "live/like";
    public static String UPDATE_SINA_LIVE_STATUS = "https://api.weibo.com/2/proxy/live/update";
    public static String SINA_LIVE_STATUS = "https://api.weibo.com/2/proxy/live/show";
    public static String SINA_LIVE_DELETE = "https://api.weibo.com/2/proxy/live/delete";
    public static String UPDATE_LIVE_STATUS = "live/status";
    public static String GET_SHARE_TEXT = "copywriter/writer";
    public static final String NEW_VERSION = "v3.8";//切换到新版本

    /**
     * Filled with String.format; for example, a user id of 42 gives user/42/follow.
     */
    public static String URL_FOLLOW_STATUS = "user/%s/follow";//获取关注关系

    /**
     * These are non-final, so hasExpired compares against whatever they hold at call time.
     */
    public static int BAD_TOKEN = 50104;
    public static int NO_TOKEN = 50105;

    /**
     * Returns true only for BAD_TOKEN or NO_TOKEN; with the defaults, 50105 gives true and 200
     * gives false.
     */
    public static boolean hasExpired(int statusCode) {
        if (statusCode == BAD_TOKEN || statusCode == NO_TOKEN) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Integer page size; PAGE_SIZE_20 below holds the same number as text.
     */
    public static final int COMMUNITY_PAGE_SIZE = 20;

    public static String getUserAgent() {
        return AppInfo.getInstance().getUserAgent();
    }

    public static String getHost() {
        if (YiSnsSdk.getUserManager().isChinaUser()) {
            return HOST;
        } else {
            return HOST_US;
        }
    }

    /**
     * The result is base + url + ? + param with no separators added, so url must supply its own
     * leading slash, and an empty param still leaves a trailing ?. For example, url /x and param
     * a=1 give the base followed by /x?a=1.
     */
    public static String getRequestUrl(String url, String param) {
        if (YiSnsSdk.getUserManager().isChinaUser()) {
            return URL_COMMUNITY_BASE + url + "?" + param;
        } else {
            return URL_COMMUNITY_BASE_US + url + "?" + param;
        }
    }

    /**
     * Uses the same region choice as above and joins base and url with nothing between them.
     */
    public static String getRequestUrl(String url) {
        if (YiSnsSdk.getUserManager().isChinaUser()) {
            return URL_COMMUNITY_BASE + url;
        } else {
            return URL_COMMUNITY_BASE_US + url;
        }
    }

    /**
     * **
     * 首页地址
     * **
     */
    public static final String INDEX_LIST = "medias/index";
    public static final String FIND_LIST = "medias/find";
    public static final String NOTIFICATION_COUNT = "notice/count/{userId}";
    public static final String RECOMMEND_LIST = "media/recommend";
    public static final String RECOMMEND_USERS = "user/recomms";

    /**
     * MEDIA_DETAILS and DELETE_MEDIA share this path, as COMMENT_LIST and ADD_COMMENT do; editing
     * only one of a pair makes them diverge.
     */
    public static final String MEDIA_DETAILS = "media/{mediaId}";
    public static final String COMMENT_LIST = "comments";
    public static final String REPORT = "claim";
    /**
     * {clubId} and {commodityId} have no placeholder constant in this class.
     */
    public static final String REPORT_CLUB = "claim/club/{clubId}";
    public static final String REPORT_EQUIPMENT = "claim/commodity/{commodityId}";
    public static final String ADD_COMMENT = "comments";
    /**
     * Placeholder constants equal the brace tokens inside paths. Renaming a token in a path means
     * renaming its placeholder too, or replacement finds nothing.
     */
    public static final String COMMENTID_PLACEHOLDER = "{commentId}";
    public static final String DELETE_COMMENT = "comment/{commentId}";
    public static final String DELETE_MEDIA = "media/{mediaId}";
    public static final String MEDIAID_PLACEHOLDER = "{mediaId}";
    public static final String NOTICE_LIST = "notices";
    public static final String DELETE_NOTICE = "notice";
    public static final String VISIT_COUNT = "visit/count";
    public static final String VISIT_MEDIA = "visit/media";
    /**
     * Same path as URL_COMMUNITY_UPLOAD above.
     */
    public static final String UPLOAD_URL = "media/url";
    public static final String UPLOAD_URL_S3 = "media/url/s3";
    public static final String CHECK_FILE = "media/checkfile";
    public static final String PUBLISH_MEDIA = "media";

    public final static String XIAOMI_MULTI_UPLOAD = "presigned/url";
    public final static String XIAOMI_MULTI_UPLOAD_COMPLETE = "presigned/complete";
    public final static String XIAOMI_MULTI_UPLOAD_REFRESH = "presigned/refresh";

    /**
     * **
     * user地址
     * **
     */
    public static final String USER_LOGIN = "user/login";
    public static final String REG_EMAIL = "user/reg_email";
    public static final String REGISTER_MOBILE = "user/register_mobile";
    public static final String RESET_PWD_REQUEST = "user/reset_pwd_request";
    public static final String RESET_PWD = "user/reset_pwd";
    public static final String USER_ID_PLACEHOLDER = "{userId}";
    public static final String USER_INFO = "user/{userId}";
    public static final String USER_FANS = "user/{userId}/fans";
    public static final String FOLLOW = "user/follow";
    public static final String USER_PASSWORD = "user/password";
    public static final String USER_FOLLOWS = "user/{userId}/follows";
    public static final String VALIDATION_CODE = "user/val_code";
    public static final String SMS_VAL_CODE = "user/sms_val_code";
    public static final String SEARCH = "search/user";
    public static final String SPECIAL_FOLLOW = "specialfollow/{userId}";
    public static final String SHARE_MEDIA_LIST = "medias/{userId}";
    public static final String LIKE_MEDIA_LIST = "media/{userId}/likes";
    public static final String HEADIMG_URL = "user/url";

    /**
     * **
     * auth地址
     * **
     */
    public static final String CHECK_TOKEN = "pid/token";

    /**
     * *推荐**
     */
    public static final String BANNER = "carousels";

    /**
     * *标签**
     */
    public static final String TAG_ID = "{tagId}";
    public static final String TAG_NAME = "{tagName}";
    public static final String TAG_MEDIA_LIST = "tag/medias";
    /**
     * The {tagId} in these paths and in TAG_DETAIL is replaced using TAG_ID.
     */
    public static final String TAG_MEDIA_HOT_LIST = "tag/{tagId}/hot";
    public static final String TAG_MEDIA_NEW_LIST = "tag/{tagId}/latest";
    public static final String TAG_MEDIA_USER_LIST = "tag/{tagId}/user";
    public static final String TAG_SEARCH = "search/tag";
    public static final String LIKE = "media/like";

    public static final String TAG_DETAIL = "tagdetail/{tagId}";

    /*****
     * music
     **********/
    public static final String MUSIC_CATEGORY = "music/category";
    public static final String MUSIC_LIST = "musics";
    public static final String GET_TAGLIST = "tags";

    /**
     * **iqiyi**
     */
    public static final String IQIYI_SETTING_META_INFO = "http://openapi.iqiyi.com/api/file/info";
    public static final String IQIYI_UPLOAD_FINISH = "http://upload.iqiyi.com/uploadfinish";
    public static final String IQIYI_FILE = "iqiyi/file";

    /**
     * **sticker**
     */
    public static final String STICKER_URL = "stickies/pics";
    public static final String URL_PIC_STICKER_CLASSIFY = "stickies/pic/category";
    public static final String VE_STICKERS_LIST = "stickies/videos";
    /**
     * Same path as URL_VIDEO_STICKER_CLASSIFY; MUSIC_CATEGORY likewise repeats
     * URL_VIDEO_MUSIC_CLASSIFY.
     */
    public static final String VE_STICKER_CATEGOTY = "stickies/video/category";

    public static final String PUBLIC_MSG_REC = "publicmsg/rec";
    public static final String PUBLIC_MSG = "publicmsg/pull";

    public static final String PAGE_SIZE_20 = "20";
    public static final String PAGE_SIZE_24 = "24";


    public static final String URL_GET_RECOMMEND_USERLIVE = "index/header";//获取推荐在线用户列表


    /**
     * Uses the default time zone through Calendar.getInstance and always returns an English
     * three-letter name, whatever the locale. For example, on a Wednesday DAY_OF_WEEK is
     * Calendar.WEDNESDAY and the result is Wed.
     */
    public static String getWeekDay() {
        Calendar mCalendar = Calendar.getInstance();
        int mWeek = mCalendar.get(Calendar.DAY_OF_WEEK);
        String mWeekDay = "";
        // DAY_OF_WEEK always lies between SUNDAY and SATURDAY, so one of the seven cases always
        // runs and the empty start value is never returned.
        switch (mWeek) {
            case Calendar.MONDAY:
                mWeekDay = "Mon";
                break;
            case Calendar.TUESDAY:
                mWeekDay = "Tue";
                break;
            case Calendar.WEDNESDAY:
                mWeekDay = "Wed";
                break;
            case Calendar.THURSDAY:
                mWeekDay = "Thu";
                break;
            case Calendar.FRIDAY:
                mWeekDay = "Fri";
                break;
            case Calendar.SATURDAY:
                mWeekDay = "Sat";
                break;
            case Calendar.SUNDAY:
                mWeekDay = "Sun";
                break;
        }

        return mWeekDay;
    }

    /**
     * Both arguments are inserted as given, without URL encoding; a null argument becomes the text
     * null.
     */
    public static String getIqiyiMediaInfoUrl(String access_token, String file_id) {
        return "http://openapi.iqiyi.com/api/file/fullStatus?" + "access_token=" + access_token + "&file_id=" + file_id;
    }

    public static final String SPLASH_CONFIG = "splash/screen";

}
