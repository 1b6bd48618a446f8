/*
 * Title bar with left, middle and right text slots, built from a layout inflated into this
 * LinearLayout and configured from XML attributes. The constructor reads the attributes, and then
 * initView chooses for each side either an image background or a text title and applies the
 * colours. Public setters change the same three TextViews afterwards. Clicks on the slots go
 * through onClick to a single TitleClickListener, which callers register with
 * setTitleClickListener.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.DensityUtil;

public class CustomTitleBar extends LinearLayout implements View.OnClickListener {
    private TextView tvLeft, tvRight, tvMiddle;
    private TextView tvClose;
    private String leftTitle;
    private String middleTitle;
    private String rightTitle;
    private boolean leftToBack;
    private boolean rightToSure;
    private boolean rightDelete;
    private int leftTextColor;
    private int middleTextColor;
    private int rightTextColor;
    private TitleClickListener listener;

    /**
     * This field is static, so every instance shares it; each construction recomputes it as 8dp
     * before any padding setter uses it.
     */
    private static int PADDING_LEFT;

    public CustomTitleBar(Context context) {
        this(context, null);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes are read inside initView, so the array is recycled only after initView
        // returns.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SNS_CustomTitleBar, defStyleAttr, 0);
        initView(a);
        a.recycle();
    }

    private void initView(TypedArray a) {
        // The layout must be inflated before the findViewById calls below, or those calls would
        // return null.
        LayoutInflater.from(getContext()).inflate(R.layout.sns_custom_title_bar, this);
        PADDING_LEFT = DensityUtil.dip2px(getContext(), 8);
        leftTitle = a.getString(R.styleable.SNS_CustomTitleBar_leftTitle);
        middleTitle = a.getString(R.styleable.SNS_CustomTitleBar_middleTitle);
        rightTitle = a.getString(R.styleable.SNS_CustomTitleBar_rightTitle);
        leftTextColor = a.getColor(R.styleable.SNS_CustomTitleBar_leftTextColor, Color.GRAY);
        // Without this attribute the middle text is transparent, so a middle title stays invisible
        // until a colour is set.
        middleTextColor = a.getColor(R.styleable.SNS_CustomTitleBar_middleTextColor, Color.TRANSPARENT);
        rightTextColor = a.getColor(R.styleable.SNS_CustomTitleBar_rightTextColor, Color.GRAY);
        leftToBack = a.getBoolean(R.styleable.SNS_CustomTitleBar_leftToBack, false);
        rightToSure = a.getBoolean(R.styleable.SNS_CustomTitleBar_rightToSure, false);
        rightDelete = a.getBoolean(R.styleable.SNS_CustomTitleBar_rightDelete, false);
        tvLeft = (TextView) findViewById(R.id.tvLeftTitle);
        tvLeft.setOnClickListener(this);
        tvMiddle = (TextView)findViewById(R.id.tvMiddleTitle);
        tvMiddle.setOnClickListener(this);
        tvRight = (TextView) findViewById(R.id.tvRightTitle);
        tvRight.setOnClickListener(this);
        tvClose = (TextView)findViewById(R.id.tvClose);
        tvClose.setOnClickListener(this);
        // leftToBack wins over leftTitle: when both are set, only the back image shows.
        if (leftToBack) {
            setLeftBackground(R.drawable.btn_back);
        } else if (!TextUtils.isEmpty(leftTitle)) {
            setLeftTitle(leftTitle);
        }
        if (!TextUtils.isEmpty(middleTitle)) {
            setMiddleTitle(middleTitle);
        }
        // On the right side the sure image comes first, then the delete selector, then text; only
        // the first one that applies is used.
        if (rightToSure) {
            setRightBackground(R.drawable.btn_sure);
        } else if (rightDelete) {
            setRightBackground(R.drawable.delete_btn_selector);
        } else if (!TextUtils.isEmpty(rightTitle)) {
            setRightTitle(rightTitle);
        }
        // Colours are applied even when a side shows an image; that side's text was cleared, so
        // the colours matter only if a title is set later.
        setLeftTextColor(leftTextColor);
        setMiddleTextColor(middleTextColor);
        setRightTextColor(rightTextColor);
    }

    public void setLeftTitle(String left) {
        tvLeft.setText(left);
    }

    /**
     * Unlike the String overload, this also restores 8dp padding on both sides and a transparent
     * background, which undoes an image set by setLeftBackground.
     */
    public void setLeftTitle(int resId) {
        tvLeft.setText(resId);
        tvLeft.setPadding(PADDING_LEFT, 0, PADDING_LEFT, 0);
        //noinspection deprecation
        tvLeft.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
    }

    /**
     * Fake bold makes the paint thicken the glyphs itself, so no bold typeface is needed.
     */
    public void setTitleBold(){
        tvMiddle.getPaint().setFakeBoldText(true);
    }

    public void setMiddleTitle(String middle) {
        tvMiddle.setText(middle);
    }

    public void setMiddleTitle(int resId) {
        tvMiddle.setText(resId);
    }

    public void setRightTitle(String right) {
        tvRight.setText(right);
    }

    public void setRightTitle(int resId) {
        tvRight.setText(resId);
    }

    /**
     * GONE also frees the slot's space in the layout.
     */
    public void setRightVisible(boolean visible){
        tvRight.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    public void setLeftTextSize(float leftTextSize) {
        tvLeft.setTextSize(leftTextSize);
    }

    public void setMiddleTextSize(float middleTextSize) {
        tvMiddle.setTextSize(middleTextSize);
    }

    public void setRightTextSize(float rightTextSize) {
        tvRight.setTextSize(rightTextSize);
    }

    public void setLeftTextColor(int leftTextColor) {
        tvLeft.setTextColor(leftTextColor);
    }

    public void setMiddleTextColor(int middleTextColor) {
        tvMiddle.setTextColor(middleTextColor);
    }

    public void setRightTextColor(int rightTextColor) {
        tvRight.setTextColor(rightTextColor);
    }

    /**
     * Clears the text so that only the drawable shows, with padding on the right side only.
     */
    public void setLeftBackground(int resid) {
        tvLeft.setText("");
        tvLeft.setBackgroundResource(resid);
        tvLeft.setPadding(0, 0, PADDING_LEFT, 0);
    }

    public void setRightBackground(int resid) {
        tvRight.setText("");
        tvRight.setBackgroundResource(resid);
        tvRight.setPadding(0, 0, PADDING_LEFT, 0);
    }

    public void setRightEnabled(boolean enabled){
        tvRight.setEnabled(enabled);
    }

    public void setTitleClickListener(TitleClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live view, so callers can style it directly.
     */
    public TextView getRightText(){
        return tvRight;
    }

    /**
     * Matches the clicked view by id; when no listener is registered, the click is dropped.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvLeftTitle) {
            if (listener != null)
                listener.onLeftClick();
        } else if (id == R.id.tvMiddleTitle) {
            if (listener != null)
                listener.onMiddleClick();
        } else if (id == R.id.tvRightTitle) {
            if (listener != null)
                listener.onRightClick();
        }
    }

    /**
     * One callback for each text slot, each sent from onClick.
     */
    public interface TitleClickListener {
        void onLeftClick();

        void onMiddleClick();

        void onRightClick();
    }

}
