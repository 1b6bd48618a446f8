/*
 * Navigation bar of image buttons: a back button and up to three menu buttons, inflated from a
 * layout and wired so that every click reaches this view's onClick. onClick forwards each click by
 * view id to the one registered TitleClickListener. The setters swap images or visibility on the
 * same four ImageViews.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvolin.snssdk.R;

/**
 * @Description: 导航栏
 */
public class CustomTitleBarNoText extends RelativeLayout implements View.OnClickListener {

    private ImageView leftButton;
    private ImageView middleButton;
    private ImageView rightButton;
    private ImageView back;

    private TitleClickListener mClickListener;
    /**
     * Kept from the constructor so ininView can inflate the layout.
     */
    private Context mContext;

    public CustomTitleBarNoText(Context context) {
        super(context);
        mContext = context;
        ininView();
    }

    public CustomTitleBarNoText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        ininView();
    }

    public CustomTitleBarNoText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        ininView();
    }

    /**
     * Each constructor calls this after super, so the child views exist before any setter runs.
     */
    private void ininView() {
        LayoutInflater.from(mContext).inflate(R.layout.sns_title_notext_layout, this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        leftButton = (ImageView) findViewById(R.id.left_button);
        leftButton.setOnClickListener(this);
        middleButton = (ImageView) findViewById(R.id.middle_button);
        middleButton.setOnClickListener(this);
        rightButton = (ImageView) findViewById(R.id.right_button);
        rightButton.setOnClickListener(this);
    }

    public void setTitleClickListener(TitleClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Buttons fill from the right: a count of 1 shows the right button, 2 adds the middle one, and
     * 3 or more shows all three. Counts above zero only make buttons visible and only a count of 0
     * hides them, so going from 3 to 1 leaves all three shown. A negative count changes nothing.
     */
    public void setMenuCount(int count) {
        if(count == 0) {
            leftButton.setVisibility(View.GONE);
            middleButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }
        if(count > 0) {
            rightButton.setVisibility(View.VISIBLE);
        }
        if(count > 1) {
            middleButton.setVisibility(View.VISIBLE);
        }
        if(count > 2) {
            leftButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE removes the back button from the layout instead of only hiding it.
     */
    public void showBack(boolean show){
        back.setVisibility(show?View.VISIBLE:View.GONE);
    }

    /**
     * invalidate requests a redraw of the bar after the image changes.
     */
    public void setLeftImage(int imageId) {
        leftButton.setImageResource(imageId);
        invalidate();
    }

    public void setMiddleImage(int imageId){
        middleButton.setImageResource(imageId);
        invalidate();
    }

    public void setRightImage(int imageId) {
        rightButton.setImageResource(imageId);
        invalidate();
    }

    public void setBackImage(int imageId) {
        back.setImageResource(imageId);
        invalidate();
    }

    /**
     * One callback for each button; the listener must handle all four.
     */
    public interface TitleClickListener {
        void onBackClick();

        void onLeftClick();

        void onMiddleClick();

        void onRightClick();
    }

    /**
     * Without a listener, every click is ignored, including back.
     */
    @Override
    public void onClick(View v) {
        if(mClickListener == null){
            return;
        }
        if(v.getId() == R.id.back) {
            mClickListener.onBackClick();
        } else if(v.getId() == R.id.left_button) {
            mClickListener.onLeftClick();
        } else if(v.getId() == R.id.middle_button) {
            mClickListener.onMiddleClick();
        } else if(v.getId() == R.id.right_button) {
            mClickListener.onRightClick();
        }
    }
}
