/*
 * Layout that paints a shape behind its children, since a view group draws its children after
 * onDraw. show grows a filled circle from a given point until it reaches both top corners of the
 * screen width; hide fades a full-view fill of the same colour from opaque to clear and then sets
 * the view GONE. Each call runs a ValueAnimator whose updates store the radius or fill colour and
 * request a redraw, and onDraw paints according to animStatus. The listener passed to show or hide
 * replaces the previous one and gets progress from 0 to 1 on show and 1 to 0 on hide, plus start
 * and end events.
 */
package com.syvolin.car.camera.widget;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.ScreenUtil;

public class AnimShapeLinearLayout extends LinearLayout {

    private int color;
    private int duration;

    private PointF start;
    private PointF end;
    private PointF control;

    private Paint mPaint;

    private static final int ANIM_HIDE = 0;
    private static final int ANIM_SHOW = 1;
    /**
     * Starts as ANIM_HIDE (0) with drawColor 0, so before any show onDraw fills with a fully
     * transparent colour.
     */
    private int animStatus;

    private AnimatorProgressListener mAnimatorProgressListener;

    public AnimShapeLinearLayout(Context context) {
        this(context, null);
    }

    public AnimShapeLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimShapeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BezierLinearLayout,
                defStyleAttr, 0);
        color = a.getColor(R.styleable.BezierLinearLayout_mColor, context.getResources()
                .getColor(R.color.accent));
        // Length in ms of both the show and the hide animation, default 800.
        duration = a.getInt(R.styleable.BezierLinearLayout_animDuration, 800);
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        // A LinearLayout without a background skips onDraw, which paints the circle and the fade.
        setWillNotDraw(false);
        
        a.recycle();
    }

    private float mPointX ;
    private float mPonitY ;
    // 圆心到左上角和右上角距离中的较大值
    private float maxRidaus;
    
    /**
     * Starting radius of the show circle: the point's y minus the view height, so a point on the
     * bottom edge starts at 0 and a point below it starts larger.
     */
    private float minRiadus ;

    public void show(AnimatorProgressListener listener, float x, float y) {
        animStatus = ANIM_SHOW;
        mPointX = x;
        mPonitY = y;
        minRiadus = mPonitY - getHeight();
        setAnimatorProgressListener(listener);
        setAlpha(1f);
        setVisibility(VISIBLE);
        
        float left = x;
        // Distances from the point to (0,0) and to (screenWidth,0); x 300 and y 800 on a 1080 px
        // screen give about 854 and 1117, so the circle grows to 1117 and then reaches both top
        // corners.
        float right = ScreenUtil.screenWidth - x;
        maxRidaus = Math.max((float) Math.sqrt(left * left + y * y),
                (float) Math.sqrt(right * right + y * y));
        
        ValueAnimator va = ValueAnimator.ofFloat(minRiadus, maxRidaus).setDuration(duration);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mAnimatorProgressListener != null) {
                    mAnimatorProgressListener.onShowAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimatorProgressListener != null) {
                    mAnimatorProgressListener.onShowAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        va.start();
        va.addUpdateListener(mAnimatorUpdateListener);
    }
    
    private AnimatorUpdateListener mAnimatorUpdateListener = new AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float radius = (Float) animation.getAnimatedValue();
            drawRiadus = radius;
            postInvalidate();
            if (mAnimatorProgressListener != null) {
                // Maps the radius linearly onto 0..1; with min 0 and max 1117, radius 558.5
                // reports 0.5.
                mAnimatorProgressListener.onProgress((radius-minRiadus)
                        /(maxRidaus-minRiadus));
            }
        }
    };
    
    private float drawRiadus;
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any other status, which is ANIM_HIDE, fills the whole canvas with the fading drawColor.
        if (animStatus == ANIM_SHOW) {
            canvas.drawCircle(mPointX, mPonitY, drawRiadus, mPaint);
        } else {
            canvas.drawColor(drawColor);
        }
    }
    
    private int drawColor;

    public void hide(AnimatorProgressListener listener) {
        animStatus = ANIM_HIDE;
        setAnimatorProgressListener(listener);
        // Fades only the drawn fill; the view's alpha and its children are unchanged.
        ValueAnimator va = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(duration);
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                int alpha = (int) (255 * progress);
                // Keeps the RGB of color and replaces its alpha: progress 0.5 gives alpha 127
                // (0x7F), about half opacity, and progress 0 gives a transparent fill.
                drawColor = (color & 0x00ffffff) | (alpha << 24);
                postInvalidate();
                if (mAnimatorProgressListener != null) {
                    mAnimatorProgressListener.onProgress(progress);
                }
            }
        });
        va.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mAnimatorProgressListener != null) {
                    mAnimatorProgressListener.onHideAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view stays gone after the fade, unless show was called during it. show
                // restores alpha and visibility.
                if (animStatus == ANIM_SHOW) return;
                setVisibility(View.GONE);
                if (mAnimatorProgressListener != null) {
                    mAnimatorProgressListener.onHideAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        va.start();
    }

    public void setAnimatorProgressListener(AnimatorProgressListener animatorProgressListener) {
        mAnimatorProgressListener = animatorProgressListener;
    }

    public interface AnimatorProgressListener {
        public void onProgress(float progress);
        public void onHideAnimationStart(Animator animation);
        public void onHideAnimationEnd(Animator animation);
        public void onShowAnimationStart(Animator animation);
        public void onShowAnimationEnd(Animator animation);
    }
}
