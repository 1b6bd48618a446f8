/*
 * Hosts a two-tab pager with a discovery page and a media list page, each tab drawn with a custom
 * view, and jumps to the second tab whenever an UploadTaskEvent is posted on the default EventBus.
 * onCreateView registers for events, creates both child fragments and the adapter, and links the
 * tabs to the pager; onDestroy unregisters.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.sns.discovery.DiscoveryFragment;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.snssdk.community.medialist.MediaListFragment;
import com.syvolin.snssdk.event.UploadTaskEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SquareFragment extends BaseFragment {

    /**
     * Assigned by SquareFragment_ViewBinding through ButterKnife.bind, so these fields must stay
     * non-private.
     */
    ViewPager mViewPager;
    TabLayout mTabLayout;
    RelativeLayout rlSquareTabLayout;

    private Fragment mDiscoveryFragment;
    private Fragment mMediaListFragment;

    private SnsPagerAdapter mPagerAdapter;
    /**
     * Tab titles indexed by tab position; the length must match getCount.
     */
    private int[] textResId = new int[]{
            R.string.tab_discover,
            R.string.community_recommended
    };

    public class SnsPagerAdapter extends FragmentPagerAdapter {

        public SnsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragments created in onCreateView; the pager never asks for the default
            // case because getCount returns 2.
            switch (position) {
                case 0:
                    return mDiscoveryFragment;
                case 1:
                    return mMediaListFragment;
                default:
                    return new DiscoveryFragment();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sns, null);
        ButterKnife.bind(this, rootView);
        //订阅上传任务事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mMediaListFragment = new MediaListFragment();
        mDiscoveryFragment = new DiscoveryFragment();
        mPagerAdapter = new SnsPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 3 exceeds the two pages, so both pages stay attached.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewPager);
        // Runs after setupWithViewPager, which creates one tab per page, so the loop covers
        // positions 0 and 1.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (null != tab) {
                tab.setCustomView(getTabView(i));
            }
        }

        // Shifts the tab bar down by the value from ScreenUtil.getMarginStatusAndToolbar; the cast
        // requires the bar's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlSquareTabLayout.getLayoutParams();
        params.topMargin = ScreenUtil.getMarginStatusAndToolbar(getContext());

        return rootView;
    }

    /**
     * Switches to the media list tab on an upload event; does nothing if the view was never
     * created.
     */
    @Subscribe
    public void onEvent(UploadTaskEvent event) {
        if (null != mViewPager){
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消订阅事件
        EventBus.getDefault().unregister(this);
    }

    /**
     * position must be below textResId.length, which is 2.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.album2_tab, null);
        TextView tv = (TextView) view.findViewById(R.id.textView);
        tv.setText(textResId[position]);
        tv.setTextColor(getResources().getColor(R.color.secondary_text));
        return view;
    }
}
