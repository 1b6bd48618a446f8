/*
 * Hosts three community pages in a ViewPager: a recommended media list, discovery, and a test page
 * for notifications and media picking. The fragments are created once in onCreate and handed out
 * by position from PageAdapter.
 */
package com.syvolin.car.camera.sns;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.snssdk.community.discovery.DiscoveryFragment;
import com.syvolin.snssdk.community.medialist.MediaListFragment;

public class SnsActivity extends BaseToolbarActivity {
    private DiscoveryFragment mDiscoveryFragment;
    private MediaListFragment mMediaListFragment;
    private TestNotifyFragment mTestNofityFragment;

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sns);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        mMediaListFragment = MediaListFragment.newInstance("DATA_RECOMMENT");
        mDiscoveryFragment = new DiscoveryFragment();
        mTestNofityFragment = new TestNotifyFragment();
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        // A limit of 3 covers every other page from any position, so all three pages stay alive
        // once created.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results also go to the test fragment, whose pick flows turn a chosen photo or video into
        // a share page.
        if (mTestNofityFragment != null) {
            mTestNofityFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    class PageAdapter extends FragmentPagerAdapter {
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return mDiscoveryFragment;
                case 2:
                    return mTestNofityFragment;
                // Position 0 and any position outside 0–2 fall back to the media list.
                case 0:
                default:
                    return mMediaListFragment;
            }
        }

        @Override
        public int getCount() {
            // Must match the cases handled in getItem.
            return 3;
        }
    }
}
