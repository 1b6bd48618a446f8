/*
 * Displays one image full screen, treating the IMAGE_URL extra as a local file when it is
 * non-empty and does not match the web-URL pattern, and as a network image otherwise. For network
 * images it shows a progress overlay and starts up to three Rx subscriptions on one shared
 * CompositeSubscription: an optional thumbnail load, the full-size load, and a media visit report.
 * The originLoaded flag keeps a late thumbnail from replacing the full image. On a network image,
 * a long press by the user whose id matches USER_ID offers to save the shown bitmap as a JPEG
 * through a background task. onDestroy unsubscribes the pending loads.
 */
package com.syvolin.snssdk.community.image;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.common.util.Constant;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.event.ThumbLoadedEvent;
import com.syvolin.snssdk.fragment.CustomBottomDialogFragment;
import com.syvolin.snssdk.fragment.DimPanelFragment;
import com.syvolin.snssdk.http.HttpResultSubscriber;
import com.syvolin.snssdk.http.TransformUtils;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.utils.YiImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class FullScreenImageActivity extends BaseActivity {
    private ImageView imageView;
    private String url;
    /**
     * Target directory for saved JPEGs; SaveImageTask creates it with mkdir when it is missing.
     */
    private String path = Constant.MEDIA_DIR;
    /**
     * Stays false for a null or empty URL, so such a URL takes the network branch.
     */
    private boolean isLocalImage = false;
    /**
     * Set to true only when the full-size load delivers a non-null bitmap; the thumbnail pipeline
     * reads it both before decoding and before displaying.
     */
    private boolean originLoaded;
    private FrameLayout progress;
    /**
     * Owns every subscription started in onCreate and is nulled in onDestroy after unsubscribing.
     */
    private CompositeSubscription compositeSubscription;
    /**
     * Created on the UI thread in onCreate, so the thumbnail event is posted from that thread
     * whichever thread runs the map step.
     */
    private Handler hander;
    private String mMediaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is applied before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sns_activity_full_image);
        compositeSubscription = new CompositeSubscription();
        hander = new Handler();
        url = getIntent().getStringExtra("IMAGE_URL");
        mMediaId = getIntent().getStringExtra("MEDIA_ID");
        final String userId = getIntent().getStringExtra("USER_ID");
        this.imageView = (ImageView)this.findViewById(R.id.image);

        // A tap anywhere on the image closes the screen.
        this.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Compares the USER_ID extra with the logged-in id as text; for example, "42"
                // matches a login userId of 42, and a null USER_ID never shows the dialog. Every
                // branch returns false.
                if (userId != null && userId.equals(String.valueOf(YiSnsSdk.getUserManager().getLoginUser().userId))) {
                    // Local images never get the save dialog.
                    if (!isLocalImage) {
                        Drawable resource = imageView.getDrawable();
                        Bitmap bitmap = null;
                        // Glide's drawable is tested before the plain BitmapDrawable; any other
                        // drawable type yields no bitmap, so no dialog appears.
                        if (resource instanceof GlideBitmapDrawable) {
                            bitmap = ((GlideBitmapDrawable)resource).getBitmap();
                        } else if (resource instanceof BitmapDrawable) {
                            bitmap = ((BitmapDrawable)resource).getBitmap();
                        }
                        if (bitmap != null) {
                            showOperationDialog(bitmap);
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
        });

        progress = (FrameLayout) findViewById(R.id.rlprogress);

        if (!TextUtils.isEmpty(url) && !Patterns.WEB_URL.matcher(url).matches()) {
            isLocalImage = true;
        }

        if (isLocalImage) {
            YiImageLoader.loadFileImage(this, url, imageView, R.drawable.album_details_photo);
        } else {
            // Only the full-size callbacks hide this overlay; the thumbnail result never touches
            // it.
            showProgress();
            final String thumbUrl = getIntent().getStringExtra("thumb_url");
            if (!TextUtils.isEmpty(thumbUrl)) {
                L.d("thumb url not null " + thumbUrl);
                if (compositeSubscription != null) {
                    // Emits the thumbnail URL once and never calls onCompleted.
                    compositeSubscription.add(Observable.create(new Observable.OnSubscribe<String>() {
                        @Override
                        public void call(Subscriber<? super String> subscriber) {
                            subscriber.onNext(thumbUrl);
                        }
                    }).map(new Func1<String, File>() {
                        @Override
                        public File call(String s) {
                            // May return null, which the next map step turns into a null bitmap.
                            return YiImageLoader.downloadImageOnly(FullScreenImageActivity.this, s);
                        }
                    }).map(new Func1<File, Bitmap>() {
                        @Override
                        public Bitmap call(File file) {
                            // The ThumbLoadedEvent is posted whenever the file exists, even if the
                            // full image has already arrived; only decoding is skipped in that
                            // case.
                            if (file != null && file.exists()) {
                                L.d("file path = " + file.getAbsolutePath());
                                if (hander != null) {
                                    hander.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            EventBus.getDefault().post(new ThumbLoadedEvent(thumbUrl));
                                        }
                                    });
                                }
                                if (!originLoaded) {
                                    return BitmapFactory.decodeFile(file.getAbsolutePath());
                                } else {
                                    return null;
                                }
                            }
                            return null;
                        }
                    }).compose(TransformUtils.<Bitmap>defaultSchedulers())
                            .subscribe(new HttpResultSubscriber<Bitmap>(compositeSubscription) {
                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    // originLoaded is checked again because the full-size load can
                                    // finish between decoding and this delivery.
                                    if (bitmap != null && !originLoaded) {
                                        L.d("has disk cache");
                                        imageView.setImageBitmap(bitmap);
                                    } else {
                                        L.d("do not set thumb");
                                    }
                                }

                                @Override
                                public void onSessionExpired() {

                                }

                                @Override
                                public void onFailed(Throwable throwable) {
                                    // Thumbnail failures are only logged; the full-size callbacks
                                    // decide what the user sees.
                                    L.d("skip load thumb");
                                }
                            }));
                }
            }

            // Start of the timing passed to StatisticHelper when the full-size load succeeds.
            final long startTime = System.currentTimeMillis();
            compositeSubscription.add(Observable.create(new Observable.OnSubscribe<Bitmap>() {
                @Override
                public void call(Subscriber<? super Bitmap> subscriber) {
                    // The loader may return null; onSuccess then reports load_origin_failed rather
                    // than an error.
                    subscriber.onNext(YiImageLoader.syncLoadYiBitmap(FullScreenImageActivity.this, url));
                }
            }).compose(TransformUtils.<Bitmap>defaultSchedulers())
                    .subscribe(new HttpResultSubscriber<Bitmap>(compositeSubscription) {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            // The elapsed time is reported on every success callback, including
                            // one with a null bitmap.
                            StatisticHelper.onPicDownloadOrigin(System.currentTimeMillis() - startTime);
                            hideProgress();
                            L.d("Load full image success");
                            if (bitmap != null) {
                                originLoaded = true;
                                imageView.setImageBitmap(bitmap);
                            } else {
                                originLoaded = false;
                                // A null bitmap gives load_origin_failed, while a thrown error
                                // reaches onFailed and gives load_image_failed.
                                showMessage(R.string.load_origin_failed);
                            }
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            originLoaded = false;
                            hideProgress();
                            showMessage(R.string.load_image_failed);
                        }

                        @Override
                        public void onSessionExpired() {

                        }
                    }));

            // The visit is reported only for network images that carry a media id; success is only
            // logged and errors are printed.
            if (!TextUtils.isEmpty(mMediaId)) {
                compositeSubscription.add(RetrofitSourceData.getInstance()
                        .visitMediaStics(mMediaId)
                        .subscribe(data -> {
                            L.d("---媒体浏览次数统计成功");
                        }, Throwable::printStackTrace));
            }
        }

    }

    /**
     * Visibility toggles for the loading overlay around the full-size load.
     */
    private void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    /**
     * Builds the bottom dialog with save_image as both message and right-button text; only the
     * right button saves, and the left button or a tap outside just dismisses.
     */
    private void showOperationDialog(final Bitmap bitmap) {
        Bundle bundle = new Bundle();
        String msg = getString(R.string.save_image);
        bundle.putString("message", msg);
        bundle.putString("right_button", msg);

        CustomBottomDialogFragment dialog = (CustomBottomDialogFragment)CustomBottomDialogFragment.instantiate(
                this, CustomBottomDialogFragment.class.getName(), bundle);
        dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {
            @Override
            public void onRightClicked(DialogFragment fragment) {
                fragment.dismiss();
                // Saves the bitmap captured at long-press time, not whatever the view shows later.
                new SaveImageTask().execute(bitmap);
            }

            @Override
            public void onLeftClicked(DialogFragment fragment) {
                fragment.dismiss();
            }

            @Override
            public void onEmptyAreaClicked(DialogFragment fragment) {
                fragment.dismiss();
            }
        });
        dialog.show(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending loads so their callbacks do not run after destruction; a running
        // SaveImageTask is not part of this set and continues.
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
            compositeSubscription = null;
        }
    }

    /**
     * Writes the first bitmap argument to the media directory and returns a message that
     * onPostExecute shows as a toast.
     */
    private class SaveImageTask extends AsyncTask<Bitmap, Void, String> {
        @Override
        protected String doInBackground(Bitmap... params) {
            // The result starts as the failure message and is replaced only after compress reports
            // success and flush finishes without an IOException.
            String result = getResources().getString(R.string.burst_merge_save_fail);
            File file = new File(path);
            // mkdir creates only the last directory level.
            if (!file.exists()) {
                file.mkdir();//新建文件夹
            }
            // Each file is named with the current time in milliseconds plus ".jpg".
            String fileName = System.currentTimeMillis() + ".jpg"; // 静态图名字
            File image = new File(file, fileName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(image);
                // Writes at quality 100; when compress returns false, the failure message stays as
                // the result.
                if (params[0].compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    fos.flush();
                    result = getResources().getString(R.string.burst_merge_save_success) + image.getAbsolutePath();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not writing succeeded, and an error on close
                // leaves the result unchanged.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread and shows the toast with the application context.
            Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
        }
    }
}
