/*
 * Shows one remote photo from the camera's online album as a zoomable page, loads it with Glide,
 * takes part in a shared-element enter transition and, on request, saves a copy to local media
 * storage. Event-bus messages drive it: a page-select event resets zoom on pages that are no
 * longer current, and a VideoEditEvent for this file starts or stops a download whose progress,
 * success and failure callbacks run on the main thread. Pull-to-close is allowed only in portrait
 * while the image is unzoomed, and is recomputed on each zoom, orientation or edit-state change.
 * The download's final and temporary paths are kept in preferences, so the cancel action and the
 * completion callbacks read the same paths.
 */
package com.syvolin.car.camera.fragment;

import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.ButterKnife;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.event.ExitOnlineEditModeEvent;
import com.syvolin.car.camera.event.OnlineAlbumPageSelectEvent;
import com.syvolin.car.camera.event.OnlineAlbumShowEvent;
import com.syvolin.car.camera.event.VideoEditEvent;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideCameraUrl;
import com.syvolin.car.camera.itf.IAlbumPage;
import com.syvolin.car.camera.model.BitmapCache;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.car.camera.utils.FileUtils;
import com.syvolin.car.camera.utils.MediaHelper;
import com.syvolin.car.camera.view.TouchImageView;
import com.syvolin.car.camera.widget.ProgressSnackbar;
import com.syvolin.carcamerabase.base.BaseShareElementFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.view.PullToCloseLayout;

import java.io.File;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OnlinePhotoViewFragment extends BaseShareElementFragment {

    private static final String TAG = "OnlinePhotoViewFra";

    TouchImageView mImageView;

    private ProgressSnackbar mDownloadSnackbar;

    /**
     * Handle to the running download. Every download callback checks it and returns once it is
     * unsubscribed, so cancelling or leaving edit mode also silences late progress or completion
     * signals.
     */
    private Subscription downloadSubscription;

    /**
     * Stays -1 until the first page-select event arrives, then holds the selected page index.
     */
    private int mCurrentPosition = -1;
    private static final String MEDIA_INFO = "MEDIA_INFO";
    private static final String MEDIA_POSITION = "MEDIA_POSITION";
    private MediaInfo mMediaInfo;
    private int mPosition;
    /**
     * Set through setIsPrimaryPosition before the view is created. Only the primary page shows the
     * cached transition bitmap and starts the postponed enter transition.
     */
    private boolean isPrimaryPosition;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Delayed snackbars and exit events are posted here. onDestroy and leaving edit mode remove
     * every pending post.
     */
    private Handler handler = new Handler();
    PullToCloseLayout pullToCloseLayout;
    /**
     * Becomes true only when Glide delivers the full image. A failed load leaves it false, so the
     * next loadThumnail call tries again.
     */
    boolean thumnailLoaded = false;
    boolean enterTransitionComplete = false;

    public OnlinePhotoViewFragment() {
    }

    /**
     * Packs the media item and its page index into the arguments that onCreate reads back.
     * onCreateView dereferences the media info, so the fragment needs these arguments.
     */
    public static OnlinePhotoViewFragment newInstance(MediaInfo mediaInfo, int position) {
        OnlinePhotoViewFragment fragment = new OnlinePhotoViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(MEDIA_INFO, mediaInfo);
        args.putInt(MEDIA_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orientation = getResources().getConfiguration().orientation;
        if (getArguments() != null) {
            mMediaInfo = getArguments().getParcelable(MEDIA_INFO);
            mPosition = getArguments().getInt(MEDIA_POSITION);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        isCreated=true;
        View view = inflater.inflate(R.layout.fragment_online_photo_view, container, false);
        ButterKnife.bind(this, view);
        BusUtil.register(this);
        // The name is built from the file name, e.g. "IMG_1.JPG" gives "IMG_1.JPG.share.element".
        String shareTransitionName = String.format("%s.share.element", mMediaInfo.fileName);
        ViewCompat.setTransitionName(mImageView, shareTransitionName);
        mImageView.setImageResource(R.mipmap.pic_default_p);
        loadThumnail();
        // Recomputes pull-to-close on every zoom change. In portrait it is allowed only while the
        // image is unzoomed; in landscape it stays off.
        mImageView.setOnScaleChangedListener(scale -> {
            L.d(" setOnScaleChangedListener   scale:" + scale + "   mImageView.isZoomed():" + mImageView.isZoomed());
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                pullToCloseLayout.setPullEnable(!mImageView.isZoomed());
            } else {
                pullToCloseLayout.setPullEnable(false);
            }
        });
        if (getActivity() instanceof PullToCloseLayout.PullStateChangedListener) {
            pullToCloseLayout.addPullStateChangedListener((PullToCloseLayout.PullStateChangedListener) getActivity());
        }
        // Runs on the first draw pass only, because the listener removes itself. The postponed
        // enter transition therefore resumes after the image view is laid out, and only for the
        // primary page on API 21 or later.
        mImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (isPrimaryPosition && Build.VERSION.SDK_INT >= 21) {
                    getActivity().supportStartPostponedEnterTransition();
                }
                return true;
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start shows the photo unzoomed, so here the pull flag follows the zoom state
        // regardless of orientation.
        mImageView.resetZoom();
        pullToCloseLayout.setPullEnable(!mImageView.isZoomed());
    }

    @Subscribe
    public void onOnlineAlbumPageSelectEvent(OnlineAlbumPageSelectEvent event) {
        // Selecting any other page resets this page's zoom, so returning to it shows the whole
        // photo. The null check covers events that arrive while no view is bound.
        mCurrentPosition = event.position;
        if (mCurrentPosition != mPosition) {
            if (mImageView != null) {
                mImageView.resetZoom();
                pullToCloseLayout.setPullEnable(!mImageView.isZoomed());
            }
        }
    }

    /**
     * On the primary page, while the enter transition is still running and a cached bitmap exists,
     * that bitmap is shown directly. In every other case Glide loads the full photo.
     * onTransitionEnd calls this again 500 ms after the transition ends.
     */
    private void loadThumnail() {
        if (thumnailLoaded) {
            return;
        }
        if (isPrimaryPosition) {
            if (BitmapCache.getCacheOnlineTransitionBitmap() != null && !enterTransitionComplete) {
                mImageView.setImageBitmap(BitmapCache.getCacheOnlineTransitionBitmap());
            } else {
                innerLoadThumnail();
            }
        } else {
            innerLoadThumnail();
        }
    }

    /**
     * Loads the photo at its original size with all disk caching enabled. The placeholder is the
     * cached transition bitmap when one exists, otherwise the default picture.
     */
    private void innerLoadThumnail() {
        DrawableRequestBuilder builder = Glide.with(getActivity())
                .load(new GlideCameraUrl(mMediaInfo.filePath))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (BitmapCache.getCacheOnlineTransitionBitmap() != null) {
            builder.placeholder(new BitmapDrawable(BitmapCache.getCacheOnlineTransitionBitmap()));
        } else {
            builder.placeholder(R.mipmap.pic_default_p);
        }
        builder.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .listener(new RequestListener<GlideCameraUrl, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, GlideCameraUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide, and thumnailLoaded
                        // stays false.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, GlideCameraUrl model,
                                                   Target<GlideDrawable> target, boolean isFromMemoryCache,
                                                   boolean isFirstResource) {
                        thumnailLoaded = true;
                        return false;
                    }
                }).into(mImageView);
    }

    @Override
    public void onTransitionEnd(boolean isEnd) {
        if (isEnd) {
            enterTransitionComplete = true;
            // The 500 ms delay lets the transition settle before the full-size load replaces the
            // cached bitmap.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadThumnail();
                }
            }, 500);
        }
    }

    public void onTivPhoto() {
        togglePageStatus();
    }

    private void togglePageStatus() {
        L.d((TAG + "   togglePageStatus "));
        // The activity must implement IAlbumPage, or this cast throws. In portrait, a page status
        // of 0 posts OnlineAlbumShowEvent(true) and any other status posts false; landscape taps
        // do nothing.
        IAlbumPage iAlbumPage = (IAlbumPage) getActivity();
        int pageStatus = iAlbumPage.getPageStatus();
        int orientation = iAlbumPage.getOrientation();
        L.d((TAG + "   togglePageStatus   contentContainer onClick pageStatus:" + pageStatus + "    orientation:" + orientation));
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏不处理
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (pageStatus == 0) {
                BusUtil.postEvent(new OnlineAlbumShowEvent(true));
            } else {
                BusUtil.postEvent(new OnlineAlbumShowEvent(false));
            }
        }
    }

    @Subscribe
    public void onVideoEditEvent(VideoEditEvent event) {
        // isCreated is set in onCreateView, so events that arrive before the view exists are
        // ignored. After that, only events whose media file name equals this page's file name act.
        if (!isCreated) {
            return;
        }
        if (event.mediaInfo != null && event.mediaInfo.fileName.equals(mMediaInfo.fileName)) {
            if (VideoEditEvent.ENTRY_EDIT == event.currentState) {
                pullToCloseLayout.setPullEnable(false);
                //显示进度
                if (mDownloadSnackbar == null) {
                    // The progress snackbar is built once and reused. Its cancel action stops the
                    // download, deletes the partial temp file and posts the exit event 300 ms
                    // later.
                    mDownloadSnackbar = ProgressSnackbar.make(getView(), getString(R.string.message_downloading, 0), Snackbar.LENGTH_INDEFINITE);
                    mDownloadSnackbar.setMaxProgressValue(100);
                    mDownloadSnackbar.setAction(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
                                downloadSubscription.unsubscribe();
                            }
                            File downloadFile = new File(PreferenceUtil.getInstance().getString("online_download_file_temppath"));
                            if (downloadFile.exists()) {
                                downloadFile.delete();
                            }
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    BusUtil.postEvent(new ExitOnlineEditModeEvent());
                                }
                            }, 300);
                        }
                    });
                }
                mDownloadSnackbar.setText(getString(R.string.message_downloading, 0));
                mDownloadSnackbar.setProgress(0);
                mDownloadSnackbar.show();

                // A download already in flight is dropped before a new one starts, so at most one
                // subscription feeds the callbacks.
                if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
                    downloadSubscription.unsubscribe();
                }

                // Both directories are created if missing. The photo downloads into the temp
                // directory and is moved to the media directory only on success.
                String saveDir = Constants.MEDIA_PATH;
                File saveFile = new File(saveDir);
                if (!saveFile.exists()) {
                    saveFile.mkdirs();
                }

                String cacheDir = Constants.MEDIA_TEMP_PATH;
                File cacheFile = new File(cacheDir);
                if (!cacheFile.exists()) {
                    cacheFile.mkdirs();
                }

                // Picks the first free numbered name in the media directory. For "IMG_0001.JPG"
                // the stem is "IMG_0001_"; if "IMG_0001_1.jpg" exists but "IMG_0001_2.jpg" does
                // not, the result is "IMG_0001_2.jpg". A name without a dot keeps the whole name
                // as its stem.
                String fileName = mMediaInfo.fileName + "_";
                int dotIndex = mMediaInfo.fileName.lastIndexOf(".");
                if (dotIndex != -1) {
                    fileName = mMediaInfo.fileName.substring(0, dotIndex) + "_";
                }
                String selectFileName = "";
                int num = 1;
                for (; num < Integer.MAX_VALUE; num++) {
                    File file = new File(saveDir, fileName + num + ".jpg");
                    if (!file.exists()) {
                        selectFileName = fileName + num;
                        break;
                    }
                }
                // The suffix falls back to 0 only when every number below Integer.MAX_VALUE is
                // taken.
                if (TextUtils.isEmpty(selectFileName)) {
                    selectFileName = fileName + "0";
                }
                selectFileName = selectFileName + ".jpg";
                // Both paths are stored so that the cancel action and the success and failure
                // callbacks can read them back.
                PreferenceUtil.getInstance().putString("online_download_filepath", saveDir + "/" + selectFileName);
                PreferenceUtil.getInstance().putString("online_download_file_temppath", cacheDir + "/" + selectFileName);

                // CameraUtil.downloadFileFromServer runs on a new thread, and Float progress,
                // errors and completion are delivered on the main thread.
                addSubscription(downloadSubscription = CameraUtil.downloadFileFromServer(getActivity(), mMediaInfo.filePath, selectFileName, cacheDir).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        f -> updateProgress(f),
                        e -> downloadFailure(e),
                        () -> downloadSuccess()
                ));
            } else {
                // Any other state leaves edit mode. Pending posts are dropped, pull-to-close
                // follows the zoom state again, the snackbar hides and the download stops.
                handler.removeCallbacksAndMessages(null);
                pullToCloseLayout.setPullEnable(!mImageView.isZoomed());
                if (mDownloadSnackbar != null) {
                    mDownloadSnackbar.dismiss();
                }
                if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
                    downloadSubscription.unsubscribe();
                }
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.d("newConfig======>" + newConfig.orientation);
        this.orientation = newConfig.orientation;
        // Both orientations reset zoom. Landscape always disables pull-to-close, while portrait
        // enables it because the image is now unzoomed.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mImageView.resetZoom();
            pullToCloseLayout.setPullEnable(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mImageView.resetZoom();
            pullToCloseLayout.setPullEnable(!mImageView.isZoomed());
        }
    }


    @Override
    public void onDestroy() {
        L.d((TAG + "  onDestroy "));
        super.onDestroy();
        // Stopping the download and clearing the handler keeps callbacks and delayed runnables
        // from calling getView after the fragment is destroyed. The bus registration made in
        // onCreateView is released last.
        if (downloadSubscription != null) {
            downloadSubscription.unsubscribe();
        }
        handler.removeCallbacksAndMessages(null);
        BusUtil.unregister(this);

    }

    @Override
    public View getShareElement() {
        return mImageView;
    }

    public void setIsPrimaryPosition(boolean isPrimaryPosition) {
        this.isPrimaryPosition = isPrimaryPosition;
    }

    private void updateProgress(Float progress) {
        if (downloadSubscription == null || downloadSubscription.isUnsubscribed()) {
            return;
        }
        // Progress is truncated to a whole percentage against the maximum of 100, e.g. 42.7 shows
        // as 42.
        mDownloadSnackbar.setProgress(progress.intValue());
        mDownloadSnackbar.setText(getString(R.string.message_downloading, progress.intValue()));
    }

    private void downloadFailure(Throwable e) {
        if (downloadSubscription == null || downloadSubscription.isUnsubscribed()) {
            return;
        }
        if (mDownloadSnackbar != null) {
            mDownloadSnackbar.dismiss();
        }

        // On failure both the final and the temp file are deleted. A failure snackbar appears
        // after 300 ms, and the exit event follows 2 seconds later.
        File savedFile = new File(PreferenceUtil.getInstance().getString("online_download_filepath"));
        if (savedFile.exists()) {
            savedFile.delete();
        }
        File downloadFile = new File(PreferenceUtil.getInstance().getString("online_download_file_temppath"));
        if (downloadFile.exists()) {
            downloadFile.delete();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(getView(), R.string.message_download_fail, Snackbar.LENGTH_SHORT).show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BusUtil.postEvent(new ExitOnlineEditModeEvent());
                    }
                }, 2000);
            }
        }, 300);

    }

    private void downloadSuccess() {
        if (downloadSubscription == null || downloadSubscription.isUnsubscribed()) {
            return;
        }
        if (mDownloadSnackbar != null) {
            mDownloadSnackbar.dismiss();
        }
        // The temp file is moved to the final path only if it exists, and the final file is added
        // to the gallery only if present. The same 300 ms plus 2 s sequence then shows completion
        // and leaves edit mode.
        File downloadFile = new File(PreferenceUtil.getInstance().getString("online_download_file_temppath"));
        if (downloadFile.exists()) {
            boolean moveFileResult = FileUtils.moveFile(PreferenceUtil.getInstance().getString("online_download_file_temppath"),
                    PreferenceUtil.getInstance().getString("online_download_filepath"));
            L.d(("movefile photo moveFileResult:" + moveFileResult));
        }
        File savedFile = new File(PreferenceUtil.getInstance().getString("online_download_filepath"));
        if (savedFile.exists()) {
            MediaHelper.galleryAddMedia(savedFile);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(getView(), R.string.message_download_complete, Snackbar.LENGTH_SHORT).show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BusUtil.postEvent(new ExitOnlineEditModeEvent());
                    }
                }, 2000);
            }
        }, 300);

    }
}
