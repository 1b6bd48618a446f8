/*
 * Provides a horizontal trim bar with a left handle, a right handle, a middle bar that drags the
 * selection between them, and a progress line inside it. The selection is stored only as the left
 * handle's leftMargin and the right handle's rightMargin. The selected width is derived from those
 * margins, the screen width and the handle width. Touch listeners change the margins and clamp
 * each handle so the width stays between minInterval and maxInterval. They report the left offset
 * and width to an OnViewSliderListener, which must be set before setDefaultMargin or any touch:
 * onPrepare after setDefaultMargin, throttled and deduplicated onSlider calls during drags, and
 * onStop on release.
 */
package com.syvolin.car.camera.videoclip.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.videoclip.util.Logger;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class VideoTrimWidget extends FrameLayout {

    public static final String TAG = VideoTrimWidget.class.getName();

    /**
     * Type codes passed to onSlider and onStop to say which control moved.
     */
    private static final int START_SLIDER = 100;
    private static final int END_SLIDER = 101;
    private static final int MIDDLE_SLIDER = 102;

    private boolean enableSlide = true;
    /**
     * Minimum milliseconds between two onSlider reports; lastActionTime is shared by every
     * listener, so the throttle covers all controls together.
     */
    private static final int MAX_INTERVAL_TIME = 20;
    private long lastActionTime;
    private OnViewSliderListener mViewSliderListener;
    /**
     * Compared directly with pixel widths in calculateLeftAndRightCriticalValue, so both must be
     * given in the same pixel units.
     */
    private float minInterval;
    private float maxInterval;
    /**
     * Largest margin each handle may take before the selected width drops below minInterval; the
     * two MaxLength fields are the smallest margin before the width exceeds maxInterval.
     */
    private float leftSliderCriticalLength;
    private float rightSliderCriticalLength;

    private float leftSliderCriticalMaxLength;
    private float rightSliderCriticalMaxLength;

    private LinearLayout llLeftSlider, llRightSlider;
    private int imgLeftMargin, imgRightMargin;
    /**
     * Last left offset and width reported, used by onSlider to skip reports that would repeat
     * them.
     */
    private int tempSlideStartX, tempSlideSelectedWidth;

    private View progressLine;
    private RelativeLayout.LayoutParams pLineParams;

    private ImageView mImgMiddleSlider, imgLeft, imgRight,imgLeft2, imgRight2;
    private Context mContext;

    public VideoTrimWidget(Context context) {
        this(context, null);
    }

    public VideoTrimWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTrimWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflated without a parent and then added with WRAP_CONTENT; the
        // RelativeLayout.LayoutParams casts below require these views to sit in a RelativeLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.video_clip_video_trim, null);
        mImgMiddleSlider = view.findViewById(R.id.img_middleSlider);
        llLeftSlider = view.findViewById(R.id.llLeftSlider);
        llRightSlider = view.findViewById(R.id.llRightSlider);

        imgLeft = view.findViewById(R.id.img_leftSlider);
        imgRight = view.findViewById(R.id.img_rightSlider);
        imgLeft2 = view.findViewById(R.id.img_leftSlider2);
        imgRight2 = view.findViewById(R.id.img_rightSlider2);

        progressLine = view.findViewById(R.id.progressLine);
        pLineParams = (RelativeLayout.LayoutParams) progressLine.getLayoutParams();
        llLeftSlider.setOnTouchListener(new MyTouchListener(START_SLIDER));
        llRightSlider.setOnTouchListener(new MyTouchListener(END_SLIDER));
        mImgMiddleSlider.setOnTouchListener(new MiddleTouchListener());
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    //开关
    public void setSlideEnableStatus(boolean status){
        // While disabled, both touch listeners consume events without moving anything, and the
        // second handle images are hidden.
        imgLeft2.setVisibility(status ? VISIBLE : INVISIBLE);
        imgRight2.setVisibility(status ? VISIBLE : INVISIBLE);
        this.enableSlide = status;
    }

    public void setOnViewSliderListener(OnViewSliderListener viewSliderListener) {
        mViewSliderListener = viewSliderListener;
    }

    public void setMinInterval(float interval) {
        minInterval = interval;
    }

    public void setMaxInterval(float interval) {
        maxInterval = interval;
    }

    /**
     *  设置初始视图
     */
    public void setDefaultMargin(int leftMargin, int rightMargin) {
        // Calls onPrepare at the end, so the listener must already be set, and minInterval and
        // maxInterval should be set before this point for the bounds to be right.
        RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) llLeftSlider.getLayoutParams();
        RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) llRightSlider.getLayoutParams();

        //设置默认边距
        leftLayoutParams.leftMargin = leftMargin;
        rightLayoutParams.rightMargin = rightMargin;

        llLeftSlider.requestLayout();
        llRightSlider.requestLayout();

        calculateLeftAndRightCriticalValue();

        mViewSliderListener.onPrepare(getLeftSliderStartX(), getSliderSelectedWidth());
    }

    private void calculateLeftAndRightCriticalValue() {
        int startLeft = getLeftSliderStartX();
        int startRight = getRightSliderStartX();
        int middleSliderWidth = getSliderSelectedWidth();

        // Since the width is screenWidth - startLeft - startRight - 2*sliderWidth, this reduces to
        // screenWidth - startRight - 2*sliderWidth - minInterval. It depends only on the opposite
        // margin, so recomputing it during a drag keeps it fixed. Example: screen 1080, margins
        // 100 and 100, handle 40 give width 800; with minInterval 200 this is 700.
        leftSliderCriticalLength = middleSliderWidth - minInterval + startLeft;

        rightSliderCriticalLength = middleSliderWidth - minInterval + startRight;

        // Same example with maxInterval 900: 100 - (900 - 800) = 0, so the left handle may go down
        // to margin 0.
        leftSliderCriticalMaxLength = startLeft - (maxInterval - middleSliderWidth);
        rightSliderCriticalMaxLength = startRight - (maxInterval - middleSliderWidth);

        Logger.print(TAG, "minInterval = " + minInterval + " startLeft = " + startLeft + "  startRight = " + startRight, new Object[0]);
        Logger.print(TAG, "MiddleSlider Width = " + middleSliderWidth + " leftSliderCriticalLength = " + leftSliderCriticalLength + " rightSliderCriticalLength = " + rightSliderCriticalLength, new Object[0]);

    }

    /**
     * 获取左侧头的宽度
     */
    public int getSliderWidth() {
        // Before imgLeft has been laid out, its width is 0, so a 14dp fallback keeps width
        // calculations usable.
        return imgLeft.getWidth() == 0 ? ScreenUtil.dip2px(14) : imgLeft.getWidth();
    }

    /**
     * 最左侧滑块距离左侧的距离（px）
     */
    private int getLeftSliderStartX() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llLeftSlider.getLayoutParams();
        Logger.print(TAG, "getLeftSliderStartX Left width = " + imgLeft.getWidth(), new Object[0]);
        // Reads the layout param rather than the laid-out position, so a margin just set by a
        // touch is seen at once, before the next layout pass.
        return params.leftMargin;
    }

    /**
     * 最右侧滑块距离右侧的距离（px）
     */
    private int getRightSliderStartX() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llRightSlider.getLayoutParams();
        Logger.print(TAG, "getRightSliderStartX Right width = " + imgRight.getWidth(), new Object[0]);
        return params.rightMargin;
    }

    /**
     * 获取选中区域所占宽度（px）
     */
    private int getSliderSelectedWidth() {
        int startLeft = getLeftSliderStartX();
        int startRight = getRightSliderStartX();
        // Example: screen 1080, margins 100 and 150, handle 40 give 1080 - 250 - 80 = 750.
        return ScreenUtil.screenWidth - (startLeft + startRight) - (getSliderWidth() * 2);
    }

    public void startPlayLineAction(int startTime) {
        // The argument is added as a pixel offset to the left handle's margin, so the line is
        // placed relative to the selection's start.
        pLineParams.leftMargin = startTime + getLeftSliderStartX();
        progressLine.setLayoutParams(pLineParams);
    }

    public void notifyPlayLineActionStart() {
        progressLine.setVisibility(VISIBLE);
    }

    public void notifyPlayLineActionOver() {
        progressLine.setVisibility(GONE);
    }

    private void onStop(int left, int selectedWidth, int type) {
        // Records the released values so a following onSlider with the same position is
        // suppressed.
        tempSlideStartX = left;
        tempSlideSelectedWidth = selectedWidth;
        mViewSliderListener.onStop(left, selectedWidth, type);
    }

    private void onSlider(int left, int selectedWidth, int type) {
        // Only changed positions are forwarded, so a throttled move that did not change anything
        // produces no callback.
        if (tempSlideStartX != left || tempSlideSelectedWidth != selectedWidth) {
            tempSlideStartX = left;
            tempSlideSelectedWidth = selectedWidth;
            mViewSliderListener.onSlider(left, selectedWidth, type);
        }
    }

    public class MiddleTouchListener implements OnTouchListener {
        private float startX;
        private int leftMargin, rightMargin;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true here and below consumes every event, which keeps the following MOVE
            // and UP events coming to this listener.
            if(!enableSlide) return true;

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    calculateLeftAndRightCriticalValue();
                    long currentTimeMillis = System.currentTimeMillis();
                    // The report uses the margins left by the previous move, since this event's
                    // new margins are set further down.
                    if (currentTimeMillis - lastActionTime > MAX_INTERVAL_TIME) {
                        onSlider(getLeftSliderStartX(), getSliderSelectedWidth(), MIDDLE_SLIDER);
                        lastActionTime = System.currentTimeMillis();
                    }
                    // The offset is measured from the ACTION_DOWN position against the margins
                    // saved there, not accumulated per event.
                    float moveX = event.getRawX() - startX;
                    int leftMarginToActualSize;
                    int rightMarginToActualSize;
                    // Hitting either edge pins that margin to 0 and gives the other margin the
                    // combined total, which keeps the width. Example: left 100, right 50, moveX 80
                    // gives right 0 and left 150.
                    if (rightMargin - moveX < 0) {
                        rightMarginToActualSize = 0;
                        leftMarginToActualSize = new BigDecimal(leftMargin + rightMargin).setScale(0, RoundingMode.UP).intValue();
                    } else if (leftMargin + moveX < 0) {
                        leftMarginToActualSize = 0;
                        rightMarginToActualSize = new BigDecimal(rightMargin + leftMargin).setScale(0, RoundingMode.UP).intValue();
                    } else {
                        // The left value is truncated and the right is rounded up, so for a
                        // positive left value their sum stays leftMargin + rightMargin. Example:
                        // 100 + 10.4 gives 110 and 50 - 10.4 gives 40, which total 150.
                        rightMarginToActualSize = new BigDecimal(rightMargin - moveX).setScale(0, RoundingMode.UP).intValue();
                        leftMarginToActualSize = (int) (leftMargin + moveX);
                    }
                    RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) llLeftSlider.getLayoutParams();
                    RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) llRightSlider.getLayoutParams();
                    leftLayoutParams.leftMargin = leftMarginToActualSize;
                    rightLayoutParams.rightMargin = rightMarginToActualSize;
                    llLeftSlider.requestLayout();
                    llRightSlider.requestLayout();
                    break;
                case MotionEvent.ACTION_DOWN:
                    // Saves the finger position and both margins as the baseline for the moves
                    // that follow.
                    startX = event.getRawX();
                    leftMargin = getLeftSliderStartX();
                    rightMargin = getRightSliderStartX();
                    Logger.print(TAG, "MiddleTouch ACTION_DOWN: startX=" + startX + "  leftMargin=" + leftMargin + "  rightMargin=" + rightMargin + " slider_lr_width = " + imgLeft.getWidth(), new Object[0]);
                    calculateLeftAndRightCriticalValue();
                    break;
                case MotionEvent.ACTION_UP:
                    // The final report always goes out on release, regardless of the throttle.
                    onStop(getLeftSliderStartX(), getSliderSelectedWidth(), MIDDLE_SLIDER);
                    break;
                default:
                    break;
            }
            return true;
        }
    }


    public class MyTouchListener implements OnTouchListener {
        private int type;
        private RelativeLayout.LayoutParams sliderParams;


        private float startX;
        private int leftMargin, rightMargin;

        public MyTouchListener(int type) {
            this.type = type;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(!enableSlide) return true;

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    calculateLeftAndRightCriticalValue();
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - lastActionTime > MAX_INTERVAL_TIME) {
                        // As in the middle listener, the throttled report reflects the margins
                        // from the previous move.
                        onSlider(getLeftSliderStartX(), getSliderSelectedWidth(), type);
                        lastActionTime = System.currentTimeMillis();
                    }
                    float rawX = event.getRawX();
                    float moveX = rawX - startX;

                    Logger.print(TAG, "ACTION_MOVE  type=" + type + " moveX = " + moveX, new Object[0]);

                    switch (type) {
                        case START_SLIDER:
                            Logger.print(TAG, "ACTION_MOVE leftMargin:" + leftMargin + "   moveX:" + moveX + "   leftSliderCriticalMaxLength:" + leftSliderCriticalMaxLength, new Object[0]);
                            // Past the left edge the margin stops at leftSliderCriticalMaxLength,
                            // or at 0 when that is negative.
                            if (leftMargin + moveX < 0) {
                                sliderParams.leftMargin = Math.max(0, new BigDecimal(leftSliderCriticalMaxLength).setScale(0, RoundingMode.UP).intValue());
                                break;
                            } else if (leftMargin + moveX < leftSliderCriticalMaxLength) {
                                sliderParams.leftMargin = new BigDecimal(leftSliderCriticalMaxLength).setScale(0, RoundingMode.UP).intValue();
                                break;
                            } else if (leftMargin + moveX > leftSliderCriticalLength) {
                                sliderParams.leftMargin = new BigDecimal(leftSliderCriticalLength).setScale(0, RoundingMode.UP).intValue();
                                break;
                            }else
                                sliderParams.leftMargin = (int) (leftMargin + moveX);
                            break;
                        case END_SLIDER:
                            // For the right handle, dragging right lowers rightMargin, so the
                            // value is rightMargin - moveX. This branch and the < 0 branch below
                            // keep the margin at 0 or above even when the max bound is negative.
                            // Example: a bound of -50 and a value of -20 fall through to the < 0
                            // branch and give 0.
                            if (rightMargin - moveX < rightSliderCriticalMaxLength) {
                                sliderParams.rightMargin = Math.max(0, new BigDecimal(rightSliderCriticalMaxLength).setScale(0, RoundingMode.UP).intValue());
                            } else if (rightMargin - moveX > rightSliderCriticalLength) {
                                sliderParams.rightMargin = new BigDecimal(rightSliderCriticalLength).setScale(0, RoundingMode.UP).intValue();
                            } else if (rightMargin - moveX < 0) {
                                sliderParams.rightMargin = 0;
                            } else {
                                sliderParams.rightMargin = (int) (rightMargin - moveX);
                            }
                            break;
                        case MIDDLE_SLIDER:
                            if (rightMargin - moveX < 0) { //右边滑不动了
                                sliderParams.rightMargin = 0;
                                sliderParams.leftMargin = new BigDecimal(sliderParams.leftMargin + rightMargin).setScale(0, RoundingMode.UP).intValue();
                            } else if (leftMargin + moveX < 0) { //左边滑不动了
                                sliderParams.leftMargin = 0;
                                sliderParams.rightMargin = new BigDecimal(sliderParams.rightMargin + leftMargin).setScale(0, RoundingMode.UP).intValue();
                            } else { //一起滑
                                sliderParams.leftMargin = (int) (leftMargin + moveX);
                                sliderParams.rightMargin = new BigDecimal(rightMargin - moveX).setScale(0, RoundingMode.UP).intValue();
                            }
                            break;
                        default:
                            break;
                    }
                    // sliderParams is obtained on ACTION_DOWN; this move branch depends on that
                    // having happened first.
                    v.setLayoutParams(sliderParams);
                    break;
                case MotionEvent.ACTION_DOWN:
                    // These params belong to the touched handle, so each listener moves only its
                    // own view.
                    sliderParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    leftMargin = sliderParams.leftMargin;
                    rightMargin = sliderParams.rightMargin;
                    startX = event.getRawX();

                    Logger.print(TAG, "ACTION_DOWN:    type=" + type + "   startX=" + startX + "  leftMargin=" + leftMargin + "  rightMargin=" + rightMargin + " slider_lr_width = " + imgLeft.getWidth(), new Object[0]);

                    calculateLeftAndRightCriticalValue();
                    break;
                case MotionEvent.ACTION_UP:
                    onStop(getLeftSliderStartX(), getSliderSelectedWidth(), type);
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Callback for selection changes: left is the left handle's margin and selectedWidth is the
     * pixel width between the handles, both in pixels.
     */
    public interface OnViewSliderListener {
        void onStop(int left, int selectedWidth, int type);

        void onPrepare(int left, int selectedWidth);

        void onSlider(int left, int selectedWidth, int type);
    }
}
