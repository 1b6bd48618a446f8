/*
 * Shows one local photo full screen with pinch zoom, as the shared element of a transition, inside
 * a layout that closes when pulled. newInstance passes the path, position and file name as
 * arguments, and the file name also names the transition. Zoom changes and taps become bus events
 * (VPEnableSwitchEvent, ImageViewTouchEvent) so the surrounding screen can react. The tracked
 * orientation decides whether a pull may close the view.
 */
package com.syvolin.car.camera.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.ImageViewTouchEvent;
import com.syvolin.car.camera.event.VPEnableSwitchEvent;
import com.syvolin.car.camera.view.TouchImageView;
import com.syvolin.carcamerabase.base.BaseShareElementFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.view.PullToCloseLayout;

public class LocalPhotoViewFragment extends BaseShareElementFragment implements PullToCloseLayout.PullStateChangedListener {

    private static final String MEDIA_PATH = "MEDIA_PATH";
    private static final String MEDIA_POSITION = "MEDIA_POSITION";
    private static final String MEDIA_NAME = "MEDIA_NAME";

    TouchImageView mImageView;
    PullToCloseLayout pullToCloseLayout;

    private String mMediaPath;
    private int mPosition;
    /**
     * Flipped by each tap and sent in ImageViewTouchEvent; it starts false, so the first tap posts
     * true.
     */
    private boolean isFull = false;
    private String fileName;

    // 当前的方向
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    public static LocalPhotoViewFragment newInstance(String path, int position, String fileName) {
        LocalPhotoViewFragment fragment = new LocalPhotoViewFragment();
        Bundle args = new Bundle();
        args.putString(MEDIA_PATH, path);
        args.putString(MEDIA_NAME, fileName);
        args.putInt(MEDIA_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starting orientation is read here because onConfigurationChanged only reports later
        // changes, and the scale listener depends on it.
        orientation = getResources().getConfiguration().orientation;
        // Without arguments the path and name stay null and the position stays 0.
        if (getArguments() != null) {
            mMediaPath = getArguments().getString(MEDIA_PATH);
            mPosition = getArguments().getInt(MEDIA_POSITION);
            fileName = getArguments().getString(MEDIA_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_photo_view, container, false);
        // ButterKnife fills mImageView and pullToCloseLayout here, so the lines below can use them
        // only after this call.
        ButterKnife.bind(this, view);
        // 设置共享元素，过渡动画需要
        String transitionName = String.format("%s.share.element", fileName);
        ViewCompat.setTransitionName(mImageView, transitionName);

        pullToCloseLayout.addPullStateChangedListener(this);
        Glide.with(this)
                .load(mMediaPath)
                .placeholder(R.mipmap.pic_default_p)
                .error(R.mipmap.pic_default_p)
                .dontAnimate()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide show the error image itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Only the success callback resumes the postponed enter transition, so the
                        // animation runs with the loaded picture; returning false still lets Glide
                        // set the drawable.
                        getActivity().supportStartPostponedEnterTransition();
                        return false;
                    }
                })
                .into(mImageView);

        mImageView.setOnScaleChangedListener(scale -> {
            //竖屏时才可上下滑动
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                pullToCloseLayout.setPullEnable(!mImageView.isZoomed());
            }

            // Posted on every scale change, whatever the orientation.
            BusUtil.postEvent(new VPEnableSwitchEvent(mImageView.isZoomed()));

        });

        // The activity is added as a second pull listener only when it implements the interface.
        if (getActivity() instanceof PullToCloseLayout.PullStateChangedListener) {
            pullToCloseLayout.addPullStateChangedListener((PullToCloseLayout.PullStateChangedListener) getActivity());
        }
        return view;
    }

    public void onTivPhoto() {
        L.d("before : isFull======>" + isFull);
        // The flag flips before the post, so the event carries the new state.
        isFull = !isFull;
        L.d("after : isFull======>" + isFull);
        BusUtil.postEvent(new ImageViewTouchEvent(isFull));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.d("newConfig======>" + newConfig.orientation);
        orientation = newConfig.orientation;

        // Zoom is reset on rotation. Pulling is then turned off in landscape and on in portrait,
        // and any other orientation value leaves it unchanged.
        mImageView.resetZoom();
        //竖屏时才可上下滑动
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pullToCloseLayout.setPullEnable(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            pullToCloseLayout.setPullEnable(true);
        }
    }

    @Override
    public View getShareElement() {
        return mImageView;
    }

    @Override
    public void onPullCancel() {
        // Resends the stored isFull, replacing the true posted by onPullStart.
        BusUtil.postEvent(new ImageViewTouchEvent(isFull));
    }

    @Override
    public void onPullCancelAnimationComplete() {
    }

    @Override
    public void onPullComplete() {

    }

    @Override
    public void onPull(float progress) {

    }

    @Override
    public void onPullStart() {
        // Every pull start posts true without changing isFull.
        BusUtil.postEvent(new ImageViewTouchEvent(true));
    }
}
