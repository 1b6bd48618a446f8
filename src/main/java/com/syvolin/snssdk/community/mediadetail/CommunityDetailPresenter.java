/*
 * Drives the media detail screen. Each public method starts one request or image load as an Rx
 * chain, adds its Subscription to the inherited compositeSubscription, and reports through the
 * CommunityDetailView returned by getView. Seven chains apply TransformUtils.defaultSchedulers and
 * end in an HttpResultSubscriber with success, failure and session-expired hooks; visitMediaStics,
 * addLike, getMediaInfo and payAttentionTo subscribe with plain actions instead. getIQiYiMediaInfo
 * can chain into getIQiYiPlayURL, and both can report through onPlayUrlSuccess, while addLike
 * broadcasts its result on the default EventBus.
 */
package com.syvolin.snssdk.community.mediadetail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.base.IBaseView;
import com.syvolin.snssdk.common.constants.HttpConstant;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.event.UpdatePraiseStatus;
import com.syvolin.snssdk.http.HttpException;
import com.syvolin.snssdk.http.HttpResultSubscriber;
import com.syvolin.snssdk.http.SessionExpiredException;
import com.syvolin.snssdk.http.TransformUtils;
import com.syvolin.snssdk.http.TransformerObject;
import com.syvolin.snssdk.model.MediaModel;
import com.syvolin.snssdk.model.MessageModel;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.utils.YiImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class CommunityDetailPresenter extends BasePresenter{

    /**
     * When true, downloadThumb neither decodes nor shows the small cached image; it is checked
     * both at decode time and again at delivery.
     */
    private boolean bigThumbLoaded;

    public CommunityDetailPresenter(IBaseView iBaseView) {
        super(iBaseView);
    }

    @Override
    public CommunityDetailView getView() {
        // The IBaseView given to the constructor must implement CommunityDetailView, or every
        // callback here fails with ClassCastException.
        return (CommunityDetailView)super.getView();
    }

    /**
     * 先加载缩略图
     * @param thumb
     */
    public void downloadThumb(final String thumb){
        // Emits the thumb address once; it is then fetched to a File through
        // YiImageLoader.downloadImageOnly.
        Subscription subscription = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(thumb);
            }
        }).map(new Func1<String, File>() {
            @Override
            public File call(String s) {
                return YiImageLoader.downloadImageOnly(getContext(),s);
            }
        })
                .map(new Func1<File, Bitmap>() {
                    @Override
                    public Bitmap call(File file) {
                        // Decoding happens only for an existing file while bigThumbLoaded is
                        // false; otherwise null flows on, and onSuccess treats that as no cache.
                        if (file!=null && file.exists() && !bigThumbLoaded){
                            L.d("has cache "+file.getAbsolutePath());
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            return bitmap;
                        }
                        return null;
                    }
                })
                .compose(TransformUtils.<Bitmap>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<Bitmap>(compositeSubscription) {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // The flag is checked again because it can change between the decode step
                        // and delivery.
                        if (bitmap!=null && !bigThumbLoaded){
                            L.d("has disk cache");
                            getView().setImage(bitmap);
                        }else{
                            L.d("no dish cache");
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }

                    @Override
                    public void onSessionExpired() {

                    }
                });
        // Adding each chain to compositeSubscription lets it be cancelled along with the others;
        // every method below does the same.
        compositeSubscription.add(subscription);
    }

    /**
     * 获取评论列表
     * @param id
     */
    public void getCommentList(final String id,final int pageId){
        // pageId goes to the request unchanged; MessageModel.parseJsonForComment turns the
        // response string into items, and the whole page goes to bindCommentData.
        Subscription subscription = RetrofitSourceData.getInstance().getCommentList(id,pageId)
                .map(new TransformerObject<String>(String.class))
                .map(new Func1<String, List<MessageModel>>() {
                    @Override
                    public List<MessageModel> call(String s) {
                        return MessageModel.parseJsonForComment(s);
                    }
                })
                .compose(TransformUtils.<List<MessageModel>>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<List<MessageModel>>(compositeSubscription) {
                    @Override
                    public void onSuccess(List<MessageModel> messageModels) {
                        getView().bindCommentData(messageModels);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // Reported with no error detail; the view decides what to show.
                        getView().getCommentFailed();
                    }

                    @Override
                    public void onSessionExpired() {

                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * 统计次数
     * @param mediaId
     */
    public void visitMediaStics(final String mediaId){
        // The view counter is fire-and-forget: the response is ignored, errors are only printed,
        // and there is neither a scheduler transform nor a view callback.
        Subscription subscription = RetrofitSourceData.getInstance().visitMediaStics(mediaId).subscribe(new Action1<Object>() {
            @Override
            public void call(Object object) {
                L.d("----统计浏览次数成功");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        compositeSubscription.add(subscription);
    }

    /**
     * 添加点赞
     * @param id
     * @param checked
     */
    public void addLike(final String id, final boolean checked){
        Subscription subscription = RetrofitSourceData.getInstance().addLike(id,checked).subscribe(new Action1<Object>() {
            @Override
            public void call(Object object) {
                // The event carries the same id and checked flag that were sent, so EventBus
                // subscribers elsewhere can update their praise state; nothing is posted on
                // failure.
                EventBus.getDefault().post(new UpdatePraiseStatus(id,checked));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        compositeSubscription.add(subscription);
    }

    /**
     * 添加评论
     * @param content
     * @param mediaId
     * @param replyTo
     */
    public void addComment(String content,String mediaId,String replyTo){
        // replyTo is sent with the content and media id.
        Subscription subscription = RetrofitSourceData.getInstance().addComment(content,mediaId,replyTo)
                .map(new TransformerObject<String>(String.class))
                .compose(TransformUtils.<String>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>(compositeSubscription) {
                    @Override
                    public void onSuccess(String s) {
                        // The response string is discarded; the view only learns that the comment
                        // was stored.
                        getView().addCommentSuccess();
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        getView().addCommentFailed();
                    }

                    @Override
                    public void onSessionExpired() {

                    }
                });
        compositeSubscription.add(subscription);
    }


    /**
     * 获取媒体数据
     * @param cmsId
     */
    public void getMediaInfo(String cmsId){
        // Plain actions are used here, so any error in the stream reaches onMediaInfoFail.
        Subscription subscription = RetrofitSourceData.getInstance().getMediaDetails(cmsId)
                .subscribe(new Action1<MediaModel>() {
                    @Override
                    public void call(MediaModel mediaModel) {
                        getView().onMediaInfoSuccess(mediaModel);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        getView().onMediaInfoFail();
                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * 删除Media数据
     */
    public void deleteMedia(String cmsid){
        // The raw body is read instead of going through TransformerObject, so the server code can
        // be mapped by hand.
        Subscription subscription = RetrofitSourceData.getInstance().deleteMedia(cmsid)
                .map(new Func1<ResponseBody, String>() {
                    @Override
                    public String call(ResponseBody responseBody) {
                        try {
                            String my_json_data = responseBody.string();
                            L.d("result = "+my_json_data);
                            JSONObject jsonObject = new JSONObject(my_json_data);
                            // A missing code reads as -1. For example, {"code":1} yields
                            // "success", a BAD_TOKEN or NO_TOKEN code raises
                            // SessionExpiredException, and any other code, such as -1 for {},
                            // raises HttpException.
                            int code = jsonObject.optInt("code",-1);
                            if (code == HttpConstant.BAD_TOKEN || code == HttpConstant.NO_TOKEN){
                                throw new SessionExpiredException("session expired");
                            }else if(code == 1){
                                return "success";
                            }else{
                                throw  new HttpException();
                            }
                        } catch (JSONException e) {
                            // Parse and read errors are only logged here; control then falls
                            // through to the HttpException below.
                            L.d("http result parse failed "+e.toString());
                        } catch (IOException e) {
                            L.d("http result io failed ");
                        }
                        throw new HttpException();
                    }
                })
                .compose(TransformUtils.<String>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>(compositeSubscription) {
                    @Override
                    public void onSuccess(String s) {
                        // Only success reaches the view; failure and session expiry leave it
                        // uncalled.
                        getView().deleteMediaSuccess();
                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }

                    @Override
                    public void onSessionExpired() {

                    }
                });

        compositeSubscription.add(subscription);
    }

    /**
     * 关注或取消关注
     * @param listenId
     * @param isFollow
     */
    public void payAttentionTo(String listenId,final boolean isFollow){
        // isFollow true follows, false unfollows. The same flag is handed back to followSuccess so
        // the view knows which state it reached.
        Subscription subscription = RetrofitSourceData.getInstance().follow(listenId, isFollow)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        getView().followSuccess(isFollow);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the stack trace is printed and followSuccess is not called,
                        // so the view is not told.
                        throwable.printStackTrace();
                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * 删除我的评论
     * @param id
     * @param commentId
     */
    public void deleteMyComment(final String id, String commentId, final int position) {
        // The loading indicator is shown before the request and dismissed on both success and
        // failure.
        getView().showLoading();
        Subscription subscription = RetrofitSourceData.getInstance().deleteComment(id,commentId)
                .map(new TransformerObject<String>(String.class))
                .compose(TransformUtils.<String>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>(compositeSubscription) {
                    @Override
                    public void onSuccess(String o) {
                        getView().dismissLoading();
                        // position is the caller's value, handed back unchanged so the view can
                        // drop that row.
                        getView().deleteCommentSuccess(position);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        e.printStackTrace();
                        getView().dismissLoading();
                    }

                    @Override
                    public void onSessionExpired() {

                    }
                });
        compositeSubscription.add(subscription);
    }

    public void getIQiYiMediaInfo(String token,String fileId) {
        Subscription subscription = RetrofitSourceData.getInstance().getIQiYiMediaInfo(token,fileId)
                .map(new Func1<ResponseBody, String>() {
                    @Override
                    public String call(ResponseBody responseBody) {
                        String responseBodyString = null;
                        try {
                            // A read failure becomes HttpException, which ends the chain before
                            // onSuccess.
                            responseBodyString = responseBody.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            throw new HttpException();
                        }
                        return responseBodyString;
                    }
                })
                .compose(TransformUtils.<String>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>(compositeSubscription) {
                    @Override
                    public void onSuccess(String responseBodyString) {
                        JSONObject jsonObject = null;
                        try {
                            if (responseBodyString != null) {
                                jsonObject = new JSONObject(responseBodyString);
                                String playUrl = null;
                                // The path read is data.urllist, with an m3u8 object preferred
                                // over an mp4 object; when urllist or both objects are absent,
                                // nothing is reported.
                                if (jsonObject != null && jsonObject.has("data")) {
                                    JSONObject dataObject = jsonObject.optJSONObject("data");
                                    JSONObject urlListObject = dataObject.optJSONObject("urllist");
                                    if (urlListObject != null) {
                                        JSONObject m3u8Object = urlListObject.optJSONObject("m3u8");
                                        if (m3u8Object != null) {
                                            // Keys "4", "3", "2" and "1" are tried in that order
                                            // and the first non-empty value wins; if all are
                                            // missing, optString gives "" and that empty string
                                            // still goes to onPlayUrlSuccess.
                                            playUrl = m3u8Object.optString("4");
                                            if (TextUtils.isEmpty(playUrl)) {
                                                playUrl = m3u8Object.optString("3");
                                            }
                                            if (TextUtils.isEmpty(playUrl)) {
                                                playUrl = m3u8Object.optString("2");
                                            }
                                            if (TextUtils.isEmpty(playUrl)) {
                                                playUrl = m3u8Object.optString("1");
                                            }
                                            getView().onPlayUrlSuccess(playUrl);
                                        } else {
                                            JSONObject mp4Object = urlListObject.optJSONObject("mp4");
                                            if(mp4Object != null){
                                                // For mp4, key "2" and then "1" are tried, and the
                                                // value is not reported directly but passed to
                                                // getIQiYiPlayURL as the address for a second
                                                // request.
                                                playUrl = mp4Object.optString("2");
                                                if(TextUtils.isEmpty(playUrl)){
                                                    playUrl = mp4Object.optString("1");
                                                }
                                                getIQiYiPlayURL(playUrl);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only printed, and the view gets no callback.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }

                    @Override
                    public void onSessionExpired() {

                    }
                });

        compositeSubscription.add(subscription);
    }

    /**
     * Second step of the mp4 path: fetches the given address and takes the final play URL from its
     * response.
     */
    public void getIQiYiPlayURL(String playUrl) {
        Subscription subscription = RetrofitSourceData.getInstance().getIqiYiMp4Url(playUrl)
                .map(new Func1<ResponseBody, String>() {
                    @Override
                    public String call(ResponseBody responseBody) {
                        String responseBodyString = null;
                        try {
                            responseBodyString = responseBody.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            throw new HttpException();
                        }
                        return responseBodyString;
                    }
                })
                .compose(TransformUtils.<String>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>(compositeSubscription) {
                    @Override
                    public void onSuccess(String response) {
                        // A null or empty body skips parsing entirely.
                        if (!TextUtils.isEmpty(response)) {
                            String iqiyiPlayUrl = null;
                            // The first 13 characters of the response are dropped, and only the
                            // rest is parsed as JSON.
                            response = response.substring(13, response.length());
                            JSONObject json = null;
                            try {
                                json = new JSONObject(response);
                                String code = json.optString("code");
                                // data.l is reported only when the code field equals "A00000"; any
                                // other code, or an exception while parsing, leaves the view
                                // uncalled.
                                if (code != null && code.equals("A00000")) {
                                    JSONObject data = json.optJSONObject("data");
                                    iqiyiPlayUrl = data.optString("l");
                                    getView().onPlayUrlSuccess(iqiyiPlayUrl);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }

                    @Override
                    public void onSessionExpired() {

                    }
                });
        compositeSubscription.add(subscription);
    }
}
