/*
 * Pages through a list of URLs in a ViewPager with a row of dot indicators, advancing one page
 * every 3 s on the main-thread Handler. Image loading and clicks are delegated to
 * ImageCycleViewListener. A touch down removes the pending advance; an up or cancel restarts it.
 * Each touch event is also reported through stopRefresh. setImageResources rebuilds the dots and
 * pages; startImageCycle schedules the first advance; detaching removes it.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：ViewPager 显示图片，底部圆点指示，每 3 秒自动翻页；手指按下时暂停
 */
public class ImageCycleView extends FrameLayout {
    private static final long CYCLE_DELAY = 3000;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final List<String> mUrls = new ArrayList<>();
    private ImageCycleViewListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Each run advances one page and wraps with a modulo: with 3 URLs, index 2 goes to 0. The task
     * reposts itself even with one URL or none, so the loop keeps running until it is removed.
     */
    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            if (mUrls.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mUrls.size());
            }
            mHandler.postDelayed(this, CYCLE_DELAY);
        }
    };

    /**
     * displayImage must load the URL into the given ImageView, since this view never loads images
     * itself.
     */
    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(int position, View imageView);

        void stopRefresh(Boolean userVisibleHint);
    }

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(mIndicator, lp);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the selected dot is opaque; with a single URL there are no dots, so the
                // loop does nothing.
                for (int i = 0; i < mIndicator.getChildCount(); i++) {
                    mIndicator.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
                }
            }
        });
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The click reports the position this page was created for.
                imageView.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onImageClick(position, v);
                    }
                });
                container.addView(imageView);
                // Without a listener the page stays blank; setImageResources assigns the listener
                // before it refreshes the pages.
                if (mListener != null) {
                    mListener.displayImage(mUrls.get(position), imageView);
                }
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a
                // new URL list replaces the old pages.
                return POSITION_NONE;
            }
        });
    }

    public void setImageResources(List<String> imageUrlList, ImageCycleViewListener listener) {
        mListener = listener;
        mUrls.clear();
        mUrls.addAll(imageUrlList);
        mIndicator.removeAllViews();
        // Dots are added only when there are at least two URLs. For a single image the loop adds
        // nothing.
        for (int i = 0; i < mUrls.size() && mUrls.size() > 1; i++) {
            View dot = new View(getContext());
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(Color.WHITE);
            dot.setBackground(bg);
            // The first dot's alpha is set directly to match the page selected just below.
            dot.setAlpha(i == 0 ? 1f : 0.4f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            mIndicator.addView(dot, lp);
        }
        mViewPager.getAdapter().notifyDataSetChanged();
        // This jumps to the first page without a scroll animation, since the list has just been
        // replaced.
        mViewPager.setCurrentItem(0, false);
    }

    public void startImageCycle() {
        // Removing the task first keeps repeated calls from queuing several advances, which would
        // speed up the cycle.
        mHandler.removeCallbacks(mCycleTask);
        mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mHandler.removeCallbacks(mCycleTask);
            if (mListener != null) {
                mListener.stopRefresh(true);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Every up or cancel reschedules the cycle, even if startImageCycle was never called.
            startImageCycle();
            if (mListener != null) {
                mListener.stopRefresh(false);
            }
        }
        // The event still goes on to the pager, so swiping and page clicks keep working while the
        // cycle is paused.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nothing restarts the cycle on reattach; startImageCycle must be called again.
        mHandler.removeCallbacks(mCycleTask);
    }

    private int dp(int dp) {
        // The cast truncates: 6 dp at density 2.75 is 16.5, which becomes 16 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
