/*
 * Layout that sweeps a filled curved panel in from the right on show and back out on hide. Both
 * animations share one update listener, which maps the animated offset x, between 0 and 90% of the
 * width, to the three points of a quadratic curve and requests a redraw. onDraw closes that curve
 * against the right edge of the screen width and the top of the view and fills it. show runs x
 * upward with deceleration; hide runs it downward with acceleration and then sets the view GONE.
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
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.ScreenUtil;

public class BezierLinearLayout extends LinearLayout {

    private int color;
    private int duration;

    private PointF start;
    private PointF end;
    private PointF control;

    private AnimatorProgressListener mAnimatorProgressListener;

    private Paint mPaint;

    private ValueAnimator mHideAnimator;

    public BezierLinearLayout(Context context) {
        this(context, null);
    }

    public BezierLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BezierLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BezierLinearLayout,
                defStyleAttr, 0);
        color = a.getColor(R.styleable.BezierLinearLayout_mColor, context.getResources()
                .getColor(R.color.accent));
        duration = a.getInt(R.styleable.BezierLinearLayout_animDuration, 800);
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        // A LinearLayout without a background skips onDraw, which paints the curve.
        setWillNotDraw(false);
        
        start = new PointF(0f, 0f);
        end = new PointF(0f, 0f);
        control = new PointF(0f, 0f);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Before any animation all three points are (0,0), so the path has no area and nothing is
        // painted.
        Path path = new Path();
        // Set the start point position.
        path.moveTo(start.x, start.y);
        // Set the control point position and the end point position.
        path.quadTo(control.x, control.y, end.x, end.y);

        // From the curve's end on the bottom edge the path goes to the screen's right edge, up to
        // the top and back to start.x at y 0; filling closes it to the start point, so the painted
        // area lies right of the curve.
        path.lineTo(ScreenUtil.screenWidth, end.y);
        path.lineTo(ScreenUtil.screenWidth, 0);
        path.lineTo(start.x, 0);

        canvas.drawPath(path, mPaint);
    }

    public void show() {
        show(null);
    }

    public void show(AnimatorProgressListener listener) {
        // A hide still running ends here, so its end does not set the shown view GONE.
        if (mHideAnimator != null) mHideAnimator.cancel();
        // The listener is replaced only after the cancel: cancel runs the hide's end callback at
        // once, which sets GONE and reports onHideAnimationEnd to the hide's listener, and the
        // next line makes the view visible again.
        setAnimatorProgressListener(listener);
        setVisibility(VISIBLE);
        // The range comes from the current width, so the view needs a laid-out size when show is
        // called.
        ValueAnimator va = ValueAnimator.ofInt(0, (int) (getWidth() * 0.9)).setDuration(duration);
        va.setInterpolator(new DecelerateInterpolator());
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
            int x = (Integer) animation.getAnimatedValue();
            if (mAnimatorProgressListener != null) {
                // Progress is x over 90% of the width: 0 to 1 on show, 1 to 0 on hide.
                mAnimatorProgressListener.onProgress((float)x/(getWidth() * 0.9f));
            }
            // Set the start point position.
            start.set(getWidth() - x, getHeight() / -10.f);
            // Set the end point position.
            float percent = (2.f * x) / getWidth();
            // percent is 2x/width capped at 1, so the bottom end moves left faster than the top
            // until x reaches half the width.
            if (percent < 1.f) {
                percent = 2.f * x / getWidth();
            } else {
                percent = 1.f;
            }
            // Example with width 1000 and height 200: x 400 gives start (600,-20), percent 0.8,
            // end (240,200) and control (470,0), since the control x reduces to start.x - 0.325x;
            // at x 900 the end moves to (-350,200).
            end.set(start.x - 0.45f * getWidth() * percent, getHeight());
            // Set the control point position.
            control.set(start.x - 0.325f * getWidth() * x / getWidth(), 0);
            invalidate();
        }
    };

    public void hide() {
        hide(null);
    }

    public void hide(AnimatorProgressListener listener) {
        setAnimatorProgressListener(listener);
        // Runs the same range backwards through the shared update listener, so the curve retraces
        // the show shapes; it is kept so a later show can cancel it.
        ValueAnimator va = ValueAnimator.ofInt((int) (getWidth() * 0.9), 0).setDuration(duration);
        mHideAnimator = va;
        va.setInterpolator(new AccelerateInterpolator());
        va.addUpdateListener(mAnimatorUpdateListener);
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
                // Also reached when show cancels this animator, because a cancel ends it.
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
