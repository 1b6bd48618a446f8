/*
 * Shows one user's community profile. The activity reads the target user id from its intent,
 * places a UserProfileFragment (with showNickName set) in contentFrame, and waits for a
 * UserProfileLoadEvent carrying that same id before it builds the media tabs and the pager.
 * setUpView binds the pager and the tab layout to each other. MediaPagerAdapter serves the share
 * fragment, plus a like fragment when the id is the logged-in user's own. The count labels on the
 * tabs come from local counters that DeleteShareEvent lowers. The activity listens on EventBus for
 * profile and delete events and on the BusUtil bus for logout, and it unregisters from both in
 * onDestroy.
 */
package com.syvolin.car.camera.sns;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.UserSettingActivity;
import com.syvolin.car.camera.event.LogoutEvent;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePageFragment;
import com.syvolin.snssdk.base.BasePresentActivity;
import com.syvolin.snssdk.common.util.StringUtils;
import com.syvolin.snssdk.community.userprofile.BaseUserProfileView;
import com.syvolin.snssdk.community.userprofile.UserProfileContract;
import com.syvolin.snssdk.community.userprofile.UserProfileFragment;
import com.syvolin.snssdk.community.userprofile.UserProfilePresenter;
import com.syvolin.snssdk.community.userprofile.media.UserMediaFragment;
import com.syvolin.snssdk.event.DeleteShareEvent;
import com.syvolin.snssdk.event.UserProfileLoadEvent;
import com.syvolin.snssdk.model.UserInfoModel;
import com.syvolin.snssdk.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserProfileActivity extends BasePresentActivity<UserProfileContract.UserProfilePresenter> implements Toolbar.OnMenuItemClickListener {

    /**
     * Tab and pager indexes: getItem maps them to fragments and the delete handler looks up tabs
     * by them, while initFragment adds at most two tabs.
     */
    private static final int pageShare = 0;
    private static final int pageLike = 1;
    private static final int pageLive = 2;
    private List<BasePageFragment> mFragments = new ArrayList<>();
    private MediaPagerAdapter mPagerAdapter;
    private UserProfileFragment mUserProfileFragment;
    AppBarLayout mAppBarLayout;
    Toolbar mToolbar;
    TabLayout mTabLayout;
    ViewPager mViewPager;
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    private DialogHelper mDialogHelper;
    UserMediaFragment mShareFragment;
    UserMediaFragment mLikeFragment;
    private String userId;
    private UserInfoModel userinfo;
    /**
     * True when the viewed id equals the logged-in user's id; it decides whether the like tab, the
     * second pager page and the options menu exist.
     */
    private boolean isMyselfPage;
    /**
     * Running counts behind the tab labels, seeded from the loaded profile in initFragment and
     * lowered by delete events, never below zero.
     */
    private int updateShareCount = 0;
    private int updateLiveCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_layout);
        // Must run before setUpView, because it fills the view fields that setUpView uses; without
        // it they stay null.
        ButterKnife.bind(this);
        BusUtil.register(this);
        EventBus.getDefault().register(this);
        // The viewed user's id comes from the intent extra keyed "CommunityModel" and is later
        // compared as a string with the ids from load events.
        userId = getIntent().getStringExtra("CommunityModel");
        isMyselfPage = YiSnsSdk.getUserManager().getLoginUser().userId.equals(userId);
        setUpView();
        mUserProfileFragment = new UserProfileFragment();
        Bundle b = new Bundle();
        b.putBoolean("showNickName", true);
        mUserProfileFragment.setArguments(b);
        // Only the header fragment is added here; the tabs and the pager adapter appear when the
        // matching profile load event arrives.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, mUserProfileFragment).commit();
        mDialogHelper = new DialogHelper(this);
    }

    private void setUpView() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //设置mViewPager的缓存为2帧
        mViewPager.setOffscreenPageLimit(2);
        // Two listeners bind both ways: pager swipes select the matching tab, and tab taps move
        // the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        // 将TabLayout与ViewPager绑定在一起
        mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        // Placeholder title until the load event sets the user's name.
        mCollapsingToolbarLayout.setTitle(" ");
        mToolbar.setNavigationOnClickListener(view -> onBackPressed());
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

            }
        });
        // Every toolbar menu item is routed to onMenuItemClick.
        mToolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the menu from being shown, so only the user's own profile gets the
        // settings menu.
        return isMyselfPage;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs each time the menu is about to show, so clearing first keeps items from piling
        // up on repeated inflation.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_user_profile, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Subscribe
    public void onEvent(UserProfileLoadEvent event) {
        // Appending "" turns the event's id into a string, so events about other users are
        // ignored; for example, an event with id 42 matches only when userId is "42".
        if (userId.equals(event.userInfo.realmGet$userId() + "")) {
            userinfo = event.userInfo;
            mCollapsingToolbarLayout.setTitle(userinfo.realmGet$name());
            initFragment(userinfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        BusUtil.unregister(this);
    }


    @Override
    protected void initView() {
    }

    @Override
    protected UserProfileContract.UserProfilePresenter createPresenter() {
        // The presenter gets a view whose four follow-result callbacks have empty bodies, so those
        // results change nothing on this screen.
        return new UserProfilePresenter(new BaseUserProfileView() {
            @Override
            public void onPayAttentionSuccess(boolean cancel) {

            }

            @Override
            public void onPayAttentionFailure(boolean err) {

            }

            @Override
            public void onSpecialPayAttentionSuccess(boolean cancel) {

            }

            @Override
            public void onSpecialPayAttentionFailure(boolean err) {

            }
        });
    }

    /**
     * Creates the share fragment, and for one's own profile the like fragment, only when the field
     * is still null, both with the same bundle holding the user id. Each fragment gets a tab whose
     * custom view shows its count, and then a new adapter is set so the pager matches the tabs.
     */
    private void initFragment(UserInfoModel userInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userInfo.realmGet$userId() + "");
        if (mShareFragment == null) {
            mShareFragment = new UserMediaFragment();
            mShareFragment.setArguments(bundle);
        }
        // The type is set on every call, while the arguments are set only on a new fragment,
        // because setArguments is meant for a fragment that is not yet attached.
        mShareFragment.setType(0);
        mFragments.add(mShareFragment);
        View tabItem = newTabItem(userInfo.realmGet$shares() + "", getString(R.string.tvShare));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(tabItem));
        if (isMyselfPage) {
            if (mLikeFragment == null) {
                mLikeFragment = new UserMediaFragment();
                mLikeFragment.setArguments(bundle);
            }
            mLikeFragment.setType(1);
            mFragments.add(mLikeFragment);
            View tab = newTabItem(userInfo.realmGet$likes() + "", getString(R.string.like));
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(tab));
        }
        // Seeds the counters that the delete handler lowers and writes back into the tab labels.
        updateShareCount = userInfo.realmGet$shares();
        updateLiveCount = userInfo.realmGet$liveCount();
        mPagerAdapter = new MediaPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
    }

    private View newTabItem(String num, String label) {
        // Inflating against mTabLayout without attaching gives the view its layout params; the tab
        // attaches the view itself through setCustomView.
        View tabView = LayoutInflater.from(this).inflate(R.layout.user_tab_item, mTabLayout, false);
        TextView tvNum = (TextView) tabView.findViewById(R.id.tvNum);
        tvNum.setText(num);
        TextView tvType = (TextView) tabView.findViewById(R.id.tvType);
        tvType.setText(label);
        return tabView;
    }

    /**
     * For a deleted share, removes it from the share fragment's list and lowers the share count on
     * tab 0. For a deleted live, lowers the live counter.
     */
    @Subscribe
    public void onEvent(DeleteShareEvent event) {
        if (event != null) {
            if (event.type == DeleteShareEvent.MEDIA) {
                // The list and the adapter are checked for null before any removal, and the label
                // is updated either way.
                if (mShareFragment != null && mShareFragment.mCommunityList != null && mShareFragment.adapter != null) {
                    for (int i = 0; i < mShareFragment.mCommunityList.size(); i++) {
                        if (event.id.equals(mShareFragment.mCommunityList.get(i).mediaId)) {
                            mShareFragment.mCommunityList.remove(i);
                            // Notifying the removal at the same index updates only that row rather
                            // than the whole list.
                            mShareFragment.adapter.notifyItemRemoved(i);

                            // The floor at zero keeps the label from going negative, so a count of
                            // 0 stays 0.
                            if (updateShareCount > 0) {
                                updateShareCount--;
                            }
                        }
                    }
                }
                ((TextView) mTabLayout.getTabAt(pageShare).getCustomView().findViewById(R.id.tvNum)).setText(String.valueOf(updateShareCount));
            } else if (event.type == DeleteShareEvent.LIVE) {
                if (updateLiveCount > 0) {
                    updateLiveCount = updateLiveCount - 1;
                }
                // getTabAt returns null when fewer than three tabs exist, and the null check
                // covers that.
                TabLayout.Tab liveTab = mTabLayout.getTabAt(pageLive);
                if (liveTab != null) {
                    liveTab.setText(StringUtils.pluralityWords(String.valueOf(updateLiveCount), " " + getString(R.string.tvLive), true));
                }
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any menu item opens UserSettingActivity.
        startActivity(new Intent(this, UserSettingActivity.class));
        return true;
    }

    /**
     * Subscribed through the otto bus registered via BusUtil, so a logout closes this profile.
     */
    @com.squareup.otto.Subscribe
    public void onLogoutEvent(LogoutEvent event) {
        finish();
    }

    public class MediaPagerAdapter extends FragmentPagerAdapter {

        public MediaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Position 1 yields the like fragment only on one's own profile; otherwise control
            // falls through to the pageLive case and the method returns null.
            switch (position) {
                case pageShare:
                    return mShareFragment;
                case pageLike:
                    if (mLikeFragment != null && isMyselfPage) {
                        return mLikeFragment;
                    }
                case pageLive:

                    break;
            }
            return null;
        }

        @Override
        public int getCount() {
            // Matches the tab count: two tabs on one's own profile, one otherwise.
            return isMyselfPage ? 2 : 1;
        }

    }
}
