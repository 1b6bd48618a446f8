/*
 * Shows a drawable fitted and centred in the view that can be zoomed between 1x and 4x and then
 * dragged. Every touch event goes to a ScaleGestureDetector and a GestureDetector. Pinching and
 * double tapping both go through zoomTo, dragging moves the zoom matrix only while zoomed, and a
 * confirmed single tap becomes performClick. The drawn matrix is the fit-centre base matrix
 * followed by the user's zoom matrix, and applyMatrix clamps it so the image stays in view before
 * handing it to ImageView. mScale mirrors the scale held in the zoom matrix and is reported to the
 * listener after each zoom.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、双击放大、放大后拖动的图片控件；单击仍触发 OnClickListener
 */
public class TouchImageView extends ImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Fit-centre mapping of the drawable into the view, rebuilt by fitCenter whenever the drawable
     * or the view size changes.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after the base matrix; it is identity at 1x.
     */
    private final Matrix mZoomMatrix = new Matrix();
    /**
     * Scratch result of base then zoom, handed to setImageMatrix.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mRect = new RectF();
    /**
     * Current zoom factor, kept between MIN_SCALE and MAX_SCALE by zoomTo.
     */
    private float mScale = 1f;
    private OnScaleChangedListener mListener;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public interface OnScaleChangedListener {
        void onScaleChanged(float scale);
    }

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The matrix scale type is needed for setImageMatrix to have any effect.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the previous scale event, so it is
                // multiplied into the current scale.
                zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x, such as 1.5x after a pinch, goes back to 1x rather than to
                // 2x.
                zoomTo(isZoomed() ? MIN_SCALE : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!isZoomed()) {
                    return false;
                }
                // The detector's distances are the previous position minus the current one, so
                // they are negated to make the image follow the finger; applyMatrix then clamps
                // the result.
                mZoomMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
    }

    public void setOnScaleChangedListener(OnScaleChangedListener listener) {
        mListener = listener;
    }

    public boolean isZoomed() {
        return mScale > MIN_SCALE;
    }

    public void resetZoom() {
        mZoomMatrix.reset();
        mScale = MIN_SCALE;
        applyMatrix();
        if (mListener != null) {
            mListener.onScaleChanged(mScale);
        }
    }

    private void zoomTo(float scale, float px, float py) {
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        // The zoom matrix already holds mScale, so it is scaled by the ratio about the focus
        // point. For example, at 2x a pinch factor of 3 asks for 6, which is clamped to 4 and
        // posts a scale of 2.
        mZoomMatrix.postScale(scale / mScale, scale / mScale, px, py);
        mScale = scale;
        // The clamp returns MIN_SCALE exactly, so this equality holds. Back at 1x the accumulated
        // pan is dropped and the image returns to the fitted position.
        if (scale == MIN_SCALE) {
            mZoomMatrix.reset();
        }
        applyMatrix();
        if (mListener != null) {
            mListener.onScaleChanged(mScale);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // 放大状态下自己处理拖动，不让父布局（ViewPager、下拉关闭）拦截
        getParent().requestDisallowInterceptTouchEvent(isZoomed() || event.getPointerCount() > 1);
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    /**
     * 未缩放时图片居中完整显示
     */
    private void fitCenter() {
        Drawable d = getDrawable();
        // During construction ImageView may set a drawable before the view has a width, and
        // drawables without an intrinsic size report a non-positive width. In both cases the
        // matrices are left untouched.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        applyMatrix();
    }

    /**
     * 限制拖动范围：图片边缘不离开视图边缘，小于视图时居中
     */
    private void applyMatrix() {
        // The composed matrix maps the drawable bounds into view coordinates so they can be
        // checked against the view edges.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mZoomMatrix);
        Drawable d = getDrawable();
        if (d != null) {
            mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(mRect);
            // On each axis an image smaller than the view is centred. For example, view width 1000
            // with mapped left 100 and width 600 gives dx = 200 - 100 = 100. A larger image is
            // moved only when an edge has left the view: left -700 and right 700 gives dx = 1000 -
            // 700 = 300.
            float dx = mRect.width() <= getWidth() ? (getWidth() - mRect.width()) / 2 - mRect.left
                    : (mRect.left > 0 ? -mRect.left : (mRect.right < getWidth() ? getWidth() - mRect.right : 0));
            float dy = mRect.height() <= getHeight() ? (getHeight() - mRect.height()) / 2 - mRect.top
                    : (mRect.top > 0 ? -mRect.top : (mRect.bottom < getHeight() ? getHeight() - mRect.bottom : 0));
            // The correction goes into the zoom matrix too, so the next drag or zoom starts from
            // the clamped position.
            mZoomMatrix.postTranslate(dx, dy);
            mDrawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(mDrawMatrix);
    }
}
