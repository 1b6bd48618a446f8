/*
 * Retained, non-cancelable progress dialog shown while a video clip is being processed, with a
 * round thumbnail of the video at filePath. The owner creates it through newInstance and shows it.
 * It then pushes percentages through setProgress and learns about a cancel through
 * VideoClipProgressCallback. The fragment registers on the event bus in onCreate and unregisters
 * in onDestroy. The show overloads commit synchronously, so the dialog has been added by the time
 * show returns.
 */
package com.syvolin.car.camera.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.bumptech.glide.signature.StringSignature;
import com.squareup.picasso.Picasso;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideFFmpegDecoder;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideFFmpegDecoderModule;
import com.syvolin.car.camera.view.CircleImageView;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;

public class VideoClipProgressFragment extends DialogFragment {
    private static final String TAG = "VideoClipProgressFrag";

    TextView tvPercentage;
    TextView tvCancelDownloadBtn;
    ProgressBar progressBar;
    CircleImageView circleImageView;

    /**
     * Path taken from the arguments; it is used both to load the thumbnail and as its Glide cache
     * signature.
     */
    private String filePath;

    private VideoClipProgressCallback callback;

    public VideoClipProgressFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusUtil.register(this);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DimPanel);
        // Arguments must be set, as newInstance does; a missing path becomes an empty string.
        filePath = getArguments().getString("filePath", "");
        // Retained, so the same instance and its callback survive a configuration change while the
        // work goes on.
        setRetainInstance(true);
    }

    public static VideoClipProgressFragment newInstance(String filePath) {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        VideoClipProgressFragment fragment = new VideoClipProgressFragment();
        fragment.setArguments(bundle);
        fragment.cancelable(false);
        return fragment;
    }

    public VideoClipProgressFragment cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Transparent window background, so only the layout's own drawables show around the
        // content.
        getDialog().getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        View view = inflater.inflate(R.layout.fragment_video_clip_progress_dialog, container);
        ButterKnife.bind(this, view);
        Log.e(TAG, "onCreateView   filePath=" + filePath);

        if (ScreenUtil.isEMUI()) {
            Picasso.with(getContext()).load("video://" + filePath).placeholder(
                    R.mipmap.pic_default_p).fit().into(circleImageView);
        } else {
            // Decoded bitmaps are written to Glide's cache with BitmapEncoder and read back
            // through the stream decoder. The filePath signature keeps different videos from
            // sharing a cache entry.
            Glide.with(this)
                    .using(new GlideFFmpegDecoderModule(), String.class)
                    .load(filePath)
                    .as(Bitmap.class)
                    .decoder(new GlideFFmpegDecoder(getContext()))
                    .cacheDecoder(new FileToStreamDecoder<Bitmap>(new StreamBitmapDecoder(getContext())))
                    .encoder(new BitmapEncoder())
                    .placeholder(R.mipmap.pic_default_p)
                    .error(R.mipmap.pic_default_p)
                    .dontAnimate()
                    .signature(new StringSignature(filePath))
                    .into(circleImageView);

        }
        return view;
    }

    public void onCancelDownloadBtnClick() {
        // Only passes the cancel to the owner; the dialog is not dismissed here.
        if (callback != null) {
            callback.onCancel();
        }
    }

    public void setProgress(float progress) {
        // Returns quietly until the views are bound, so calls made before that are dropped.
        if (progressBar == null) return;
        // Progress is a percentage rounded to an int: 42.6 sets the bar to 43 and shows "43%".
        progressBar.setProgress(Math.round(progress));
        tvPercentage.setText(Math.round(progress) + "%");

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any exception while starting the transaction or showing is printed and swallowed, so the
        // caller carries on.
        try {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            show(fragmentTransaction, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public int show(FragmentTransaction transaction, String tag) {
        int transactionId = super.show(transaction, tag);
        // Runs the commit now instead of on a later pass of the main loop, so the fragment has
        // been added when show returns.
        getFragmentManager().executePendingTransactions();
        return transactionId;
    }

    public void show(FragmentManager manager) {
        // Uses the class TAG as the fragment tag.
        show(manager, VideoClipProgressFragment.TAG);
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            // For a retained instance the dialog's dismiss message is cleared, so tearing down its
            // view on a configuration change does not dismiss the fragment.
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Matches the bus registration made in onCreate.
        BusUtil.unregister(this);
        super.onDestroy();
    }

    public VideoClipProgressCallback getCallback() {
        return callback;
    }

    public void setCallback(VideoClipProgressCallback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by the owner to stop the work when the user cancels.
     */
    public interface VideoClipProgressCallback {
        void onCancel();
    }

}
