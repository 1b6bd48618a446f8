/*
 * Int and string codes shared across the community module: media kinds, API generation, share
 * platform and Wi-Fi versus hotspot mode. Several groups reuse the same numbers (URL, VIDEO,
 * TYPE_V1 and WECHAT are all 1), so a value only has meaning within its own group.
 */
package com.syvolin.snssdk.community.constants;

public interface Constants {

    String LOGIN = "com.syvolin.action.login";
    String ISV = "isv";

    int NONE = 0;
    int IMAGE = 2;//图片
    int URL = 1;
    int VIDEO = 1;//0—YouKu,1—本地视频
    int TYPE_V1 = 1;//1.0接口
    int TYPE_V2 = 2;// 2.0接口
    int TYPE_V3 = 3;// 3.0接口
    int PLATNONE = 0;
    int WECHAT = 1;
    int MOMENTS = 2;
    int QQ = 3;
    int WEIBO = 4;
    int FACEBOOK = 5;
    int TWITTER = 6;
    int INSTAGRAM = 7;
    int LINE = 8;
    int LOCALPATH = 0;
    int TYPE_WIFI = 0;
    int TYPE_HOTSPOT = 1;
}
