/*
 * Builds a settings-style list item from XML attributes: a vertical container holding one
 * horizontal row and, optionally, a divider line below it. The constructor reads the attributes
 * once, creates only the child views whose attributes are set, adds them to the row in a fixed
 * left-to-right order and keeps references in fields. The later setters and getters act on those
 * stored children, so several of them can be null when their attribute was absent.
 */
package com.syvolin.car.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import java.lang.reflect.Constructor;

public class LabelLayout extends LinearLayout {

    private View dividerView;
    private View indicatorView;
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private View descriptionView;
    private boolean isDescriptionTextView;
    private CheckBox cbSwitch;
    private LinearLayout llTitle ;
    private ImageView ivLogo;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public LabelLayout(Context context) {
        this(context, null);
    }

    public LabelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(VERTICAL);
        // The 48dp floor applies to the whole item, divider included; taller content makes the
        // item grow beyond it.
        this.setMinimumHeight(UIUtils.dip2px(48));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelLayout, 0, 0);
        Drawable iconSrc = a.getDrawable(R.styleable.LabelLayout_ll_icon);
        Drawable logoSrc = a.getDrawable(R.styleable.LabelLayout_ll_side_logo);
        String title = a.getString(R.styleable.LabelLayout_ll_title);
        String subTitle = a.getString(R.styleable.LabelLayout_ll_subtitle);
        String description = a.getString(R.styleable.LabelLayout_ll_desc_text);
        int indicator = a.getInt(R.styleable.LabelLayout_ll_indicator, 0);
        Drawable switchSrc = a.getDrawable(R.styleable.LabelLayout_ll_desc_switch);
        // The inner row keeps LinearLayout's default horizontal orientation and centers its
        // children vertically. Children are added in the order icon, title column, description,
        // logo, indicator, switch.
        LinearLayout title_description = new LinearLayout(context);
        title_description.setGravity(Gravity.CENTER_VERTICAL);
        int margin8 = UIUtils.dip2px(8);
        // With an icon, the 16dp start inset sits on the icon and the title column gets an 8dp
        // left margin. Without one, the title text carries the 16dp padding itself, as the check
        // below does.
        if (iconSrc != null) {
            ivIcon = new ImageView(context);
            ivIcon.setImageDrawable(iconSrc);
            ivIcon.setPadding(UIUtils.dip2px(16), 0, 0, 0);
            title_description.addView(ivIcon);
        }

        llTitle = new LinearLayout(context);
        llTitle.setOrientation(VERTICAL);

        tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setSingleLine();
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvTitle.setTextColor(getResources().getColor(R.color.black87));
        if(iconSrc==null) {
            tvTitle.setPadding(UIUtils.dip2px(16), 0, 0, 0);
        }
        llTitle.addView(tvTitle);
        // The subtitle view exists only when ll_subtitle is set. It always gets 16dp left padding,
        // even when an icon is present.
        if(subTitle != null){
            tvSubtitle = new TextView(context);
            tvSubtitle.setText(subTitle);
            tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvSubtitle.setTextColor(getResources().getColor(R.color.black54));
            tvSubtitle.setPadding(UIUtils.dip2px(16), 0, 0, 0);
            llTitle.addView(tvSubtitle);
        }

        // Width 0 with weight 1 gives the title column whatever width remains after the
        // description, logo, indicator and switch are measured.
        LayoutParams title_description_lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        if (iconSrc != null) {
            title_description_lp.leftMargin = margin8;
        }
        title_description.addView(llTitle, title_description_lp);
        String descriptionClassName = a.getString(R.styleable.LabelLayout_ll_desc_class);
        // A class name in ll_desc_class replaces the text description with a view created by
        // reflection. That class must be a View with a public (Context) constructor. If creation
        // fails, the trace is printed, descriptionView stays null and the description text is not
        // shown.
        if(!TextUtils.isEmpty(descriptionClassName)){
            try {
                Class descriptionClass = Class.forName(descriptionClassName);
                Constructor constructor = descriptionClass.getConstructor(Context.class);
                isDescriptionTextView = false;
                descriptionView = (View)constructor.newInstance(context);
                title_description.addView(descriptionView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            isDescriptionTextView = true;
            TextView textView = new TextView(context);
            textView.setText(description);
            textView.setTextColor(getResources().getColor(R.color.black50));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // With maxEms 10 and an end ellipsis, a long description is cut with an ellipsis at
            // about ten ems instead of widening further.
            textView.setMaxEms(10);
            descriptionView = textView;
            title_description.addView(descriptionView);
        }
        if(logoSrc!=null){
            ivLogo=new ImageView(context);
            // The side logo is fixed at 35dp square, whatever the drawable's own size.
            LayoutParams lpIcon=new LayoutParams(UIUtils.dip2px(35),UIUtils.dip2px(35));
            ivLogo.setImageDrawable(logoSrc);
            title_description.addView(ivLogo,lpIcon);
        }

        // Value 1 creates the right-arrow image; 0 leaves indicatorView null and adds nothing.
        switch (indicator) {
            case 0:
                break;
            case 1:
                indicatorView = new ImageView(context);
                ((ImageView) indicatorView).setImageResource(R.drawable.ic_arrows_right);
                break;
        }
        if(indicator!=0) {
            LayoutParams lp4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp4.leftMargin = UIUtils.dip2px(10);
            lp4.rightMargin = UIUtils.dip2px(16);
            title_description.addView(indicatorView, lp4);
        }
        if(switchSrc!=null){
            cbSwitch = new CheckBox(context);
            // The switch always starts checked; callers use setChecked afterwards to show any
            // other state.
            cbSwitch.setChecked(true);
            cbSwitch.setButtonDrawable(switchSrc);
            LayoutParams lpSwitch = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lpSwitch.rightMargin=UIUtils.dip2px(16);
            title_description.addView(cbSwitch,lpSwitch);
        }

        // Weight 1 lets the row take the item's extra height above the 48dp minimum, while the
        // divider keeps its 1dp.
        LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        this.addView(title_description, lp1);
        boolean showDivider=a.getBoolean(R.styleable.LabelLayout_ll_show_divider,false);
        if(showDivider){
            dividerView = new View(context);
            // The color falls back to black10 when ll_divider_color is unset, and the 16dp left
            // margin indents the line.
            dividerView.setBackgroundColor(a.getColor(R.styleable.LabelLayout_ll_divider_color, getResources().getColor(R.color.black10)));
            LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(1));
            lp2.leftMargin = UIUtils.dip2px(16);
            this.addView(dividerView, lp2);
        }

        // Recycling must come last, because the divider block above still reads from the
        // TypedArray.
        a.recycle();
    }

    /**
     * The indicator uses INVISIBLE rather than GONE so its space is kept and the title and
     * description do not shift. super.setEnabled does not pass the state on to the switch or the
     * other children.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (indicatorView != null) {
            indicatorView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Does nothing when no ll_desc_switch drawable was given; a registered listener is notified
     * when this changes the switch's state.
     */
    public void setChecked(boolean b){
        if(cbSwitch!=null){
            cbSwitch.setChecked(b);
        }
    }

    /**
     * A null listener is ignored, so any listener set earlier stays in place; without a switch the
     * call does nothing.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener){
        if(cbSwitch!=null && listener!=null){
            cbSwitch.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * Each getter returns the stored child or null when it was not built: divider when
     * ll_show_divider is false, indicator when ll_indicator is 0, icon, subtitle and logo when
     * their attributes are absent, description when reflective creation failed.
     */
    public View getDividerView() {
        return dividerView;
    }

    public View getIndicatorView() {
        return indicatorView;
    }

    public ImageView getIconView() {
        return ivIcon;
    }

    public TextView getTitleView() {
        return tvTitle;
    }

    public TextView getSubtitleView() {
        return tvSubtitle;
    }

    public View getDescriptionView() {
        return descriptionView;
    }

    public ImageView getIvLogo() {
        return ivLogo;
    }
}
