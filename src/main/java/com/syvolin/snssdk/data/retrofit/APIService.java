/*
 * Retrofit declarations of the community server calls, returned as RxJava Observables through
 * proxies that SnsHttpManager.getService creates; nothing is sent until an Observable is
 * subscribed. Calls typed Response<T> are parsed by the Gson ResponseDeserializer and can go
 * through SnsRetrofitUtil.applySchedulers, which turns failure codes into errors, while
 * ResponseBody calls hand the raw reply to the caller to parse. Paths come from HttpConstant; each
 * @Url call takes an absolute address in place of the base url.
 */
package com.syvolin.snssdk.data.retrofit;

import com.syvolin.snssdk.common.constants.HttpConstant;
import com.syvolin.snssdk.http.Response;
import com.syvolin.snssdk.model.CarouselsModel;
import com.syvolin.snssdk.model.FansResultModel;
import com.syvolin.snssdk.model.FindResultModel;
import com.syvolin.snssdk.model.IndexResultModel;
import com.syvolin.snssdk.model.MediaModel;
import com.syvolin.snssdk.model.SearchUserResult;
import com.syvolin.snssdk.model.SplashDownloadInfo;
import com.syvolin.snssdk.model.TagModel;
import com.syvolin.snssdk.model.UserInfoModel;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The community server's API, relative to SdkConfig.baseSnsUrl. Reads send their parameters in
 * the query, writes as a form body; deletes in the query.
 */
public interface APIService {

    /**
     * These list calls return raw bodies the caller parses; a non-2xx reply surfaces as a Retrofit
     * HttpException, not as a parsed code.
     */
    @GET(HttpConstant.INDEX_LIST)
    Observable<ResponseBody> getIndexList(@QueryMap Map<String, String> map);

    @GET(HttpConstant.RECOMMEND_LIST)
    Observable<ResponseBody> getRecommendList(@QueryMap Map<String, String> map);

    @GET(HttpConstant.FIND_LIST)
    Observable<Response<FindResultModel>> getFindList(@QueryMap Map<String, String> map);

    @GET(HttpConstant.TAG_MEDIA_LIST)
    Observable<Response<IndexResultModel>> getTagMediaList(@QueryMap Map<String, String> map);

    @GET(HttpConstant.TAG_DETAIL)
    Observable<Response<TagModel>> getTagDetail(@Path("tagId") String tagId, @QueryMap Map<String, String> map);

    @GET(HttpConstant.TAG_MEDIA_HOT_LIST)
    Observable<Response<IndexResultModel>> getHotTagDetailMediaList(@Path("tagId") String tagId, @QueryMap Map<String, String> map);

    @GET(HttpConstant.TAG_MEDIA_NEW_LIST)
    Observable<Response<IndexResultModel>> getNewTagDetailMediaList(@Path("tagId") String tagId, @QueryMap Map<String, String> map);

    @GET(HttpConstant.TAG_MEDIA_USER_LIST)
    Observable<Response<SearchUserResult>> getTagDetailUserList(@Path("tagId") String tagId, @QueryMap Map<String, String> map);

    /**
     * A user's shared and liked posts are paged through the query map, and both parse as
     * FindResultModel.
     */
    @GET(HttpConstant.SHARE_MEDIA_LIST)
    Observable<Response<FindResultModel>> getShareMediaList(@Path("userId") String userId, @QueryMap Map<String, String> map);

    @GET(HttpConstant.LIKE_MEDIA_LIST)
    Observable<Response<FindResultModel>> getLikeMediaList(@Path("userId") String userId, @QueryMap Map<String, String> map);

    @GET(HttpConstant.USER_INFO)
    Observable<Response<UserInfoModel>> getUserInfo(@Path("userId") String userId, @QueryMap Map<String, String> map);

    /**
     * The USER_INFO path serves both the GET read and this PUT update, which sends its fields as a
     * form body.
     */
    @FormUrlEncoded
    @PUT(HttpConstant.USER_INFO)
    Observable<Response<UserInfoModel>> updateUserInfo(@Path("userId") String userId, @FieldMap Map<String, String> map);

    @GET(HttpConstant.USER_FOLLOWS)
    Observable<Response<FansResultModel>> getFollows(@Path("userId") String userId, @QueryMap Map<String, String> map);

    @GET(HttpConstant.USER_FANS)
    Observable<Response<FansResultModel>> getFans(@Path("userId") String userId, @QueryMap Map<String, String> map);

    @GET(HttpConstant.BANNER)
    Observable<Response<CarouselsModel>> getBanner(@QueryMap Map<String, String> map);

    /**
     * Follow takes everything in the form, while special follow puts the user id in the path; both
     * parse to Response<Object>, so callers learn only success or an error.
     */
    @FormUrlEncoded
    @POST(HttpConstant.FOLLOW)
    Observable<Response<Object>> follow(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(HttpConstant.SPECIAL_FOLLOW)
    Observable<Response<Object>> followSpecial(@Path("userId") String userId, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(HttpConstant.LIKE)
    Observable<Response<Object>> addLike(@FieldMap Map<String, String> map);

    /**
     * Both upload-url lookups return raw bodies for the caller to parse; neither one sends the
     * file.
     */
    @GET(HttpConstant.UPLOAD_URL)
    Observable<ResponseBody> getUploadUrl(@QueryMap Map<String, String> map);

    @GET(HttpConstant.UPLOAD_URL_S3)
    Observable<ResponseBody> getUploadUrlS3(@QueryMap Map<String, String> map);

    /**
     * Puts the file to the absolute url that getUploadUrl returned.
     */
    @PUT
    Observable<ResponseBody> uploadWithProgress(@Url String url, @Body RequestBody body);

    @FormUrlEncoded
    @POST(HttpConstant.PUBLISH_MEDIA)
    Observable<ResponseBody> publishMedia(@FieldMap Map<String, String> map);

    @GET(HttpConstant.CHECK_FILE)
    Observable<ResponseBody> checkFile(@QueryMap Map<String, String> map);

    @GET(HttpConstant.NOTICE_LIST)
    Observable<ResponseBody> getNotifyList(@QueryMap Map<String, String> map);

    @GET(HttpConstant.PUBLIC_MSG)
    Observable<ResponseBody> getMessageList(@QueryMap Map<String, String> map);

    /**
     * A DELETE here carries no body, so each of its parameters goes in the query map.
     */
    @DELETE(HttpConstant.DELETE_NOTICE)
    Observable<Response<Object>> deleteNotify(@QueryMap Map<String, String> map);

    /**
     * Only the details parse to MediaModel; the comment calls and the media delete return raw
     * bodies.
     */
    @GET(HttpConstant.MEDIA_DETAILS)
    Observable<Response<MediaModel>> getMediaDetails(@Path("mediaId") String mediaId, @QueryMap Map<String, String> map);

    @GET(HttpConstant.COMMENT_LIST)
    Observable<ResponseBody> getCommentList(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST(HttpConstant.ADD_COMMENT)
    Observable<ResponseBody> addComment(@FieldMap Map<String, String> map);

    /**
     * Both deletes put the id in the path and any other parameters in the query.
     */
    @DELETE(HttpConstant.DELETE_COMMENT)
    Observable<ResponseBody> deleteComment(@Path("commentId") String commentId, @QueryMap Map<String, String> map);

    @DELETE(HttpConstant.DELETE_MEDIA)
    Observable<ResponseBody> deleteMedia(@Path("mediaId") String mediaId, @QueryMap Map<String, String> map);

    /**
     * The general report takes all its arguments in the form, while the equipment and club reports
     * put their id in the path.
     */
    @FormUrlEncoded
    @POST(HttpConstant.REPORT)
    Observable<Response<Object>> report(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(HttpConstant.REPORT_EQUIPMENT)
    Observable<Response<Object>> reportEquipment(@Path("commodityId") String equipmentId, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(HttpConstant.REPORT_CLUB)
    Observable<Response<Object>> reportClub(@Path("clubId") String clubId, @FieldMap Map<String, String> map);

    @GET(HttpConstant.TAG_SEARCH)
    Observable<ResponseBody> getSearchTag(@QueryMap Map<String, String> map);

    /**
     * Returns the avatar upload address raw; uploadUserImg then PUTs to it and is signed only if
     * that host equals the community server's host.
     */
    @GET(HttpConstant.HEADIMG_URL)
    Observable<ResponseBody> getHeadImgPic(@QueryMap Map<String, String> map);

    /**
     * Puts the avatar to the absolute url that getHeadImgPic returned.
     */
    @PUT
    Observable<ResponseBody> uploadUserImg(@Url String url, @Body RequestBody body);

    /**
     * The only call with no parameters; the tag list comes back raw.
     */
    @GET(HttpConstant.GET_TAGLIST)
    Observable<ResponseBody> getTags();

    @FormUrlEncoded
    @POST(HttpConstant.USER_PASSWORD)
    Observable<Response<Object>> resetPsw(@FieldMap Map<String, String> map);

    /**
     * Statistics posts, where only success or failure comes back.
     */
    @FormUrlEncoded
    @POST(HttpConstant.PUBLIC_MSG_REC)
    Observable<Response<Object>> publicMsgStics(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(HttpConstant.VISIT_COUNT)
    Observable<Response<Object>> visitCountStics(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(HttpConstant.VISIT_MEDIA)
    Observable<Response<Object>> visitMediaStics(@FieldMap Map<String, String> map);

    @GET(HttpConstant.VALIDATION_CODE)
    Observable<ResponseBody> getValidationCode(@QueryMap Map<String, String> map);

    /**
     * The code, reset and registration calls are all form posts parsed to Response<Object>.
     */
    @FormUrlEncoded
    @POST(HttpConstant.SMS_VAL_CODE)
    Observable<Response<Object>> getSmsValidationCode(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(HttpConstant.RESET_PWD_REQUEST)
    Observable<Response<Object>> requestResetPasswordByEmailOrMobile(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(HttpConstant.RESET_PWD)
    Observable<Response<Object>> resetUserPasswordByEmailOrMobile(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(HttpConstant.REGISTER_MOBILE)
    Observable<Response<Object>> userRegisterByMobile(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(HttpConstant.REG_EMAIL)
    Observable<Response<Object>> userRegisterByEmail(@FieldMap Map<String, String> map);

    @GET(HttpConstant.SPLASH_CONFIG)
    Observable<Response<SplashDownloadInfo>> getSplashConfig(@QueryMap Map<String, String> map);

    // iQiyi video hosting, used only when SdkConfig.userIqiyi is set

    @GET(HttpConstant.IQIYI_FILE)
    Observable<ResponseBody> getIqiyiFile(@QueryMap Map<String, String> map);

    /**
     * Both iQiyi lookups take absolute urls, so the base url does not apply, and they are signed
     * only if their host equals the community server's.
     */
    @GET
    Observable<ResponseBody> getIQiYiMediaInfo(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Observable<ResponseBody> getIqiYiMp4Url(@Url String url);

    /**
     * Metadata and the finish notice go to the community server's own paths as forms, while the
     * chunks go to the url that iQiyi handed out.
     */
    @FormUrlEncoded
    @POST(HttpConstant.IQIYI_SETTING_META_INFO)
    Observable<ResponseBody> setIqiyiInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(HttpConstant.IQIYI_UPLOAD_FINISH)
    Observable<ResponseBody> postIqiyiFinish(@FieldMap Map<String, String> map);

    /**
     * Posts one chunk to the upload url iQiyi handed out.
     */
    @POST
    Observable<ResponseBody> uploadIqiyi(@Url String uploadUrl, @Body RequestBody body, @QueryMap Map<String, String> map);
}
