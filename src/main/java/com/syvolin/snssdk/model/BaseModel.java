/*
 * Base for the JSON models, holding shared media-type and like-state code constants.
 */
package com.syvolin.snssdk.model;

public abstract class BaseModel implements FastJsonModel {

    public static final int MEDIA_TYPE_VIDEO = 1; //视频
    public static final int MEDIA_TYPE_PIC = 2; //图片

    /**
     *    当前用户是否点赞了该帖子 1 true；0 false
     */
    public static final int COMMUNITY_LIKED_TRUE = 1;
    public static final int COMMUNITY_LIKED_FALSE = 0;
}
