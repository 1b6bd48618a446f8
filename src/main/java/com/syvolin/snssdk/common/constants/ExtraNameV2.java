/*
 * Adds newer bundle keys on top of ExtraName. Through inheritance every ExtraName key is also
 * reachable as an ExtraNameV2 field, so both sets share one namespace and their values must stay
 * distinct.
 */
package com.syvolin.snssdk.common.constants;

public class ExtraNameV2 extends ExtraName {
    public static final String MEDIA_ID = "MEDIA_ID";
    public static final String USER_ID = "USER_ID";
    public static final String UPLOAD_TASK = "upload_task";
    public static final String IMAGE_URL = "IMAGE_URL";//分享预览图
    public static final String CLUB_MODEL = "CLUB_MODEL";
    /**联盟id**/
    public static final String CLUB_ID = "clubId";
    /**社区页编辑声明状态**/
    public static final String CLUB_NOTICE = "club_notice";
    /**联盟话题关联联盟类型**/
    public static final String CLUB_TYPE = "club_type";
    /**标题**/
    public static final String TITLE = "title";

    public static final String THUMB_URL = "thumb_url";
}
