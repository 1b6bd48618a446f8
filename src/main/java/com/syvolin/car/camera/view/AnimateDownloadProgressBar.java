/*
 * Draws a round download button that moves through idle, downloading and completed looks and
 * animates between them. The state field picks what onDraw paints. startDownload, stopDownload and
 * downloadComplete change that field and run a ValueAnimator whose int value equals elapsed
 * milliseconds. They store that value in animateNormalToProgressValue or
 * animateProgressToCompleteValue, and onDraw maps it to scale and alpha. onSizeChanged sets the
 * centre, radius and arc bounds that every draw uses. The animation methods redraw with
 * invalidate, which belongs on the UI thread, while setProgress uses postInvalidate and so may be
 * called from another thread.
 */
package com.syvolin.car.camera.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.ScreenUtil;

/**
 * 类描述：下载按钮动画效果
 */

public class AnimateDownloadProgressBar extends View {
    /**
     * Values for state: 0, 2 and 3 are steady looks and 5 to 7 are transitions driven by
     * animators; onDraw paints nothing for 1 or 4, and 4 is set when the completion animation
     * ends.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_NORMAL_WAIT_PROGRESS = 1;
    public static final int STATUS_PROGRESS = 2;
    public static final int STATUS_COMPLETED = 3;
    public static final int STATUS_DISMISSED = 4;
    public static final int STATUS_ANIMTE_NORMAL_TO_PROGRESS = 5;
    public static final int STATUS_ANIMTE_PROGRESS_TO_COMPLETED = 6;
    public static final int STATUS_ANIMTE_PROGRESS_TO_NORMAL = 7;

    /**
     * Millisecond lengths of animation phases; completeAnimationTotalTime adds appear, delay, show
     * and disappear to 1450, while onDraw's completion thresholds 200, 250 and 1250 are literals
     * equal to the running sums of these.
     */
    public static final int DURATION_COMPLETE_APPEAR_LOGO = 200;
    public static final int DURATION_COMPLETE_SHOW_LOGO = 1000;
    public static final int DURATION_COMPLETE_DISAPPEAR = 200;
    public static final int DURATION_SCALE_OUT = 200;
    public static final int DURATION_COMPLETE_FADE_OUT = 200;
    public static final int DURATION_COMPLETE_DELAY = 50;
    public static final int DURATION_SCALE_SLEEP = 100;
    public static final int DURATION_SCALE_IN = 200;

    private int normalRoundColor;
    private int progressRoundColor;
    private int completeRoundColor;
    private int progressRingColor;
    private float roundWidth;    // 圆环宽度
    private int max;
    private int scaleTotalTime;  // 默认按钮缩放时间类型
    private int completeAnimationTotalTime;  // 完成动画总时间
    private int scaleInStartTime; // 缩放开始时间
    private Bitmap normalBitmap;
    private Bitmap progressBitmap;
    private Bitmap completeBitmap;
    private Paint normalPaint;           // 初始画笔
    private Paint progressRoundPaint;    // 进度画圆画笔
    private Paint progressRingPaint;     // 进度画圆环画笔
    private Paint completePaint;         // 完成画圆画笔

    private int width;                      // 控件宽度
    private int height;                     // 控件高度
    private int centre;                     // 控件圆心
    private int radius;                     // 圆的半径
    private int progress = 0;               // 进度值
    private int state = STATUS_NORMAL;      // 按钮状态
    /**
     * Never reassigned in this class, so the shrink phase always spans values 0 to
     * DURATION_SCALE_OUT.
     */
    private int scaleOutStartTime = 0;      // 缩小动画开始时间

    private RectF oval;                     // 进度圆弧的RectF值
    private ValueAnimator animatorNormalToProgress; // 非下载状态到下载进度动画
    /**
     * Shared by the forward and reverse scale animations: both write it and onDraw reads it
     * against the same thresholds, so the reverse animation replays the forward frames backwards.
     */
    private int animateNormalToProgressValue;       // 非下载状态到下载进度动画值
    private int animateProgressToCompleteValue;     // 下载进度到完成动画值


    public AnimateDownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // Each attribute falls back to the built-in default when it is absent from the XML or when
        // attrs is null, as with the one-argument constructor.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.AnimateDownloadProgressBar);
        normalRoundColor = typedArray.getColor(R.styleable.AnimateDownloadProgressBar_normal_round_color, Color.parseColor("#2079cf"));
        progressRoundColor = typedArray.getColor(R.styleable.AnimateDownloadProgressBar_progress_round_color, Color.parseColor("#ec407a"));
        completeRoundColor = typedArray.getColor(R.styleable.AnimateDownloadProgressBar_complete_round_color, Color.parseColor("#2079cf"));
        progressRingColor = typedArray.getColor(R.styleable.AnimateDownloadProgressBar_progress_ring_color, Color.WHITE);
        roundWidth = typedArray.getDimension(R.styleable.AnimateDownloadProgressBar_round_width, ScreenUtil.dip2px(2));
        max = typedArray.getInteger(R.styleable.AnimateDownloadProgressBar_max, 100);
        normalBitmap = BitmapFactory.decodeResource(
                context.getResources(),
                typedArray.getResourceId(R.styleable.AnimateDownloadProgressBar_normal_bitmap, R.mipmap.ic_start_download));
        progressBitmap = BitmapFactory.decodeResource(
                context.getResources(),
                typedArray.getResourceId(R.styleable.AnimateDownloadProgressBar_progress_bitmap, R.mipmap.ic_stop_download));
        completeBitmap = BitmapFactory.decodeResource(
                context.getResources(),
                typedArray.getResourceId(R.styleable.AnimateDownloadProgressBar_complete_bitmap, R.mipmap.ic_has_downloaded));
        // The TypedArray must be recycled once read, and it is not touched afterwards.
        typedArray.recycle();
        normalPaint = new Paint();
        progressRoundPaint = new Paint();
        progressRingPaint = new Paint();
        completePaint = new Paint();


        normalPaint.setColor(normalRoundColor);
        normalPaint.setStyle(Paint.Style.FILL);

        normalPaint.setAntiAlias(true);

        progressRoundPaint.setColor(progressRoundColor);
        progressRoundPaint.setStyle(Paint.Style.FILL);
        progressRoundPaint.setAntiAlias(true);

        progressRingPaint.setColor(progressRingColor);
        // Only the ring paint strokes; its width equals roundWidth, the same inset used for the
        // circle radius and arc oval in onSizeChanged.
        progressRingPaint.setStyle(Paint.Style.STROKE);
        progressRingPaint.setStrokeWidth(roundWidth);
        progressRingPaint.setStrokeCap(Paint.Cap.ROUND);
        progressRingPaint.setAntiAlias(true);

        completePaint.setColor(completeRoundColor);
        completePaint.setStyle(Paint.Style.FILL);
        completePaint.setAntiAlias(true);

        // The normal-to-progress animator counts 0 to 500: the idle look shrinks over 0 to 200,
        // nothing shows from 200 to 300, and the progress look grows over 300 to 500.
        scaleTotalTime = 500;
        scaleInStartTime = 300;
        completeAnimationTotalTime = DURATION_COMPLETE_APPEAR_LOGO + DURATION_COMPLETE_DELAY
                + DURATION_COMPLETE_SHOW_LOGO + DURATION_COMPLETE_DISAPPEAR;


        setEnabled(true);
        setClickable(true);
    }

    /**
     * Chains through the two-argument constructor with null attrs, so every attribute takes its
     * default.
     */
    public AnimateDownloadProgressBar(Context context) {
        this(context, null);
    }

    public AnimateDownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Derives geometry from the new size: for width 100 and roundWidth 6, centre is 50, the filled
     * circle's radius is 44, and the arc oval runs from 3 to 97 so its 6-wide stroke covers 0 to 6
     * at the edge, just outside the circle; the centre comes from the width alone and is used for
     * both axes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        centre = width / 2;
        radius = (int) (centre - roundWidth);
        oval = new RectF(roundWidth / 2, roundWidth / 2, width - roundWidth / 2, height - roundWidth / 2);
    }

    /**
     * The transition states read the animator value left by the listeners and turn it into a scale
     * about the centre plus a matching alpha, saving and restoring the canvas around each scaled
     * drawing so scales do not compound.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == STATUS_NORMAL) {
            // Alpha is reset because the transition branches leave the shared paint partly
            // transparent.
            normalPaint.setAlpha(255);
            canvas.drawCircle(centre, centre, radius, normalPaint);
            canvas.drawBitmap(normalBitmap,centre - normalBitmap.getWidth() / 2,
                    centre - normalBitmap.getHeight() / 2, normalPaint);

        }

        // Both directions of the scale animation share this branch, which returns early so no
        // steady look is drawn over it.
        if (state == STATUS_ANIMTE_NORMAL_TO_PROGRESS
                || state == STATUS_ANIMTE_PROGRESS_TO_NORMAL) {
            // Grow phase: value 400 gives (400 - 300) / 200 = 0.5, so the progress circle, icon
            // and ring draw at half size with alpha 127.
            if (animateNormalToProgressValue >= scaleInStartTime
                    && animateNormalToProgressValue <= scaleTotalTime) {
                float scaleValue = (float) (animateNormalToProgressValue -  scaleInStartTime)
                        / (scaleTotalTime -  scaleInStartTime);
                canvas.save();
                canvas.scale(scaleValue, scaleValue, centre, centre);
                progressRoundPaint.setAlpha((int) (255 * scaleValue));

                canvas.drawCircle(centre, centre, centre - roundWidth, progressRoundPaint);
                canvas.drawBitmap(progressBitmap, centre - progressBitmap.getWidth() / 2,
                        centre - progressBitmap.getHeight() / 2, progressRoundPaint);

                if (progress > 0) {
                    progressRingPaint.setAlpha((int) (255 * scaleValue));
                    // Sweep in whole degrees clockwise from twelve o'clock: progress 25 with max
                    // 100 gives 25 * 360 / 100 = 90, a quarter ring; integer division drops
                    // fractions.
                    canvas.drawArc(oval, -90, progress * 360 / max, false, progressRingPaint);
                }

                canvas.restore();
            }

            // Shrink phase: with scaleOutStartTime 0, value 100 gives 1 - 100 / 200 = 0.5; the
            // idle look reaches scale 0 at 200, and values between 200 and 300 draw neither look.
            if (animateNormalToProgressValue >= 0
                    && animateNormalToProgressValue <= DURATION_SCALE_OUT) {
                float scaleValue = 1.0f - ((float) (animateNormalToProgressValue - scaleOutStartTime)
                        / (DURATION_SCALE_OUT - scaleOutStartTime));
                canvas.save();
                canvas.scale(scaleValue, scaleValue, centre, centre);
                normalPaint.setAlpha((int) (255 * scaleValue));

                canvas.drawCircle(centre, centre, centre - roundWidth, normalPaint);
                canvas.drawBitmap(normalBitmap, centre - normalBitmap.getWidth() / 2,
                        centre - normalBitmap.getHeight() / 2, normalPaint);

                canvas.restore();
            }

            return;
        }

        // Steady downloading look at full opacity, with the ring only once progress is above zero.
        if (state == STATUS_PROGRESS) {
            progressRoundPaint.setAlpha(255);
            progressRingPaint.setAlpha(255);

            canvas.drawCircle(centre, centre, centre - roundWidth, progressRoundPaint);
            canvas.drawBitmap(progressBitmap, centre - progressBitmap.getWidth() / 2,
                    centre - progressBitmap.getHeight() / 2, progressRoundPaint);

            if (progress > 0) {
                canvas.drawArc(oval, -90, progress * 360 / max, false, progressRingPaint);    //根据进度画圆弧
            }
        }

        if (state == STATUS_COMPLETED) {
            completePaint.setAlpha(255);
            canvas.drawCircle(centre, centre, centre - roundWidth, completePaint);
            canvas.drawBitmap(completeBitmap, centre - completeBitmap.getWidth() / 2,
                    centre - completeBitmap.getHeight() / 2, completePaint);
        }

        // Completion timeline over 0 to 1450: crossfade and logo pop-in up to 250, hold until
        // 1250, then shrink away by 1450.
        if (state == STATUS_ANIMTE_PROGRESS_TO_COMPLETED) {
            if (animateProgressToCompleteValue >=0 && animateProgressToCompleteValue <= 250) {
                if (animateProgressToCompleteValue >= 0 && animateProgressToCompleteValue <= 250) {
                    // The complete circle fades in over the first 200; Math.min holds it opaque
                    // from 200 to 250.
                    float scaleFactor = Math.min((float) (animateProgressToCompleteValue - 0) / 200f, 1.0f);
                    canvas.save();
                    completePaint.setAlpha((int) (255 * scaleFactor));
                    canvas.drawCircle(centre, centre, centre - roundWidth, completePaint);
                    canvas.restore();
                }

                // The logo starts growing after a 50 delay: value 150 gives (150 - 50) / 200 = 0.5
                // scale and half alpha, reaching full size at 250.
                if (animateProgressToCompleteValue >= 50 && animateProgressToCompleteValue <= 250) {
                    float scaleFactor = (float) (animateProgressToCompleteValue - 50) / 200f;
                    canvas.save();

                    canvas.scale(scaleFactor, scaleFactor, centre, centre);

                    completePaint.setAlpha((int) (255 * scaleFactor));
                    canvas.drawBitmap(completeBitmap, centre - completeBitmap.getWidth() / 2,
                            centre - completeBitmap.getHeight() / 2, completePaint);
                    canvas.restore();
                }

                // The progress look fades out over the same first 200 and is drawn after the
                // complete circle, so it lies on top while fading.
                if (animateProgressToCompleteValue >= 0 && animateProgressToCompleteValue<= 200) {
                    float alpha = 1 - (float)(animateProgressToCompleteValue - 0) / 200f;
                    canvas.save();
                    progressRoundPaint.setAlpha((int)(255 * alpha));
                    canvas.drawCircle(centre, centre, centre - roundWidth, progressRoundPaint);
                    canvas.drawBitmap(progressBitmap, centre - progressBitmap.getWidth() / 2,
                            centre - progressBitmap.getHeight() / 2, progressRoundPaint);

                    if (progress > 0) {
                        progressRingPaint.setAlpha((int)(255 * alpha));
                        canvas.drawArc(oval, -90, progress * 360 / max, false, progressRingPaint);    //根据进度画圆弧
                    }
                    canvas.restore();
                }
            } else if (animateProgressToCompleteValue > 250 && animateProgressToCompleteValue <= 1250) {
                completePaint.setAlpha(255);
                canvas.drawCircle(centre, centre, centre - roundWidth, completePaint);
                canvas.drawBitmap(completeBitmap, centre - completeBitmap.getWidth() / 2,
                        centre - completeBitmap.getHeight() / 2, completePaint);
            } else if (animateProgressToCompleteValue > 1250
                    && animateProgressToCompleteValue <= completeAnimationTotalTime) {
                // Shrink out over the last 200: value 1350 gives 1 - 100 / (1450 - 1250) = 0.5.
                float scale = 1 - (float)(animateProgressToCompleteValue - 1250)
                        / (completeAnimationTotalTime - 1250);
                canvas.save();
                canvas.scale(scale, scale, centre, centre);
                completePaint.setAlpha((int)(255 * scale));
                canvas.drawCircle(centre, centre, centre - roundWidth, completePaint);
                canvas.drawBitmap(completeBitmap, centre - completeBitmap.getWidth() / 2,
                        centre - completeBitmap.getHeight() / 2, completePaint);

                canvas.restore();
            }
        }
    }

    public int getMax() {
        return max;
    }

    /**
     * Rejects negative values only; a progress already stored is not re-checked against the new
     * max.
     */
    public void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Negative input throws and values above max are clamped, so with max 100 a call with 150
     * stores 100; a value equal to the stored one returns without a redraw.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress == this.progress) {
            return;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    /*******************************************           缩放动画          *******************************************/
    public void startDownload() {
        // Only starts from the idle state, so calls during a transition, download or completion
        // are ignored.
        if (state != STATUS_NORMAL) {
            return;
        }

        state = STATUS_ANIMTE_NORMAL_TO_PROGRESS;
        // The range 0 to scaleTotalTime over a duration of scaleTotalTime makes each animated
        // value equal the milliseconds elapsed, which onDraw's thresholds assume.
        animatorNormalToProgress = ValueAnimator.ofInt(0, scaleTotalTime);
        animatorNormalToProgress.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        animateNormalToProgressValue = (int) animation.getAnimatedValue();
                        invalidate();
                    }
                });
        animatorNormalToProgress.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                // Pins the value at its end and switches to the steady progress look so onDraw
                // leaves the transition branch.
                animateNormalToProgressValue = scaleTotalTime;
                state = STATUS_PROGRESS;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorNormalToProgress.setDuration(scaleTotalTime);
        animatorNormalToProgress.start();
    }

    /**
     * Reverses the scale animation back to idle, either from the steady progress look or from the
     * forward transition; in any other state it returns without effect.
     */
    public void stopDownload() {
        boolean isCancel = false;
        int newAnimateValue = 0;
        if (state == STATUS_PROGRESS) {
            state = STATUS_ANIMTE_PROGRESS_TO_NORMAL;
            // From the steady look the reverse starts at 500, replaying the grow and shrink phases
            // backwards over 500 ms.
            newAnimateValue = scaleTotalTime;
            isCancel = true;
        } else if (state == STATUS_ANIMTE_NORMAL_TO_PROGRESS) {
            state = STATUS_ANIMTE_PROGRESS_TO_NORMAL;
            // The forward animator is cancelled before animateNormalToProgressValue is read as the
            // reverse start.
            if (animatorNormalToProgress != null) {
                animatorNormalToProgress.cancel();
            }
            newAnimateValue = animateNormalToProgressValue;
            isCancel = true;
        }

        if (!isCancel) {
            return;
        }

        final ValueAnimator animator = ValueAnimator.ofInt(newAnimateValue, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animateNormalToProgressValue = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Back to idle, so startDownload can run again.
                state = STATUS_NORMAL;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Duration equals the start value, keeping one animated unit per millisecond; a start of
        // 300 takes 300 ms.
        animator.setDuration(newAnimateValue);
        animator.start();
    }

    /**
     * Runs the completion animation only from the steady progress look; calls in any other state
     * do nothing.
     */
    public void downloadComplete() {
        if (state == STATUS_PROGRESS) {
            state = STATUS_ANIMTE_PROGRESS_TO_COMPLETED;
            // 启动完成动画
            ValueAnimator animator = ValueAnimator.ofInt(0, completeAnimationTotalTime);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animateProgressToCompleteValue = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // STATUS_DISMISSED has no branch in onDraw, so the button is no longer painted
                    // after the animation.
                    state = STATUS_DISMISSED;
                    invalidate();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.setDuration(completeAnimationTotalTime);
            animator.start();
        }
    }

    /**
     * Sets any state directly and redraws without starting or stopping an animator; a transition
     * state set here draws whatever value its animator last left.
     */
    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public boolean isNormalState() {
        return this.state == STATUS_NORMAL;
    }

    public int getState() {
        return this.state;
    }
}
