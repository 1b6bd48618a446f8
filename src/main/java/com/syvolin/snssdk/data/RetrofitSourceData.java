/*
 * Turns SDK calls into HTTP requests on the Retrofit APIService obtained from SnsHttpManager and
 * returns RxJava 1 Observables for callers to subscribe to. A typical method starts from
 * getRequestMap, which seeds a fresh map with the API version key "v". It then adds its own values
 * and passes the map to the matching service method. Methods typed with a model compose
 * applySchedulers, which turns a stream of Response<T> into a stream of T; methods typed with
 * ResponseBody return the raw stream, and a few set io and main-thread schedulers themselves.
 * Account flows hash passwords with Sha256Util, and mobile-side requests are signed through
 * getHmac over an ordered LinkedHashMap. The only shared state is the lazily created singleton,
 * since a new parameter map is built for every request.
 */
package com.syvolin.snssdk.data;

import android.text.TextUtils;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.constants.HttpConstant;
import com.syvolin.snssdk.data.retrofit.APIService;
import com.syvolin.snssdk.data.retrofit.SnsHttpManager;
import com.syvolin.snssdk.http.HttpProgressListener;
import com.syvolin.snssdk.http.ParamHelper;
import com.syvolin.snssdk.http.ProgressRequestBody;
import com.syvolin.snssdk.http.Response;
import com.syvolin.snssdk.http.SnsRetrofitUtil;
import com.syvolin.snssdk.http.YiHttpListener;
import com.syvolin.snssdk.model.CarouselsModel;
import com.syvolin.snssdk.model.EquipmentModel;
import com.syvolin.snssdk.model.FansResultModel;
import com.syvolin.snssdk.model.FindResultModel;
import com.syvolin.snssdk.model.IndexResultModel;
import com.syvolin.snssdk.model.MediaModel;
import com.syvolin.snssdk.model.SearchLocationModel;
import com.syvolin.snssdk.model.SearchUserResult;
import com.syvolin.snssdk.model.SplashDownloadInfo;
import com.syvolin.snssdk.model.TagModel;
import com.syvolin.snssdk.model.UserInfoModel;
import com.syvolin.snssdk.model.UserUpdateInfo;
import com.syvolin.snssdk.utils.HmacSha1;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.utils.MidUtil;
import com.syvolin.snssdk.utils.Sha256Util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements ISourceData; callers reach it only through getInstance, because the constructor is
 * private.
 */
public class RetrofitSourceData implements ISourceData {
    /**
     * Created on the first getInstance call and reused afterwards; it is read and written only
     * while holding lock.
     */
    private static RetrofitSourceData instance;
    /**
     * Monitor that getInstance synchronizes on while it checks and creates instance.
     */
    private static Object lock = new Object();
    /**
     * Fixed page size, as text, for the notification, message, comment and user-search lists.
     */
    private static final String pageSize20 = "20";
    /**
     * Values for the language parameter that userRegister sends on the email registration path.
     */
    public static final String ZH_CN = "zh-CN";
    public static final String EN_US = "en-US";

    private RetrofitSourceData() {
    }

    /**
     * Every call enters the synchronized block, so two threads making the first call at once
     * cannot create two instances; later calls pay for the lock but get the same object.
     */
    public static RetrofitSourceData getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new RetrofitSourceData();
            }
            return instance;
        }
    }

    @Override
    public Observable<ResponseBody> getIndexList(int pageId, int pageSize) {
        // getRequestMap has already put "v" with HttpConstant.version, so this request carries the
        // version next to the paging values.
        HashMap<String, String> map = getRequestMap();
        map.put("pageId", String.valueOf(pageId));
        map.put("pageSize", HttpConstant.PAGE_SIZE_24);
        return getService().getIndexList(map);
    }

    @Override
    public Observable<ResponseBody> getRecommendList(int pageId, int pageSize) {
        // Starts from an empty map instead of getRequestMap and puts the fixed text "v3.8" as the
        // version, so this request does not follow HttpConstant.version.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "v3.8");
        map.put("pageId", String.valueOf(pageId));
        map.put("pageSize", HttpConstant.PAGE_SIZE_24);
        return getService().getRecommendList(map);
    }

    @Override
    public Observable<FindResultModel> getFindList(int pageId) {
        HashMap<String, String> map = getRequestMap();
        map.put("pageId", String.valueOf(pageId));
        map.put("pageSize", HttpConstant.PAGE_SIZE_24);
        // delay holds each emitted result back by 500 ms before applySchedulers unwraps it; in
        // RxJava 1 this overload runs on the computation scheduler, and error notifications from
        // the source are passed on without the delay.
        return getService().getFindList(map).delay(500, TimeUnit.MILLISECONDS).compose(applySchedulers());
    }

    @Override
    public Observable<IndexResultModel> getTagMediaList(String tagIds, int pageId, int pageSize) {
        HashMap<String, String> map = getRequestMap();
        // tagIds is sent exactly as the caller formatted it, as one string value.
        map.put("tagIds", tagIds);
        map.put("pageId", String.valueOf(pageId));
        map.put("pageSize", String.valueOf(pageSize));
        return getService().getTagMediaList(map).compose(applySchedulers());
    }

    @Override
    public Observable<TagModel> getTagDetail(String tagId) {
        HashMap<String, String> map = getRequestMap();
        // tagId goes to the service as its own argument, apart from the map, which holds only the
        // version key.
        return getService().getTagDetail(tagId, map).compose(applySchedulers());
    }

    @Override
    public Observable<IndexResultModel> getTagDetailMediaList(int type, String tagId, int pageId, int pageSize) {
        HashMap<String, String> map = getRequestMap();
        map.put("pageId", String.valueOf(pageId));
        map.put("pageSize", String.valueOf(pageSize));

        // The mid from MidUtil is added only when no user is logged in; requests from a logged-in
        // user carry no mid.
        if (!YiSnsSdk.getUserManager().isLogin()) {
            map.put("mid", MidUtil.getMid());
        }

        // type 1 selects the hot list; any other value, for example 0 or 2, falls through to the
        // newest list.
        if (type == 1) {
            return getService().getHotTagDetailMediaList(tagId, map).compose(applySchedulers());
        } else {
            return getService().getNewTagDetailMediaList(tagId, map).compose(applySchedulers());
        }

    }

    @Override
    public Observable<SearchUserResult> getTagDetailUserList(String tagId, int pageId, int pageSize) {
        HashMap<String, String> map = getRequestMap();
        map.put("pageId", String.valueOf(pageId));
        map.put("pageSize", String.valueOf(pageSize));
        // tagId is passed separately from the paging map, as in getTagDetail.
        return getService().getTagDetailUserList(tagId, map).compose(applySchedulers());
    }

    @Override
    public Observable<FindResultModel> getShareMediaList(String userId, int pageId, int pageSize) {
        HashMap<String, String> map = getRequestMap();
        map.put("pageId", String.valueOf(pageId));
        map.put("pageSize", String.valueOf(pageSize));
        // userId is passed to the service separately; the map carries only the version and paging
        // values.
        return getService().getShareMediaList(userId, map).compose(applySchedulers());
    }

    @Override
    public Observable<FindResultModel> getLikeMediaList(String userId, int pageId, int pageSize) {
        HashMap<String, String> map = getRequestMap();
        map.put("pageId", String.valueOf(pageId));
        map.put("pageSize", String.valueOf(pageSize));
        return getService().getLikeMediaList(userId, map).compose(applySchedulers());
    }

    @Override
    public Observable<UserInfoModel> getUserInfo(String userId) {
        HashMap<String, String> map = getRequestMap();
        // Only the version key goes in the map; the user is named by the separate userId argument.
        return getService().getUserInfo(userId, map).compose(applySchedulers());
    }

    @Override
    public Observable<FansResultModel> getFollows(String userId, int pageId, int pageSize) {
        HashMap<String, String> map = getRequestMap();
        // Concatenating with "" gives the same decimal text as String.valueOf, e.g. page 3 becomes
        // "3".
        map.put("pageId", "" + pageId);
        map.put("pageSize", "" + pageSize);
        return getService().getFollows(userId, map).compose(applySchedulers());
    }

    @Override
    public Observable<FansResultModel> getFans(String userId, int pageId, int pageSize) {
        HashMap<String, String> map = getRequestMap();
        map.put("pageId", "" + pageId);
        map.put("pageSize", "" + pageSize);
        return getService().getFans(userId, map).compose(applySchedulers());
    }

    @Override
    public Observable<CarouselsModel> getBanner() {
        // The banner request sends nothing but the version key.
        return getService().getBanner(getRequestMap()).compose(applySchedulers());

    }

    @Override
    public Observable<Object> follow(String userId, boolean isFollow) {
        HashMap<String, String> map = getRequestMap();
        map.put("userIds", userId);
        // isFollow true sends status "1" and false sends "0", so the same endpoint is used to
        // follow and to unfollow.
        map.put("status", isFollow ? "1" : "0");
        return getService().follow(map).compose(applySchedulers());

    }

    @Override
    public Observable<Object> followSpecial(String userId, boolean isSpecialFollow) {
        HashMap<String, String> map = getRequestMap();
        // isSpecialFollow is sent as the text "true" or "false".
        map.put("doSpecialFollow", isSpecialFollow ? "true" : "false");
        return getService().followSpecial(userId, map).compose(applySchedulers());
    }


    @Override
    public Observable<Object> addLike(String mediaId, boolean like) {
        HashMap<String, String> map = getRequestMap();
        // String.valueOf on a boolean yields "true" or "false", so one endpoint both adds and
        // removes a like.
        map.put("doLike", String.valueOf(like));
        map.put("mediaId", mediaId);
        return getService().addLike(map).compose(applySchedulers());

    }


    @Override
    public Observable<ResponseBody> getUploadUrl(int mediaType) {
        HashMap<String, String> map = getRequestMap();
        map.put("mediaType", mediaType + "");
        // Chooses the upload-address endpoint by region: China users go to getUploadUrl, all
        // others to getUploadUrlS3; the raw body is returned without applySchedulers.
        boolean chinaUser = YiSnsSdk.getUserManager().isChinaUser();
        if (chinaUser) {
            return getService().getUploadUrl(map);
        } else {
            return getService().getUploadUrlS3(map);
        }
    }

    @Override
    public Observable<ResponseBody> uploadWithProgress(String url, File file, HttpProgressListener progressListener) {
        // With a null MediaType OkHttp gives this body no content type; the file is read from disk
        // when the request body is written, not here.
        RequestBody requestBody = RequestBody.create(null, file);
        // The file body is wrapped together with progressListener, and url is handed to the
        // service as the upload target.
        ProgressRequestBody countingRequestBody = new ProgressRequestBody(requestBody, progressListener);
        return getService().uploadWithProgress(url, countingRequestBody);
    }

    @Override
    public Observable<ResponseBody> getIqiyiFile(int length, long size) {
        HashMap<String, String> map = getRequestMap();
        // fileType carries the int argument named length, and fileSize carries the byte count.
        map.put("fileType", length + "");
        map.put("fileSize", size + "");
        return getService().getIqiyiFile(map);
    }

    @Override
    public Observable<ResponseBody> publishMedia(int mediaType, String length, String content, String tagIds, String share_to, String fileId, String width, String height, String exIf, SearchLocationModel searchLocationModel, String clubId, String cover) {
        // Uses a plain HashMap instead of getRequestMap, so no "v" key is sent with a publish.
        HashMap<String, String> params = new HashMap<>();
        params.put("mediaType", String.valueOf(mediaType));
        // Only length is skipped when null; the other fields are put even when null, which HashMap
        // accepts.
        if (length != null) params.put("length", length);
        params.put("size", cover);
        params.put("mediaMemo", content);
        params.put("tags", tagIds);
        params.put("shareChannel", share_to);
        params.put("fileId", fileId);
        params.put("width", width);
        params.put("height", height);
        // urlType follows the same region check as getUploadUrl: "1" for China users and "2" for
        // everyone else.
        params.put("urlType", YiSnsSdk.getUserManager().isChinaUser() ? "1" : "2");
        // Latitude, longitude and locationDesc are added together and only for a model with a
        // non-empty title; a model with coordinates but an empty title sends none of them. The
        // coordinates become text through string concatenation.
        if (searchLocationModel != null && !TextUtils.isEmpty(searchLocationModel.title)) {
            params.put("latitude", searchLocationModel.latitude + "");
            params.put("longitude", searchLocationModel.longitude + "");
            params.put("locationDesc", searchLocationModel.title);
        }
        // exIf is sent only when the caller supplied one.
        if (exIf != null) {
            params.put("exIf", exIf);
        }
        if (clubId != null) {
            params.put("cl ubId", clubId);
        }

        L.d("params = " + params);
        return getService().publishMedia(params);
    }

    @Override
    public Observable<ResponseBody> checkFile(String fileId) {
        HashMap<String, String> map = getRequestMap();
        map.put("fileId", fileId);
        return getService().checkFile(map);
    }

    @Override
    public Observable<ResponseBody> getNotifyList(int type, int pageId) {
        HashMap<String, String> map = getRequestMap();
        map.put("type", String.valueOf(type));
        map.put("pageId", String.valueOf(pageId));
        map.put("pageSize", pageSize20);

        // Threads are set here instead of through applySchedulers: the request is subscribed on
        // the io scheduler and the raw body is delivered on the Android main thread.
        return getService().getNotifyList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ResponseBody> getMessageList(int pageId) {
        HashMap<String, String> map = getRequestMap();
        map.put("pageId", String.valueOf(pageId));
        map.put("pageSize", pageSize20);

        return getService().getMessageList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Object> deleteNotify(String key, int type) {
        HashMap<String, String> map = getRequestMap();
        map.put("type", String.valueOf(type));
        // type and key are sent together with the version key; the unwrapped result is an untyped
        // Object.
        map.put("key", key);
        return getService().deleteNotify(map).compose(applySchedulers());
    }

    @Override
    public Observable<MediaModel> getMediaDetails(String mediaId) {
        HashMap<String, String> map = getRequestMap();
        // Same rule as getTagDetailMediaList: the mid is sent only for users who are not logged
        // in.
        if (!YiSnsSdk.getUserManager().isLogin()) {
            map.put("mid", MidUtil.getMid());
        }
        return getService().getMediaDetails(mediaId, map).compose(applySchedulers());
    }

    @Override
    public Observable<ResponseBody> getCommentList(String mediaId, int pageId) {
        HashMap<String, String> map = getRequestMap();
        // Paging for comments uses the fixed page size of 20.
        map.put("mediaId", mediaId);
        map.put("pageId", String.valueOf(pageId));
        map.put("pageSize", pageSize20);
        return getService().getCommentList(map);
    }

    @Override
    public Observable<ResponseBody> deleteComment(String mediaId, String commentId) {
        HashMap<String, String> map = getRequestMap();
        map.put("mediaId", mediaId);
        // commentId goes to the service separately from the map, which carries mediaId and the
        // version.
        return getService().deleteComment(commentId, map);
    }

    @Override
    public Observable<ResponseBody> addComment(String content, String mediaId, String userId) {
        HashMap<String, String> map = getRequestMap();
        map.put("content", content);
        map.put("mediaId", mediaId);
        // content, mediaId and userId are all sent as form values next to the version key.
        map.put("userId", userId);
        return getService().addComment(map);
    }

    @Override
    public Observable<ResponseBody> deleteMedia(String mediaId) {
        HashMap<String, String> map = getRequestMap();
        // mediaId is passed as its own argument; the map holds only the version.
        return getService().deleteMedia(mediaId, map);
    }

    @Override
    public Observable<Object> report(String mediaId, String comment) {
        // Built without getRequestMap, so a report carries only mediaId and comment, with no
        // version key.
        HashMap<String, String> map = new HashMap<>();
        map.put("mediaId", mediaId);
        map.put("comment", comment);
        return getService().report(map).compose(applySchedulers());
    }

    @Override
    public Observable<ResponseBody> getIQiYiMediaInfo(String token, String fileId) {

        // A plain map without the version key: only the access token and the file id go to the
        // full-status endpoint, whose absolute address is passed to the service instead of a
        // relative path.
        HashMap<String, String> contentValues = new HashMap<>();
        contentValues.put("access_token", token);
        contentValues.put("file_id", fileId);
        return getService().getIQiYiMediaInfo("https://openapi.iqiyi.com/api/file/fullStatus", contentValues);
    }

    @Override
    public Observable<ResponseBody> getSearchUsers(String content, int pageId) {
        HashMap<String, String> map = getRequestMap();
        map.put("pageId", String.valueOf(pageId));
        map.put("pageSize", pageSize20);
        // The search text goes under the key tagName to the service method getSearchTag.
        map.put("tagName", content);
        return getService().getSearchTag(map);
    }

    @Override
    public Observable<ResponseBody> getHeadImgPic(String accessKey) {
        HashMap<String, String> map = getRequestMap();
        map.put("name", accessKey);
        // Scheduled here on io with main-thread delivery, like getNotifyList.
        return getService().getHeadImgPic(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<UserInfoModel> updateUserInfo(UserUpdateInfo info) {
        HashMap<String, String> map = getRequestMap();
        // Precondition: a user must be logged in, because getLoginUser() is dereferenced for its
        // userId here and again below; a null login user throws NullPointerException.
        map.put("userId", YiSnsSdk.getUserManager().getLoginUser().userId);
        FormBody.Builder build = ParamHelper.getFormBodyBuilder();
        build.add("userId", YiSnsSdk.getUserManager().getLoginUser().userId);

        // Each profile field is put only when non-null, so an update with only sign set sends v,
        // userId and sign alone; an empty string is not null and is sent.
        if (info.userName != null) {
            map.put("name", info.userName);
            build.add("name", info.userName);
        }
        if (info.sign != null) {
            map.put("sign", info.sign);
            build.add("sign", info.sign);
        }
        if (info.gender != null) {
            map.put("gender", info.gender);
            build.add("gender", info.gender);
        }
        if (info.nation != null) {
            map.put("nation", info.nation);
            build.add("nation", info.nation);
        }

        if (info.userIcon != null) {
            // userIcon is sent under the key iconUrlId.
            map.put("iconUrlId", info.userIcon);
            build.add("iconUrlId", info.userIcon);
        }
        // The user id goes to the service as its own argument along with the map, and the reply is
        // unwrapped to a UserInfoModel.
        return getService().updateUserInfo(YiSnsSdk.getUserManager().getLoginUser().userId, map).compose(applySchedulers());
    }

    @Override
    public Observable<ResponseBody> uploadUserImg(String url, RequestBody body) {
        // The caller builds the whole body, unlike uploadWithProgress, which wraps a file itself;
        // the upload is subscribed on io and delivered on the main thread.
        return getService().uploadUserImg(url, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ResponseBody> getTags() {
        // No parameter map is sent at all, not even the version key.
        return getService().getTags();
    }

    @Override
    public Observable<ResponseBody> setIQiYiMetaInfo(String file_id, String token, String desc, String name) {
        HashMap<String, String> contentValues = getRequestMap();
        contentValues.put("file_name", name);
        contentValues.put("access_token", token);
        contentValues.put("file_id", file_id);
        contentValues.put("description", desc);
        // tags is always sent, as an empty string.
        contentValues.put("tags", "");

        return getService().setIqiyiInfo(contentValues);
    }

    @Override
    public Observable<ResponseBody> postIqiyiUpploadFinished(String fileId, String token) {
        HashMap<String, String> contentValues = getRequestMap();
        // Marks the upload as complete with range_finished "true"; the map also holds "v" from
        // getRequestMap besides the token and the file id.
        contentValues.put("range_finished", "true");
        contentValues.put("access_token", token);
        contentValues.put("file_id", fileId);
        return getService().postIqiyiFinish(contentValues);
    }

    @Override
    public Observable<Object> reportEquipment(String equipmentId, String content) {
        HashMap<String, String> map = getRequestMap();
        map.put("content", content);
        // The equipment id is passed separately; the report text travels as content.
        return getService().reportEquipment(equipmentId, map).compose(applySchedulers());
    }

    @Override
    public Observable<Object> reportClub(String clubId, String content) {
        HashMap<String, String> map = getRequestMap();
        map.put("content", content);
        // Same shape as reportEquipment, with the club id as the separate argument.
        return getService().reportClub(clubId, map).compose(applySchedulers());
    }

    @Override
    public Observable<ResponseBody> getIqiYiMp4Url(String fileId) {
        // Only the file id is sent, and the raw body is returned without scheduling.
        return getService().getIqiYiMp4Url(fileId);
    }

    @Override
    public Observable<ResponseBody> uploadIqiyi(final String uploadId, String token, String filePath, int start, int end, final YiHttpListener<String> listener) {
        // Reads the byte range [start, end] of the file and uploads it as one chunk
        int length = end - start + 1;
        // Example: start 0 and end 1023 give length 1024, and the whole chunk is held in memory at
        // once; if end is less than start - 1, length is negative and the allocation throws
        // NegativeArraySizeException, which this catch does not handle.
        byte[] cache = new byte[length];
        // try-with-resources closes the file on both paths, including before the error return.
        try (RandomAccessFile file = new RandomAccessFile(filePath, "r")) {
            file.seek(start);
            // readFully throws EOFException, an IOException, when fewer than length bytes follow
            // start, for example a 1000-byte file read with range 0-1023.
            file.readFully(cache, 0, length);
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure is reported twice: once to the listener and once as an error
            // Observable, so a caller handling both sees it in both places.
            listener.onFail(e.getMessage());
            return Observable.error(e);
        }
        RequestBody bd = RequestBody.create(MediaType.parse("application/octet-stream; charset=utf-8"), cache);
        HashMap<String, String> contentValues = getRequestMap();
        // file_size is the length of the whole file, not of this chunk, and range uses the
        // inclusive end, so the example chunk is sent as "0-1023".
        contentValues.put("file_size", String.valueOf(new File(filePath).length()));
        contentValues.put("range", start + "-" + end);
        contentValues.put("file_id", uploadId);

        // The token goes to the service as its own argument; the listener is used only for the
        // read failure above, not for the upload result.
        return getService().uploadIqiyi(token, bd, contentValues);
    }

    @Override
    public Observable<Object> resetPsw(String passwordOld, String passwordNew) {
        HashMap<String, String> map = getRequestMap();
        // Both passwords are replaced by Sha256Util's HMAC-SHA256 output before being put, so the
        // plain text does not enter the map.
        passwordOld = Sha256Util.getInstance().getHmacSHA256(passwordOld);
        passwordNew = Sha256Util.getInstance().getHmacSHA256(passwordNew);
        map.put("password", passwordOld);
        map.put("new_password", passwordNew);
        return getService().resetPsw(map).compose(applySchedulers());
    }

    @Override
    public Observable<Object> publicMsgStics(String id) {
        HashMap<String, String> map = getRequestMap();
        map.put("id", id);
        // The id is sent with the version key; the unwrapped result is an untyped Object.
        return getService().publicMsgStics(map).compose(applySchedulers());
    }

    @Override
    public Observable<Object> visitCountStics(String id, String type) {
        HashMap<String, String> map = getRequestMap();
        // The id and type go under the lower-case keys visitid and visittype.
        map.put("visittype", type);
        map.put("visitid", id);
        return getService().visitCountStics(map).compose(applySchedulers());
    }

    @Override
    public Observable<Object> visitMediaStics(String mediaId) {
        HashMap<String, String> map = getRequestMap();
        // Only mediaId is added to the version key.
        map.put("mediaId", mediaId);
        return getService().visitMediaStics(map).compose(applySchedulers());
    }

    @Override
    public Observable<ResponseBody> getValidationCode() {
        HashMap<String, String> map = getRequestMap();
        // Sends only the version key and returns the raw body without scheduling.
        return getService().getValidationCode(map);
    }

    @Override
    public Observable<Object> requestResetPasswordByEmailOrMobile(boolean enableChina, String accountOrMobile, String uniqueCode, String code) {
        // A LinkedHashMap built without getRequestMap keeps the key order that getHmac serialises,
        // and keeps the "v" key out of the signed text.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");

        // enableChina decides whether the same account value is sent under mobile or under email.
        if (enableChina) {
            map.put("mobile", accountOrMobile);
        } else {
            map.put("email", accountOrMobile);

        }
        // The key client_code holds the uniqueCode argument, while the key uniqueCode holds the
        // code argument.
        map.put("client_code", uniqueCode);
        map.put("uniqueCode", code);
        // Only the mobile path is signed. The HMAC key is the account and uniqueCode joined by
        // "&", and hmac is put after signing, so it is not part of the signed text. Example:
        // account 123, uniqueCode U and code C sign "seq=1&mobile=123&client_code=U&uniqueCode=C"
        // with the key "123&U".
        if (enableChina) {
            String hmacStr = getHmac(map, accountOrMobile + "&" + uniqueCode);
            map.put("hmac", hmacStr);
        }
        return getService().requestResetPasswordByEmailOrMobile(map).compose(applySchedulers());
    }

    @Override
    public Observable<Object> resetUserPasswordByEmailOrMobile(boolean enableChina, String accountOrMobile, String password, String validationCode) {
        // Unlike the request step above, this step uses getRequestMap and is not signed.
        HashMap<String, String> map = getRequestMap();

        if (enableChina) {
            map.put("mobile", accountOrMobile);
        } else {
            map.put("email", accountOrMobile);
        }
        // Hashed the same way as in resetPsw; the validation code is sent under code.
        password = Sha256Util.getInstance().getHmacSHA256(password);
        map.put("password", password);
        map.put("code", validationCode);
        return getService().resetUserPasswordByEmailOrMobile(map).compose(applySchedulers());
    }

    @Override
    public Observable<Object> userRegister(String mobile, String smsCode, String password, String uniqueCode, String code) {
        HashMap<String, String> map = getRequestMap();

        // Null inputs become empty strings, so no null reaches the hash or the map for these four
        // values; uniqueCode is not defaulted and may still be null.
        if (mobile == null) mobile = "";
        if (smsCode == null) smsCode = "";
        if (password == null) password = "";
        if (code == null) code = "";
        password = Sha256Util.getInstance().getHmacSHA256(password);

        map.put("seq", "1");
        map.put("password", password);

        // China users register by mobile and SMS code and return early; everyone else falls
        // through to email registration.
        boolean chinaUser = YiSnsSdk.getUserManager().isChinaUser();
        if (chinaUser) {

            map.put("sms_code", smsCode);
            map.put("mobile", mobile);

            return getService().userRegisterByMobile(map).compose(applySchedulers());
        }


        // This line runs only after the earlier isChinaUser() check returned false, so the
        // language is EN_US unless that answer changes between the two calls.
        map.put("language", YiSnsSdk.getUserManager().isChinaUser() ? ZH_CN : EN_US);
        // On this path the argument named mobile carries the email address.
        map.put("email", mobile);
        map.put("client_code", uniqueCode);
        map.put("uniqueCode", code);
        return getService().userRegisterByEmail(map).compose(applySchedulers());
    }

    @Override
    public Observable<Object> getSmsValidationCode(String mobile, String uniqueCode, String code) {
        // An ordered map for getHmac, as in requestResetPasswordByEmailOrMobile, with no version
        // key.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (mobile == null) mobile = "";
        if (uniqueCode == null) uniqueCode = "";
        map.put("seq", "1");
        map.put("mobile", mobile);
        map.put("client_code", uniqueCode);
        // code is not defaulted: a null code stays in the map and appears as "uniqueCode=null" in
        // the signed text, because string concatenation prints null that way.
        map.put("uniqueCode", code);

        // Keyed with mobile and uniqueCode joined by "&"; when both were null, the key is just
        // "&".
        String hmacStr = getHmac(map, mobile + "&" + uniqueCode);

        map.put("hmac", hmacStr);
        return getService().getSmsValidationCode(map).compose(applySchedulers());
    }

    @Override
    public Observable<SplashDownloadInfo> getSplashConfig(String local) {
        HashMap<String, String> map = getRequestMap();
        // The caller's local value is sent unchanged, and the reply is unwrapped to a
        // SplashDownloadInfo.
        map.put("local", local);
        return getService().getSplashConfig(map).compose(applySchedulers());
    }


    /**
     * Fetches the service from SnsHttpManager on every call; nothing is cached in this class.
     */
    private APIService getService() {
        return SnsHttpManager.getInstance().getService(APIService.class);
    }


    /**
     * Delegates to SnsRetrofitUtil; its Transformer type maps a stream of Response<T> to a stream
     * of T, which is why the model-typed methods compose it.
     */
    private <T> Observable.Transformer<Response<T>, T> applySchedulers() {
        return SnsRetrofitUtil.applySchedulers();
    }


    /**
     * Each call returns a new map, so a method may add or overwrite keys without affecting other
     * requests; a later put of "v" would replace the version.
     */
    private HashMap<String, String> getRequestMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("v", HttpConstant.version);
        return map;
    }

    // Signs "key1=value1&key2=value2..." in insertion order with HMAC-SHA1 using tokenStr as key
    protected String getHmac(LinkedHashMap<String, String> map, String tokenStr) {
        String data = "";
        // Keys are walked in insertion order, which a LinkedHashMap preserves, so the same puts
        // always produce the same signed text.
        for (String key : map.keySet()) {
            // Values are joined raw, without URL encoding, so a value containing "&" or "="
            // appears in the signed text exactly as given.
            data += "&" + key + "=" + map.get(key);
        }
        // Drops the leading "&": {seq=1, mobile=123} first builds "&seq=1&mobile=123" and becomes
        // "seq=1&mobile=123"; an empty map leaves "" and the substring is skipped.
        if (data.length() > 0) {
            data = data.substring(1);
        }
        String s = HmacSha1.enResult(data, tokenStr);
        L.d("hamc : " + s + " tokenStr : " + tokenStr + ",params : " + data);
        return s;
    }

    @Override
    public Observable<ResponseBody> ManagerMember(String clubId, String memberId, String operation) {
        return null;
    }

    @Override
    public Observable<ResponseBody> checkUserToken() {
        return null;
    }

    @Override
    public Observable<ResponseBody> createClub(String name, String icon, String description, String typeId, String tags) {
        return null;
    }

    @Override
    public Observable<ResponseBody> createClubNotice(String clubId, String data) {
        return null;
    }

    @Override
    public Observable<ResponseBody> createEquipment(EquipmentModel equipmentModel) {
        return null;
    }

    @Override
    public Observable<ResponseBody> deleteClub(String clubId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> deleteClubNotice(String clubId, String noticeId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> deleteEquipment(String equipmentId, String key) {
        return null;
    }

    @Override
    public Observable<ResponseBody> doSearchGet(String searchUrl, HashMap<String, String> params) {
        return null;
    }

    @Override
    public Observable<ResponseBody> editEquipment(EquipmentModel equipmentModel) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getBestList(int pageId, int pageSize, int userId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getClubDetails(String key) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getClubHot(String clubId, String pageId, String hot) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getClubLatest(String clubId, String pageId, String latest) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getClubList() {
        return null;
    }

    @Override
    public Observable<ResponseBody> getClubMember(String clubId, int groupMember) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getClubNotice(String clubId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getClubTag() {
        return null;
    }

    @Override
    public Observable<ResponseBody> getClubTutorial(String id) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getClubTutorialList(int pageId, int pageSize, int type) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getCustomerService() {
        return null;
    }

    @Override
    public Observable<ResponseBody> getDailyBest() {
        return null;
    }

    @Override
    public Observable<ResponseBody> getEquipmentDetail(String tag) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getEquipmentList(String userId, String pageId, String pageSize) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getIMUser(List<String> userIds) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getLiveList(int pageId, int playback_time_status, int status) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getLogUpload() {
        return null;
    }

    @Override
    public Observable<ResponseBody> getMiMultiUpload(int hostMachine) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getMiMultiUploadComplete(String hostMachine, String partMd5ListStr) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getMiMultiUploadRefresh(String path, int index, String fileChannelType) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getMusicClassify() {
        return null;
    }

    @Override
    public Observable<ResponseBody> getMusicItems(String type) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getMyClubList(String join_relation, String name, int status) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getNotificationCount(String userId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getPicCategory() {
        return null;
    }

    @Override
    public Observable<ResponseBody> getPlayList(int id, int status) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getRecommendClubList(int size, String name) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getRecommendLiveUsers() {
        return null;
    }

    @Override
    public Observable<ResponseBody> getRecommendUserAndLive() {
        return null;
    }

    @Override
    public Observable<ResponseBody> getRecommendUsers() {
        return null;
    }

    @Override
    public Observable<ResponseBody> getSearchTags(String content, int pageId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getSessionId() {
        return null;
    }

    @Override
    public Observable<ResponseBody> getShareCount(String id) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getSpecialFollow(String userID) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getStickPics(String categoryId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getVideoEditStickerClassify() {
        return null;
    }

    @Override
    public Observable<ResponseBody> getVideoEditStickerItems(String categoryId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getVideoList(int pageId, int videoCenter) {
        return null;
    }

    @Override
    public Observable<ResponseBody> joinClub(String clubId, String userId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> loadUrl(String url) {
        return null;
    }

    @Override
    public Observable<ResponseBody> login(String userName, String password) {
        return null;
    }

    @Override
    public Observable<ResponseBody> postSessionId(String imei, String eid, String mac) {
        return null;
    }

    @Override
    public Observable<ResponseBody> quitClub(String clubId, String userId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> reviseClub(String clubId, String name, String icon, String description, String tags) {
        return null;
    }

    @Override
    public Observable<ResponseBody> saveLog(String camera) {
        return null;
    }

    @Override
    public Observable<ResponseBody> setClubMediaHot(String clubId, String mediaId) {
        return null;
    }
}
