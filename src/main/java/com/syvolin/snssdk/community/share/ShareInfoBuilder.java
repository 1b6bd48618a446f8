/*
 * Builds the data for one picture or video share and drives the asynchronous chain of network
 * calls that uploads and publishes it. Progress and failures go to a ShareListener, and success
 * goes to the subclass through doRequestSuccess. The constructor copies the Argument into a
 * ShareInfo and then calls the subclass's preLoadData. requestUploadUrl queues one media type, and
 * checkDoTask starts it on one of three routes; each stage starts the next from its own callback
 * and shares upload addresses and ids through fields. cancel only raises a flag that later
 * callbacks check so they can hand control back to checkDoTask.
 */
package com.syvolin.snssdk.community.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.util.FileUtil;
import com.syvolin.snssdk.common.util.IsUtils;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.event.UploadSuccessEvent;
import com.syvolin.snssdk.http.HttpProgressListener;
import com.syvolin.snssdk.http.TransformUtils;
import com.syvolin.snssdk.http.TransformerObject;
import com.syvolin.snssdk.http.TransformerString;
import com.syvolin.snssdk.model.Argument;
import com.syvolin.snssdk.model.BaseModel;
import com.syvolin.snssdk.model.LoginUser;
import com.syvolin.snssdk.model.SearchLocationModel;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.utils.MediaHelper;
import com.syvolin.snssdk.utils.MediaUtil;
import com.syvolin.snssdk.utils.StatisticHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public abstract class ShareInfoBuilder {

    public static final String TAG = ShareInfoBuilder.class.getName();

    public static int PICTURE_WIDTH = 1200;
    public static int THUMB_WIDTH = 600;
    protected static long PRE_LOAD_MAX_TIME = 10000;
    /**
     * The two values shareStatus takes: SHARE_IDIL lets requestUploadUrl start work at once, and
     * SHAREINR means a run is in flight so new requests only wait in uploadTask.
     */
    private static int SHARE_IDIL = 1000;
    private static int SHAREINR = 1002;

    public Context ctx;
    public Argument args;
    public ShareContentHandler handler;
    public ShareInfo shareInfo;
    public ShareMediaManager.ShareListener listener;
    /**
     * Set when checkDoTask starts a run and compared with endTime on success, so the reported
     * share time covers every stage from the first upload-address request to the publish reply.
     */
    public long startTime;
    public long endTime;
    //由 cancel() 置位，后续回调据此转去 checkDoTask
    private boolean isCancel = false;
    protected boolean preLoadDataFinished = false;



    /**
     * Becomes SHAREINR in checkDoTask and goes back to SHARE_IDIL on success, on failure, or when
     * checkDoTask finds nothing queued.
     */
    private int shareStatus = SHARE_IDIL;

    /**
     * Holds at most one pending type, because requestUploadUrl clears the list before adding and
     * checkDoTask clears it after reading the first entry.
     */
    private List<Integer> uploadTask = new ArrayList<>();

    /**
     * initShareInfo must run before preLoadData so the subclass's preload already sees a filled
     * ShareInfo. preLoadData runs inside this constructor, before the subclass's own field
     * initializers and constructor body.
     */
    public ShareInfoBuilder(Context ctx, Argument args) {
        this.ctx = ctx;
        this.args = args;
        initShareInfo();
        preLoadData();
    }

    /**
     * Both path and url get the same file path, so every later size, duration and dimension lookup
     * reads the local file through getUrl.
     */
    private void initShareInfo() {
        shareInfo = new ShareInfo(this.args.getFileType());
        shareInfo.setShareType(this.args.getOrigin());
        shareInfo.setPath(this.args.getFilePath());
        shareInfo.setUrl(this.args.getFilePath());
        shareInfo.setTag(this.args.getTag());
        shareInfo.setRemindUsers(this.args.getRemindUsers());
        shareInfo.setTitle(this.args.getTitle());
        shareInfo.setContent(this.args.getContent());
        shareInfo.setThumb(this.args.getThumb());
        shareInfo.setExifInfo(this.args.getExifInfo());
        shareInfo.setTag(this.args.getTag());
    }


    /**
     * Deletes each entry directly inside the share thumbnail cache directory, one level only, and
     * ignores each delete's result.
     */
    private void cleanShareCache() {
        File[] files = FileUtil.getShareThumbCache(ctx).listFiles();
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * 宽高都能取得时写入 shareInfo
     *
     * @return 是否写入成功
     */
    protected boolean setWidthAndHeight() {
        String width = getWidth();
        String height = getHeight();
        // For shareType 1 both getters return "", which is not null, so empty strings are stored
        // and true is returned. Only a video whose rotation can't be read makes this return false.
        if (width == null || height == null) {
            return false;
        }
        shareInfo.setWidth(width);
        shareInfo.setHeight(height);
        return true;
    }

    /**
     * 预加载需要的数据信息。
     * 具体执行逻辑应该由子类去编写
     */
    protected abstract void preLoadData();

    /**
     * 构造 ShareInfo，由子类实现。
     */
    public abstract void buildShareInfo();

    /**
     * Passes a fixed ".jpg" suffix. The method returns nothing, so any cached path can only reach
     * the caller through listener.
     */
    protected void getPathFromCache(String path, MediaHelper.CompressListener listener) {
        MediaHelper.createUrlCacheThumb(ctx, path, ".jpg", listener);
    }

    /**
     * Returns "" for shareType 1. For a video with no readable rotation it returns null. For a
     * video rotated by 90 or 270 it returns the stored height, so a 1920x1080 clip tagged "90"
     * gives "1080". Other videos and images give their plain width; video sizes are truncated to
     * int.
     */
    public String getWidth() {
        if (shareInfo.getShareType() == 1) {
            return "";
        }
        if (shareInfo.getType() == BaseModel.MEDIA_TYPE_VIDEO) {
            String rotate = MediaUtil.getVideoRotate(ctx, shareInfo.getUrl());
            if (IsUtils.isNullOrEmpty(rotate)) {
                return null;
            } else {
                if (rotate.equals("90") || rotate.equals("270")) {
                    return String.valueOf((int) MediaUtil.getHeight(null, shareInfo.getUrl()));
                } else {
                    return String.valueOf((int) MediaUtil.getWidth(null, shareInfo.getUrl()));
                }
            }
        } else {
            return String.valueOf(MediaUtil.getImageWidth(shareInfo.getUrl()));
        }
    }

    /**
     * Mirrors getWidth with the axes swapped: the same 1920x1080 clip tagged "90" gives "1920". It
     * returns "" for shareType 1 and null when the rotation is missing.
     */
    public String getHeight() {
        if (shareInfo.getShareType() == 1) {
            return "";
        }
        if (shareInfo.getType() == BaseModel.MEDIA_TYPE_VIDEO) {
            String rotate = MediaUtil.getVideoRotate(ctx, shareInfo.getUrl());
            if (IsUtils.isNullOrEmpty(rotate)) {
                return null;
            } else {
                if (rotate.equals("90") || rotate.equals("270")) {
                    return String.valueOf((int) MediaUtil.getWidth(null, shareInfo.getUrl()));
                } else {
                    return String.valueOf((int) MediaUtil.getHeight(null, shareInfo.getUrl()));
                }
            }
        } else {
            return String.valueOf(MediaUtil.getImageHeight(shareInfo.getUrl()));
        }
    }


    /**
     * Returns "0" for shareType 1 without touching the file. Otherwise it returns MediaUtil's
     * integer duration of the url, as text.
     */
    public String getVideoLength() {
        if (shareInfo.getShareType() == 1) {
            return "0";
        } else {
            return String.valueOf(MediaUtil.getDurationInteger(null, shareInfo.getUrl()));
        }
    }

    /**
     * Must be called before requestUploadUrl: the failure paths call listener.onFailure with no
     * null check, while progress updates are skipped when listener is null.
     */
    public void setListener(ShareMediaManager.ShareListener listener) {
        this.listener = listener;
    }

    /**
     * The list is cleared first, so only the newest type survives. If a run is in flight, the type
     * waits until some stage sees isCancel and calls checkDoTask. This lets cancel followed by
     * requestUploadUrl swap one upload for another.
     */
    protected void requestUploadUrl(int type) {
        if (uploadTask.size() > 0) {
            uploadTask.clear();
        }
        uploadTask.add(type);
        Logger.print(TAG, "NEW TASK Type : " + type + " shareStatus = " + shareStatus);
        if (shareStatus == SHARE_IDIL) {
            checkDoTask();
        }
    }

    /**
     * Takes the single queued type, or returns shareStatus to idle when nothing is queued.
     * Pictures go to requestXiaomiUploadUrl. Other types go to requestIqiyiUploadUrl when the user
     * is a China user and the config's userIqiyi flag is set, and to uploadMulti otherwise.
     */
    private void checkDoTask() {
        Logger.print(TAG, "checkDoTask : size = " + uploadTask.size());
        if (uploadTask.size() > 0) {
            int type = uploadTask.get(0);
            uploadTask.clear();
            startTime = System.currentTimeMillis();
            shareStatus = SHAREINR;
            // Cleared here so a cancel affects only the run that was in flight, not the one being
            // started.
            isCancel = false;
            if (BaseModel.MEDIA_TYPE_PIC == type) {
                requestXiaomiUploadUrl(type);
            } else {
                if (YiSnsSdk.getUserManager().isChinaUser() && YiSnsSdk.getConfig().userIqiyi)
                    requestIqiyiUploadUrl(type);
                else uploadMulti(type);
            }
        } else {
            shareStatus = SHARE_IDIL;
        }
    }

    /**
     * Fetches media and thumbnail upload addresses for type. On reply code 1 it stores mediaUrl,
     * thumbUrl and urlId from the "result" object, writes urlId into args as the file id, and
     * continues with uploadMedia. Reply code -500399 ends in onFailGetUrl. Any other code, a parse
     * error or a network error ends in onFailUploading.
     */
    protected void requestXiaomiUploadUrl(int type) {
        Subscriber subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onFailUploading(true);
            }

            @Override
            public void onNext(String result) {
                // Checked before parsing, so a cancelled run starts the queued type instead of
                // continuing its own upload.
                if (isCancel) {
                    checkDoTask();
                    return;
                }
                if (result != null && result.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("code") == -500399) {
                            onFailGetUrl();
                            //请求文件地址失败
                            StatisticHelper.onShareResult(type == BaseModel.MEDIA_TYPE_VIDEO ? true : false, "request_xiaomi_upload_url");
                        } else if (jsonObject.getInt("code") == 1) {
                            JSONObject resultJsonObject = jsonObject.getJSONObject("result");
                            if (resultJsonObject != null) {
                                mMeidaUrl = resultJsonObject.getString("mediaUrl");
                                mThumbUrl = resultJsonObject.getString("thumbUrl");
                                mUrlId = resultJsonObject.getString("urlId");
                                args.realmSet$fileId(mUrlId);
                                doRealUpload(type);
                            }
                        } else {
                            onFailUploading(true);
                            //请求文件地址失败
                            StatisticHelper.onShareResult(type == BaseModel.MEDIA_TYPE_VIDEO ? true : false, "request_xiaomi_upload_url");
                        }
                    } catch (Exception je) {
                        je.printStackTrace();
                        onFailUploading(true);
                        //请求文件地址失败
                        StatisticHelper.onShareResult(type == BaseModel.MEDIA_TYPE_VIDEO ? true : false, "request_xiaomi_upload_url");
                    }
                }

            }
        };
        rx.Observable observable = RetrofitSourceData.getInstance()
                .getUploadUrl(type)
                .map(new TransformerString());
        observable.compose(TransformUtils.defaultSchedulers())
                .subscribe(subscriber);
    }

    /**
     * Sends the video's byte count with the type; File.length gives 0 for a missing file. On code
     * 1 with a "result" object it stores file_id, upload_url and access_token. optString yields ""
     * for absent keys. It then sets the metadata. Other codes and parse errors fail the share.
     */
    protected void requestIqiyiUploadUrl(int type) {
        //获取视频文件字节数
        long length = new File(shareInfo.getUrl()).length();
        Subscriber subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                StatisticHelper.onShareResult(true, "request_iqiyi_upload_url");
                onFailUploading(true);
            }

            @Override
            public void onNext(String result) {
                if (isCancel) {
                    checkDoTask();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.optInt("code") == 1) {
                        JSONObject resultJsonObject = jsonObject.optJSONObject("result");
                        if (resultJsonObject != null) {
                            mFileId = resultJsonObject.optString("file_id");
                            mUploadUrl = resultJsonObject.optString("upload_url");
                            mAccessToken = resultJsonObject.optString("access_token");
                            setIQiYiMetaInfo(mFileId, mAccessToken, type);
                        }
                    } else {
                        StatisticHelper.onShareResult(true, "request_iqiyi_upload_url");
                        onFailUploading(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailUploading(true);
                }

            }
        };
        rx.Observable observable = RetrofitSourceData.getInstance()
                .getIqiyiFile(type, length)
                .map(new TransformerString());
        observable.compose(TransformUtils.defaultSchedulers()).subscribe(subscriber);

    }


    private void setIQiYiMetaInfo(final String fileId, final String accessToken, final int type) {
        // The title sent is the login user's name followed by a string resource. The content falls
        // back to another resource when the share content is null or empty.
        String name = YiSnsSdk.getUserManager().getLoginUser().name + ctx.getString(R.string.ant_user_send_video);
        String content = IsUtils.isNullOrEmpty(shareInfo.getContent())
                ? ctx.getString(R.string.ant_sns_send_video) : shareInfo.getContent();
        Subscriber subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                StatisticHelper.onShareResult(true, "set_iqiyi_meta_info");
                onFailUploading(true);
            }

            // Only the code "A00000" continues to the upload. Any other code or unparsable reply
            // falls through to the statistic and failure below. isCancel is checked only after
            // success, so a cancelled run with a failing reply still reports failure.
            @Override
            public void onNext(String s) {
                Logger.print("result string = " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.optString("code");
                    if ("A00000".equals(code)) {
                        Logger.print("result success ");
                        if (isCancel) {
                            checkDoTask();
                            return;
                        }
                        uploadIqiyiVideo(mFileId, mUploadUrl, mAccessToken, type);
                        return;
                    } else {
                        Logger.print("result fail ");
                    }
                } catch (Exception e) {
                    Logger.print("parse fail " + e.toString());
                }
                StatisticHelper.onShareResult(true, "set_iqiyi_meta_info");
                onFailUploading(true);
            }
        };
        rx.Observable observable = RetrofitSourceData.getInstance()
                .setIQiYiMetaInfo(fileId, accessToken, content, name)
                .map(new TransformerString());
        observable.compose(TransformUtils.defaultSchedulers()).subscribe(subscriber);
    }

    /**
     * Files larger than Integer.MAX_VALUE bytes fail before any upload. The size is stored in KiB
     * by integer division, so 5,242,880 bytes becomes 5120, which is later sent as the publish
     * size.
     */
    private void uploadIqiyiVideo(final String fileId, final String uploadUrl, final String accessToken, final int type) {
        long size = new File(shareInfo.getUrl()).length();
        if (size > Integer.MAX_VALUE) {
            onFailUploading(true);
            return;
        }
        shareInfo.setSize((int) (size / 1024));

        // This local copy shadows the field, so onVideoUpload measures only the transfer. The
        // field keeps the start of the whole run for the total share time.
        final long startTime = System.currentTimeMillis();
        IQiYiSnippetUploadUtil uploadUtil = new IQiYiSnippetUploadUtil(fileId, shareInfo.getUrl(), uploadUrl, new IQiYiSnippetUploadUtil.UploadListener() {
            public void onSuccess(String status) {
                StatisticHelper.onVideoUpload(System.currentTimeMillis() - startTime);
                if (isCancel) {
                    checkDoTask();
                    return;
                }
                Logger.print(TAG, "uploadIqiyiVideo ------- Success -------- status;" + status);
                uploadIqiyiFinish(fileId, accessToken, type);
            }

            @Override
            public void onProgress(long currentProgress) {
                Logger.print(TAG, " video upload progress = " + currentProgress);
                // Progress is passed on as a cast int without scaling and stops being reported
                // once cancel has been called.
                if (!isCancel) setUploadProgress((int) currentProgress);
            }

            @Override
            public void onFailure(String error) {
                //视频上传失败
                StatisticHelper.onShareResult(true, "upload_video_to_iqiyi");
                onFailUploading(true);
                Logger.print(TAG, "uploadIqiyiVideo ------- Failure ------ error:" + error);
            }
        });
        uploadUtil.start();
    }


    /**
     * Tells the server the upload is finished. As in setIQiYiMetaInfo, only "A00000" moves on to
     * shareIqiyi or, when cancelled, to checkDoTask. Any other reply or error ends in
     * onFailUploading.
     */
    private void uploadIqiyiFinish(final String fileId, final String accessToken, final int type) {
        Subscriber subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onFailUploading(true);
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.optString("code");
                    if ("A00000".equals(code)) {
                        Logger.print("result success ");
                        if (isCancel) {
                            checkDoTask();
                            return;
                        }
                        shareIqiyi(fileId, type);
                        return;
                    } else {
                        Logger.print("result fail ");
                    }
                } catch (Exception e) {
                    Logger.print("parse fail " + e.toString());
                }
                onFailUploading(true);
                StatisticHelper.onShareResult(true, "upload_iqiyi_upload_finish");
            }
        };
        rx.Observable observable = RetrofitSourceData.getInstance()
                .postIqiyiUpploadFinished(fileId, accessToken)
                .map(new TransformerString());
        observable.compose(TransformUtils.defaultSchedulers()).subscribe(subscriber);

    }

    /**
     * Publishes the uploaded file under fileId with platform "0", and "YI Action" as the title
     * when none is set. Any onNext counts as success because the reply body is not inspected. The
     * subclass then gets doRequestSuccess with a null event, so it must accept null.
     */
    private void shareIqiyi(final String fileId, final int type) {
        Subscriber subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                StatisticHelper.onShareResult(true, "share_iqiyi_link");
                onFailUploading(true);
            }

            @Override
            public void onNext(String s) {
                if (isCancel) {

                    checkDoTask();

                    return;
                }
                try {
                    // A null or non-numeric video length throws here. It is only logged, so the
                    // success report still follows.
                    StatisticHelper.onVideoShareTime(Long.parseLong(shareInfo.getVideoLength()));
                } catch (Exception e) {
                    Logger.print(e.toString());
                }
                doRequestSuccess(null);
                //分享成功
                StatisticHelper.onShareResult(true, "share_success");
                endTime = System.currentTimeMillis();
                StatisticHelper.onShareTime(shareInfo.getType() == BaseModel.MEDIA_TYPE_VIDEO ? true : false, endTime - startTime);
                shareStatus = SHARE_IDIL;
            }
        };
        rx.Observable observable = RetrofitSourceData.getInstance()
                .publishMedia(type
                        , shareInfo.getVideoLength()
                        , shareInfo.getTitle() == null ? "YI Action" : shareInfo.getTitle()
                        , shareInfo.getTag()
                        , "0"
                        , fileId
                        , shareInfo.getWidth()
                        , shareInfo.getHeight()
                        , shareInfo.getExifInfo()
                        , shareInfo.getLocationModel()
                        , shareInfo.getClubId()
                        , shareInfo.getSize() + ""
                )
                .map(new TransformerObject(String.class));
        observable.compose(TransformUtils.defaultSchedulers())
                .subscribe(subscriber);
    }


    /**
     * Video route when checkDoTask doesn't choose the other service. It always requests upload
     * addresses with type 1, whatever type is, and reads mediaUrl, thumbUrl and urlId from the top
     * level of the reply. shareInfo.getThumb must not be null, since new File(null) throws.
     */
    private void uploadMulti(final int type) {
        final File mediaFile = new File(shareInfo.getUrl());
        final long mediaSize = mediaFile.length();
        final File thumbfile = new File(shareInfo.getThumb());
        final long thumbSize = thumbfile.length();
        Logger.print(TAG, "UPLOAD MEDIA SIZE : mediaSize = " + mediaSize + " thumbSize = " + thumbSize);

        Subscriber subscriber = new Subscriber<String>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.print("get video upload url failed");
                StatisticHelper.onShareResult(shareInfo.getType() == BaseModel.MEDIA_TYPE_VIDEO ? true : false, "upload_media");
                onFailUploading(true);
            }

            @Override
            public void onNext(String result) {
                if (isCancel) {
                    checkDoTask();
                    return;
                }
                if (result != null && result.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        mMeidaUrl = jsonObject.getString("mediaUrl");
                        mThumbUrl = jsonObject.getString("thumbUrl");
                        mUrlId = jsonObject.getString("urlId");
                        args.realmSet$fileId(mUrlId);
                        doVideoUpload(mediaFile, thumbfile, mediaSize, thumbSize);
                    } catch (Exception je) {
                        je.printStackTrace();
                        onFailUploading(true);
                    }
                }
            }
        };
        rx.Observable observable = RetrofitSourceData.getInstance()
                .getUploadUrl(1)
                .map(new TransformerObject(String.class));
        observable.compose(TransformUtils.defaultSchedulers())
                .subscribe(subscriber);

    }


    /**
     * Uploads the media and computes percent against media plus thumbnail. With a media size of
     * 9,000,000, a thumbnail of 1,000,000 and 4,500,000 sent, it reports 45. The thumbnail upload
     * then continues from 90.
     */
    private void doVideoUpload(final File file, final File thumbFile, final long mediaSize, final long thumbSize) {
        HttpProgressListener listener = new HttpProgressListener() {
            public void update(long current, long total, boolean done) {
                // The final callback, where current equals total or done is true, is skipped, so
                // 100 is never sent from here.
                if (current != total && !done) {
                    int cur = (int) (current * 100.0 / (mediaSize + thumbSize));
                    setUploadProgress(cur);
                }
            }
        };
        Subscriber subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {
                Logger.print("video upload success, upload thumb");
                // Hands over mediaSize as the progress offset and passes type 1, which also
                // becomes the type sent by doReportYiServer.
                uploadThumb(1, thumbFile, mediaSize, mediaSize + thumbSize);
            }

            @Override
            public void onError(Throwable e) {
                StatisticHelper.onShareResult(shareInfo.getType() == BaseModel.MEDIA_TYPE_VIDEO ? true : false, "upload_media");
                onFailUploading(true);
            }

            @Override
            public void onNext(String s) {
                Logger.print("on next " + s);
            }
        };
        rx.Observable observable = RetrofitSourceData.getInstance()
                .uploadWithProgress(mMeidaUrl, file, listener)
                .map(new TransformerString());
        observable.compose(TransformUtils.defaultSchedulers())
                .subscribe(subscriber);

    }


    /**
     * Declares Exception so the caller's catch block turns any throw into an upload failure.
     */
    private void doRealUpload(final int type) throws Exception {
        uploadMedia(type);
    }

    /**
     * Uploads the media file to mMeidaUrl and records its size in KiB. The percent base is the
     * media size alone, or media plus thumbnail when a thumbnail upload will follow. For media of
     * 3,000,000 and a thumbnail of 200,000, a China user's picture gives 3,000,000 and other cases
     * give 3,200,000.
     */
    private void uploadMedia(final int type) {
        final File mediaFile = new File(shareInfo.getUrl());
        final long mediaSize = mediaFile.length();
        shareInfo.setSize((int) (mediaSize / 1024));
        final File thumbfile = new File(shareInfo.getThumb());
        final long thumbSize = thumbfile.length();
        // 国内用户的类型 2 不上传缩略图，总大小不计入缩略图
        final long totalSize = mediaSize +
                (BaseModel.MEDIA_TYPE_PIC == type && YiSnsSdk.getUserManager().isChinaUser() ? 0 : thumbSize);
        final long startTime = System.currentTimeMillis();
        Logger.print(TAG, "UPLOAD MEDIA SIZE : mediaSize = " + mediaSize + " thumbSize = " + thumbSize + " totalSize = " + totalSize);
        HttpProgressListener listener = new HttpProgressListener() {
            public void update(long current, long total, boolean done) {
                if (current != total && !done) {
                    int cur = (int) (current * 100.0 / totalSize);
                    Logger.print(TAG, "UPLOAD MEDIA SIZE : current progress  = " + cur);
                    setUploadProgress(cur);
                } else {
                    // The final callback records upload time for pictures, and for other types
                    // only for non-China users.
                    Logger.print("current = " + current + " total = " + total + " done = " + done);
                    if (BaseModel.MEDIA_TYPE_PIC == type) {
                        StatisticHelper.onPicUpload(System.currentTimeMillis() - startTime);
                    } else if (!YiSnsSdk.getUserManager().isChinaUser()) {
                        StatisticHelper.onVideoUpload(System.currentTimeMillis() - startTime);
                    }
                }
            }
        };
        Subscriber subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {
                Logger.print("upload complete");
                // After a cancel the queued type starts. Otherwise videos and non-China uploads
                // send the thumbnail next, and China pictures go straight to publishing, which
                // matches how totalSize was computed.
                if (isCancel) {
                    checkDoTask();
                } else {
                    if (BaseModel.MEDIA_TYPE_VIDEO == type || !YiSnsSdk.getUserManager().isChinaUser()) {
                        uploadThumb(type, thumbfile, mediaSize, totalSize);
                    } else {
                        doReportYiServer(type);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                StatisticHelper.onShareResult(BaseModel.MEDIA_TYPE_VIDEO == type ? true : false, "upload_media");
                onFailUploading(true);
            }

            @Override
            public void onNext(String s) {
                Logger.print("upload onnext");
            }

        };
        rx.Observable observable = RetrofitSourceData.getInstance()
                .uploadWithProgress(mMeidaUrl, mediaFile, listener)
                .map(new TransformerString());
        observable.compose(TransformUtils.defaultSchedulers())
                .subscribe(subscriber);
    }


    /**
     * Progress is offset by mediaSize so the bar keeps rising after the media part. With mediaSize
     * 9,000,000, totalSize 10,000,000 and 500,000 thumbnail bytes sent, it reports 95. The error
     * statistic is always recorded with false, whatever the type.
     */
    private void uploadThumb(final int type, final File file, final long mediaSize, final long totalSize) {
        Logger.print("thumb url = " + mThumbUrl);
        L.d("thumb file " + file.exists() + " " + file.length());
        HttpProgressListener listener = new HttpProgressListener() {
            public void update(long current, long total, boolean done) {
                if (current != total && !done) {
                    if (isCancel) {
                        return;
                    }
                    int cur = (int) ((current + mediaSize) * 100.0 / totalSize);
                    setUploadProgress(cur);
                }
            }
        };
        Subscriber subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {
                if (isCancel) {
                    checkDoTask();
                    return;
                }
                Logger.print("upload thumb success, report yi server ");
                doReportYiServer(type);
            }

            @Override
            public void onError(Throwable e) {
                L.d(e.toString());
                StatisticHelper.onShareResult(false, "upload_media");
                onFailUploading(true);
            }

            @Override
            public void onNext(String s) {
                L.d("upload thumb onnext " + s);
            }
        };
        rx.Observable observable = RetrofitSourceData.getInstance()
                .uploadWithProgress(mThumbUrl, file, listener)
                .map(new TransformerString());
        observable.compose(TransformUtils.defaultSchedulers())
                .subscribe(subscriber);
    }


    /**
     * Upload addresses and the file id from requestXiaomiUploadUrl or uploadMulti. Each new run
     * overwrites them, and the upload stages and doReportYiServer read them later.
     */
    private String mMeidaUrl;
    private String mThumbUrl;
    private String mUrlId;
    /**
     * code and media_id keep the publish reply and are reset to -1 when each publish starts. A
     * reply that is not JSON leaves them at -1, and they are what the checkFile handlers log and
     * send.
     */
    int code = -1;
    int media_id = -1;

    /**
     * Filled from the requestIqiyiUploadUrl reply and read when setIQiYiMetaInfo succeeds and
     * starts the upload.
     */
    private String mFileId;
    private String mUploadUrl;
    private String mAccessToken;

    /**
     * Publishes mUrlId with the platform from the constructor's args. A JSON reply with code 1
     * succeeds at once. Any other code, a non-JSON reply or a network error falls back to
     * checkFile(mUrlId). Any checkFile onNext is treated as success with whatever code and
     * media_id hold, and a checkFile error ends in failure.
     */
    private void doReportYiServer(final int type) {
        Logger.print("do report yi enter");
        // Reset first, so a run whose publish call errors sends -1 values in its event instead of
        // numbers from an earlier run.
        code = -1;
        media_id = -1;
        rx.Observable observable = RetrofitSourceData.getInstance()
                .publishMedia(type
                        , shareInfo.getVideoLength()
                        , shareInfo.getTitle() == null ? "YI Action" : shareInfo.getTitle()
                        , shareInfo.getTag()
                        , String.valueOf(args.getPlatform())
                        , mUrlId
                        , shareInfo.getWidth()
                        , shareInfo.getHeight()
                        , shareInfo.getExifInfo()
                        , shareInfo.getLocationModel()
                        , shareInfo.getClubId()
                        , shareInfo.getSize() + ""
                )
                .map(new TransformerString());
        Subscriber subscriber = new Subscriber<String>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                L.d(e.toString());
                RetrofitSourceData.getInstance()
                        .checkFile(mUrlId)
                        .map(new TransformerObject<String>(String.class))
                        .compose(TransformUtils.defaultSchedulers())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                onFailUploading(true);
                                //上报服务器失败
                                StatisticHelper.onShareResult(type == BaseModel.MEDIA_TYPE_VIDEO ? true : false, "report_yi_server");
                                Logger.print(TAG, "Request data error : code = " + code + "  result = " + media_id);
                                shareStatus = SHARE_IDIL;
                            }

                            @Override
                            public void onNext(String s) {
                                doRequestSuccess(new UploadSuccessEvent(String.valueOf(code), String.valueOf(media_id)));
                                StatisticHelper.onShareResult(type == BaseModel.MEDIA_TYPE_VIDEO ? true : false, "share_success");
                                endTime = System.currentTimeMillis();
                                StatisticHelper.onShareTime(shareInfo.getType() == BaseModel.MEDIA_TYPE_VIDEO ? true : false, endTime - startTime);
                                shareStatus = SHARE_IDIL;
                            }
                        });
            }

            @Override
            public void onNext(String result) {
                // Checked before the reply is parsed, so a cancelled run starts the queued type
                // and sends no success event.
                if (isCancel) {
                    checkDoTask();
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    code = jsonObject.optInt("code");
                    // optInt yields 0 for a missing key, so a JSON reply without "code" fails the
                    // code == 1 test and goes to checkFile.
                    media_id = jsonObject.optInt("result");
                }
                Logger.print("media id = " + media_id);
                if (jsonObject != null && code == 1) {
                    doRequestSuccess(new UploadSuccessEvent(String.valueOf(code), String.valueOf(media_id)));
                    StatisticHelper.onShareResult(type == BaseModel.MEDIA_TYPE_VIDEO ? true : false, "share_success");
                    endTime = System.currentTimeMillis();
                    StatisticHelper.onShareTime(shareInfo.getType() == BaseModel.MEDIA_TYPE_VIDEO ? true : false, endTime - startTime);
                    shareStatus = SHARE_IDIL;
                    if (shareInfo.getShareType() == 1) {
                        try {
                            StatisticHelper.onVideoShareTime(Long.parseLong(shareInfo.getVideoLength()));
                        } catch (Exception e) {
                            Logger.print(e.toString());
                        }
                    }
                } else {
                    RetrofitSourceData.getInstance()
                            .checkFile(mUrlId)
                            .map(new TransformerObject<String>(String.class))
                            .compose(TransformUtils.defaultSchedulers())
                            .subscribe(new Subscriber<String>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    onFailUploading(true);
                                    //上报服务器失败
                                    StatisticHelper.onShareResult(type == BaseModel.MEDIA_TYPE_VIDEO ? true : false, "report_yi_server");
                                    Logger.print(TAG, "Request data error : code = " + code + "  result = " + media_id);
                                    shareStatus = SHARE_IDIL;
                                }

                                @Override
                                public void onNext(String s) {
                                    doRequestSuccess(new UploadSuccessEvent(String.valueOf(code), String.valueOf(media_id)));
                                    StatisticHelper.onShareResult(type == BaseModel.MEDIA_TYPE_VIDEO ? true : false, "share_success");
                                    endTime = System.currentTimeMillis();
                                    StatisticHelper.onShareTime(shareInfo.getType() == BaseModel.MEDIA_TYPE_VIDEO ? true : false, endTime - startTime);
                                    shareStatus = SHARE_IDIL;
                                    if (shareInfo.getShareType() == 1) {
                                        try {
                                            StatisticHelper.onVideoShareTime(Long.parseLong(shareInfo.getVideoLength()));
                                        } catch (Exception e) {
                                            Logger.print(e.toString());
                                        }
                                    }
                                }
                            });
                }
            }
        };
        observable.compose(TransformUtils.defaultSchedulers())
                .subscribe(subscriber);
    }

    /**
     * Returns to idle before telling the listener. Every call in this class passes true, so the
     * listener receives 1002.
     */
    private void onFailUploading(boolean networkError) {
        shareStatus = SHARE_IDIL;
        if (networkError) {
            listener.onFailure(1002);
        } else {
            listener.onFailure(1004);
        }
    }


    /**
     * Reached only from requestXiaomiUploadUrl's -500399 reply, and reports 1007 instead of the
     * general failure code.
     */
    private void onFailGetUrl() {
        shareStatus = SHARE_IDIL;
        listener.onFailure(1007);
    }

    /**
     * The only listener call here with a null guard, so progress can arrive before setListener
     * without harm.
     */
    private void setUploadProgress(int progress) {
        if (listener != null) {
            listener.onUpload(progress);
        }
    }

    /**
     * Called once per successful run: with null from shareIqiyi, or with the code and media_id
     * event from doReportYiServer.
     */
    protected abstract void doRequestSuccess(UploadSuccessEvent event);

    /**
     * Stops no request in flight. It raises the flag and drops any queued type, and the next
     * callback that checks the flag calls checkDoTask. With nothing queued, checkDoTask only sets
     * the status back to idle. Callbacks that don't check the flag still report their result.
     */
    public void cancel() {
        isCancel = true;
        uploadTask.clear();
    }

    /**
     * Returns the content copied from the constructor's Argument, or the one set by the last
     * updateArgument call.
     */
    public String getShareContent() {
        args.getPlatform();
        Logger.print(TAG, "request default content :" + shareInfo.getContent());
        return shareInfo.getContent();
    }

    /**
     * Posts on the main looper through a Handler, so EventBus subscribers get the event there
     * whatever thread calls this. The posted object is the builder's own ShareInfo, not a copy.
     */
    public void notifyBuildSucceed() {
        Logger.print(TAG, "notifyBuildSucceed TYPE = " + args.getFileType());
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                EventBus.getDefault().post(shareInfo);
            }
        });
    }

    /**
     * Only copies the user-editable fields into shareInfo. this.args is not replaced, so
     * doReportYiServer still sends the constructor's platform. An empty location description keeps
     * any earlier location model.
     */
    public void updateArgument(Argument args) {
        shareInfo.setTag(args.getTag());
        shareInfo.setRemindUsers(args.getRemindUsers());
        shareInfo.setTitle(args.getTitle());
        shareInfo.setContent(args.getContent());
        if (!TextUtils.isEmpty(args.getLocationDesc())) {
            SearchLocationModel model = new SearchLocationModel();
            model.longitude = args.getLongitude();
            model.latitude = args.getLatitude();
            model.title = args.getLocationDesc();
            shareInfo.setLocationModel(model);
        }
        shareInfo.setClubId(args.getClubId());
        shareInfo.setExifInfo(args.getExifInfo());
    }

    /**
     * Clears only the cancel flag; the queue and shareStatus stay as they are. checkDoTask clears
     * the flag anyway when it starts a run.
     */
    public void reset(){
        isCancel=false;
    }
}
