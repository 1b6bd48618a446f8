/*
 * Shows one recorded video, first as a shared-element thumbnail with a whole-file player and seek
 * bar, then, after an edit event, as a clip editor. In edit mode it loads the video's info,
 * decodes a strip of evenly spaced thumbnails on a background thread, sets up a two-ended slider,
 * and maps slider pixels to a time range in seconds that bounds playback. The slider callbacks,
 * the player's PlayListener and the preview-resize animation share selectedInfo,
 * currentPlayProgress and a few flags, so the order matters: arguments are read in onCreate before
 * init uses them, and slider moves are ignored until the edit-mode info has set videoDuration. A
 * short muted play-then-pause cycle, driven by isSeekRefresh and lastseekpoint, is how a still
 * frame is shown after the range changes.
 */
package com.syvolin.car.camera.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.common.collect.ImmutableList;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.VideoEditEvent;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.utils.AbstractSubscription;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.videoclip.adapter.VideoClipNewAdapter;
import com.syvolin.car.camera.videoclip.constants.VEConstant;
import com.syvolin.car.camera.videoclip.controller.EmptySubscriber;
import com.syvolin.car.camera.videoclip.controller.VideoClipControl;
import com.syvolin.car.camera.videoclip.enc.VEResampler;
import com.syvolin.car.camera.videoclip.model.MoveCriticalInfo;
import com.syvolin.car.camera.videoclip.model.TimeRange;
import com.syvolin.car.camera.videoclip.model.VESelectedInfo;
import com.syvolin.car.camera.videoclip.model.VideoConfiguration;
import com.syvolin.car.camera.videoclip.model.VideoInfo;
import com.syvolin.car.camera.videoclip.model.ViewLocationInfo;
import com.syvolin.car.camera.videoclip.ui.ClipVideoView;
import com.syvolin.car.camera.videoclip.ui.SquareLayout;
import com.syvolin.car.camera.videoclip.ui.VideoCutView;
import com.syvolin.car.camera.videoclip.util.Logger;
import com.syvolin.car.camera.videoclip.util.Size;
import com.syvolin.carcamerabase.base.BaseShareElementFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.carcamerabase.view.PullToCloseLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.atomic.AtomicBoolean;

import dalvorio.tv.libffmpeg.ObservableDecoder;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Receives slider events from the VideoCutView and pull-to-close events from the
 * PullToCloseLayout, and owns the ClipVideoView callbacks through playListener.
 */
public class VideoClipFragment extends BaseShareElementFragment implements VideoCutView.OnSlidChangeListener,
        PullToCloseLayout.PullStateChangedListener{

    private static final String                         TAG    = "VideoClipFragment";
    /**
     * Length in milliseconds of the AnimatorSet that moves the player margins and preview height
     * when the target rect changes.
     */
    private static final int                            SwitchAnimatorTime = 300;

    @BindView(R.id.pull_to_close_layout)
    PullToCloseLayout                         pullToCloseLayout;
    @BindView(R.id.view_segments)
    VideoCutView                              viewSegments;
    @BindView(R.id.mPlayerView)
    ClipVideoView                             mPlayerView;
    @BindView(R.id.vd_thumb)
    ImageView                                 mVdThumb;
    @BindView(R.id.seek_bar)
    SeekBar                                   mSeekBar;
    @BindView(R.id.current_time)
    TextView                                  mCurrentTime;
    @BindView(R.id.finish_time)
    TextView                                  mFinishTime;
    @BindView(R.id.tvStartTime)
    TextView                                  tvStartTime;
    @BindView(R.id.tvEndTime)
    TextView                                  tvEndTime;
    @BindView(R.id.iv_play)
    ImageView                                 ivPlay;
    @BindView(R.id.fl_video_preview)
    FrameLayout                               flVideoPreview;
    @BindView(R.id.square_layout)
    SquareLayout                              squareLayout;

    @BindView(R.id.tv_selected_video_duration)
    TextView                                  tvSelectedVideoDuration;
    @BindView(R.id.rl_seekbar)
    RelativeLayout                            mRlSeekBar;
    @BindView(R.id.rl_clip_control)
    RelativeLayout                            mRlClipBar;
    @BindView(R.id.rl_save_progress)
    RelativeLayout                            rlSaveProgress;
    @BindView(R.id.pb_video_load_progress)
    ProgressBar                               pbVideoLoadProgress;
    @BindView(R.id.tv_progress)
    TextView                                  tvProgress;
    /**
     * Slider state shared by the slider callbacks and the player callbacks: startX, width and type
     * in pixels, and startTime and duration in seconds.
     */
    private VESelectedInfo                    selectedInfo = new VESelectedInfo();
    private VideoClipControl                  videoClipControl     = new VideoClipControl();
    /**
     * Replaced by each doSwitchChange result; setDefaultPreview reads its video info to scale a
     * saved crop rect when the clip is not the default one.
     */
    private MoveCriticalInfo                  mMoveCriticalInfo    = new MoveCriticalInfo();
    private boolean isNeedTransform;

    /**
     * Cleared by setVideoUnablePlay on MEDIA_ERROR_UNKNOWN; after that seekToPosition does
     * nothing, and the value is passed to setSpeed.
     */
    private boolean isSupportPlay        = true;
    /**
     * True while the player is briefly played muted only to render one frame; onPlay pauses it and
     * resets this flag instead of driving the slider.
     */
    private boolean isSeekRefresh        = false;
    /**
     * Stays false until updateSliderSelectedRange has run once; seekAndRefreshTargetFrame does
     * nothing before then.
     */
    private boolean isRangeUpdated       = false;
    /**
     * The first doSwitchChange result sets the layout at once; every later one animates to the new
     * layout.
     */
    private boolean isInitSwitchType     = true;

    private AtomicBoolean                     isDoNext             = new AtomicBoolean(false);
    /**
     * Video length in seconds, set only when the edit-mode video info arrives. While it is still
     * 0, onSliderSlid returns early, and onPlay divides by it to place the playhead.
     */
    private float                             videoDuration;
    /**
     * Total pixel length of the thumbnail strip for the whole video; onPlay uses it to turn
     * elapsed milliseconds into a strip offset.
     */
    private float                             allVideoSnippetCoordinateLength;

    /**
     * Reposts the view-mode seek bar refresh every 1000 ms while the player is playing.
     */
    private Handler                           handler              = new Handler();

    /**
     * Holds the current thumbnail-strip subscription. Clearing it unsubscribes, which sets
     * cancelled and stops the decode loop.
     */
    private final CompositeSubscription thumbSubscription = new CompositeSubscription();
    /**
     * Volatile because it is written from the unsubscribe callback and read by the decode loop,
     * which runs on a thread-pool thread.
     */
    volatile boolean cancelled;
    private Observable<Bitmap> thumbnail;
    private CompositeSubscription             clipSubscription     =  new CompositeSubscription();

    /**
     * Sound state restored after a muted seek refresh.
     */
    private boolean currentVoiceState = true;
    /**
     * Reset to 1 in init; doPlay refuses to play when the player reports speed change unsupported
     * and this is not 1.
     */
    private int currentSpeed = 1;
    private boolean isSupportSpeed;

    /**
     * Edit-mode playback position in milliseconds; it is also set to the range start whenever the
     * range changes or playback completes.
     */
    private int currentPlayProgress;
    /**
     * Millisecond target of the last refresh seek; onPlay waits until the reported position
     * differs from it before pausing.
     */
    private long lastseekpoint;
    private boolean isEditMode =false;
    /**
     * View-mode resume point in milliseconds, refreshed once a second while playing whole-file.
     */
    private int notEditModePlayProgress = 0;
    private String outClipPath;

    private VideoConfiguration videoConfiguration;

    private VideoClipProgressFragment  videoClipProgressFragment;

    /**
     * Decoder geometry set in loadThumbList and read by the thumbnail Observable: source size,
     * rotation in quarter turns, scaled output size and number of frames to sample.
     */
    Size inSize;
    int rotation;
    Size outSize;
    int count;

    private FileInfo fileInfo;

    private int position;

    /**
     * The argument keys written here must match the ones onCreate reads back.
     */
    public static VideoClipFragment newInstance(VideoConfiguration videoConfiguration,FileInfo fileInfo,int position) {

        VideoClipFragment fragment = new VideoClipFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoConfiguration", videoConfiguration);
        bundle.putParcelable("fileInfo", fileInfo);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView calls init, which depends on
        // videoConfiguration.
        videoConfiguration = (VideoConfiguration) getArguments().getSerializable("videoConfiguration");
        fileInfo = getArguments().getParcelable("fileInfo");
        position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_clip, container, false);
        ButterKnife.bind(this, view);

        // Registered here and unregistered in onDestroyView, so edit events only arrive while the
        // view exists.
        BusUtil.register(this);
        // Runs after ButterKnife binding because init writes to the bound views.
        init();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Gives the thumbnail a transition name built from the list position, e.g. position 3
        // gives "3.share.element".
        ViewCompat.setTransitionName(mVdThumb, String.format("%s.share.element", position));
        Glide.with(getActivity()).load(fileInfo.filePath)
                .placeholder(R.mipmap.pic_default_p)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Resumes the postponed shared-element enter transition once the thumbnail
                        // is ready; returning false lets Glide still set it on the view.
                        getActivity().supportStartPostponedEnterTransition();
                        return false;
                    }
                })
                .dontAnimate()
                .into(mVdThumb);

        pullToCloseLayout.addPullStateChangedListener(this);
        // The host activity also gets pull callbacks when it implements the listener.
        if (getActivity() instanceof PullToCloseLayout.PullStateChangedListener) {
            pullToCloseLayout.addPullStateChangedListener((PullToCloseLayout.PullStateChangedListener) getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        // Destroys the player, then clears thumbSubscription, whose unsubscribe sets cancelled so
        // a running decode loop stops.
        mPlayerView.destroy();
        thumbSubscription.clear();
        BusUtil.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void init() {
        mPlayerView.setDataResource(videoConfiguration.getPath());
        viewSegments.setOnSlidChangeListener(this);
        mPlayerView.setPlayListener(playListener);
        //预加载播放控制
        currentSpeed = 1;
        // A default clip always starts at speed 1; otherwise the configured speed is applied.
        preLoadSpeedTools(videoConfiguration.isDefaultClip()?1:videoConfiguration.getSpeed());
        mPlayerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the player pauses it; returning false leaves the event to other
                // handlers.
                doPauseAction();
                return false;
            }
        });

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) squareLayout.getLayoutParams();
        params.width = ScreenUtil.screenWidth;
        // Sets a 16:9 box from the screen width, e.g. 1080 px wide gives 1080 * 9 / 16 = 607 px
        // high after integer division.
        params.height = ScreenUtil.screenWidth*9/16;
        squareLayout.setLayoutParams(params);

        // The seek bar counts in the file's duration units, the same milliseconds that
        // formatMillisToHMS formats for the end label.
        mSeekBar.setMax(Long.valueOf(fileInfo.duration).intValue());
        L.d("duration = " + mPlayerView.getDuration());
        mCurrentTime.setText("00:00");
        mFinishTime.setText(DateUtil.formatMillisToHMS(fileInfo.duration));

    }
    private void showProgress(String tips) {
        tvProgress.setText(tips);
        rlSaveProgress.setVisibility(View.VISIBLE);
    }

    /**
     * On API levels below 17 switchSpeed is never called, so isSupportSpeed stays false.
     */
    private void preLoadSpeedTools(float speed) {

        if (Build.VERSION.SDK_INT >= 17) {
            switchSpeed(speed);
        }

    }

    private void doPauseAction() {
        mPlayerView.pause();
    }

    /**
     * Shows the message and closes the whole activity, not just this fragment.
     */
    private void errorFinish(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    /**
     * Records the slider's starting pixel position and width before any slide.
     */
    @Override
    public void onPrepare(int startX, int width, int type) {
        selectedInfo.setStartX(startX);
        selectedInfo.setWidth(width);
    }

    @Override
    public void onSliderSlid(int index, int startX, int width, int type, boolean isFirst) {
        // Ignores slides until edit-mode info has arrived, because videoDuration is 0 before that,
        // and also for videos under 5 seconds.
        if (videoDuration < 5) {
            return;
        }
        Logger.print(TAG,"onSliderSlid",new Object[0]);
        doPauseAction();
        selectedInfo.setStartX(startX);
        selectedInfo.setWidth(width);
        selectedInfo.setType(type);
        // Pauses playback first, so the preview seek that follows is not overtaken by playback.
        doSliderScroller(index, selectedInfo, videoDuration, allVideoSnippetCoordinateLength);
    }

    @Override
    public void onListSlid(int overViewWidth, int index) {
        Logger.print(TAG,"onListSlid",new Object[0]);
    }


    /**
     * In view mode, plays the whole file from notEditModePlayProgress and starts a self-reposting
     * seek bar refresh. In edit mode, resumes at currentPlayProgress inside the range set by
     * refreshPlayRange.
     */
    public void doPlay(){
        if (!isSupportSpeed && currentSpeed != 1) {
            getHelper().showMessage(getString(R.string.video_clip_not_support_speed_play));
            return;
        }

        if (!isEditMode){
            mPlayerView.setPlayTimeRange(0, fileInfo.duration);
            mPlayerView.seekPlay(notEditModePlayProgress);
            // The runnable reposts itself every second only while isPlaying is true, so it stops
            // on its own after a pause or the end of playback.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ( mPlayerView !=null) {

                        notEditModePlayProgress = mPlayerView.getCurrentPosition();
                        L.d("currentPosition = "+notEditModePlayProgress);
                        mSeekBar.setProgress(notEditModePlayProgress);
                        mCurrentTime.setText(DateUtil.formatMillisToHMS(notEditModePlayProgress));
                        if (mPlayerView.isPlaying()) {
                            handler.postDelayed(this, 1000);
                        }
                    }
                }
            });
        }else {
            mPlayerView.seekPlay(currentPlayProgress);
        }

    }

    @Subscribe
    public void OnVideoEditEvent(VideoEditEvent event){
        // An ENTRY_EDIT event switches to the clip editor and resets currentState to 0 on the
        // delivered event object; any other state leaves edit mode.
        if (VideoEditEvent.ENTRY_EDIT == event.currentState){
            event.currentState = 0;
            // Pull-to-close is off in edit mode so vertical drags reach the editor.
            pullToCloseLayout.setPullEnable(false);
            L.d("videoEditEvent===>videoEditEvent");
            if (mPlayerView.isPlaying()) {
                mPlayerView.pause();
            }
            isEditMode = true;
            mRlSeekBar.setVisibility(View.GONE);
            mRlClipBar.setVisibility(View.VISIBLE);

            // The loading overlay stays until the video info arrives; if loading fails,
            // errorFinish closes the activity instead.
            showProgress(getString(R.string.video_edit_loading));
            addSubscription(videoClipControl.getVideoOriginSize(getActivity(), videoConfiguration.getPath())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new EmptySubscriber<VideoInfo>() {
                        @Override
                        public void onError(Throwable e) {
                            errorFinish(e.getMessage());
                        }

                        @Override
                        public void onNext(VideoInfo info) {
                            videoDuration = info.getDuration();
                            viewSegments.setListIsSlider(false);
                            // Starts the thumbnail strip with the duration, the slider's left and
                            // right range and the strip item height.
                            loadThumbList(info.getDuration(), viewSegments.getLeftAndRightRange(), (int) viewSegments.getSliderListHight());

                            // A default clip gets the computed default range; otherwise the saved
                            // start time and duration are restored.
                            if (videoConfiguration.isDefaultClip()){
                                initSliderDefaultSelectedRange(info.getDuration());
                                hideProgress();
                            }else {
                                updateSliderSelectedRange(videoConfiguration.getStartTime(),videoConfiguration.getDuration(),info.getDuration());
                                hideProgress();
                            }

                            // Marks sources wider than 640 px.
                            if (info.getWidth() > 640.0F){
                                isNeedTransform = true;
                            }

                            // Computes the player and preview layout for this video's size.
                            doSwitchChange(info);

                        }
                    }));
        }else {
            // Leaving edit mode only swaps the control bars and re-enables pull; the clip range
            // and thumbnails stay as they were.
            isEditMode = false;

            pullToCloseLayout.setPullEnable(true);
            mRlSeekBar.setVisibility(View.VISIBLE);
            mRlClipBar.setVisibility(View.GONE);
        }
    }

    private void hideProgress() {
        rlSaveProgress.setVisibility(View.GONE);
    }

    /**
     * 加载缩略图
     */
    private void loadThumbList(float videoAllTime, int[] videoDisplayRange, final int itemHight) {
        L.d("loadThumbList===>loadThumbList");
        // Clearing unsubscribes the previous load and sets cancelled to true, so the flag is reset
        // afterwards to let the new decode loop run.
        thumbSubscription.clear();
        cancelled = false;
        addSubscription(videoClipControl.getAllVideoSnippetCoordinateLength(getActivity(),videoAllTime,videoDisplayRange)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Float>() {
                    @Override
                    public void call(final Float allLength) {

                        final PublishSubject subject = PublishSubject.create();
                        final ObservableDecoder decoder = new ObservableDecoder(subject);
                        decoder.setData(videoConfiguration.getPath());
                        // Needs both a successful prepare and a valid decoder; otherwise the else
                        // branch only stores the strip length.
                        if (decoder.prepare(false,false) && decoder.isValid()){
                            // Turns degrees into quarter turns from 0 to 3, e.g. 270 gives 3 and
                            // -90 gives round(-1) + 4 = 3.
                            rotation = ((int) Math.round(decoder.getRotation() / 90.0) + 4) % 4;
                            inSize = new Size(decoder.getWidth(), decoder.getHeight());
                            // An odd number of quarter turns swaps width and height before the
                            // size is scaled to the strip item height.
                            outSize = (rotation % 2 == 0 ? inSize : inSize.rotate90())
                                    .fitHeight(itemHight);
                            count = 10    ;

                            thumbnail = Observable.create(new Observable.OnSubscribe<Bitmap>() {
                                @Override
                                public void call(Subscriber<? super Bitmap> subscriber) {
                                    // Each subscription gets its own resampler, released together
                                    // with the decoder at the end of the loop.
                                    final VEResampler resampler = new VEResampler(getActivity().getBaseContext(), inSize, outSize, rotation);

                                    final BehaviorSubject<Bitmap> behaviorSubject = BehaviorSubject.create();
                                    // Frames arriving on subject, the subject given to the
                                    // decoder's constructor, are mapped to bitmaps by the
                                    // resampler and pushed through a BehaviorSubject to the
                                    // downstream subscriber.
                                    subscriber.add(subject.map(resampler.resample)
                                            .subscribe(behaviorSubject));
                                    behaviorSubject.subscribe(subscriber);

                                    // Unsubscribing sets cancelled, which stops the decode loop
                                    // between frames; the loop then releases the decoder and
                                    // resampler.
                                    subscriber.add(new AbstractSubscription() {
                                        @Override
                                        public void onUnsubscribe() {
                                            Log.e("testdecode","AbstractSubscription finish     cancelled="+cancelled);
                                            cancelled = true;
                                        }
                                    });
                                    // Spaces samples evenly over the duration, e.g. a 60 s video
                                    // (60,000,000 us) with count 10 gives samples at 0, 6, 12 ...
                                    // 54 s.
                                    long step = decoder.getDurationUS() / count;
                                    // Stops early when cancelled is set or the downstream
                                    // unsubscribes, so at most count frames are requested.
                                    for (int i = 0; i < count && !cancelled && !subscriber.isUnsubscribed(); ++i) {
                                        Log.e("testdecode","count="+count+"    cancelled="+cancelled+"   thread="+Thread.currentThread().getName());
                                        if (i ==0){
                                            // The first sample renders the next frame from the
                                            // start instead of seeking.
                                            decoder.renderNextFrame(0);
                                        }else {
                                            decoder.seekToTimeUs(i * step, true);
                                        }
                                    }
                                    Log.e("testdecode","finish     cancelled="+cancelled);
                                    // Both are released here, on the thread that ran the seek loop.
                                    decoder.release();
                                    resampler.release();
                                    subscriber.onCompleted();
                                }
                            });
                        } else {
                            VideoClipFragment.this.allVideoSnippetCoordinateLength = allLength;
                            return;
                        }

                        VideoClipFragment.this.allVideoSnippetCoordinateLength = allLength;
                        final VideoClipNewAdapter imageViewAdapter = new VideoClipNewAdapter(outSize, VideoClipFragment.this.allVideoSnippetCoordinateLength);
                        viewSegments.setAdapter(imageViewAdapter);

                        Subscription subscription = thumbnail
                                .scan(ImmutableList.<Bitmap>of(),
                                        new Func2<ImmutableList<Bitmap>, Bitmap, ImmutableList<Bitmap>>() {
                                            @Override
                                            public ImmutableList<Bitmap> call(ImmutableList<Bitmap> state, Bitmap value) {
                                                // Each new bitmap produces a new immutable list of
                                                // everything so far; scan also emits its empty seed
                                                // first.
                                                ImmutableList<Bitmap> bitmaps1 = ImmutableList.<Bitmap>builder().addAll(state).add(value).build();
                                                Log.e("czc","bitmaps1.size="+bitmaps1.size());
                                                return bitmaps1;
                                            }
                                        }).map(new Func1<ImmutableList<Bitmap>, ImmutableList<Bitmap>>(){
                                    @Override
                                    public ImmutableList<Bitmap> call(ImmutableList<Bitmap> bitmaps) {
                                        // Pads a partial list with its first bitmap so the adapter
                                        // always shows count cells, e.g. 3 decoded frames plus 7
                                        // copies of the first. The empty seed passes through
                                        // unchanged.
                                        if (!bitmaps.isEmpty() && bitmaps.size()<count) {
                                            ImmutableList.Builder<Bitmap> b = ImmutableList.builder();
                                            b.addAll(bitmaps);
                                            Bitmap firstBitmap = bitmaps.get(0);
                                            for (int c = bitmaps.size(); c < count; ++c) {
                                                b.add(firstBitmap);
                                            }
                                            bitmaps = b.build();
                                        }
                                        return bitmaps;
                                    }
                                })
                                .subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ImmutableList<Bitmap>>() {
                                    int notifycount = 0;
                                    boolean sawValidItems = false;
                                    @Override
                                    public void call(ImmutableList<Bitmap> bitmaps) {
                                        // Each emission replaces the adapter data with the latest
                                        // padded list.
                                        imageViewAdapter.setData(bitmaps);
                                        try{
                                            imageViewAdapter.notifyDataSetChanged();
                                            sawValidItems = imageViewAdapter.getItemCount() > 0;
                                        } finally {
                                            notifycount++;
                                        }
                                    }
                                });
                        // Added so that the next load or onDestroyView can cancel this decode.
                        thumbSubscription.add(subscription);
                    }
                })
        );
    }

    /**
     * Picks the middle half of the video, e.g. 40 s gives start 10 s and length 20 s; 10 s or
     * shorter selects the whole video.
     */
    private void initSliderDefaultSelectedRange(float videoDuration) {
        float startTime = videoDuration / 4.0f;
        float duration = videoDuration / 2.0f;

        if (videoDuration <= 10.0f) {
            startTime = 0.0f;
            duration = videoDuration;
        }

        updateSliderSelectedRange(startTime,duration,videoDuration);
    }


    /**
     * 滑动事件过界处理，刷新滑动时间范围，用于跳转播放和展示
     * @param startTime             开始时间
     * @param duration              时长
     * @param videoAllTime          总时间
     */
    public void updateSliderSelectedRange(float startTime,float duration,float videoAllTime) {
        Log.e(TAG,"updateSliderSelectedRange    startTime="+startTime+"   duration="+duration+"   allTime="+videoAllTime);

        // Caps the selection at 180 seconds.
        if (duration > 180) {
            duration = 180;
        }

        float allListWidth = viewSegments.getSliderListWidth();
        //裁剪最小5秒时间
        float minInterval = new BigDecimal(allListWidth * 5.0F / videoAllTime).setScale(2, RoundingMode.HALF_UP).floatValue();
        // For videos over 180 s the maximum gap is 180 s in pixels, e.g. 300 s gives 600.00 px;
        // shorter videos allow the full list width.
        float maxInterval = videoAllTime > 180 ? new BigDecimal(allListWidth * 180.0F / videoAllTime).setScale(2, RoundingMode.HALF_UP).floatValue() : allListWidth;

        // Maps seconds to pixels, e.g. start 10 s and length 20 s of 40 s on 1000 px gives startX
        // 250, endX 750, and a right inset of 250.
        int startX = (int) (allListWidth * startTime / videoAllTime);
        int endX = (int) (allListWidth * (startTime + duration) / videoAllTime);
        int rightX = (int) (allListWidth - endX);

        viewSegments.setSliderSelectedX(startX, rightX);
        viewSegments.setMinInterval(minInterval);

        viewSegments.setMaxInterval(maxInterval);

        selectedInfo.startTime = startTime;
        selectedInfo.duration = duration;

        Log.d(TAG,"updateSliderSelectedRange duration = "+duration);
        // The label shows the length rounded half up to whole seconds.
        tvSelectedVideoDuration.setText(String.format(getResources().getString(R.string.secondFormat), new BigDecimal(duration).setScale(0, RoundingMode.HALF_UP).toString()));
        refreshPlayRange(startTime, startTime + duration);
        currentPlayProgress = (int) (selectedInfo.startTime * 1000);
        // Set before the seek, so seekAndRefreshTargetFrame accepts the request.
        isRangeUpdated = true;

        seekAndRefreshTargetFrame(currentPlayProgress);
    }

    /**
     * Works out the new rect, the scaled video size and the move limits on the computation
     * scheduler, then applies the layout on the main thread.
     */
    private void doSwitchChange(VideoInfo video) {
        addSubscription(videoClipControl.getNewRectInfoBySwitchChange(getActivity())
                .map(videoClipControl.getVideoChangeSize(video))
                .map(videoClipControl.getVideoMoveCriticalValue())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MoveCriticalInfo>() {
                    @Override
                    public void call(MoveCriticalInfo moveCriticalInfo) {
                        mMoveCriticalInfo = moveCriticalInfo;
                        ViewLocationInfo info = videoClipControl.getViewLocationInfo(moveCriticalInfo);
                        final FrameLayout.LayoutParams playerRectParam = (FrameLayout.LayoutParams) mPlayerView.getLayoutParams();
                        final RelativeLayout.LayoutParams previewRectParam = (RelativeLayout.LayoutParams) flVideoPreview.getLayoutParams();
                        if (isInitSwitchType) {
                            isInitSwitchType = false;
                            setDefaultPreview(info, playerRectParam, previewRectParam);
                        } else {
                            animationAndUpdatePlayerAndPreview(info, playerRectParam, previewRectParam);
                        }
                    }
                }));
    }

    /**
     * 跳转指定帧播放，用于预览
     * @param timeMs 毫秒时间参数
     */
    private void seekAndRefreshTargetFrame(int timeMs) {
            // A frame is refreshed only after a range has been set and while getState() is not
            // STATE_IDLE.
            // The player is muted, started and sought. onPlay then pauses it once the reported
            // position moves away from lastseekpoint.
            if (isRangeUpdated){
                if (mPlayerView.getState() != ClipVideoView.STATE_IDLE){
                    isSeekRefresh = true;
                    mPlayerView.setVoiceState(false);
                    lastseekpoint = timeMs;
                    mPlayerView.play();
                    mPlayerView.seekTo(timeMs);
                }
            }
        Log.d(TAG,"seekAndRefreshTargetFrame11   timeMs="+timeMs+"   isRangeUpdated="+isRangeUpdated);

    }
    /**
     * Sizes the preview box to the target rect. A default clip uses the computed margins;
     * otherwise the saved crop rect is scaled by the video ratio, and right and bottom become
     * negative so the player can extend past the box. E.g. rect right 300, ratio 2 and width 800
     * give a right margin of -(800 - 600) = -200.
     */
    private void setDefaultPreview(ViewLocationInfo info, FrameLayout.LayoutParams playerRectParam, RelativeLayout.LayoutParams previewRectParam) {
        previewRectParam.width = (int) info.targetRectInfo.getWidth();
        previewRectParam.height = (int) info.targetRectInfo.getHeight();

        flVideoPreview.setLayoutParams(previewRectParam);
        if (videoConfiguration.isDefaultClip()){
            playerRectParam.leftMargin = info.getLeft();
            playerRectParam.topMargin = info.getTop();
            playerRectParam.rightMargin = info.getRight();
            playerRectParam.bottomMargin = info.getBottom();
        }else {
            playerRectParam.leftMargin = (int) (videoConfiguration.getRect().left* mMoveCriticalInfo.getVideoInfo().getRatio());
            playerRectParam.topMargin = (int) (videoConfiguration.getRect().top*mMoveCriticalInfo.getVideoInfo().getRatio());
            playerRectParam.rightMargin = -(int) (mMoveCriticalInfo.getVideoInfo().getWidth() -  videoConfiguration.getRect().right*mMoveCriticalInfo.getVideoInfo().getRatio());
            playerRectParam.bottomMargin = -(int) (mMoveCriticalInfo.getVideoInfo().getHeight() - videoConfiguration.getRect().bottom*mMoveCriticalInfo.getVideoInfo().getRatio());
        }

        // The layout params were changed in place, so this layout pass is what applies them.
        mPlayerView.requestLayout();
    }

    /**
     * Runs five animators together for 300 ms, linear: the preview height from its measured
     * height, and each player margin from its current value to the target. Each update writes into
     * the shared params object and requests a layout.
     */
    private void animationAndUpdatePlayerAndPreview(ViewLocationInfo info, final FrameLayout.LayoutParams playerRectParam,final RelativeLayout.LayoutParams previewRectParam) {
        Logger.print(TAG, "ViewLocationInfo CHANGE VIDEO SIZE playerView info: " + mPlayerView.toString(), new Object[0]);
        Logger.print(TAG, "onAnimationUpdate topAni topMargin = " + playerRectParam.topMargin
                + " endTopValue = " + info.getTop() + " bottom margin = " + playerRectParam.bottomMargin + " isInitSwitchType = " + isInitSwitchType, new Object[0]);

        ValueAnimator previewRectAni = ValueAnimator.ofInt(flVideoPreview.getMeasuredHeight(), (int)info.targetRectInfo.getHeight());
        ValueAnimator leftAni = ValueAnimator.ofInt(playerRectParam.leftMargin, info.getLeft());
        ValueAnimator topAni = ValueAnimator.ofInt(playerRectParam.topMargin, info.getTop());
        ValueAnimator rightAni = ValueAnimator.ofInt(playerRectParam.rightMargin, info.getRight());
        ValueAnimator bottomAni = ValueAnimator.ofInt(playerRectParam.bottomMargin, info.getBottom());

        previewRectAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                Logger.print(TAG, "onAnimationUpdate previewRectAni val = " + val, new Object[0]);
                previewRectParam.height = val;
                flVideoPreview.requestLayout();
            }
        });

        leftAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                Logger.print(TAG, "onAnimationUpdate leftAni val = " + val, new Object[0]);
                playerRectParam.leftMargin = val;
                mPlayerView.requestLayout();
            }
        });

        topAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                Logger.print(TAG, "onAnimationUpdate topAni val = " + val, new Object[0]);
                playerRectParam.topMargin = val;
                mPlayerView.requestLayout();
            }
        });

        rightAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                Logger.print(TAG, "onAnimationUpdate rightAni val = " + val, new Object[0]);
                playerRectParam.rightMargin = val;
                mPlayerView.requestLayout();
            }
        });

        bottomAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                Logger.print(TAG, "onAnimationUpdate bottomAni val = " + val, new Object[0]);
                playerRectParam.bottomMargin = val;
                mPlayerView.requestLayout();
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(previewRectAni,leftAni, topAni, rightAni, bottomAni);
        set.setInterpolator(new LinearInterpolator());
        set.setDuration(SwitchAnimatorTime);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Re-enables the player once the resize finishes.
                mPlayerView.setEnabled(true);
                Logger.print(TAG, "Switch animation play end", new Object[0]);
            }
        });
        set.start();
    }

    /**
     * Asks videoClipControl to turn the slider's pixel start and width into a time range in
     * seconds, then updates the selection, play bounds, preview frame and length label on the main
     * thread.
     */
    private void doSliderScroller(int index, final VESelectedInfo info, float videoAllTime, float coordinateLength) {
        videoClipControl.getSlierSelectedTimeRange(index, info.startX, info.width, videoAllTime, coordinateLength)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TimeRange>() {
                    @Override
                    public void call(TimeRange timeRange) {
                        selectedInfo.startTime = timeRange.getStartTime();
                        // Stores the length in seconds and the range start in milliseconds, so a
                        // later doPlay starts from the range start.
                        selectedInfo.duration = timeRange.getEndTime() - timeRange.getStartTime();
                        currentPlayProgress = (int) (timeRange.getStartTime() * 1000);
                        Log.e("czc","timeRange.getStartTime()="+timeRange.getStartTime()+"     timeRange.getEndTime()="+timeRange.getEndTime()+"    info.type="+info.type);
                        refreshPlayRange(timeRange.getStartTime(), timeRange.getEndTime());
                        // For slider types other than SLIDER_TYPE_LEFT and SLIDER_TYPE_MIDDLE, the
                        // preview seeks to the end of the range. For those two types it seeks to the
                        // start.
                        if (VEConstant.SLIDER_TYPE_LEFT != info.type && VEConstant.SLIDER_TYPE_MIDDLE != info.type) {
                            seekToPosition((int) (timeRange.getEndTime() * 1000));
                        } else {
                            seekToPosition(currentPlayProgress);
                        }
                        // Rounded half up to whole seconds for the label, e.g. 19.6 s shows as 20.
                        int selectedDuration = new BigDecimal(timeRange.getEndTime() - timeRange.getStartTime()).setScale(0, RoundingMode.HALF_UP).intValue();
                        tvSelectedVideoDuration.setText(String.format(getResources().getString(R.string.secondFormat), String.valueOf(selectedDuration)));
                    }
                });
    }

    /**
     * Only logs the requested state; onPrepared calls it with the current sound state.
     */
    public void switchVoice(boolean isOpen) {
        Log.d(TAG, "switchVoice  isOpen="+isOpen);
    }

    /**
     * Converts seconds to the player's milliseconds, e.g. 12.5 s becomes 12500, and refreshes both
     * range labels.
     */
    public void refreshPlayRange(float startTime, float endTime) {
        Log.e("czc","timeRange.getStartTime()="+startTime+"     timeRange.getEndTime()="+endTime);
        mPlayerView.setPlayTimeRange((long) (startTime * 1000), (long) (endTime * 1000));
        tvStartTime.setText(videoClipControl.getVideoTrimTimeMillis(0, startTime));
        tvEndTime.setText(videoClipControl.getVideoTrimTimeMillis(0, endTime));
    }

    /**
     * Playback started: hide the cover thumbnail, play icon and load spinner.
     */
    private void doStartUI() {
        mVdThumb.setVisibility(View.GONE);
        ivPlay.setVisibility(View.GONE);
        pbVideoLoadProgress.setVisibility(View.GONE);
    }


    /**
     * 刷新列表时给播放器提供一个相对固定的位置
     */
    private void doSeekRefresh(){
        doPauseAction();
        isSeekRefresh = false;
    }

    /**
     * Brings back the cover thumbnail and play icon when playback pauses or completes.
     */
    private void doPauseUI() {
        mVdThumb.setVisibility(View.VISIBLE);
        ivPlay.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing after setVideoUnablePlay has marked the video as unplayable.
     */
    private void seekToPosition(int position){
        if (isSupportPlay && mPlayerView!=null){
            mPlayerView.seekTo(position);
        }
    }

    /**
     * Keeps the screen open but disables playback, unlike errorFinish.
     */
    private void setVideoUnablePlay() {
        isSupportPlay = false;
        ivPlay.setVisibility(View.GONE);
        getHelper().showMessage(R.string.video_play_error);
    }

    private void switchSpeed(float speed) {
        Log.d(TAG, "switchSpeed speed = " + speed);
        // setSpeed reports whether the requested speed is supported; that result decides whether
        // doPlay may run at a speed other than 1.
        isSupportSpeed = mPlayerView.setSpeed(speed, isSupportPlay);
        if (!isSupportSpeed && speed != 1 && mPlayerView.isPlaying()) {
            mPlayerView.pause();
            getHelper().showMessage(getString(R.string.video_clip_not_support_speed_play));
        }
    }

    /**
     * Player callbacks that tie playback to the slider, complete frame refreshes, and handle
     * errors.
     */
    private ClipVideoView.PlayListener playListener = new ClipVideoView.PlayListener() {
        @Override
        public void onSurfaceCreate() {
            Logger.print(TAG, "onSurfaceCreate     selectedInfo.startTime=" + selectedInfo.startTime, new Object[0]);
            // Both surface creation and preparation try to show the range's start frame; the
            // request only takes effect once a range is set and the player is not idle.
            seekAndRefreshTargetFrame((int) (selectedInfo.startTime*1000));
        }

        @Override
        public void onPrepared(final MediaPlayer mp) {
            Logger.print(TAG, "onPrepared    selectedInfo.startTime=" + selectedInfo.startTime, new Object[0]);
            seekAndRefreshTargetFrame((int) (selectedInfo.startTime*1000));

            final int duration = mp.getDuration();
            // Files shorter than 5000 ms close the activity, matching the 5-second minimum
            // selection.
            if (duration< 5 * 1000) {
                 errorFinish(getActivity().getString(R.string.video_short));
            }
            switchVoice(currentVoiceState);
        }

        @Override
        public void onStart() {
            doStartUI();
        }

        @Override
        public void onPlay(final int currentPosition) {
            Log.e(TAG, "onPlay1   progress="+currentPosition+"   selectedInfo.startTime="+selectedInfo.startTime+"   isSeekRefresh="+isSeekRefresh);
            currentPlayProgress = currentPosition;
            if (isSeekRefresh){
                // While refreshing, every tick keeps the sound off until the new frame is reached.
                mPlayerView.setVoiceState(false);

                // Once the position leaves the seek target, the frame has changed, so the player
                // pauses and sound is restored.
                if (lastseekpoint != currentPlayProgress){
                    doSeekRefresh();
                    mPlayerView.setVoiceState(currentVoiceState);
                }
                return;
            }
            if (viewSegments!=null){
                viewSegments.notifyPlayActionStart();
            }

            // Elapsed time inside the range, never negative, e.g. start 10 s and position 9500 ms
            // gives 0, and 12000 ms gives 2000.
            float currentPlayTimes = (int)((currentPosition<(selectedInfo.startTime*1000)?(int)(selectedInfo.startTime*1000):currentPosition) - selectedInfo.startTime*1000);

            //有车框计算进度
            float stripOffset = currentPlayTimes * allVideoSnippetCoordinateLength / (videoDuration * 1000);

            // E.g. 2000 ms elapsed on a 1000 px strip for a 40 s video gives 2000 * 1000 / 40000 =
            // 50 px.
            int progress = (int) stripOffset;

            if (viewSegments!=null){
                viewSegments.startPlayAction(progress);
            }
        }

        @Override
        public void onPause(int progress) {
            Logger.print(TAG, "onPause   progress= "+progress,  new Object[0]);
            doPauseUI();
            viewSegments.notifyPlayActionOver();
            currentPlayProgress = progress;
        }

        @Override
        public void onComplete(int progress) {
            Logger.print(TAG, "onComplete   progress = "+progress,  new Object[0]);
            if (selectedInfo == null) {
                return;
            }
            doPauseUI();
            viewSegments.notifyPlayActionOver();
            // When playback ends, rewinds to the range start and stays paused there.
            currentPlayProgress = (int) (selectedInfo.startTime*1000);
            seekToPosition(currentPlayProgress);
            mPlayerView.pause();
        }

        @Override
        public void onDestroy() {
            // Drops the fragment's listener reference once the player is destroyed.
            playListener = null;
        }

        @Override
        public void onError(String msg) {

            // msg must be a decimal error code; any other text makes parseInt throw
            // NumberFormatException.
            int what = Integer.parseInt(msg);
            String extra = msg;
            switch (what){
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    extra = "Server failed";
                    break;

                case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                    extra = "Invalid media";
                    break;

                // An unknown error disables playback but keeps the screen open, instead of
                // finishing.
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    setVideoUnablePlay();
                    Log.d(TAG, "MediaPlay error : unable to play video");
                    return;

                default:
                    break;
            }

            // Server-died and invalid-media errors get a readable text; any other code shows the
            // raw number before closing.
            errorFinish("MediaPLayer error :" + extra);
        }

        @Override
        public void onSeekComplete() {
            Logger.print(TAG, "onSeekComplete    isSeekRefresh="+isSeekRefresh,  new Object[0]);
        }
    };
    @Override
    public View getShareElement() {
        // The same view that received the transition name in onViewCreated.
        return mVdThumb;
    }

    @Override
    public void onPull(float progress) {

    }

    @Override
    public void onPullCancel() {
        // The if has no braces, so only the seek bar line depends on isPlaying: it reappears only
        // while the video is playing.
        if (mPlayerView.isPlaying())
        mRlSeekBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPullStart() {
        // The seek bar is hidden for the whole drag.
        mRlSeekBar.setVisibility(View.GONE);
    }

    @Override
    public void onPullCancelAnimationComplete() {
    }

    @Override
    public void onPullComplete() {
    }
}
