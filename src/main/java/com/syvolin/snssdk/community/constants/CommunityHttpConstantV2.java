/*
 * Holds the community API paths and the share, scan and tutorial page bases, on top of the values
 * inherited from HttpConstant. Paths that contain {clubId}, {commodityId} or {userId} are
 * templates. The two placeholder constants below hold the exact tokens to replace in them. init
 * overwrites the inherited version and US host fields and the non-final SHARE_US_URL. Any of those
 * read before init runs still hold whatever the inheritance and the field initializers gave them.
 */
package com.syvolin.snssdk.community.constants;

import com.syvolin.snssdk.common.constants.HttpConstant;

public class CommunityHttpConstantV2 extends HttpConstant{
    public static String CUSTOMER_SERVICE = "/im/user/customerService";
    /**
     * Non-final because init reassigns it. The value here matches what init(false) writes, so it
     * only changes when init(true) runs.
     */
    public static String SHARE_US_URL = "http://v.us.vendor.example";
    public static String IM_USER = "/im/user";//IM获取用户信息
    public static final String SHARE_URL = "http://v.vendor.example";
    public static final String SHARE_US_CLUB = "http://v.us.vendor.example/clubShare/";
    public static final String SHARE_EQUIPMENT = "http://v.vendor.example/equipDetail/";
    public static final String SHARE_EQUIPMENT_US = "http://v.us.vendor.example/equipDetail/";
    public static final String SCAN_URL = "http://v.vendor.example/club";
    public static final String SCAN_US_URL = "http://v.us.vendor.example/club";
    public static final String SCAN_LOGIN = "/user/swaplogin";//扫一扫
    public static final String SHARE_CLUB = "http://v.vendor.example/clubShare/";
    public static final String CHECK_FILE = "/media/checkfile";//文件是否已经存在
    public static final String CLUBS = "/clubs";//分页方式获取官方小驿圈列表
    public static final String RECOMMEND_CLUB_LIST = "/clubs/recomm";//获取推荐小驿圈列表
    public static final String MY_CLUB_LIST = "/clubs/{userId}";//根据用户id获取创建和关注的小驿圈
    public static final String CREATE_CLUB = "/club";//创建或更新小驿圈--post
    public static final String CLUB_DETAIL = "/club";
    public static final String CREATE_CLUB_NOTICE = "/club/bulletin";//发布／更新／删除小驿圈公告
    public static final String CLUB_NOTICE = "/club/bulletins/{clubId}"; //获取小驿圈的所有历史公告
    public static final String CLUB_MEDIA_HOT = "/club/{clubId}/media/{mediaId}"; //根据id获取某个热帖--get
    public static final String CLUB_HOT = "/club/{clubId}/topic/latest"; //最热trick
    public static final String CLUB_LATEST = "/club/{clubId}/topic/latest"; //最新trick
    public static final String EQUIPMENT_LIST = "/club/{clubId}/commodity";//商品列表--get
    public static final String MANAGER_MEMBER = "/club/role/{userId}";//增加圈管理员--post,删除圈管理员--delete
    public static final String CLUB_MEMBERS = "/club/members";//获取小驿圈成员列表--post
    public static final String DELETE_EQUIPMENT = "/club/{clubId}/commodity/{commodityId}";//删除商品--delete
    public static final String EQUIPMNET_DETAIL = "/commodity/{commodityId}";//根据id获取商品--get
    public static final String SHARE_COUNT = "/media/newshare";//新分享统计跟踪
    public static final String GET_SPLASH = "/splash/screen";
    public static final String REPORT_CLUB = "/claim/club/{clubId}"; //举报小驿圈
    public static final String REPORT_EQUIPMENT = "/claim/commodity/{commodityId}"; //举报商品
    /**
     * Exact token in the club templates such as CLUB_NOTICE, EQUIPMENT_LIST and REPORT_CLUB.
     * Replacing it with an id, e.g. 42, turns REPORT_CLUB into /claim/club/42.
     */
    public static final String CLUBID_PLACEHOLDER = "{clubId}";
    /**
     * Exact token in DELETE_EQUIPMENT, EQUIPMNET_DETAIL and REPORT_EQUIPMENT. Replacing it with an
     * id, e.g. 7, turns EQUIPMNET_DETAIL into /commodity/7.
     */
    public static final String EQUIPMENTID_PLACEHOLDER = "{commodityId}";
    public static final String TUTORIAL_CLUB = "http://v.vendor.example/clubTutorialList/";//小驿圈玩法
    public static final String TUTORIAL_US_CLUB = "http://v.us.vendor.example/clubTutorialList/";//小驿圈玩法
    public static final String CLUB_TUTORIAL = "/clubGuide/{clubId}"; //获取小驿圈教程
    public static final String CLUB_TUTORIAL_LIST = "/clubGuide";
    public static final String UPLOAD_URL_S3 = "/media/url/s3";//上传录好的本地视频url存入数据库
    public static final String BEST_LIST = "/media/candidate";//根据categoryId获取广场精选
    public static final String PLAY_LIST = "/howtoplay/more";//分页方式拉精选帖子，翻滚页面
    public static final String CLUB_TAG = "/club/tag";
    public static final String GET_DAILY_BEST = "/media/daybest";
    public static final String UPLOAD_IMAGE = "/mediaUrl";
    public static final String VIDEO_LIST = "/media/videos";
    public static final String SAVE_LOG = "/app/log";//获取日志aws access key
    public static final String SPECIAL_FOLLOW = "/specialfollow/";//开启，关闭，取消特别关注 post
    public static final String GET_SPECIAL_FOLLOW = "/user/{userId}/specialfollows";//获取特别关注列表{userId}
    public static final String GET_LOG_URL = "/app/log/url";//获取日志url

    /**
     * Sets the version string to v3.2 on every call, whatever the flag. It then picks the host set
     * that the inherited US fields point at. Each branch writes all three of TEST_HOST_US, HOST_US
     * and SHARE_US_URL, so calling init again with the other flag fully switches back.
     */
    public static void init(boolean isV3) {
        version = "v3.2";
        if (isV3) {
            TEST_HOST_US = "203.0.113.10:8032";
            HOST_US ="snsapisg.vendor.example";
            SHARE_US_URL = "http://v.sg.vendor.example";
        } else {
            TEST_HOST_US = "snsapiustest.vendor.example";
            HOST_US = "snsapius.vendor.example";
            SHARE_US_URL = "http://v.us.vendor.example";
        }

    }
}
