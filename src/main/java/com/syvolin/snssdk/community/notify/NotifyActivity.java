package com.syvolin.snssdk.community.notify;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.model.NotificationModel;
import com.syvolin.snssdk.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class NotifyActivity extends BaseActivity {
    public static final String TYPE = "type";
    ViewPager viewPager;
    CustomTitleBar titleBar;
    TabLayout tabLayout;
    private List<NotifyFragement> fragmentList = new ArrayList<>();
    private TextView friend, system, like, comment;
    private NotifyFragement friendFragement, dynamicFragement, likeFragement, commentFragement;
    private ImageView friendCount, systemCount, likeCount, commentCount;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_activity_community_notify);
        type = getIntent().getIntExtra(TYPE, -1);
        initView();
        PreferenceUtil.getInstance().remove("has_new_msg");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.print("notify activity on new intent");
        type = intent.getIntExtra(TYPE, -1);
        Logger.print("type = " + type);
        if (type != -1) {
            if (type == NotifyFragement.TYPE_PRAISE) {  //心型tab
                if (viewPager.getCurrentItem() == 2) {
                    likeFragement.refreshData();
                } else {
                    viewPager.setCurrentItem(2);
                }
                Logger.print("set like fragment");
            } else if (type == NotifyFragement.TYPE_COMMENT) { //评论tab
                if (viewPager.getCurrentItem() == 3) {
                    commentFragement.refreshData();
                } else {
                    viewPager.setCurrentItem(3);
                }
                Logger.print("set comment fragment");
            } else if (type == NotifyFragement.TYPE_SYSTEM) { //系统tab
                if (viewPager.getCurrentItem() == 1) {
                    dynamicFragement.refreshData();
                } else {
                    viewPager.setCurrentItem(1);
                }
                Logger.print("set dynamic fragment");
            } else {//好友tab
                if (viewPager.getCurrentItem() == 0) {
                    friendFragement.refreshData();
                } else {
                    viewPager.setCurrentItem(0);
                }
                Logger.print("set friend fragment");
            }
        } else {
            if (NotificationModel.getInstance().followCnt > 0) {
                if (viewPager.getCurrentItem() == 0) {
                    friendFragement.refreshData();
                } else {
                    if (friendFragement.isDataInitiated) {
                        friendFragement.refreshData();
                    }
                    viewPager.setCurrentItem(0);
                }
                Logger.print("set friend fragment");
            } else if (NotificationModel.getInstance().systemCnt > 0) {
                if (viewPager.getCurrentItem() == 1) {
                    dynamicFragement.refreshData();
                } else {
                    if (dynamicFragement.isDataInitiated) {
                        dynamicFragement.refreshData();
                    }
                    viewPager.setCurrentItem(1);
                }
                Logger.print("set dynamic fragment");
            } else if (NotificationModel.getInstance().likeCnt > 0) {
                if (viewPager.getCurrentItem() == 2) {
                    likeFragement.refreshData();
                } else {
                    if (likeFragement.isDataInitiated) {
                        likeFragement.refreshData();
                    }
                    viewPager.setCurrentItem(2);
                }
                Logger.print("set like fragment");
            } else if (NotificationModel.getInstance().commentCnt > 0) {
                if (viewPager.getCurrentItem() == 3) {
                    commentFragement.refreshData();
                } else {
                    if (commentFragement.isDataInitiated) {
                        commentFragement.refreshData();
                    }
                    viewPager.setCurrentItem(3);
                }
                Logger.print("set comment fragment");
            }
        }
        updateRedDot();
    }

    private void initView() {
        viewPager = (ViewPager) ButterKnife.findById(this, R.id.viewPager);
        titleBar = (CustomTitleBar) ButterKnife.findById(this, R.id.titleBar);
        tabLayout = (TabLayout) ButterKnife.findById(this, R.id.tabLayout);
        TabLayout.Tab firstTab = tabLayout.newTab().setCustomView(R.layout.sns_tab_custom_view);
        friend = (TextView) firstTab.getCustomView().findViewById(R.id.title);
        friend.setText(getString(R.string.notification_friend));
        friendCount = (ImageView) firstTab.getCustomView().findViewById(R.id.count);
        tabLayout.addTab(firstTab);

        TabLayout.Tab secondTab = tabLayout.newTab().setCustomView(R.layout.sns_tab_custom_view);
        system = (TextView) secondTab.getCustomView().findViewById(R.id.title);
        system.setText(getString(R.string.systemNotification));
        systemCount = (ImageView) secondTab.getCustomView().findViewById(R.id.count);
        tabLayout.addTab(secondTab);

        TabLayout.Tab thridTab = tabLayout.newTab().setCustomView(R.layout.sns_tab_custom_view);
        like = (TextView) thridTab.getCustomView().findViewById(R.id.title);
        like.setText(getString(R.string.likeNotification));
        likeCount = (ImageView) thridTab.getCustomView().findViewById(R.id.count);
        tabLayout.addTab(thridTab);

        TabLayout.Tab forthTab = tabLayout.newTab().setCustomView(R.layout.sns_tab_custom_view);
        comment = (TextView) forthTab.getCustomView().findViewById(R.id.title);
        comment.setText(getString(R.string.commentNotification));
        commentCount = (ImageView) forthTab.getCustomView().findViewById(R.id.count);
        tabLayout.addTab(forthTab);

        updateRedDot();
        titleBar.setTitleClickListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onMiddleClick() {
            }

            @Override
            public void onRightClick() {
            }
        });
        friendFragement = new NotifyFragement();
        friendFragement.setNotifyType(NotifyFragement.TYPE_FOLLOW);

        dynamicFragement = new NotifyFragement();
        dynamicFragement.setNotifyType(NotifyFragement.TYPE_SYSTEM);

        likeFragement = new NotifyFragement();
        likeFragement.setNotifyType(NotifyFragement.TYPE_PRAISE);

        commentFragement = new NotifyFragement();
        commentFragement.setNotifyType(NotifyFragement.TYPE_COMMENT);

        fragmentList.add(friendFragement);
        fragmentList.add(dynamicFragement);
        fragmentList.add(likeFragement);
        fragmentList.add(commentFragement);

        NotifyPageAdapter adapter = new NotifyPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.addOnPageChangeListener(onPageChangeListener);
        viewPager.setOffscreenPageLimit(3);
        //根据type选中对应tab
        Logger.print("type = " + type);
        if (type != -1) {
            if (type == NotifyFragement.TYPE_FOLLOW) {    //关注
                viewPager.setCurrentItem(0);
                Logger.print("set friend fragment");
            } else if (type == NotifyFragement.TYPE_PRAISE) { //点赞
                viewPager.setCurrentItem(2);
                Logger.print("set like fragment");
            } else if (type == NotifyFragement.TYPE_COMMENT) { //评论
                viewPager.setCurrentItem(3);
                Logger.print("set comment fragment");
            } else {    //系统tab
                viewPager.setCurrentItem(1);
            }
        } else {
            if (NotificationModel.getInstance().followCnt > 0) {
                viewPager.setCurrentItem(0);
                Logger.print("set friend fragment");
            } else if (NotificationModel.getInstance().systemCnt > 0) {
                viewPager.setCurrentItem(1);
                Logger.print("set system fragment");
            } else if (NotificationModel.getInstance().likeCnt > 0) {
                viewPager.setCurrentItem(2);
                Logger.print("set like fragment");
            } else if (NotificationModel.getInstance().commentCnt > 0) {
                viewPager.setCurrentItem(3);
                Logger.print("set comment fragment");
            }
        }
    }

    private void updateRedDot() {
        if (NotificationModel.getInstance().followCnt > 0) {
            friendCount.setVisibility(View.VISIBLE);
        } else {
            friendCount.setVisibility(View.GONE);
        }
        if (friendFragement != null) {
            friendFragement.setHead();
        }
        if (NotificationModel.getInstance().systemCnt > 0) {
            systemCount.setVisibility(View.VISIBLE);
        } else {
            systemCount.setVisibility(View.GONE);
        }
        if (dynamicFragement != null) {
            dynamicFragement.setHead();
        }

        if (NotificationModel.getInstance().likeCnt > 0) {
            likeCount.setVisibility(View.VISIBLE);
        } else {
            likeCount.setVisibility(View.GONE);
        }
        if (likeFragement != null) {
            likeFragement.setHead();
        }

        if (NotificationModel.getInstance().commentCnt > 0) {
            commentCount.setVisibility(View.VISIBLE);
        } else {
            commentCount.setVisibility(View.GONE);
        }
        if (commentFragement != null) {
            commentFragement.setHead();
        }
    }

    public class NotifyPageAdapter extends FragmentPagerAdapter {
        private List<String> titles = new ArrayList<>();

        public NotifyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 1) {
                return dynamicFragement;
            } else if (position == 2) {
                return likeFragement;
            } else if (position == 3) {
                return commentFragement;
            } else {
                return friendFragement;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            NotifyFragement fragment = (NotifyFragement) super.instantiateItem(container, position);
            if (position == 1) {
                dynamicFragement = fragment;
            } else if (position == 2) {
                likeFragement = fragment;
            } else if (position == 3) {
                commentFragement = fragment;
            } else {
                friendFragement = fragment;
            }
            return fragment;
        }

        public void addTitle(String title) {
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            changeSelectedTextColor(position);
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }

    private void changeSelectedTextColor(int position) {
        updateRedDot();
        switch (position) {
            case 0:
                friend.setTextColor(getResources().getColor(R.color.tag_text_color));
                friendCount.setVisibility(View.GONE);
                system.setTextColor(getResources().getColor(R.color.primary_grey));
                like.setTextColor(getResources().getColor(R.color.primary_grey));
                comment.setTextColor(getResources().getColor(R.color.primary_grey));
                break;
            case 1:
                friend.setTextColor(getResources().getColor(R.color.primary_grey));
                system.setTextColor(getResources().getColor(R.color.tag_text_color));
                systemCount.setVisibility(View.GONE);
                like.setTextColor(getResources().getColor(R.color.primary_grey));
                comment.setTextColor(getResources().getColor(R.color.primary_grey));
                break;
            case 2:
                friend.setTextColor(getResources().getColor(R.color.primary_grey));
                system.setTextColor(getResources().getColor(R.color.primary_grey));
                like.setTextColor(getResources().getColor(R.color.tag_text_color));
                likeCount.setVisibility(View.GONE);
                comment.setTextColor(getResources().getColor(R.color.primary_grey));
                break;
            case 3:
                friend.setTextColor(getResources().getColor(R.color.primary_grey));
                system.setTextColor(getResources().getColor(R.color.primary_grey));
                like.setTextColor(getResources().getColor(R.color.primary_grey));
                comment.setTextColor(getResources().getColor(R.color.tag_text_color));
                commentCount.setVisibility(View.GONE);
                break;
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            changeSelectedTextColor(position);
            viewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
