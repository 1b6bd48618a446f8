/*
 * Input field built in code from four parts: an optional left icon, an EditText overlaid by a
 * hidden error text, an optional right icon, and an optional underline beneath that row. The
 * constructor reads every setting from XML attributes, builds the views, and then wires the right
 * icon by layout_type. Type 0 makes it a clear button that shows only while there is text. Type 1
 * makes the field a password field, whose right icon toggles visible text and notifies an
 * OnPasswordEyeClickListener. Getters expose the built views so callers can change them after
 * construction.
 */
package com.syvolin.snssdk.widget;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.DensityUtil;

public class EdittextLayout extends LinearLayout {

    private ImageView leftIcon;
    private ImageView rightIcon;
    private EditText mEdittext;
    private View lineView;
    private TextView errorText;

    /**
     * Notified before the password visibility toggles; it stays null, and is skipped, until
     * setOnPasswordEyeClickListener is called.
     */
    private OnPasswordEyeClickListener mClickListener;

    private Context mContext;

    public EdittextLayout(Context context) {
        this(context, null, 0);
    }

    public EdittextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    Handler mHandler = new Handler();

    /**
     * Only type 1 fields call this, once per tap on the right icon.
     */
    public interface OnPasswordEyeClickListener {
        void onPasswordEyeClicked();
    }

    public EdittextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        this.setOrientation(VERTICAL);
        // Keeps the row at least 40dp tall even when its children are smaller.
        this.setMinimumHeight(DensityUtil.dip2px(context, 40));

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.EdittextLayout);

        String hint = mTypedArray.getString(R.styleable.EdittextLayout_layout_hint);
        String errorHint = mTypedArray.getString(R.styleable.EdittextLayout_layout_error_hint);
        boolean hasLine = mTypedArray.getBoolean(R.styleable.EdittextLayout_layout_has_line, true);
        Drawable leftIconDrawable = mTypedArray.getDrawable(R.styleable.EdittextLayout_layout_left_icon);
        Drawable rightIconDrawable = mTypedArray.getDrawable(R.styleable.EdittextLayout_layout_right_icon);
        mTypedArray.getDrawable(R.styleable.EdittextLayout_layout_error_icon);
        // The default is converted to pixels because getDimension returns pixels, and the result
        // is rounded to an int for the padding.
        int leftDrawablePadding = Math.round(mTypedArray.getDimension(R.styleable.EdittextLayout_left_drawable_padding, DensityUtil.dip2px(context, 9)));
        int hintColor = mTypedArray.getColor(R.styleable.EdittextLayout_layout_hint_color, getResources().getColor(R.color.feedback_edit_hint_color));
        int lineColor = mTypedArray.getColor(R.styleable.EdittextLayout_layout_line_color, getResources().getColor(R.color.feedback_edit_text_color));
        int textColor = mTypedArray.getColor(R.styleable.EdittextLayout_layout_text_color, getResources().getColor(R.color.feedback_edit_text_color));
        int errorHintColor = mTypedArray.getColor(R.styleable.EdittextLayout_layout_error_hint_color, getResources().getColor(R.color.red_dot));
        // 0 gives a clear button and 1 a password field; any other value gets neither behaviour.
        int editType = mTypedArray.getInt(R.styleable.EdittextLayout_layout_type, 0);
        mTypedArray.recycle();

        // Horizontal row holding the left icon, the input container and the right icon, in that
        // order.
        LinearLayout mainLayout = new LinearLayout(context);

        mainLayout.setOrientation(HORIZONTAL);

        int margin = DensityUtil.dip2px(mContext, 9);
        if (leftIconDrawable != null) {
            leftIcon = new ImageView(context);
            leftIcon.setImageDrawable(leftIconDrawable);
            leftIcon.setPadding(0, 0, leftDrawablePadding, 0);
            mainLayout.addView(leftIcon);
        }
        mEdittext = new EditText(context);

        mEdittext.setHintTextColor(hintColor);
        if (!TextUtils.isEmpty(hint)) {
            mEdittext.setHint(hint);
        }

        mEdittext.setTextColor(textColor);
        // 调整padding
        mEdittext.setPadding(0, 0, 0, 0);
        // Text size is fixed at 14sp here, and no attribute overrides it.
        mEdittext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        mEdittext.setBackgroundColor(getResources().getColor(R.color.transparent));

        // The RelativeLayout stacks the error text on top of the EditText at the same 9dp left
        // margin; the error text starts GONE.
        RelativeLayout container = new RelativeLayout(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, 0, 0, 0);
        errorText = new TextView(context);
        errorText.setVisibility(GONE);
        errorText.setText(errorHint);
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        errorText.setTextColor(errorHintColor);
        container.addView(mEdittext, params);
        container.addView(errorText, params);

        // A drawable from XML always wins. Type 0 falls back to the clear icon, so rightIcon is
        // never null for type 0, but it is null for other types given no drawable.
        if (rightIconDrawable != null) {
            rightIcon = new ImageView(context);
            rightIcon.setImageDrawable(rightIconDrawable);
            rightIcon.setPadding(margin, margin, margin, margin);
        } else if (editType == 0) {
            rightIcon = new ImageView(context);
            rightIcon.setImageResource(R.drawable.icon_clear);
            rightIcon.setPadding(margin, margin, margin, margin);
        }
        // Zero width with weight 1 gives the input all the width the icons leave.
        mainLayout.addView(container, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (rightIcon != null) {
            mainLayout.addView(rightIcon);
        }
        lineView = new View(context);
        lineView.setBackgroundColor(lineColor);
        LayoutParams lineParam = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 1));
        // Weight 1 lets the row take the space left above the underline.
        LayoutParams mainLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);

        this.addView(mainLayout, mainLayoutParams);

        // Without the line, lineView is still created and returned by getLineView, but it is never
        // added.
        if (hasLine) {
            this.addView(lineView, lineParam);
        }

        // The text is empty at construction, so the clear icon starts INVISIBLE; INVISIBLE keeps
        // its space, so the input width does not jump when the icon appears.
        if (editType == 0) {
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
                    // Runs on every edit, so the icon tracks whether the field is empty.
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

        if (editType == 1) {
            // A password input type switches TextView to a monospace face, so the sans-serif
            // typeface is set again after each change.
            mEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEdittext.setTypeface(Typeface.SANS_SERIF);
            // With no right icon drawable, type 1 has no icon and the text stays masked.
            if (rightIcon != null) {
                rightIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mClickListener != null) {
                            mClickListener.onPasswordEyeClicked();
                        }

                        // The icon's selected state is the flag for visible text: selected means
                        // shown, unselected means masked.
                        if (rightIcon.isSelected()) {
                            mEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            mEdittext.setTypeface(Typeface.SANS_SERIF);
                            rightIcon.setSelected(false);
                        } else {
                            mEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            mEdittext.setTypeface(Typeface.SANS_SERIF);
                            rightIcon.setSelected(true);
                        }
                        // Puts the cursor after the last character once the input type has
                        // changed.
                        mEdittext.setSelection(mEdittext.getText().length());
                    }
                });
            }
        }
    }

    /**
     * Null when no left icon attribute was given.
     */
    public ImageView getLeftIcon() {
        return leftIcon;
    }

    /**
     * Null for non-zero types that have no right icon drawable.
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

    public void setOnPasswordEyeClickListener(OnPasswordEyeClickListener listener) {
        this.mClickListener = listener;
    }
}
