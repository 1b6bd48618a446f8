/*
 * Shows one user's profile: the user id comes from the intent extra "CommunityModel", a
 * UserProfileFragment fills the content frame, and the page waits for a UserProfileLoadEvent on
 * the EventBus whose user id matches before it sets the nickname and builds the tabs and pager. A
 * share tab is always built, and a like tab is added only when the viewer is looking at their own
 * profile. Follow state lives in userinfo's isFollow field as 0 (not followed), 1 (followed) or 2
 * (specially followed). The follow popup moves between these states through the presenter, whose
 * view callbacks write the new value back and rebuild the menu. DeleteShareEvent keeps the tab
 * counters in step, and sharing opens a ShareFragment built from the loaded profile.
 */
package com.syvolin.snssdk.community.userprofile;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePageFragment;
import com.syvolin.snssdk.base.BasePresentActivity;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.common.util.StringUtils;
import com.syvolin.snssdk.community.constants.CommunityHttpConstantV2;
import com.syvolin.snssdk.community.share.ShareFragment;
import com.syvolin.snssdk.community.userprofile.media.UserMediaFragment;
import com.syvolin.snssdk.event.DeleteShareEvent;
import com.syvolin.snssdk.event.UserProfileLoadEvent;
import com.syvolin.snssdk.model.LocalMediaInfo;
import com.syvolin.snssdk.model.UserInfoModel;
import com.syvolin.snssdk.utils.DialogHelper;
import com.syvolin.snssdk.utils.StatisticHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserProfileActivity extends BasePresentActivity<UserProfileContract.UserProfilePresenter> implements Toolbar.OnMenuItemClickListener {
    /**
     * These indices are both tab and pager positions and the type codes compared against
     * DeleteShareEvent.type. initFragment adds at most two tabs, so pageLive is only used as a
     * lookup that may find no tab.
     */
    private static final int pageShare = 0;
    private static final int pageLike = 1;
    private static final int pageLive = 2;

    /**
     * Kept as text and compared with other ids by converting them to strings, so the extra must
     * hold the plain id.
     */
    private String userId;
    private UserProfileFragment mUserProfileFragment;
    private MediaPagerAdapter mPagerAdapter;
    private DialogHelper mDialogHelper;
    private List<BasePageFragment> mFragments = new ArrayList<>();
    /**
     * Null until a matching UserProfileLoadEvent arrives; the popup's click handler and doShare
     * return early while it is null.
     */
    private UserInfoModel userinfo;
    /**
     * Seeded from the loaded model in initFragment and decremented by DeleteShareEvent, so tab
     * labels can be refreshed without reloading the profile.
     */
    private int updateShareCount = 0;
    private int updateLiveCount = 0;
    /**
     * Decides both the menu (share menu versus follow popup) and the pager size (two pages versus
     * one).
     */
    private boolean isMyselfPage;

    AppBarLayout mAppBarLayout;
    Toolbar mToolbar;
    TabLayout mTabLayout;
    ViewPager mViewPager;
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    TextView mNickName;
    UserMediaFragment mShareFragment;
    UserMediaFragment mLikeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_user_profile_layout);
        ButterKnife.bind(this);
        // Views are looked up before registering on the bus, because both event handlers write to
        // mNickName and mTabLayout.
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        mNickName = (TextView) findViewById(R.id.nick_name);
        EventBus.getDefault().register(this);
        userId = getIntent().getStringExtra("CommunityModel");
        // Appending "" turns the login id into text so equals compares it with the extra; for
        // example, login id 42 and extra "42" give true.
        isMyselfPage = (YiSnsSdk.getUserManager().getLoginUser().userId + "").equals(userId);
        setUpView();
        mUserProfileFragment = new UserProfileFragment();
        // Until a matching load event arrives, the pager has no adapter and no tabs exist.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, mUserProfileFragment).commit();
        mDialogHelper = new DialogHelper(this);
    }

    @Override
    protected void initView() {
    }

    /**
     * Wires the toolbar as the action bar and links pager and tabs in both directions, so swiping
     * selects the tab and tapping a tab moves the pager.
     */
    private void setUpView() {
        //展示正确的系统组件状态
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // With at most two pages, a limit of 2 keeps every page alive instead of recreating it on
        // swipe.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        mCollapsingToolbarLayout.setContentScrimResource(R.drawable.profile_bg);
        mCollapsingToolbarLayout.setTitle(" ");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            }
        });
        // Toolbar item clicks go to onMenuItemClick, which acts only on the share item.
        mToolbar.setOnMenuItemClickListener(this);
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown at all, so with follow disabled
        // neither the share menu nor the follow popup button appears.
        if (YiSnsSdk.getConfig().enableFollow) {
            return true;
        }
        return false;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Own page: the inflated share menu's item reaches doShare through onMenuItemClick. Other
        // users: a single always-visible item whose custom ImageView opens the follow popup.
        if (isMyselfPage) {
            menu.clear();
            getMenuInflater().inflate(R.menu.menu_share, menu);
        } else {
            MenuItem moreItem = menu.add(0, 0, 0, "");
            moreItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            ImageView moreImgView = new ImageView(this);
            moreImgView.setId(R.id.more);
            moreImgView.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.length_20), 0);
            moreImgView.setImageResource(R.drawable.ic_more_nor);
            moreImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup reads userinfo's follow state, so taps are ignored until the
                    // profile has loaded.
                    if (userinfo == null) {
                        return;
                    }
                    showFollowPopup(v);
                }
            });
            moreItem.setActionView(moreImgView);
        }
        return super.onPrepareOptionsMenu(menu);
    }


    @Subscribe
    public void onEvent(UserProfileLoadEvent event) {
        // Events for other users are ignored; the loaded id is turned into text to match the
        // string userId.
        if (userId.equals(event.userInfo.realmGet$userId() + "")) {
            userinfo = event.userInfo;
            mNickName.setText(userinfo.realmGet$name());
            initFragment(userinfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected UserProfileContract.UserProfilePresenter createPresenter() {
        // The presenter reports results through this view, which turns them into the 0/1/2 follow
        // state. invalidateOptionsMenu rebuilds the menu, and the popup re-reads the state each
        // time it opens, so the next popup shows the new choices.
        return new UserProfilePresenter(new BaseUserProfileView() {
            @Override
            public void onPayAttentionSuccess(boolean isFollow) {
                // Plain follow success: true moves to 1, false (unfollow) moves to 0.
                if (isFollow) {
                    userinfo.realmSet$isFollow(1);
                } else {
                    userinfo.realmSet$isFollow(0);
                }
                invalidateOptionsMenu();

            }

            @Override
            public void onPayAttentionFailure(boolean isFollow) {
                showMessage(R.string.operation_failed);
            }

            @Override
            public void onSpecialPayAttentionSuccess(boolean isSpecialFollow) {
                // Special follow success: true moves to 2, while cancelling drops back to 1, plain
                // following, not to 0.
                if (isSpecialFollow) {
                    userinfo.realmSet$isFollow(2);
                } else {
                    userinfo.realmSet$isFollow(1);
                }
                invalidateOptionsMenu();
            }

            @Override
            public void onSpecialPayAttentionFailure(boolean isSpecialFollow) {
                showMessage(R.string.operation_failed);
            }
        });
    }


    private void initFragment(UserInfoModel model) {
        // One bundle carrying the user id as text is shared by both media fragments.
        Bundle bundle = new Bundle();
        bundle.putString("userId", model.realmGet$userId() + "");
        // Existing fragments are reused rather than recreated; setType tells each one which list
        // it shows.
        if (mShareFragment == null) {
            mShareFragment = new UserMediaFragment();
            mShareFragment.setArguments(bundle);
        }
        mShareFragment.setType(pageShare);
        mFragments.add(mShareFragment);
        // Tabs are added in pager order (share at 0, like at 1) because the two change listeners
        // from setUpView map tab index to page index directly.
        mTabLayout.addTab(mTabLayout.newTab().setText(StringUtils.pluralityWords(model.realmGet$shares() + "", " " + getString(R.string.tvShare), true)));
        if (isMyselfPage) {
            if (mLikeFragment == null) {
                mLikeFragment = new UserMediaFragment();
                mLikeFragment.setArguments(bundle);
            }
            mLikeFragment.setType(pageLike);
            mFragments.add(mLikeFragment);
            mTabLayout.addTab(mTabLayout.newTab().setText(StringUtils.pluralityWords(model.realmGet$likes() + "", " " + getString(R.string.like), true)));
        }
        // The counters start from the loaded totals, so later deletions count down from the
        // numbers first shown.
        updateShareCount = model.realmGet$shares();
        updateLiveCount = model.realmGet$liveCount();
        // The adapter is set only after the fragments exist, so the pager's first getItem calls
        // find them.
        mPagerAdapter = new MediaPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
    }

    @Subscribe
    public void onEvent(DeleteShareEvent event) {
        if (event == null) {
            return;
        }
        // Share deletions remove the matching media item from the share fragment's list and
        // adapter, then relabel tab 0. Live deletions only count down and relabel the live tab if
        // one exists.
        if (event.type == pageShare) {

            //更新share
            if (mShareFragment != null && mShareFragment.mCommunityList != null && mShareFragment.adapter != null) {
                for (int i = 0; i < mShareFragment.mCommunityList.size(); i++) {
                    if (event.id.equals(mShareFragment.mCommunityList.get(i).mediaId)) {
                        mShareFragment.mCommunityList.remove(i);
                        mShareFragment.adapter.notifyItemRemoved(i);
                        // Floored at zero; for example, a counter of 1 becomes 0 after one removal
                        // and stays 0 after further ones.
                        if (updateShareCount > 0) {
                            updateShareCount--;
                        }
                    }
                }
            }
            // The label is rewritten from the counter even when no list item matched the id.
            mTabLayout.getTabAt(pageShare).setText(StringUtils.pluralityWords(String.valueOf(updateShareCount), " " + getString(R.string.tvShare), true));
        } else if (event.type == DeleteShareEvent.LIVE) {
            //更新live
            if (updateLiveCount > 0) {
                updateLiveCount--;
            }
            TabLayout.Tab liveTab = mTabLayout.getTabAt(pageLive);
            // the live tab may not exist
            if (liveTab != null) {
                liveTab.setText(StringUtils.pluralityWords(String.valueOf(updateLiveCount), " " + getString(R.string.tvLive), true));
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            doShare();
        }
        // Every item click is reported as consumed, including ones other than share.
        return true;
    }
    /*
    关注弹窗
     */
    PopupWindow popupWindow;

    /**
     * Builds the popup's rows from the current follow state: 0 shows one "attention" row and hides
     * the second row and its divider; 1 offers special attention or stop attention; 2 offers
     * cancelling special attention or stop attention. Any other value leaves the layout's own
     * texts.
     */
    private void showFollowPopup(View v) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.sns_popup_follow_layout, null);
        // The final true makes the popup focusable so it receives key and touch input.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView shareTv = (TextView) popupView.findViewById(R.id.share);
        View viewLine = popupView.findViewById(R.id.viewLine);
        TextView textView1 = (TextView) popupView.findViewById(R.id.follow_1);
        textView1.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.length_8));

        TextView textView2 = (TextView) popupView.findViewById(R.id.follow_2);
        textView2.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.length_8));
        if (userinfo.realmGet$isFollow() == 0) {
            textView1.setText(R.string.attention);
            textView1.setPadding(getResources().getDimensionPixelSize(R.dimen.length_8), getResources().getDimensionPixelSize(R.dimen.length_10), 0, getResources().getDimensionPixelSize(R.dimen.length_10));
            Drawable attentionDrawable = getResources().getDrawable(R.drawable.icon_follow_normal_add);
            // setCompoundDrawables uses the bounds as given, so they are set to the drawable's
            // minimum size first or the icon would not be drawn at a usable size.
            attentionDrawable.setBounds(0, 0, attentionDrawable.getMinimumWidth(), attentionDrawable.getMinimumHeight());
            textView1.setCompoundDrawables(attentionDrawable, null, null, null);
            textView2.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        } else if (userinfo.realmGet$isFollow() == 1) {
            textView1.setText(R.string.special_attention);
            textView1.setPadding(getResources().getDimensionPixelSize(R.dimen.length_8), getResources().getDimensionPixelSize(R.dimen.length_10), 0, getResources().getDimensionPixelSize(R.dimen.length_10));
            Drawable addSpecialFollowDrawable = getResources().getDrawable(R.drawable.icon_special_follow_add);
            addSpecialFollowDrawable.setBounds(0, 0, addSpecialFollowDrawable.getMinimumWidth(), addSpecialFollowDrawable.getMinimumHeight());
            textView1.setCompoundDrawables(addSpecialFollowDrawable, null, null, null);
            textView2.setText(R.string.stop_attention);
            textView2.setPadding(getResources().getDimensionPixelSize(R.dimen.length_8), getResources().getDimensionPixelSize(R.dimen.length_10), 0, getResources().getDimensionPixelSize(R.dimen.length_10));
            Drawable removeFollowDrawable = getResources().getDrawable(R.drawable.icon_follow_normal_del);
            removeFollowDrawable.setBounds(0, 0, removeFollowDrawable.getMinimumWidth(), removeFollowDrawable.getMinimumHeight());
            textView2.setCompoundDrawables(removeFollowDrawable, null, null, null);
        } else if (userinfo.realmGet$isFollow() == 2) {
            textView1.setText(R.string.special_attention_cancel);
            textView1.setPadding(getResources().getDimensionPixelSize(R.dimen.length_8), getResources().getDimensionPixelSize(R.dimen.length_10), 0, getResources().getDimensionPixelSize(R.dimen.length_10));
            Drawable removeSpecialFollowDrawable = getResources().getDrawable(R.drawable.icon_special_follow_delete);
            removeSpecialFollowDrawable.setBounds(0, 0, removeSpecialFollowDrawable.getMinimumWidth(), removeSpecialFollowDrawable.getMinimumHeight());
            textView1.setCompoundDrawables(removeSpecialFollowDrawable, null, null, null);
            textView2.setText(R.string.stop_attention);
            textView2.setPadding(getResources().getDimensionPixelSize(R.dimen.length_8), getResources().getDimensionPixelSize(R.dimen.length_10), 0, getResources().getDimensionPixelSize(R.dimen.length_10));
            Drawable removeFollowDrawable = getResources().getDrawable(R.drawable.icon_follow_normal_del);
            removeFollowDrawable.setBounds(0, 0, removeFollowDrawable.getMinimumWidth(), removeFollowDrawable.getMinimumHeight());
            textView2.setCompoundDrawables(removeFollowDrawable, null, null, null);
        }
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read again at click time: 0 follows, 1 adds special follow, 2 asks
                // for confirmation before cancelling special follow.
                if (userinfo.realmGet$isFollow() == 0) {
                    payAttentionTo(true);
                } else if (userinfo.realmGet$isFollow() == 1) {
                    specialPayAttentionTo(true);
                } else if (userinfo.realmGet$isFollow() == 2) {
                    showSpecialDialog();
                }
                popupWindow.dismiss();
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only visible in states 1 and 2; unfollowing goes through a confirmation dialog
                // first.
                showDialog();
                popupWindow.dismiss();
            }
        });

        shareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a logged-in user; the popup is dismissed either way.
                if (YiSnsSdk.getUserManager().isLogin()) {
                    doShare();
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // A background is set together with the outside-touch interceptor so that touches outside
        // the popup close it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        // dip2px converts the offsets, placing the popup 65dp to the left of the anchor's left
        // edge and 10dp below it.
        popupWindow.showAsDropDown(v, -DensityUtil.dip2px(this, 65), DensityUtil.dip2px(this, 10));
    }

    /*
    关注
     */
    public void payAttentionTo(boolean isFollow) {
        // The outcome comes back through the anonymous view in createPresenter, which updates
        // isFollow and rebuilds the menu.
        getPresenter().payAttentionTo(this, userId, isFollow);
    }

    /*
    特别关注
     */
    public void specialPayAttentionTo(boolean isSpecialFollow) {
        // On success the state becomes 2 when enabling or 1 when disabling.
        getPresenter().specialPayAttentionTo(this, userId, isSpecialFollow);
    }


    /*
    特别关注弹窗
     */
    public void showSpecialDialog() {
        // Confirming cancels only the special follow, leaving the plain follow in place; the
        // negative button does nothing.
        mDialogHelper.showDialog(getString(R.string.stop_special_attention_the_user), getString(R.string.stop_attention), getString(R.string.cancel), new DialogHelper.DialogClickListener() {
            @Override
            public void onDialogPositiveClick() {
                specialPayAttentionTo(false);
            }

            @Override
            public void onDialogNegativeClick() {

            }
        });
    }

    @Override
    public void showDialog() {
        // Confirming unfollows, which on success sets the state to 0; the negative button does
        // nothing.
        mDialogHelper.showDialog(getString(R.string.stop_attention_the_user), getString(R.string.stop_attention), getString(R.string.cancel), new DialogHelper.DialogClickListener() {
            @Override
            public void onDialogPositiveClick() {
                payAttentionTo(false);
            }

            @Override
            public void onDialogNegativeClick() {

            }
        });
    }

    private void doShare() {
        // Needs the loaded profile for icon and name, so it does nothing before the load event.
        if (userinfo == null) {
            return;
        }
        LocalMediaInfo info = new LocalMediaInfo();
        info.filePath = getShareUrl(userId);
        info.thumb = userinfo.realmGet$icon();
        // Content and name both read "[<user label>] <nickname>", for example "[User] Alice".
        info.content = "[" + getString(R.string.user) + "] " + userinfo.realmGet$name();
        info.name = "[" + getString(R.string.user) + "] " + userinfo.realmGet$name();
        info.type = 1;
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        // The media info reaches ShareFragment as its "info" argument, and a share statistic is
        // recorded under "profile_share".
        ShareFragment fragment = (ShareFragment) ShareFragment.instantiate(this, ShareFragment.class.getName(), bundle);
        fragment.show(this);
        StatisticHelper.onShareH5("profile_share");
    }

    private String getShareUrl(String userId) {
        String shareBaseUrl;
        //判断是否为中国服务器
        if (YiSnsSdk.getUserManager().isChinaUser()) {
            shareBaseUrl = "http://share.example";
        } else {
            shareBaseUrl = CommunityHttpConstantV2.SHARE_US_URL;
        }
        // No separator is inserted, so the base must end with one; for userId "42" the result is
        // the base followed by "user/42".
        return shareBaseUrl + "user/{userId}".replace("{userId}", userId);
    }


    /**
     * Maps pager positions to the fragments built in initFragment, with the count matching the
     * number of tabs added there.
     */
    public class MediaPagerAdapter extends FragmentPagerAdapter {


        public MediaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case pageShare:
                    return mShareFragment;
                case pageLike:
                    // On other users' pages getCount is 1, so position 1 is never requested.
                    if (mLikeFragment != null && isMyselfPage) {
                        return mLikeFragment;
                    }
            }
            return null;
        }

        @Override
        public int getCount() {
            return isMyselfPage ? 2 : 1;
        }
    }
}
