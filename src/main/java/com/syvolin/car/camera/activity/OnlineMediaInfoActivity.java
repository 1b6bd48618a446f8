/*
 * Shows details for one camera media item, passed in the intent as a MediaInfo under "mediaInfo":
 * date, weekday and time, name, a path with scheme and host removed, a type label, and one line
 * with resolution, size and, for videos, duration. onCreate fills the fixed fields at once and
 * then fills the info line asynchronously. For pictures the values come from the image Glide
 * loads. For videos they come either from a media-information query through CameraSourceDataUtil
 * or from probing the file with SWDecoder on a background pool, depending on the current
 * CameraDevice. Results land on the main thread and write mMediaInfo; on failure the code only
 * logs and leaves that field unchanged. Between onCreate and onDestroy the activity listens on
 * BusUtil and closes itself when the camera Wi-Fi disconnect event arrives.
 */
package com.syvolin.car.camera.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideCameraUrl;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.SingleMediaResult;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.videoclip.controller.EmptySubscriber;
import com.syvolin.car.camera.videoclip.model.VideoInfo;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import java.util.Calendar;

import dalvorio.tv.libffmpeg.SWDecoder;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OnlineMediaInfoActivity extends BaseToolbarActivity {

    private static final String TAG = OnlineMediaInfoActivity.class.getSimpleName();
    /**
     * Byte units for the size text. Sizes below MB are shown in whole KB and larger ones in whole
     * MB, using integer division: 500000 bytes gives "488KB" and 1536000 bytes gives "1MB".
     */
    private static long KB = 1024;
    private static long MB = 1024 * KB;
    /**
     * Indexed directly by Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7 (Saturday), so
     * slot 0 is never read.
     */
    private int[] week = {
            R.string.week_sunday, R.string.week_sunday, R.string.week_monday, R.string.week_tuesday
            , R.string.week_wednesday, R.string.week_thursday, R.string.week_friday, R.string.week_saturday
    };
    TextView mMediaType;
    TextView mCreateDate;
    TextView mCreateTime;
    TextView mMediaName;
    TextView mMediaInfo;
    TextView mFilePath;
    /**
     * Kept as a field so the Glide listener and the video callbacks can read size, duration and
     * path after onCreate has returned.
     */
    private MediaInfo mediaInfo;
    /**
     * Set only by the query branch; a null result from the query is replaced by an empty instance.
     */
    private SingleMediaResult.SingleMediaInfo singleMediaInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_media_info);
        ButterKnife.bind(this);
        // Needed so onWifiDisConnectedEvent receives bus events; it is undone in onDestroy.
        BusUtil.register(this);

        setTitle(R.string.media_info);
        toolbar.setNavigationIcon(R.mipmap.ic_close_p);

        // No null check is made, so the intent must carry this extra or the next line fails.
        MediaInfo info = getIntent().getParcelableExtra("mediaInfo");
        this.mediaInfo = info;
        String createDate = DateUtil.formatDateToString(info.startTime, "yyyy-MM-dd");
        mCreateDate.setText(createDate);
        mMediaName.setText(info.fileName);

        StringBuffer sb = new StringBuffer();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(info.startTime);
        // Example: a start time that falls on a Tuesday gives DAY_OF_WEEK 3, which picks
        // week_tuesday, followed by two tabs and the time, such as "14:05".
        sb.append(getString(week[cal.get(Calendar.DAY_OF_WEEK)])).append("\t\t")
                .append(DateUtil.formatDateToString(info.startTime, "HH:mm"));
        mCreateTime.setText(sb.toString());

        // Pictures take their own path and return early; everything after this block handles
        // videos only.
        if (info.mediaType == MediaInfo.TYPE_PICTURE) {
            mMediaType.setText(R.string.media_type_car_photo);

            Glide.with(OnlineMediaInfoActivity.this)
                    .load(new GlideCameraUrl(info.filePath))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<GlideCameraUrl, GlideDrawable>() {

                        @Override
                        public boolean onException(Exception e, GlideCameraUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false lets Glide carry on with its own failure handling,
                            // and the info line stays unchanged.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, GlideCameraUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // The load is requested at the image's original size, so these
                            // intrinsic sizes are the picture's real pixel dimensions.
                            int bitmapWidth = resource.getIntrinsicWidth();
                            int bitmapHeight = resource.getIntrinsicHeight();
                            StringBuffer text = new StringBuffer();
                            text.append(bitmapWidth + "x" + bitmapHeight);
                            text.append("\t\t");
                            if (mediaInfo.size < MB) {
                                text.append(mediaInfo.size / KB);
                                text.append("KB");
                            } else {
                                text.append(mediaInfo.size / MB);
                                text.append("MB");
                            }
                            mMediaInfo.setText(text.toString());
                            // Returning false leaves the loaded resource to Glide; the listener
                            // only reads it.
                            return false;
                        }
                    })
                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE);

            mMediaName.setText(info.fileName);
            int index = info.filePath.indexOf("/", info.filePath.indexOf("//") + 2);
            if (index > 0) {
                mFilePath.setText(info.filePath.substring(index + 1));
            } else {
                mFilePath.setText(info.filePath);
            }
            return;
        }
        // The label depends only on isEmr(); every non-picture is labelled as one of these two
        // kinds.
        mMediaType.setText(info.isEmr() ? R.string.emergency_video : R.string.circulation_video);


        int index = info.filePath.indexOf("/", info.filePath.indexOf("//") + 2);
        if (index > 0) {
            mFilePath.setText(info.filePath.substring(index + 1));
        } else {
            mFilePath.setText(info.filePath);
        }

        CameraDevice device = CameraDeviceManager.getInstance().getCurrentDevice();
        // A missing device or an isC15() device asks the data source for media information. Any
        // other device decodes the file itself in the else branch.
        if (device == null || device.isC15()) {
            addSubscription(CameraSourceDataUtil.getSourceData().getMediaInformation(info).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(singleMediaResult -> {
                        if (singleMediaResult.isSuccess()) {
                            // Skips the update when either dimension is 0, treating that as no
                            // usable data.
                            singleMediaInfo = singleMediaResult.singleMediaInfo == null ? new SingleMediaResult.SingleMediaInfo() : singleMediaResult.singleMediaInfo;

                            if (singleMediaInfo.getHeight() == 0 || singleMediaInfo.getWidth() == 0) {
                                L.d("getMediaInformation fail getHeight()==0||getWidth()==0");
                                return;
                            }

                            StringBuffer text1 = new StringBuffer();
                            text1.append(singleMediaInfo.getWidth() + "x" + singleMediaInfo.getHeight());

                            text1.append("\t\t");
                            // A size of -1 from the query means no size is known, so the size from
                            // the intent is used instead.
                            long size = singleMediaInfo.getSize() != -1 ? singleMediaInfo.getSize() : info.size;
                            if (size < MB) {
                                text1.append(size / KB);
                                text1.append("KB");
                            } else {
                                text1.append(size / MB);
                                text1.append("MB");
                            }
                            text1.append("\t\t");
                            // Both durations are taken to be in seconds and are multiplied to
                            // milliseconds, so 65 becomes 65000. The intent's value wins unless it
                            // is 0.
                            long duration = ((mediaInfo.duration == 0 ? singleMediaInfo.getDuration() : mediaInfo.duration) * 1000);
                            L.d("getMediaInformation success mediaInfo.duration:" + mediaInfo.duration + "  singleMediaInfo.getDuration():" + singleMediaInfo.getDuration());
                            text1.append(DateUtil.formatMillisToHMS(duration));
                            mMediaInfo.setText(text1.toString());

                        } else {
                            L.d("getMediaInformation fail singleMediaResult.status:" + singleMediaResult.status);
                        }


                    }, throwable -> {
                        L.d("getMediaInformation fail throwable:" + throwable.getMessage());
                        throwable.printStackTrace();
                    }));

        } else {
            // Probes the video on the AsyncTask thread pool and sends one VideoInfo to the main
            // thread. It sends null when the decoder cannot prepare or reports the file as
            // invalid.
            addSubscription(Observable.create(new Observable.OnSubscribe<VideoInfo>() {
                @Override
                public void call(Subscriber<? super VideoInfo> subscriber) {
                    SWDecoder decoder = new SWDecoder();
                    decoder.setData(mediaInfo.filePath);
                    // prepare must succeed and isValid must hold before duration and size are
                    // read.
                    boolean result = decoder.prepare(false, false);
                    if (result && decoder.isValid()) {
                        // If the screen has already unsubscribed, the decoders are released
                        // without reading anything.
                        if (subscriber.isUnsubscribed()) {
                            decoder.destroyAllDecoders();
                            return;
                        }
                        long durationUS = decoder.getDurationUS();
                        int width = decoder.getWidth();
                        int height = decoder.getHeight();
                        // The decoders are released right after the three values are read, before
                        // anything is sent.
                        decoder.destroyAllDecoders();
                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo.setHeight(height);
                        videoInfo.setWidth(width);
                        // Converts microseconds to milliseconds, so 5000000 becomes 5000. The
                        // value is later formatted as milliseconds with no further scaling.
                        videoInfo.setDuration(durationUS / 1000L);
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(videoInfo);
                        }
                    } else {
                        // Null is the failure signal that onNext checks for.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(null);
                        }
                    }
                }
            }).subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new EmptySubscriber<VideoInfo>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            L.e(TAG + "  RX  onError   e:" + e);
                        }

                        @Override
                        public void onNext(VideoInfo videoInfo) {
                            super.onNext(videoInfo);
                            // Null means the decoder failed, so only a log line is written and the
                            // info line stays unchanged.
                            if (videoInfo == null) {
                                L.d("SWDecoder prepare fail or invalid file");
                                return;
                            }
                            StringBuffer text = new StringBuffer();
                            text.append((int) videoInfo.getWidth() + "x" + (int) videoInfo.getHeight());
                            text.append("\t\t");
                            if (mediaInfo.size < MB) {
                                text.append(mediaInfo.size / KB);
                                text.append("KB");
                            } else {
                                text.append(mediaInfo.size / MB);
                                text.append("MB");
                            }
                            text.append("\t\t");
                            // Unlike the query branch, the size here always comes from the
                            // intent's MediaInfo.
                            text.append(DateUtil.formatMillisToHMS((long) (videoInfo.getDuration())));
                            mMediaInfo.setText(text.toString());
                        }
                    }));
        }
    }

    /**
     * Closes the screen as soon as the bus reports the camera Wi-Fi is gone, since the media lives
     * on the camera.
     */
    @Subscribe
    public void onWifiDisConnectedEvent(CameraWifiDisconnectedEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so the bus stops delivering to a destroyed activity.
        BusUtil.unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so every way of closing, including the Wi-Fi event, uses the
        // slide-out exit animation.
        overridePendingTransition(R.anim.fake_anim, R.anim.slide_out_right);
    }


}
