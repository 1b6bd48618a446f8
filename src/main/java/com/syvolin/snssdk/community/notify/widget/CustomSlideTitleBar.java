/*
 * A title bar with a left button or text and three page titles in a centered strip three fifths of
 * the screen wide, with an indicator under the titles that slides beneath the selected one. A tap
 * on a title that is not already selected first notifies the listener and then calls setTitle.
 * setTitle recolors the titles, animates the indicator from the offset of the current page to the
 * new one, and only then stores the new page. No title tap changes anything until a
 * TitleClickListener is set.
 */
package com.syvolin.snssdk.community.notify.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.DensityUtil;

public class CustomSlideTitleBar extends LinearLayout implements View.OnClickListener {
    /**
     * Page indices also count item-width steps, so the indicator offset for a page is
     * itemViewWidth times its index.
     */
    public static final int PAGE_DYNAMIC = 0;
    public static final int PAGE_LIKE = 1;
    public static final int PAGE_COMMENT = 2;
    public static final String PAGE_NOTIFY_TYPE = "page_notify_type";

    /**
     * The starting point of the next slide animation; it starts at 0, matching the indicator's
     * unshifted layout position.
     */
    private int mCurrentPage = PAGE_DYNAMIC;
    private int colorWhite;
    private int colorGray;
    private LinearLayout llAnimationLayout;
    private LinearLayout llAnimation;

    private TitleClickListener listener;

    public void setTitleClickListener(TitleClickListener listener) {
        this.listener = listener;
    }

    public CustomSlideTitleBar(Context context) {
        this(context, null);
    }

    public CustomSlideTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSlideTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The array is recycled right after initView returns, so every styled attribute has to be
        // read inside initView.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SNS_CustomSlideTitleBar, defStyleAttr, 0);
        colorWhite = getResources().getColor(R.color.white);
        colorGray = getResources().getColor(R.color.white_50_percent);
        initView(context, ta);
        ta.recycle();
    }

    private TextView tvLeft, tvTitle1, tvTitle2, tvTitle3;
    private LinearLayout llTitle;
    /**
     * Both the indicator's width and the distance it moves per page.
     */
    private int itemViewWidth;
    private int viewWidth;

    private String leftTitle;
    private int leftTextColor;
    private boolean leftToBack;
    private int padding_left;

    private void initView(Context context, TypedArray ta) {
        // Inflates into this view, which every findViewById call below relies on.
        LayoutInflater.from(getContext()).inflate(R.layout.sns_custom_slide_title_bar, this);
        padding_left = DensityUtil.dip2px(getContext(), 8);

        leftTitle = ta.getString(R.styleable.SNS_CustomSlideTitleBar_leftTitleText);
        leftTextColor = ta.getColor(R.styleable.SNS_CustomSlideTitleBar_leftTitleColor, Color.GRAY);
        leftToBack = ta.getBoolean(R.styleable.SNS_CustomSlideTitleBar_leftBack, false);

        tvLeft = (TextView) findViewById(R.id.tvLeftTitle);
        tvLeft.setOnClickListener(this);

        // 60% of screen width, split evenly between the three titles
        viewWidth = DensityUtil.getScreenWidth(context) * 3 / 5;
        // For example, a 1080 px wide screen gives viewWidth 648 and itemViewWidth 216; integer
        // division drops any remainder.
        itemViewWidth = viewWidth / 3;
        llTitle = (LinearLayout) findViewById(R.id.llTitle);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        llTitle.setLayoutParams(params);

        tvTitle1 = (TextView) findViewById(R.id.tvTitle1);
        tvTitle1.setOnClickListener(this);

        tvTitle2 = (TextView) findViewById(R.id.tvTitle2);
        tvTitle2.setOnClickListener(this);

        tvTitle3 = (TextView) findViewById(R.id.tvTitle3);
        tvTitle3.setOnClickListener(this);


        llAnimationLayout = (LinearLayout) findViewById(R.id.llAnimationLayout);

        // Same width as the title strip and centered below it, so the indicator's offsets line up
        // with the title columns.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params1.addRule(RelativeLayout.BELOW, R.id.llTitle);
        llAnimationLayout.setLayoutParams(params1);

        llAnimation = (LinearLayout) findViewById(R.id.llAnimation);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(itemViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        llAnimation.setLayoutParams(params2);


        // The leftBack attribute overrides any left text; text and its color (gray by default) are
        // applied only when the text is non-empty.
        if (leftToBack) {
            setLeftBackground(R.drawable.btn_back);
        } else {
            if (!TextUtils.isEmpty(leftTitle)) {
                setLeftTitle(leftTitle);
                setLeftTextColor(leftTextColor);
            }
        }

    }

    public void setLeftTitle(String leftTitle) {
        tvLeft.setText(leftTitle);
    }

    /**
     * Unlike the String overload, this one also restores symmetric padding and a transparent
     * background, undoing setLeftBackground.
     */
    public void setLeftTitle(int leftTitle) {
        tvLeft.setText(leftTitle);
        tvLeft.setPadding(padding_left, 0, padding_left, 0);
        tvLeft.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
    }

    public void setLeftTextSize(float size) {
        tvLeft.setTextSize(size);
    }

    public void setLeftTextColor(int color) {
        tvLeft.setTextColor(color);
    }

    /**
     * Clears the text so only the drawable shows, and pads the right side only.
     */
    public void setLeftBackground(int resId) {
        tvLeft.setText("");
        tvLeft.setBackgroundResource(resId);
        tvLeft.setPadding(0, 0, padding_left, 0);
    }

    @Override
    public void onClick(View v) {
        // Left taps go to the listener whenever one is set, with no page check.
        if (v.getId() == R.id.tvLeftTitle) {
            if (listener != null) {
                listener.onLeftClick();
            }
        } else if (v.getId() == R.id.tvTitle1) {
            // Tapping the selected title does nothing; without a listener, the title keeps its
            // color and the indicator does not move.
            if (listener != null && mCurrentPage != PAGE_DYNAMIC) {
                listener.onSelectItem(PAGE_DYNAMIC);
                setTitle(PAGE_DYNAMIC);
            }
        } else if (v.getId() == R.id.tvTitle2) {
            if (listener != null && mCurrentPage != PAGE_LIKE) {
                listener.onSelectItem(PAGE_LIKE);
                setTitle(PAGE_LIKE);
            }
        } else if (v.getId() == R.id.tvTitle3) {
            if (listener != null && mCurrentPage != PAGE_COMMENT) {
                listener.onSelectItem(PAGE_COMMENT);
                setTitle(PAGE_COMMENT);
            }
        }
    }

    /**
     * The order matters: startSlideAnimation reads the old mCurrentPage as its start, so updating
     * it first would make every slide start where it should end.
     */
    public void setTitle(int page) {
        setTieleColor(page);
        startSlideAnimation(page);
        mCurrentPage = page;
    }

    /**
     * A page outside 0 to 2 leaves all colors unchanged.
     */
    public void setTieleColor(int page) {
        if (page == PAGE_DYNAMIC) {
            tvTitle1.setTextColor(colorWhite);
            tvTitle2.setTextColor(colorGray);
            tvTitle3.setTextColor(colorGray);
        } else if (page == PAGE_LIKE) {
            tvTitle1.setTextColor(colorGray);
            tvTitle2.setTextColor(colorWhite);
            tvTitle3.setTextColor(colorGray);
        } else if (page == PAGE_COMMENT) {
            tvTitle1.setTextColor(colorGray);
            tvTitle2.setTextColor(colorGray);
            tvTitle3.setTextColor(colorWhite);
        }
    }

    /**
     * Moves from itemViewWidth times the old page to itemViewWidth times the new page. For
     * example, going from PAGE_LIKE to PAGE_COMMENT with a width of 216 slides from 216 to 432,
     * and passing the current page gives a zero-length move.
     */
    public void startSlideAnimation(int page) {
        TranslateAnimation animation = null;
        if (mCurrentPage == PAGE_DYNAMIC) {
            animation = new TranslateAnimation(0, itemViewWidth * page, 0, 0);
        } else if (mCurrentPage == PAGE_LIKE) {
            animation = new TranslateAnimation(itemViewWidth, itemViewWidth * page, 0, 0);
        } else if (mCurrentPage == PAGE_COMMENT) {
            animation = new TranslateAnimation(itemViewWidth * 2, itemViewWidth * page, 0, 0);
        }
        if (animation != null) {
            animation.setDuration(200);
            // TranslateAnimation does not move the view's layout, so fill-after is what keeps the
            // indicator under the selected title after the animation ends.
            animation.setFillAfter(true);
            llAnimation.startAnimation(animation);
        }
    }


    /**
     * 用户交互事件监听
     */
    public interface TitleClickListener {

        void onLeftClick();

        /**
         * Receives one of the PAGE_ constants, before the bar updates its own colors and
         * indicator.
         */
        void onSelectItem(int position);
    }
}
