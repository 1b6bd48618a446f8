/*
 * Turns a media id into a playable stream address and reports the result to the view. Media
 * details are fetched first. Media flagged isIQiYi == 1 need a second lookup that prefers an m3u8
 * address and falls back to an mp4 one, and other media use their mediaUrl. Results reach the view
 * on the Android main thread, and each subscription goes through addSubscription.
 */
package com.syvolin.snssdk.community.videoplayer;

import android.text.TextUtils;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.community.videoplayer.VideoPlayerContract.Presenter;
import com.syvolin.snssdk.community.videoplayer.VideoPlayerContract.View;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.MediaModel;
import com.syvolin.snssdk.utils.L;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VideoPlayerPresenter extends BasePresenter<View> implements Presenter {

    public VideoPlayerPresenter(View view) {
        super(view);
    }

    @Override
    public void getMediaUrl(String mediaId) {
        // An empty id is reported as request_error without any network call.
        if (TextUtils.isEmpty(mediaId)) {
            getView().onGetMediaUrlFailure(R.string.request_error);
            return;
        }

        // observeOn(io) runs the flatMap, including the blocking body reads of the iQiYi branch,
        // off the main thread. Any error in the chain reaches the view as the same request_error
        // message.
        addSubscription(RetrofitSourceData.getInstance()
                .getMediaDetails(mediaId)
                .observeOn(Schedulers.io())
                .flatMap(new Func1<MediaModel, Observable<String>>() {
                    @Override
                    public Observable<String> call(MediaModel mediaModel) {
                        if (mediaModel.isIQiYi == 1) {
                            return getUrlFromIQiYi(mediaModel);
                        }
                        // Non-iQiYi media use mediaUrl as stored, with no further request.
                        return Observable.just(mediaModel.mediaUrl);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> getView().onGetMediaUrlSuccess(url),
                        e -> getView().onGetMediaUrlFailure(R.string.request_error))
        );
    }

    @Override
    public void visitMediaStics(String mediaId) {
        // The result never reaches the view: errors are printed and success is only logged.
        addSubscription(RetrofitSourceData.getInstance().visitMediaStics(mediaId).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                L.d("----统计浏览次数成功");
            }
        }));
    }

    /**
     * Fetches iQiYi media info with the token and file id and reads data.urllist from the JSON. If
     * data is absent the null causes an exception, which the outer catch wraps with
     * Exceptions.propagate so the stream ends in an error.
     */
    private Observable<String> getUrlFromIQiYi(MediaModel mediaModel) {
        return RetrofitSourceData.getInstance()
                .getIQiYiMediaInfo(mediaModel.iqiyiToken, mediaModel.fileId)
                .flatMap(new Func1<ResponseBody, Observable<String>>() {
                    @Override
                    public Observable<String> call(ResponseBody body) {
                        try {
                            String data = body.string();
                            JSONObject responseData = new JSONObject(data);
                            JSONObject urllist = responseData.optJSONObject("data").optJSONObject("urllist");
                            // Only a FetchM3u8UrlException selects the mp4 fallback. A
                            // RuntimeException from the mp4 step goes to the outer catch and fails
                            // the stream.
                            try {
                                return getIQiYiM3u8Url(urllist);
                            } catch (FetchM3u8UrlException m3u8Exception) {
                                return getIQiYiMp4Url(urllist);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw Exceptions.propagate(e);
                        }
                    }
                });
    }


    /**
     * Tries keys "4" down to "1" and takes the first non-empty string; e.g. with only "2" and "1"
     * present, "2" wins. Absent keys give an empty optString, so the loop moves on. A missing m3u8
     * object or no usable key throws FetchM3u8UrlException.
     */
    private Observable<String> getIQiYiM3u8Url(JSONObject urllist) {
        JSONObject m3u8 = urllist.optJSONObject("m3u8");
        if (m3u8 == null) {
            throw new FetchM3u8UrlException("fetch m3u8 url failed");
        }

        String h4Url = null;
        int i = 4;
        for (; i > 0; --i) {
            h4Url = m3u8.optString(String.valueOf(i));
            if (!TextUtils.isEmpty(h4Url)) {
                break;
            }
        }

        if (TextUtils.isEmpty(h4Url)) {
            Logger.print("m3u8 data: " + m3u8.toString());
            throw new FetchM3u8UrlException("fetch m3u8 url failed");
        } else {
            return Observable.just(h4Url);
        }
    }

    /**
     * Searches mp4 keys "2" then "1" the same way. The value found is a file id, which is sent to
     * getIqiYiMp4Url to get the address; failures throw a plain RuntimeException.
     */
    private Observable<String> getIQiYiMp4Url(JSONObject urllist) {
        JSONObject mp4 = urllist.optJSONObject("mp4");
        if (mp4 == null) {
            throw new RuntimeException("fetch mp4 url failed");
        }

        String fileId = null;
        int i = 2;
        for (; i > 0; --i) {
            fileId = mp4.optString(String.valueOf(i));


            if (!TextUtils.isEmpty(fileId)) {
                break;
            }
        }

        if (TextUtils.isEmpty(fileId)) {
            Logger.print("mp4 data: " + mp4.toString());
            throw new RuntimeException("fetch mp4 url failed");
        } else {
            return RetrofitSourceData.getInstance().getIqiYiMp4Url(fileId)
                    .flatMap(new Func1<ResponseBody, Observable<String>>() {
                        @Override
                        public Observable<String> call(ResponseBody responseBody) {
                            try {
                                String data = responseBody.string();
                                // Only the text from index 13 onward is parsed as JSON.
                                data = data.substring(13, data.length());
                                JSONObject dataObject = new JSONObject(data);
                                String code = dataObject.optString("code");
                                // Only code A00000 is accepted, and the address is then the "l"
                                // field of data.
                                if (code == null || !code.equals("A00000")) {
                                    throw new RuntimeException("fetch mp4 url failed");
                                }else{
                                    return Observable.just(dataObject.optJSONObject("data").optString("l"));
                                }
                            } catch (Exception e) {
                                throw Exceptions.propagate(e);
                            }
                        }
                    });
        }
    }
}
