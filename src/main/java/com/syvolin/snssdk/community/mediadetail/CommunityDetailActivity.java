/*
 * Hosts CommunityDetailFragment under a custom title bar and passes the "CommunityModel" intent
 * extra into the fragment's arguments under the same key. The back button finishes the activity,
 * and the right button is forwarded to the fragment. UpdateRightIconEvent posts on the default
 * EventBus change that button's image. The bus registration made in onCreate is removed in
 * onDestroy.
 */
package com.syvolin.snssdk.community.mediadetail;

import android.os.Bundle;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.event.UpdateRightIconEvent;
import com.syvolin.snssdk.widget.CustomTitleBarNoText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CommunityDetailActivity extends BaseActivity {


    private CommunityDetailFragment communityDetailFragment;
    private String mediaId;
    private CustomTitleBarNoText customTitleBarNoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sns_activity_community_detail);
        EventBus.getDefault().register(this);
        mediaId = getIntent().getStringExtra("CommunityModel");
        Bundle bundle = new Bundle();
        bundle.putString("CommunityModel", mediaId);
        communityDetailFragment = new CommunityDetailFragment();
        communityDetailFragment.setArguments(bundle);
        // A new fragment replaces whatever is in R.id.content on every onCreate;
        // commitAllowingStateLoss lets the commit go ahead even after state was saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, communityDetailFragment).commitAllowingStateLoss();

        customTitleBarNoText = (CustomTitleBarNoText) findViewById(R.id.title);

        //右侧按钮的点击交给 communityDetailFragment 处理
        customTitleBarNoText.setTitleClickListener(new CustomTitleBarNoText.TitleClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {
                if (communityDetailFragment != null) {
                    communityDetailFragment.onIconClicked();
                }
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(UpdateRightIconEvent event){
        // Registration happens before the title bar is looked up, so an early event can arrive
        // while this is still null.
        if (customTitleBarNoText != null){
            customTitleBarNoText.setRightImage(event.resourceId);
        }
    }
}
