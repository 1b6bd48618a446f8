/*
 * Shows the media for one tag in two tabbed pages, each a TagMediaFragment given the tag id and a
 * media type. The tag id and display name come from the intent, and the tabs and pager are linked
 * both ways. A page's data is fetched when it is selected while its list is still empty. The
 * adapter updates the two fragment fields whenever the pager instantiates a page, so the fields
 * point at the fragments the pager actually shows. A static counter tracks instances created and
 * not yet destroyed.
 */
package com.syvolin.car.camera.sns;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePageFragment;
import com.syvolin.snssdk.community.tag.media.TagMediaFragment;
import com.syvolin.snssdk.utils.StatisticHelper;

import java.util.ArrayList;
import java.util.List;

public class TagDetailActivity extends BaseToolbarActivity {
    private TabLayout mTabView;
    private ViewPager mViewPager;
    private String mTagId;
    private String mTagName;
    private List<BasePageFragment> mFragments = new ArrayList<>();
    private static int count = 0;
    private TagMediaFragment tagMediaFragment_hot;
    private TagMediaFragment tagMediaFragment_new;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_detail);
        // Raised here and lowered in onDestroy, never below zero.
        count++;

        mTagId = getIntent().getStringExtra("TAG");
        mTagName = getIntent().getStringExtra("NAME");
        // Example: a name "#road" becomes the title "road"; a name without a leading '#' is left
        // as is.
        if (mTagName.startsWith("#")) {
            mTagName = mTagName.substring(1);
        }

        // setupView must run first, since initFragment attaches the adapter to the pager that
        // setupView looks up.
        setupView();
        initFragment();
        StatisticHelper.onTagDetail();
    }

    private void setupView() {
        setTitle(mTagName);
        mTabView = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setOffscreenPageLimit(3);
        // Pager swipes move the tab indicator, and tab taps move the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabView));
        mTabView.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }

    private void initFragment() {
        // Tag Detail - Media
        Bundle bundle = new Bundle();
        bundle.putString("tag_id", mTagId);
        // Page 0 asks for media type 1 and page 1 for type 0; the pages are added to mFragments in
        // that order, which fixes their positions.
        bundle.putInt("media_type", 1);
        tagMediaFragment_hot = new TagMediaFragment();
        tagMediaFragment_hot.setArguments(bundle);
        mFragments.add(tagMediaFragment_hot);

        bundle = new Bundle();
        bundle.putString("tag_id", mTagId);
        bundle.putInt("media_type",0);
        tagMediaFragment_new = new TagMediaFragment();
        tagMediaFragment_new.setArguments(bundle);
        mFragments.add(tagMediaFragment_new);

        TagPagerAdapter mUserPagerAdapter = new TagPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mUserPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:
                        // Fetching only while the list is empty means that returning to a tab that
                        // has already loaded does not reload it.
                        if(tagMediaFragment_hot.mCommunityList.size() == 0)
                        tagMediaFragment_hot.fetchData();
                        break;
                    case 1:
                        if(tagMediaFragment_new.mCommunityList.size() == 0)
                        tagMediaFragment_new.fetchData();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (YiSnsSdk.getConfig().enableFollow) {
            // Returning false when follow is disabled keeps the options menu from being shown at
            // all.
            return true;
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps the share menu items from being added again each time the menu is
        // prepared.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (count > 0) {
            count--;
        }
    }





    public class TagPagerAdapter extends FragmentPagerAdapter {

        public TagPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TagMediaFragment fragment = (TagMediaFragment) super.instantiateItem(container, position);
            // After recreation the pager hands back the restored fragment, so keep the fields on it.
            if (position == 0) {
                tagMediaFragment_hot = fragment;
            } else {
                tagMediaFragment_new = fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Two pages, from the list filled in initFragment.
            return mFragments.size();
        }
    }
}
