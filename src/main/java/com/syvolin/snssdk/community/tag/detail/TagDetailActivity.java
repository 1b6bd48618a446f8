/*
 * Shows one tag's detail screen. A collapsing header holds the tag name, use count, image and a
 * horizontal strip of related tags, above a three-page ViewPager of hot media, new media and tag
 * users. onCreate reads the tag id and name from the intent, builds the views and the three
 * fragments, then asks the presenter for details. onGetTagDetailSuccess then feeds bindData, which
 * fills the header and the related-tag adapter. A page loads its data when it is selected and its
 * list is still empty, and a static counter of live instances lets related-tag taps stop deep
 * nesting.
 */
package com.syvolin.snssdk.community.tag.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePageFragment;
import com.syvolin.snssdk.base.BasePresentActivity;
import com.syvolin.snssdk.base.BaseRecyclerAdapter;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.community.share.ShareFragment;
import com.syvolin.snssdk.community.tag.media.TagMediaFragment;
import com.syvolin.snssdk.model.LocalMediaInfo;
import com.syvolin.snssdk.model.TagModel;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TagDetailActivity extends BasePresentActivity<TagDetailConstract.DetailPresenter> implements TagDetailConstract.DetailView {
    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private TabLayout mTabView;
    private ViewPager mViewPager;
    /**
     * Positions are fixed: 0 is hot media, 1 is new media, 2 is users; TagPagerAdapter serves from
     * this list and instantiateItem swaps in restored instances.
     */
    private List<BasePageFragment> mFragments = new ArrayList<>();
    private CircleImageView mHeadShow;
    private Toolbar mToolbar;
    private LinearLayout head_layout;
    private TagMediaFragment tagMediaFragment_new, tagMediaFragment_hot;
    private TagUserFragment tagUserFragment_user;
    /**
     * Shared by every instance: incremented in onCreate, decremented in onDestroy but never below
     * zero, and read by the related-tag click handler.
     */
    private static int count = 0;

    private TextView tvTagName;//标题
    private TextView tvTagNumber;//使用 人数
    private TextView tvTagDesc;//标签简介
    private RecyclerView tagRelatedRV;//相关标签List
    private RelatedTagAdapter mRelatedAdapter;
    /**
     * Stays null until tag details arrive; RelatedTagAdapter and doShare both read it.
     */
    private TagModel mtagModel;
    private String mTagId;
    private String mTagName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_activity_tag_detail);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        count++;
        mTagId = getIntent().getStringExtra("TAG");
        mTagName = getIntent().getStringExtra("NAME");
        // Adds a leading # unless one is already present anywhere, e.g. "music" becomes "#music"
        // while "a#b" stays as is.
        if (mTagName != null && mTagName.contains("#")) {
            Logger.print("already has #");
        } else {
            mTagName = "#" + mTagName;
        }
        // Order matters: initFragnment sets an adapter on the ViewPager found by setupView, and
        // the detail request comes last because its callback writes into those views.
        setupView();
        initFragnment();
        getTagDetail();
        StatisticHelper.onTagDetail();
    }

    private void setupView() {
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        head_layout = (LinearLayout) findViewById(R.id.login_layout);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_bg);
        head_layout = (LinearLayout) findViewById(R.id.login_layout);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout)
                findViewById(R.id.collapsing_toolbar_layout);
        mCollapsingToolbarLayout.setContentScrim(new BitmapDrawable(bitmap));
        // A blank single-space title keeps the collapsing header free of title text.
        mCollapsingToolbarLayout.setTitle(" ");
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        YiImageLoader.loadYiImage(this, "", mHeadShow = (CircleImageView) findViewById(R.id.head_img), R.drawable.head_default);
        tvTagName = (TextView) findViewById(R.id.tvTagName);
        tvTagName.setText(mTagName);
        tvTagNumber = (TextView) findViewById(R.id.tvTagNumber);
        // The use count stays blank until bindData formats it from the fetched tag.
        tvTagNumber.setText("");
        tvTagDesc = (TextView) findViewById(R.id.tvTagDesc);

        tagRelatedRV = (RecyclerView) findViewById(R.id.tagRelatedRV);
        // A one-span staggered grid laid out horizontally puts the related tags in a single row
        // that scrolls sideways.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, LinearLayout.HORIZONTAL);
        tagRelatedRV.setLayoutManager(staggeredGridLayoutManager);

        mTabView = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // With only three pages, a limit of 3 keeps every other page alive while the user swipes,
        // so their loaded lists are not torn down.
        mViewPager.setOffscreenPageLimit(3);
        // These two listeners link tabs and pager both ways: swiping moves the tab indicator and
        // tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabView));
        mTabView.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }

    private void initFragnment() {
        Bundle bundle = new Bundle();
        bundle.putString(TagBaseFragment.TAG_ID, mTagId);
        // The hot fragment is added first so it sits at position 0, matching case 0 in
        // onPageSelected.
        bundle.putInt(TagBaseFragment.MEDIA_TYPE, TagBaseFragment.MEDIA_TYPE_HOT);
        tagMediaFragment_hot = new TagMediaFragment();
        tagMediaFragment_hot.setArguments(bundle);
        mFragments.add(tagMediaFragment_hot);

        Bundle bundleInner = new Bundle();
        bundleInner.putString(TagBaseFragment.TAG_ID, mTagId);
        bundleInner.putInt(TagBaseFragment.MEDIA_TYPE, TagBaseFragment.MEDIA_TYPE_NEW);
        tagMediaFragment_new = new TagMediaFragment();
        tagMediaFragment_new.setArguments(bundleInner);
        mFragments.add(tagMediaFragment_new);

        // The user page gets only the tag id; it has no media type.
        Bundle bundleTagUser = new Bundle();
        bundleTagUser.putString(TagBaseFragment.TAG_ID, mTagId);
        tagUserFragment_user = new TagUserFragment();
        tagUserFragment_user.setArguments(bundleTagUser);
        mFragments.add(tagUserFragment_user);

        TagPagerAdapter mAdapter = new TagPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page fetches only while its list is empty, so going back to a page that
                // already loaded does not request it again.
                switch (position) {
                    case 0:
                        if (tagMediaFragment_hot.mCommunityList.size() == 0) {
                            tagMediaFragment_hot.fetchData();
                        }
                        break;
                    case 1:
                        if (tagMediaFragment_new.mCommunityList.size() == 0) {
                            tagMediaFragment_new.fetchData();
                        }
                        break;
                    case 2:
                        if (tagUserFragment_user.mUserList.size() == 0) {
                            tagUserFragment_user.fetchData();
                        }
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
        // Share starts doShare, and super still runs so the default menu handling is kept.
        if (item.getItemId() == R.id.share) {
            doShare();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no options menu when following is turned off in the SDK config.
        if (YiSnsSdk.getConfig().enableFollow) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared before inflating because this runs each time the menu is prepared,
        // and without it the share item would be added again each time.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard keeps the shared counter from going below zero.
        if (count > 0) {
            count--;
        }
    }

    @Override
    protected TagDetailConstract.DetailPresenter createPresenter() {
        return new TagDetailPresenter(this);
    }

    private void getTagDetail() {
        // Offline, no request is made and the header keeps the name taken from the intent; nothing
        // here retries later.
        if (!YiSnsSdk.getNetworkState().isNetWorkConnected()) {
            return;
        }
        getPresenter().getTagDetail(mTagId);
    }

    @Override
    public void onGetTagDetailSuccess(TagModel tag) {
        bindData(tag);
    }


    public class TagPagerAdapter extends FragmentPagerAdapter {

        public TagPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment built in initFragnment for that position; the cast is needed
            // because the list holds BasePageFragment.
            return (Fragment) mFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // After recreation the pager may hand back a restored fragment, so keep the fields on it.
            mFragments.set(position, (BasePageFragment) fragment);
            // Keeps the typed fields pointing at the fragments the pager actually shows, so
            // onPageSelected fetches on the live instances.
            switch (position) {
                case 0:
                    tagMediaFragment_hot = (TagMediaFragment) fragment;
                    break;
                case 1:
                    tagMediaFragment_new = (TagMediaFragment) fragment;
                    break;
                case 2:
                    tagUserFragment_user = (TagUserFragment) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Three pages, one per entry added in initFragnment.
            return mFragments.size();
        }
    }

    /**
     * Reads mtagModel at bind time; bindData attaches it only after mtagModel is set and has at
     * least one related tag.
     */
    private class RelatedTagAdapter extends BaseRecyclerAdapter {
        public RelatedTagAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void onBindViewData(BaseRecyclerAdapter.ViewHolder holder, int position) {
            final TagModel tagModel = mtagModel.relatedTags.get(position);
            String tagName = tagModel.name;
            // Same # prefix rule as the page title in onCreate.
            if (tagName != null && tagName.contains("#")) {
                Logger.print("already has #, skip");
            } else {
                tagName = "#" + tagName;
            }
            holder.getTextView(R.id.tagView).setText(tagName);
            holder.getTextView(R.id.tagView).getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // limit how deep related tag pages can be nested
                    if (count > 30) {
                        Logger.print("count > 30, skip");
                        return;
                    }
                    // Opens another detail page through an implicit action, passing the related
                    // tag's numeric id as a string and its raw name; the new page adds the #
                    // itself.
                    Intent intent = new Intent("action.PAGE_TAG_DETAIL");
                    intent.putExtra("TAG", String.valueOf(tagModel.id));
                    intent.putExtra("NAME", tagModel.name);
                    SnsRouter.with(TagDetailActivity.this).startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mtagModel.relatedTags.size();
        }
    }

    /**
     * Stores the model for later use by sharing and the related-tag adapter. A null or empty
     * relatedTags hides the strip; otherwise each call attaches a fresh adapter.
     */
    private void bindData(TagModel tagModel) {
        mtagModel = tagModel;
        // The tag's count is formatted into the tag_use_times string resource.
        tvTagNumber.setText(getString(R.string.tag_use_times, tagModel.count));
        YiImageLoader.loadYiImage(YiSnsSdk.getAppContext(), tagModel.img, mHeadShow, R.drawable.ic_tagpage_default);
        if (tagModel.relatedTags == null || tagModel.relatedTags.isEmpty()) {
            tagRelatedRV.setVisibility(View.GONE);
        } else {
            tagRelatedRV.setVisibility(View.VISIBLE);
            mRelatedAdapter = new RelatedTagAdapter(R.layout.sns_tag_related_item);
            tagRelatedRV.setAdapter(mRelatedAdapter);
        }
    }

    /**
     * Picks the share host by whether the current user is a China user and appends the tag id as
     * the last path segment.
     */
    private String getTagShareUrl(String tagID) {
        if (YiSnsSdk.getUserManager().isChinaUser()) {
            return "http://share.example/tagDetail/" + tagID;
        } else {
            return "http://share-intl.example/tagDetail/" + tagID;
        }
    }


    /**
     * Works even before details arrive: the thumbnail falls back to a default image when mtagModel
     * is null or has an empty img. The content and name both read as the bracketed share label
     * followed by the #-prefixed tag name.
     */
    private void doShare() {
        LocalMediaInfo mediaInfo = new LocalMediaInfo();
        mediaInfo.filePath = getTagShareUrl(mTagId);
        mediaInfo.thumb = (mtagModel == null || TextUtils.isEmpty(mtagModel.img) ? "http://share.example/assets/images/ic_launcher.png" : mtagModel.img);
        mediaInfo.content = "[" + getString(R.string.community_share_tag) + "] " + mTagName;
        mediaInfo.name = "[" + getString(R.string.community_share_tag) + "] " + mTagName;
        mediaInfo.type = 1;

        Bundle bundle = new Bundle();
        bundle.putSerializable("info", mediaInfo);
        // ShareFragment receives the media info under the "info" key and is shown over this
        // activity.
        ShareFragment shareFragment = (ShareFragment) ShareFragment.instantiate(this, ShareFragment.class.getName(), bundle);
        shareFragment.show(this);

        StatisticHelper.onShareH5("tag_share");
    }


}
