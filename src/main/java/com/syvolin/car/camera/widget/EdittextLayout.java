/*
 * Builds, entirely in code, a text field with an optional left icon, a right action icon, an error
 * line and an underline, all driven by XML attributes. The vertical root holds a horizontal row
 * and, optionally, a 1dp line. The row has the left icon, a RelativeLayout that stacks the
 * EditText over a hidden error TextView, and the right icon. The layout_type attribute picks the
 * behaviour. With 0, the right icon clears the text and is visible only while there is text. With
 * 1, the field is a password and the right icon toggles whether it is visible. startErrorAnimation
 * briefly swaps the EditText for the error text.
 */
package com.syvolin.car.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.ScreenUtil;

public class EdittextLayout extends LinearLayout {

    private EditText mEdittext;
    private Context mContext;
    /**
     * Runs the delayed restore after an error animation. It is bound to the thread that inflates
     * the view.
     */
    Handler mHandler = new Handler();
    private ImageView rightIcon;
    private ImageView leftIcon;
    private View lineView;
    private TextView errorText;
    private OnPasswordEyeClickListener mClickListener;

    public EdittextLayout(Context context) {
        this(context, null);
    }

    public EdittextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All attribute values must be read before a.recycle. After that, the TypedArray must not be
     * touched.
     */
    public EdittextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        // Keeps the row at least 48dp tall even when the text and icons are smaller.
        setMinimumHeight(ScreenUtil.dip2px(48));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EdittextLayout);
        String hint = a.getString(R.styleable.EdittextLayout_layout_hint);
        String errorStr = a.getString(R.styleable.EdittextLayout_layout_error_hint);
        boolean showLine = a.getBoolean(R.styleable.EdittextLayout_layout_has_line, true);
        Drawable leftIconSrc = a.getDrawable(R.styleable.EdittextLayout_layout_left_icon);
        Drawable rightIconSrc = a.getDrawable(R.styleable.EdittextLayout_layout_right_icon);
        a.getDrawable(R.styleable.EdittextLayout_layout_error_icon);
        // Gap between the left icon and the text, taken as right padding on the icon. It defaults
        // to 9dp and is rounded to whole pixels.
        int mLeftPadding = Math.round(a.getDimension(R.styleable.EdittextLayout_left_drawable_padding, ScreenUtil.dip2px(9)));
        int hintColor = a.getColor(R.styleable.EdittextLayout_layout_hint_color, getResources().getColor(R.color.black40));
        int lineColor = a.getColor(R.styleable.EdittextLayout_layout_line_color, getResources().getColor(R.color.line_color));
        int textColor = a.getColor(R.styleable.EdittextLayout_layout_text_color, getResources().getColor(R.color.black90));
        int errorColor = a.getColor(R.styleable.EdittextLayout_layout_error_hint_color, getResources().getColor(R.color.error_text));
        // 0 means a clear-text button and 1 means a password eye toggle. Any other value leaves
        // the right icon without behaviour.
        int iconType = a.getInt(R.styleable.EdittextLayout_layout_type, 0);
        a.recycle();

        // 布局
        final LinearLayout llContainer = new LinearLayout(context);
        llContainer.setOrientation(LinearLayout.HORIZONTAL);
        int edittextBtnPadding = ScreenUtil.dip2px(9);
        if (leftIconSrc != null) {
            leftIcon = new ImageView(context);
            leftIcon.setImageDrawable(leftIconSrc);
            leftIcon.setPadding(0, 0, mLeftPadding, 0);
            llContainer.addView(leftIcon);
        }

        mEdittext = new EditText(context);

        mEdittext.setHintTextColor(hintColor);
        mEdittext.setSingleLine();
        if (!TextUtils.isEmpty(hint)) {
            mEdittext.setHint(hint);
        }

        mEdittext.setTextColor(textColor);
        mEdittext.setPadding(0, 0, 0, 0);
        mEdittext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mEdittext.setBackgroundColor(getResources().getColor(R.color.transparent));

        final RelativeLayout mRelativeLayout = new RelativeLayout(context);
        // The same parameters serve both children, so the EditText and the error text overlap at
        // the top of the RelativeLayout. They are never visible together.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        errorText = new TextView(context);
        // Hidden until startErrorAnimation shows it in place of the EditText.
        errorText.setVisibility(GONE);
        errorText.setText(errorStr);
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        errorText.setTextColor(errorColor);
        mRelativeLayout.addView(mEdittext, layoutParams);
        mRelativeLayout.addView(errorText, layoutParams);

        // A custom right drawable takes precedence. The built-in clear icon is used only when none
        // is given and the type is 0. A type-1 field without a drawable therefore has no eye icon.
        if (rightIconSrc != null) {
            rightIcon = new ImageView(context);
            rightIcon.setImageDrawable(rightIconSrc);
            rightIcon.setPadding(edittextBtnPadding, edittextBtnPadding, 0, edittextBtnPadding);
        } else if (iconType == 0) {
            rightIcon = new ImageView(context);
            rightIcon.setImageResource(R.mipmap.ic_clear);
            rightIcon.setPadding(edittextBtnPadding, edittextBtnPadding, 0, edittextBtnPadding);
        }
        // Width 0 with weight 1 gives the text area all width left over after the icons.
        llContainer.addView(mRelativeLayout, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (rightIcon != null) {
            llContainer.addView(rightIcon);
        }
        lineView = new View(context);
        lineView.setBackgroundColor(lineColor);

        // The line is always created, but it is attached only when layout_has_line is true.
        // getLineView can therefore return a view that is not in the hierarchy.
        LayoutParams lineViewParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(1));
        LinearLayout.LayoutParams llContainerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, 1);
        llContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(llContainer, llContainerParams);
        if (showLine) {
            addView(lineView, lineViewParams1);
        }
        // For type 0, rightIcon is always non-null from the branch above, so it can be used here
        // without a check.
        if (iconType == 0) {
            if (TextUtils.isEmpty(mEdittext.getText().toString())) {
                rightIcon.setVisibility(INVISIBLE);
            } else {
                rightIcon.setVisibility(VISIBLE);
            }
            rightIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires the watcher below, which hides the icon again.
                    mEdittext.setText("");
                }
            });

            mEdittext.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Visibility is INVISIBLE rather than GONE, so the row keeps its width and the
                    // text does not shift as the icon appears.
                    if (TextUtils.isEmpty(mEdittext.getText().toString())) {
                        rightIcon.setVisibility(INVISIBLE);
                    } else {
                        rightIcon.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        if (iconType == 1) {
            // 默认密码隐藏
            mEdittext.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // The typeface is set again after each input type change, so the font stays sans serif
            // in both hidden and shown states.
            mEdittext.setTypeface(Typeface.SANS_SERIF);
            if (rightIcon != null) {
                rightIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is called before the toggle, while isSelected still shows
                        // the state from before the click.
                        if (mClickListener != null) {
                            mClickListener.onPasswordEyeClicked();
                        }

                        // The icon's selected state records whether the password is currently
                        // shown. Selected means visible.
                        if (rightIcon.isSelected()) {
                            mEdittext.setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            mEdittext.setTypeface(Typeface.SANS_SERIF);
                            rightIcon.setSelected(false);
                        } else {
                            // 显示密码
                            mEdittext.setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            mEdittext.setTypeface(Typeface.SANS_SERIF);
                            rightIcon.setSelected(true);
                        }
                        // Moves the cursor to the end of the text after the input type change.
                        mEdittext.setSelection(mEdittext.getText().length());
                    }

                });
            }

        }
    }

    /**
     * Null when no layout_left_icon was given.
     */
    public ImageView getLeftIcon() {
        return leftIcon;
    }

    /**
     * Null when no right drawable was given and the type is not 0.
     */
    public ImageView getRightIcon() {
        return rightIcon;
    }

    public EditText getEdittext() {
        return mEdittext;
    }

    public View getLineView() {
        return lineView;
    }

    /**
     * A null err keeps the error text from the attribute. While the shake runs, the error text
     * replaces the EditText. The field is restored 1500 ms after the animation ends.
     */
    public void startErrorAnimation(String err) {
        if (err != null) {
            errorText.setText(err);
        }
        // Focus goes to the layout, which takes it away from the EditText while it is hidden.
        this.setFocusable(true);
        this.requestFocus();
        Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake_h);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                errorText.setVisibility(View.VISIBLE);
                mEdittext.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each call posts its own restore. Calls in quick succession can therefore restore
                // the EditText before a later shake has finished its delay.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorText.clearAnimation();
                        errorText.setVisibility(GONE);
                        mEdittext.setVisibility(VISIBLE);
                        mEdittext.setFocusable(true);
                        mEdittext.requestFocus();
                    }
                }, 1500);
            }
        });
        errorText.startAnimation(shake);
    }

    public void setOnPasswordEyeClickListener(OnPasswordEyeClickListener clickListener){
        mClickListener = clickListener;
    }


   public interface OnPasswordEyeClickListener {

        void onPasswordEyeClicked();
   }
}
