/*
 * Draws one rounded bar in the accent colour, whose height is a fraction, clamped to 0–1, of the
 * padded height, anchored at the bottom. setValue either jumps straight to the value or animates
 * from 0 with a delay that grows with position; onDraw reads the currently shown fraction.
 */
package com.syvolin.car.camera.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.syvolin.car.camera.R;

/**
 * 柱状图的一根柱子：高度为 value（0~1）乘以视图高度，从底部长出，按位置依次动画
 */
public class CountItemView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mValue;
    private float mShowValue;
    private ValueAnimator mAnimator;

    public CountItemView(Context context) {
        this(context, null);
    }

    public CountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.accent));
    }

    public void setValue(float value, int position, boolean anim) {
        // Out-of-range input is clamped: 1.3 becomes 1 and -0.2 becomes 0.
        mValue = Math.max(0, Math.min(1, value));
        if (mAnimator != null) {
            // The earlier animation is cancelled so its updates cannot overwrite mShowValue after
            // the new value is set.
            mAnimator.cancel();
        }
        if (!anim) {
            mShowValue = mValue;
            invalidate();
            return;
        }
        // The animation always starts from 0, even when the bar already shows a value.
        mAnimator = ValueAnimator.ofFloat(0, mValue);
        // The delay is 50 ms per position: the bar at position 4 starts growing after 200 ms.
        mAnimator.setStartDelay(position * 50L);
        mAnimator.setDuration(400);
        mAnimator.addUpdateListener(animation -> {
            mShowValue = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A radius of half the content width rounds the top of the bar fully; when the bar is
        // shorter than that width, the ends overlap.
        float radius = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // The top of the bar is the padded bottom minus height times the fraction: with a content
        // height of 200 and a value of 0.5, the bar rises 100 px.
        mRect.set(getPaddingLeft(), getHeight() - getPaddingBottom() - height * mShowValue,
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
