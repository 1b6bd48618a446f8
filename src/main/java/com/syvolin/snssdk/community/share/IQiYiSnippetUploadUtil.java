/*
 * Uploads a local video file in byte ranges of up to SNIPPET_SIZE, one request per range, and
 * reports progress to an UploadListener. start first splits the file on an io thread, then builds
 * one upload Observable per range and concatenates them. Ranges therefore go out one after another
 * in file order, and a range starts only after the previous one has succeeded. Each range retries
 * a failed request before its error ends the whole upload, and listener callbacks arrive on the
 * main thread.
 */
package com.syvolin.snssdk.community.share;

import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.http.TransformUtils;
import com.syvolin.snssdk.http.TransformerString;
import com.syvolin.snssdk.http.YiHttpListener;
import com.syvolin.snssdk.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 文件分片上传工具类
 */

public class IQiYiSnippetUploadUtil {

    /**
     * 1 MiB, that is 1048576 bytes per range.
     */
    public static final int SNIPPET_SIZE = 1024 * 1024;

    private static final String TAG = IQiYiSnippetUploadUtil.class.getName();
    private String uploadUrl;//文件分块上传的url
    private UploadListener listener;
    private String videoFileId;
    private String videoPath;

    /**
     * Extra attempts per range after the first failure, giving at most three requests for one
     * range.
     */
    private static final int RETRY_TIMES = 2;//文件分块上传失败之后的重试次数
    private static final int MAX_PROGRESS = 100;//进度最大值

    public IQiYiSnippetUploadUtil(String videoFileId,String videoPath, String uploadUrl, UploadListener listener) {
        this.uploadUrl = uploadUrl;
        this.listener = listener;
        this.videoFileId = videoFileId;
        this.videoPath = videoPath;
    }

    public void start() {
        loadSnippetData(videoPath,videoFileId,uploadUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<SnippetInfo>>() {
                    @Override
                    public void call(final List<SnippetInfo> snippetInfos) {
                        final List<Observable<Float>> observables = new ArrayList<>();
                        for (int i = 0; i < snippetInfos.size(); i++) {
                            final Observable<Float> observable = createUploadTask(snippetInfos.get(i), i, snippetInfos.size());
                            observables.add(observable);

                        }
                        // concat subscribes to the next range only after the previous one
                        // completes; an error in any range, once its retries are used up, stops
                        // the chain and reaches onError, leaving later ranges unsent.
                        final Observable<Float> concat = Observable.concat(Observable.from(observables));
                        concat
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<Float>() {
                            @Override
                            public void onCompleted() {
                                L.d(TAG, "all onSuccess");
                                // Reached only after every range has completed; an empty string is
                                // passed in place of any server data.
                                listener.onSuccess("");
                            }

                            @Override
                            public void onError(Throwable e) {
                                listener.onFailure(e.getMessage());
                            }

                            @Override
                            public void onNext(Float progress) {
                                L.d(TAG, "onNext progress = " + progress);
                                // Progress values run up to MAX_PROGRESS and are truncated here,
                                // so 33.33 becomes 33.
                                listener.onProgress(progress.longValue());
                            }
                        });
                    }
                });
    }

    /**
     * 获取所有文件分片的的信息(在工作线程执行)
     */
    private Observable<List<SnippetInfo>> loadSnippetData(final String path,final String file_id,final String uploadUrl) {

        return Observable.create(new Observable.OnSubscribe<List<SnippetInfo>>() {
            @Override
            public void call(Subscriber<? super List<SnippetInfo>> subscriber) {
                final List<SnippetInfo> info = new ArrayList<>();
                final File file = new File(path);
                // File.length() gives 0 for a file that does not exist, which ends up as a single
                // range from 0 to -1.
                final long size = file.length();
                L.d(TAG, " FILE SIZE = " + size);

                // A file of exactly SNIPPET_SIZE bytes, or smaller, takes the else branch and
                // becomes one range.
                if ((size) > SNIPPET_SIZE) {
                    // For example, 2621440 bytes gives the ranges 0-1048575, 1048576-2097151 and
                    // 2097152-2621439, with the last end clipped from 3145727 to size - 1.
                    for (long i = 0; i < size; i += SNIPPET_SIZE) {
                        final SnippetInfo item = new SnippetInfo(file_id, path, i, i + SNIPPET_SIZE - 1, uploadUrl);
                        if (item.endSize >= size) {
                            item.endSize = size - 1;
                        }
                        L.d(TAG, " ADD INFO startSize = " + item.startSize + "  endSize = " + item.endSize);
                        info.add(item);
                    }
                } else {
                    final SnippetInfo item = new SnippetInfo(file_id, path, 0, size - 1, uploadUrl);
                    info.add(item);
                }
                // The list is emitted once, and start builds the whole upload chain from this
                // single emission.
                subscriber.onNext(info);
            }
        });
    }


    /**
     * 把 YiHttpListener 的 onSuccess 和 onFail 转换成 rxjava 的 onCompleted 和 onError
     * onSuccess 时多发出的进度值 0.0f 是为了方便后续转换
     */
    public static Observable<Float> progressFromCallback(final Action1<YiHttpListener> callback) {
        return Observable.create(new Observable.OnSubscribe<Float>() {
            @Override
            public void call(final Subscriber<? super Float> subscriber) {
                callback.call(new YiHttpListener() {
                    @Override
                    public void onSuccess(Object data) {
                        L.d(TAG, "onSuccess : " + data);
                        subscriber.onNext(0.0f);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFail(String data) {
                        // The failure text is wrapped in a plain Throwable, which start's onError
                        // reads back with getMessage().
                        subscriber.onError(new Throwable(data));
                    }
                });
            }
        });
    }


    /**
     * 创建上传单个文件分片的上传
     */
    private static Observable<Float> createUploadTask(final SnippetInfo info, final int index, final int max) {

        final Observable<Float> ob = progressFromCallback(new Action1<YiHttpListener>() {
            @Override
            public void call(final YiHttpListener yiHttpProgressListener) {
                /*
                * 上传失败时回调 onFail，后面的 retry 在 onError 时才会重新上传
                * */
                RetrofitSourceData.getInstance().uploadIqiyi(info.file_id, info.uploadUrl,
                        info.path, (int) info.startSize, (int) info.endSize, yiHttpProgressListener)
                        .map(new TransformerString()).compose(TransformUtils.<String>defaultSchedulers()).subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Passing the error to onFail turns it into onError of the wrapping
                        // Observable, which the retry below acts on.
                        yiHttpProgressListener.onFail(e.toString());
                    }

                    @Override
                    public void onNext(String s) {
                        yiHttpProgressListener.onSuccess(s);
                    }
                });
            }
        });
        // The placeholder value is replaced by the overall share done after this range: with 3
        // ranges, indexes 0, 1 and 2 give 33.33, 66.67 and 100.
        return ob.map(new Func1<Float, Float>() {
            @Override
            public Float call(Float progress) {
                return ((index + 1) * MAX_PROGRESS) / (max * 1f);
            }
        }).retry(new Func2<Integer, Throwable, Boolean>() {
            @Override
            public Boolean call(Integer integer, Throwable throwable) {
                // RxJava passes the attempt count starting at 1, so the first two failures
                // resubscribe and re-run the request for the same range, and the third failure is
                // passed on.
                return integer <= RETRY_TIMES;
            }
        });
    }

    /**
     * Called on the main thread from start: onProgress once per finished range, then either
     * onSuccess or onFailure, once.
     */
    public interface UploadListener {
        void onSuccess(String data);

        void onFailure(String msg);

        void onProgress(long progress);
    }

    public static class SnippetInfo {
        public String file_id;

        public String path;

        /**
         * startSize and endSize are inclusive byte offsets into the file at path.
         */
        public long startSize;

        public long endSize;

        public String uploadUrl;

        public SnippetInfo(String file_id, String path, long startSize, long endSize, String uploadUrl) {
            this.path = path;
            this.endSize = endSize;
            this.startSize = startSize;
            this.file_id = file_id;
            this.uploadUrl = uploadUrl;
        }
    }

}
