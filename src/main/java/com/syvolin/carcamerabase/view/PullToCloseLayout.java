/*
 * Lets the user drag away one child, the first NeedPullRelativeLayout found after inflation, using
 * a ViewDragHelper that shrinks it as it moves and reports start, progress, completion or
 * cancellation to listeners. Touches pass from onInterceptTouchEvent and onTouchEvent into the
 * helper, whose callback updates flags shared with the layout. A cancelled drag settles the view
 * back to originTop, advanced frame by frame from computeScroll. While the view is being dragged,
 * canlayout suppresses layout passes so the moved child is not snapped back, and waitlayout
 * records a skipped pass so it can be replayed after the settle.
 */
package com.syvolin.carcamerabase.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.syvolin.carcamerabase.utils.L;

import java.util.ArrayList;
import java.util.List;

public class PullToCloseLayout extends RelativeLayout {
    private View targetView;
    private ViewDragHelper dragger;
    private boolean pullEnable = true;
    /**
     * True only while the cancel settle runs, so that computeScroll reports its end once.
     */
    private boolean scrolling = false;
    /**
     * False from the first position change until release; onLayout skips the superclass while it
     * is false.
     */
    private boolean canlayout = true;
    private boolean enableHorizontalPull = false;
    /**
     * Set when onLayout skipped a pass; computeScroll requests layout again once the cancel settle
     * ends.
     */
    private boolean waitlayout = false;

    private List<PullStateChangedListener> listeners = new ArrayList<>();

    /**
     * Resting top of the dragged view, sampled after inflation; it stays -1 until that sample
     * runs.
     */
    private int originTop = -1;

    private int mPointerId = -1;
    private final int minimumFlingVelocity;

    private class ViewDragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            if (!pullEnable) {
                return false;
            }
            // Any NeedPullRelativeLayout can be captured, but release distances are measured on
            // targetView.
            return view instanceof NeedPullRelativeLayout;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Left stays at 0 until the first position change turns horizontal pulling on; after
            // that the view follows the finger sideways too.
            if (!enableHorizontalPull) {
                return 0;
            } else {
                return left;
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // With a zero range the helper disregards sideways motion when deciding to start a
            // drag.
            if (enableHorizontalPull) {
                return getWidth();
            } else {
                return 0;
            }
        }

        @Override
        public int getViewVerticalDragRange(View child) {

            return getHeight();
        }


        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            if (!pullEnable) {
                return;
            }
            scrolling = false;
            mPointerId = activePointerId;
            for (PullStateChangedListener listener : listeners) {
                listener.onPullStart();
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {

            int raw_delta;
            // Distance from rest as a fraction of the layout height. For example, 250 px in a 1000
            // px layout gives progress 0.25 and scale 0.75. onPull receives the progress, not the
            // scale.
            raw_delta = Math.abs(top - originTop);
            float progress = (float) raw_delta / (getHeight());
            if (raw_delta < 0) {
                return;
            }
            canlayout = false;
            enableHorizontalPull = true;
            float scale = 1 - progress;
            changedView.setScaleX(scale);
            changedView.setScaleY(scale);
            for (PullStateChangedListener listener : listeners) {
                listener.onPull(progress);
            }
        }


        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            enableHorizontalPull = false;
            canlayout = true;
            mPointerId = -1;
            int closeDistance = 0;
            // a fast fling needs a shorter distance to close
            if (yvel > minimumFlingVelocity) {
                closeDistance = getHeight() / 8;
            } else {
                closeDistance = getHeight() / 4;
            }
            // abs lets an upward drag close as well. On completion the view is left where it was
            // released.
            if (Math.abs(targetView.getTop() - originTop) > closeDistance) {
                for (PullStateChangedListener listener : listeners) {
                    listener.onPullComplete();
                }
            } else {
                for (PullStateChangedListener listener : listeners) {
                    listener.onPullCancel();
                }
                scrolling = true;
                // Settling back to left 0 and originTop; scrolling makes computeScroll announce
                // the end of the animation.
                dragger.settleCapturedViewAt(0, originTop);
                invalidate();
            }
        }
    }

    public PullToCloseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragger = ViewDragHelper.create(this, 1f, new ViewDragCallback());
        final ViewConfiguration vc = ViewConfiguration.get(context);
        minimumFlingVelocity = vc.getScaledMinimumFlingVelocity();
    }

    public PullToCloseLayout(Context context) {
        this(context, null);
    }

    public PullToCloseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void addPullStateChangedListener(PullStateChangedListener listener) {
        listeners.add(listener);
    }

    public void setPullEnable(boolean pullEnable) {
        this.pullEnable = pullEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Multi-touch gestures are never intercepted.
        if (ev.getPointerCount() > 1) {
            return false;
        }
        if (pullEnable) {
            return dragger.shouldInterceptTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        dragger.processTouchEvent(ev);
        // Returning true keeps the rest of the gesture coming here so the helper can track it.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling always advances one step. If pull is disabled, no further frame is
        // scheduled and the cancel is finalized at once.
        if (dragger.continueSettling(true) && pullEnable) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (scrolling) {
            canlayout = true;
            scrolling = false;
            for (PullStateChangedListener listener : listeners) {
                listener.onPullCancelAnimationComplete();
            }
            if (waitlayout) {
                requestLayout();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int countChild = getChildCount();
        if (0 == countChild) {
            return;
        }
        for (int i = 0; i < countChild; i++) {
            if (getChildAt(i) instanceof NeedPullRelativeLayout) {
                targetView = getChildAt(i);
                break;
            }
        }
        // getTop is only meaningful after a layout pass, which has not happened at inflation time.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (targetView != null) {
                    originTop = targetView.getTop();
                    L.d("PullToCloseLayout      postDelayed  originTop:" + originTop);
                }
            }
        }, 200);


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners do not survive detachment; a re-attached instance needs them added again.
        listeners.clear();
        targetView = null;

    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (canlayout) {
            super.onLayout(changed, left, top, right, bottom);
            waitlayout = false;
        } else {
            waitlayout = true;
        }
    }


    /**
     * Order: onPullStart on capture, then onPull for each move, then either onPullComplete, or
     * onPullCancel followed later by onPullCancelAnimationComplete.
     */
    public interface PullStateChangedListener {
        void onPullStart();

        void onPull(float pullScale);

        void onPullComplete();

        void onPullCancel();

        void onPullCancelAnimationComplete();
    }
}
