/*
 * Plays a full-screen transition that grows from a tapped item's vertical bounds to the whole
 * screen, then fades out and closes itself. onCreate reads the item's top and bottom from the
 * "aniInfo" extra and scales animView so it covers exactly that band. It then chains three
 * animators in one AnimatorSet: a short fade-in to 0.7 alpha, a scale-up to full height that ends
 * by posting a ChangeDeviceInAnimFinishEvent, and a delayed fade-out whose end calls finish. Back
 * presses are ignored, and onDestroy cancels the set.
 */
package com.syvolin.car.camera.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.ChangeDeviceInAnimFinishEvent;
import com.syvolin.car.camera.model.InitAniInfo;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;

public class ChangeDeviceAnimActivity extends BaseActivity {


    private static final String TAG = "ChangeDeviceAnimActivity";
    private ValueAnimator inAnimator;
    private ValueAnimator outAnimator;
    private ValueAnimator inAlphaAnimator;
    private AnimatorSet animatorSet;
    private static int DURATION_FRACTION = 1;
    View animView;
    /**
     * Usable screen height in pixels: the full screen height, minus the navigation bar when one is
     * present; every scale and pivot value is relative to it.
     */
    private int maxHeight;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this extra there are no bounds to animate from, so the activity closes at once.
        InitAniInfo aniInfo = (InitAniInfo) getIntent().getSerializableExtra("aniInfo");
        if (aniInfo == null) {
            finish();
            return;
        }
        // Makes the status bar translucent on KitKat, and transparent with the layout drawn behind
        // it from Lollipop on, so that animView can cover the top of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
         maxHeight = (ScreenUtil.screenHeight);
        if (ScreenUtil.hasNavigationBar(this)) {
            maxHeight = ScreenUtil.screenHeight - ScreenUtil.getNavigationBarHeight(this);
        }

        setContentView(R.layout.activity_change_device_anim);
        ButterKnife.bind(this);
        // Starting height as a fraction of full height; an item from 400 to 600 on an 1800-pixel
        // screen gives 200 / 1800 ≈ 0.111.
        final float beginScale = (aniInfo.bottom - aniInfo.top) / (float) maxHeight;
        int bottomHeight = maxHeight - aniInfo.bottom;
        // Pivot placed so the scaled view expands outward from the source item's bounds
        float pivotY;
        if (bottomHeight > 0) {
            // The pivot p meets p·(1 − beginScale) = top, so the scaled view lines up exactly with
            // the item. Example: bottomHeight 1200, topToBottomRatio 0.333,
            // p = 400 + 200·0.333/1.333 = 450, which gives edges 400 and 600.
            float topToBottomRatio = (aniInfo.top / ((float) bottomHeight));
            pivotY = (aniInfo.top + ((aniInfo.bottom - aniInfo.top) * topToBottomRatio) / (1.0f + topToBottomRatio));
        } else {
            // With nothing below the item, the pivot sits at the bottom edge, so the view grows
            // upward only.
            pivotY = maxHeight;
        }
        animView.setPivotY(pivotY);
        animView.setScaleY(beginScale);
        // First phase, 60 ms: alpha goes from 0 to 0.7, and the end listener pins it at exactly
        // 0.7.
        inAlphaAnimator = ValueAnimator.ofFloat(0, 1);
        inAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                animView.setAlpha(0.7f * value);
            }
        });
        inAlphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animView.setAlpha(0.7f);
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        inAlphaAnimator.setDuration(60);

        // Second phase, 280 ms on an accelerate-decelerate curve, so the value running from 0 to
        // 280 does not match elapsed milliseconds. Alpha rises linearly from 0.7 to 1 over the
        // first 120 units, so a value of 60 gives 0.85. Scale moves linearly from beginScale to 1
        // over the whole range.
        inAnimator = ValueAnimator.ofFloat(0, 280);
        inAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (value <= 120) {
                    animView.setAlpha((float) (0.7 + (value / 120 * (1 - 0.7))));
                } else {
                    animView.setAlpha(1.0f);
                }
                float rate = value / 280;
                animView.setScaleY(beginScale + rate * (1.0f - beginScale));
            }
        });
        inAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Pins the exact final alpha and scale, then announces through BusUtil that the
                // grow phase is done.
                animView.setAlpha(1.0f);
                animView.setScaleY(1.0f);
                BusUtil.postEvent(new ChangeDeviceInAnimFinishEvent());

            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        inAnimator.setDuration(280);
        inAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        // Third phase: waits 420 ms after the grow phase ends, then fades alpha from 1 to 0 over
        // 520 ms.
        outAnimator = ValueAnimator.ofFloat(0, 1);
        outAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                animView.setAlpha(1.0f - value);
            }
        });
        outAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animView.setAlpha(0f);
                // Closing after the fade is the normal exit, because onBackPressed does nothing.
                finish();
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        outAnimator.setDuration(520);
        outAnimator.setStartDelay(420);
        outAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet = new AnimatorSet();
        // The order is fade-in, then grow, then the delayed fade-out: 60 + 280 + 420 + 520 = 1280
        // ms in all.
        animatorSet.play(inAlphaAnimator).before(inAnimator);
        animatorSet.play(outAnimator).after(inAnimator);
        animatorSet.start();
    }

    @Override
    protected void onDestroy() {
        // animatorSet is still null if onCreate returned early because the extra was missing.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both arguments turns off the window animation when the screen closes.
        this.overridePendingTransition(0, 0);
    }
}
