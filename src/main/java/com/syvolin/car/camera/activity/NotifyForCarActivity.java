/*
 * Shows two notification pages in a tabbed pager and chooses the starting page from the intent's
 * type extra. Opening the screen removes the "has_new_msg" preference and posts HasNewMsgEvent, so
 * bus listeners can refresh their unread state. initView builds both fragments, the adapter and
 * the tab views before reading type. onNewIntent reapplies the page choice when the activity is
 * reused for a new intent.
 */
package com.syvolin.car.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvolin.car.camera.R;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.community.notify.NotifyFragement;
import com.syvolin.snssdk.event.HasNewMsgEvent;

import org.greenrobot.eventbus.EventBus;

public class NotifyForCarActivity extends BaseActivity {
    public static final String TYPE = "type";
    ViewPager viewPager;
    TabLayout tabLayout;
    private NotifyFragement mMessageFragment;
    private NotifyFragement mNotifyFragment;
    /**
     * Tab labels by page index, so there must be exactly one entry per adapter page.
     */
    private int[] textResId = {R.string.message_title, R.string.my_message};
    private NotifyPagerAdapter mNotifyAdapter;
    /**
     * -1 means no type extra was given, and the pager is then left on its current page.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_car);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra(TYPE, -1);
        initView();
        // The flag is removed and the event posted on each creation, so the unread state is
        // cleared once the screen opens.
        PreferenceUtil.getInstance().remove("has_new_msg");
        EventBus.getDefault().post(new HasNewMsgEvent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.print("notify activity on new intent");
        // The field is updated and the page is chosen from type with the same rule as initView.
        type = intent.getIntExtra(TYPE, -1);
        Logger.print("type = " + type);
        if (type == NotifyFragement.TYPE_COMMENT || type == NotifyFragement.TYPE_FOLLOW || type == NotifyFragement.TYPE_PRAISE) {
            // The comment, follow and praise types go to page 1 (mNotifyFragment). Any other type
            // except -1 goes to page 0. Unlike initView, -1 here leaves the visible page as it is.
            viewPager.setCurrentItem(1);
        } else if (type != -1) {
            viewPager.setCurrentItem(0);
        }
    }

    private void initView() {
        viewPager = (ViewPager) ButterKnife.findById(this, R.id.viewPager);
        tabLayout = (TabLayout) ButterKnife.findById(this, R.id.tabLayout);
        mNotifyFragment = new NotifyFragement();
        mMessageFragment = new NotifyFragement();
        // Only the page-0 fragment gets the system type, and the page-1 fragment keeps the type
        // NotifyFragement starts with.
        mMessageFragment.setNotifyType(NotifyFragement.TYPE_SYSTEM);
        mNotifyAdapter = new NotifyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mNotifyAdapter);
        // With two pages this keeps both fragments alive.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        // The tab count comes from the adapter's two pages, so i stays within textResId.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(getTabView(i));
            }
        }
        Logger.print("type = " + type);
        if (type == -1) {
            return;
        }
        if (type == NotifyFragement.TYPE_COMMENT || type == NotifyFragement.TYPE_FOLLOW || type == NotifyFragement.TYPE_PRAISE) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Returns the fragment instances created in initView, so initView must run before the pager
     * first asks for a page.
     */
    public class NotifyPagerAdapter extends FragmentPagerAdapter {

        public NotifyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return mMessageFragment;
                case 1:
                    return mNotifyFragment;
                default:
                    return new NotifyFragement();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    public View getTabView(int position) {
        // Each tab gets its own inflated view, so the same view is never attached to two tabs.
        View v = LayoutInflater.from(this).inflate(R.layout.album2_tab, null);
        TextView tv = (TextView) v.findViewById(R.id.textView);
        tv.setText(textResId[position]);
        return v;
    }

    @OnClick(R.id.ivBack)
    public void backClick() {
        onBackPressed();
    }
}
