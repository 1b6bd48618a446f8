/*
 * A horizontal filmstrip trimming control. It inflates a layout holding a RecyclerView of
 * thumbnails and a VideoTrimWidget slider overlay, and fixes its height at 48 dp. List scroll
 * events are turned into a horizontal pixel offset and forwarded, along with slider drag events,
 * to one OnSlidChangeListener. The last list offset is cached in rcySliderLength so slider events
 * can report it. The listener must be set before the list scrolls or the slider moves, because the
 * callbacks call it without a null check. The remaining public methods pass settings through to
 * the trim widget or the adapter.
 */
package com.syvolin.car.camera.videoclip.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.videoclip.util.Logger;
import com.syvolin.carcamerabase.utils.ScreenUtil;

public class VideoCutView extends FrameLayout {

    private static final String TAG = VideoCutView.class.getName();
    private RecyclerView mRecycleView;
    private LinearLayoutManager linearLayoutManager;
    private float mVideoListHeight;//视频列表高度
    private int listWidth;//列表总宽度
    /**
     * Index 0 is the list's left inset and index 1 its right inset, each being margin plus
     * padding. getLeftAndRightRange returns this array itself, not a copy.
     */
    private int[] ranges = new int[2];
    private VideoTrimWidget videoTrimWidget;

    //列表横向滚动偏移量
    private int rcySliderLength;

    public interface OnSlidChangeListener {
        public void onListSlid(int rcySliderLength, int mRecycleViewWidth);
        public void onPrepare(int alreadyOffset, int currentOffset, int listWidth);
        public void onSliderSlid(int rcySliderLength, int offset, int newSliderWidth, int sliderWidth, boolean isScrollStop);
    }

    private VideoCutView.OnSlidChangeListener onSlidChangeListener;

    public VideoCutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without a parent, so the size is given explicitly in the later addView call.
        View rootView = LayoutInflater.from(context).inflate(R.layout.video_clip_video_cut, null);
        mRecycleView = (RecyclerView) rootView.findViewById(R.id.rcy_video_snippet);
        videoTrimWidget = (VideoTrimWidget) rootView.findViewById(R.id.fl_video_slider);
        // initData must run before addView because it sets mVideoListHeight, which that call uses
        // as the height.
        initData(context);
        initComponent(context);
        initComponentListener();
        addView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) mVideoListHeight));
    }


    private void initData(Context context) {
        // The cast requires the RecyclerView's parent in the inflated layout to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecycleView.getLayoutParams();
        ranges[0] = layoutParams.leftMargin + mRecycleView.getPaddingLeft();
        ranges[1] = layoutParams.rightMargin + mRecycleView.getPaddingRight();

        // Based on the screen width rather than this view's width. For example, a 1080 px screen
        // with 16 px insets on each side gives 1048.
        listWidth = ScreenUtil.screenWidth - (ranges[0] + ranges[1]);
        mVideoListHeight = ScreenUtil.dip2px(48);
        Logger.print(TAG, "SingleVideoWidth：" + mVideoListHeight + " height:" + mVideoListHeight + "");
    }

    private void initComponent(Context context) {
        mRecycleView.setHorizontalScrollBarEnabled(true);
        mRecycleView.setScrollBarSize(2);//滚动条宽度
        mRecycleView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecycleView.setLayoutManager(linearLayoutManager);
    }

    public int[] getLeftAndRightRange() {
        Logger.print(TAG, " video list leftRange：" + ranges[0] + " rightRange:" + ranges[1] + "");
        return ranges;
    }

    public float getSliderListHight() {
        return mVideoListHeight;
    }

    public float getSliderListWidth() {
        return listWidth;
    }

    private void initComponentListener() {
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, a freshly computed offset is reported rather than the
                // cached one.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    final int offset = getRecycleViewOffsetX();
                    Logger.print(TAG, "offset = " + offset);
                    onSlidChangeListener.onListSlid(offset, mRecycleView.getWidth());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Caches the offset so that slider callbacks can pass the current list position.
                rcySliderLength = getRecycleViewOffsetX();
                Logger.print(TAG, "RecycleView onScroll rcySliderLength = " + rcySliderLength);
                onSlidChangeListener.onListSlid(rcySliderLength, mRecycleView.getWidth());
            }
        });

        videoTrimWidget.setOnViewSliderListener(new VideoTrimWidget.OnViewSliderListener() {
            @Override
            public void onPrepare(int alreadyOffset, int currentOffset) {
                onSlidChangeListener.onPrepare(alreadyOffset, currentOffset, mRecycleView.getWidth());
            }

            @Override
            public void onSlider(int offset, int newSliderWidth, int sliderWidth) {
                Logger.print(TAG, "setOnViewSliderListener onSlider");
                onSlidChangeListener.onSliderSlid(rcySliderLength, offset, newSliderWidth, sliderWidth, false);
            }

            @Override
            public void onStop(int offset, int newSliderWidth, int sliderWidth) {
                Logger.print(TAG, "setOnViewSliderListener  onStop");
                onSlidChangeListener.onSliderSlid(rcySliderLength, offset, newSliderWidth, sliderWidth, true);
            }

        });

    }


    /**
     * Estimates the total scrolled pixels by assuming every item has the first visible item's
     * width. For example, position 3 with width 100 and left -40 gives 40 + 300 = 340. At position
     * 0 the result is just the hidden part of the first item.
     */
    private int getRecycleViewOffsetX() {
        //获取第一个item的偏移
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int itemWidth = linearLayoutManager.findViewByPosition(firstVisibleItemPosition).getWidth();
        int itemOffsetX = Math.abs(linearLayoutManager.findViewByPosition(firstVisibleItemPosition).getLeft());
        Logger.print(TAG, "getRecycleViewOffsetX itemWidth = " + itemWidth + " firstVisibleItemPosition = " + firstVisibleItemPosition
                + " itemOffsetX = " + itemOffsetX);
        if (firstVisibleItemPosition > 0) {
            return itemOffsetX + firstVisibleItemPosition * itemWidth;
        } else {
            return itemOffsetX;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces the height to the list height, whatever the parent's spec.
        setMeasuredDimension(widthMeasureSpec, (int) mVideoListHeight);
    }

    public void setOnSlidChangeListener(VideoCutView.OnSlidChangeListener onSlidChangeListener) {
        this.onSlidChangeListener = onSlidChangeListener;
    }


    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecycleView.setAdapter(adapter);
    }

    public void startPlayAction(int offset) {
        // Shifts the start by one slider handle width so the play line begins past the left
        // handle.
        videoTrimWidget.startPlayLineAction(offset + videoTrimWidget.getSliderWidth());
    }

    public void notifyPlayActionStart() {
        videoTrimWidget.notifyPlayLineActionStart();
    }

    public void notifyPlayActionOver() {
        videoTrimWidget.notifyPlayLineActionOver();
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecycleView.getAdapter();
    }

    public void setListIsSlider(boolean slider) {
        // false installs a listener that consumes every touch, which blocks scrolling. true
        // installs nothing, so an earlier lock stays in place.
        if (!slider) {
            mRecycleView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    public void setMinInterval(float v) {
        videoTrimWidget.setMinInterval(v);
    }

    public void setMaxInterval(float v) {
        videoTrimWidget.setMaxInterval(v);
    }


    public void setSlideEnableStatus(boolean b) {
        videoTrimWidget.setSlideEnableStatus(b);
    }

    public void setDefaultSliderRange(float afterWidth) {
        int defaultMargin = 0;
        // When the selection fills the list, both margins are 0. Otherwise it is centred on
        // screen: for a 1080 px screen, afterWidth 600 and handle width 30, each margin is 540 -
        // 300 - 30 = 210.
        if (afterWidth >= listWidth) {
            defaultMargin = 0;
        } else {
            defaultMargin = (int) (ScreenUtil.screenWidth / 2 - afterWidth / 2
                    - videoTrimWidget.getSliderWidth());
        }
        videoTrimWidget.setDefaultMargin(defaultMargin, defaultMargin);
    }

    public void setSliderSelectedX(int lmargin, int rMargin) {
        videoTrimWidget.setDefaultMargin(lmargin, rMargin);
    }

    public void setSlideVisibility(boolean slideVisibility) {
        // INVISIBLE hides the slider but keeps its layout space.
        videoTrimWidget.setVisibility(slideVisibility
                ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSlideAlpha(float v) {
        videoTrimWidget.setAlpha(v);
    }
}
