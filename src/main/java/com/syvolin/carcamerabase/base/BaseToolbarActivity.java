package com.syvolin.carcamerabase.base;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolin.carcamerabase.R;

/**
 * Screen with a toolbar above its own layout: back arrow, centred title and an optional icon on
 * the right (ivRight, which subclasses bind themselves for its click).
 */
public class BaseToolbarActivity extends BaseActivity {

    protected Toolbar toolbar;
    private TextView mToolbarTitle;
    private ImageView mRightIcon;

    @Override
    public void setContentView(int layoutResID) {
        View root = getLayoutInflater().inflate(R.layout.base_toolbar_activity, null);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) root.findViewById(R.id.base_content), true);
        super.setContentView(root);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mRightIcon = (ImageView) findViewById(R.id.ivRight);
        setSupportActionBar(toolbar);
        // The centred TextView shows the title, not the action bar's own title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        mToolbarTitle.setText(getTitle());
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(title);
        }
    }

    public void showRightIcon(int resId) {
        mRightIcon.setImageResource(resId);
        mRightIcon.setVisibility(View.VISIBLE);
    }

    public void setBackground(int colorRes) {
        getWindow().getDecorView().setBackgroundResource(colorRes);
    }
}
