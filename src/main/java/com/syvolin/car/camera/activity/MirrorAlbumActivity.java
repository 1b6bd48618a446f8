/*
 * Shows the mirror camera's album as tabbed pages and handles pull-to-refresh, the edit-mode title
 * bar and leaving the album. onCreate binds the views, registers on the event bus, wires two tab
 * layouts to one pager and starts a file fetch through MirrorAlbumSourceData. The fetch (and each
 * pull-to-refresh) ends when a RefreshDataEvent arrives, which clears both the loading dialog and
 * the refresh spinner. Edit-mode events run the title layout's show or hide animation, and its
 * progress callbacks cross-fade the normal toolbar with the edit toolbar. A failed Wi-Fi event
 * closes the screen, and the bus registration from onCreate is removed in onDestroy.
 */
package com.syvolin.car.camera.activity;

import android.animation.Animator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.adapter.MirrorViewpagerAdapter;
import com.syvolin.car.camera.event.AlbumEditModeChangeEvent;
import com.syvolin.car.camera.event.AlbumSelectCountEvent;
import com.syvolin.car.camera.event.ConnectMirrorWifiEvent;
import com.syvolin.car.camera.event.RefreshDataEvent;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAlbumSourceData;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.view.CustomViewPager;
import com.syvolin.car.camera.widget.AnimShapeLinearLayout;
import com.syvolin.car.camera.widget.VpSwipeRefreshLayout;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;

public class MirrorAlbumActivity extends BaseActivity implements ViewPager.OnPageChangeListener, AnimShapeLinearLayout.AnimatorProgressListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String IMAGE = "image";
    public static final String LOOP = "loop";

    public static final String LOCK = "lock";
    private static final int TAB_PHOTO = 0;
    private static final int TAB_VIDEO = 1;

    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;

    @BindView(R.id.viewpager)
    CustomViewPager mViewPager;

    @BindView(R.id.llAlbumTitle)
    AnimShapeLinearLayout llAlbumTitle;

    @BindView(R.id.album_toolbar)
    Toolbar animToolbar;

    @BindView(R.id.main_toolbar)
    Toolbar mToolbar;

    @BindView(R.id.animTabLayout)
    TabLayout animTabLayout;

    @BindView(R.id.mSwipeRefreshLayout)
    VpSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Supplies the page fragments and the custom tab views for both tab layouts, and answers
     * per-page back navigation for onBackPressed.
     */
    private MirrorViewpagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.makeStatusBarTransparent(this);
        setContentView(R.layout.activity_album);
        // Binding must come first, because every line below uses the injected view fields.
        ButterKnife.bind(this);
        // Registration happens before fetchVideoList so that the RefreshDataEvent which ends the
        // fetch reaches this activity.
        BusUtil.register(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mPagerAdapter = new MirrorViewpagerAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps pages up to two positions away from the current one alive instead of recreating
        // them on each swipe.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setDisableScroll(false);
        // Both tab layouts follow the same pager, so the normal title and the edit-mode title show
        // the same page.
        mTabLayout.setupWithViewPager(mViewPager);
        animTabLayout.setupWithViewPager(mViewPager);
        // Must run after setupWithViewPager, because the tabs it customises are created from the
        // adapter's pages by that call.
        setTablayout();
        mToolbar.setTitle(R.string.mirror_album);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.main_title));
        animToolbar.setTitleTextColor(getResources().getColor(R.color.main_title));
        animToolbar.setNavigationIcon(R.mipmap.ic_back);
        mToolbar.setNavigationIcon(R.mipmap.ic_back);
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        fetchVideoList();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    /**
     * Selects the tab at this position in both layouts, and skips a layout that has no tab there.
     */
    private void selectTab(int position) {
        TabLayout.Tab tab0 = mTabLayout.getTabAt(position);
        if (tab0 != null) {
            tab0.select();
        }

        TabLayout.Tab tab1 = animTabLayout.getTabAt(position);
        if (tab1 != null) {
            tab1.select();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setTablayout() {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(mPagerAdapter.getTabView(i));
                if (tab.getCustomView() != null) {
                    // The custom view's parent is the tab's own view, and it is tagged with its
                    // index so the tab can be identified from the view alone.
                    View tabView = (View) tab.getCustomView().getParent();
                    tabView.setTag(i);
                }
            }
        }

        // The edit-mode layout gets its own fresh tab views from the adapter, without index tags.
        for (int i = 0; i < animTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = animTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(mPagerAdapter.getTabView(i));
            }
        }
    }

    private void fetchVideoList() {
        // The loading dialog stays up until onRefreshDataEvent dismisses it.
        getHelper().showLoading(this);
        MirrorAlbumSourceData.getInstance().fetchAllFiles();
    }

    @Subscribe
    public void onRefreshDataEvent(RefreshDataEvent event) {
        // Ends both the initial load and a pull-to-refresh, since either fetch posts the same
        // event.
        getHelper().dismissLoading();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtil.unregister(this);
    }

    private void showDrawable(int resId, TextView tv) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
        tv.setText("");
    }

    @Override
    public void onBackPressed() {
        // If the current page has its own back step, that step is taken and the activity stays
        // open.
        if (mPagerAdapter.canGoBack(mViewPager.getCurrentItem())) {
            mPagerAdapter.goBack(mViewPager.getCurrentItem());
            return;
        }
        // While the phone is on the mirror's Wi-Fi, leaving asks for confirmation first.
        // Confirming disconnects and finishes, and cancelling only closes the dialog.
        if (WifiHelper.getInstance().isMirrorWifiConnected()) {
            getHelper().showDialog(R.string.make_sure_disconnect_cam, new MaterialDialogClickListener() {
                @Override
                public void onDialogPositiveClick(MaterialDialog dialog) {
                    WifiHelper.getInstance().disconnectMirrorWifi();
                    finish();
                }

                @Override
                public void onDialogNegativeClick(MaterialDialog dialog) {
                    dialog.dismiss();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onShowAnimationStart(Animator animation) {

    }

    @Subscribe
    public void onConnectCameraWifiEvent(ConnectMirrorWifiEvent event) {
        // A failed connection reports the lost camera and closes the album, since the files come
        // from the camera.
        if (!event.isSuccess) {
            getHelper().showMessage(R.string.disconnect_cam);
            finish();
        }
    }

    @Subscribe
    public void onAlbumEditEvent(AlbumEditModeChangeEvent event) {
        // Edit mode opens the animated title from the touch point and locks paging, so selection
        // stays on one page. Leaving edit mode reverses both.
        if (event.isEnter()) {
            llAlbumTitle.show(this, event.getTouchX(), event.getTouchY());
            mViewPager.setDisableScroll(true);
        } else {
            llAlbumTitle.hide(this);
            mViewPager.setDisableScroll(false);
        }
    }

    @Subscribe
    public void onAlbumSelectCountEvent(AlbumSelectCountEvent event) {
        // The count is passed as a string into the formatted title, for example 3 gives the
        // resource text with 3 filled in.
        String text = String.format(getString(R.string.album_choose_count), String.valueOf(event.count));
        animToolbar.setTitle(text);
    }

    @Override
    public void onShowAnimationEnd(Animator animation) {

    }

    @Override
    public void onHideAnimationStart(Animator animation) {

    }

    @Override
    public void onHideAnimationEnd(Animator animation) {

    }

    @Override
    public void onProgress(float value) {
        // value moves the two toolbars in opposite directions. At 0 the main toolbar is opaque and
        // the edit toolbar is invisible, and at 1 it is the reverse.
        mToolbar.setAlpha(1 - value);
        animToolbar.setAlpha(value);
        // The indicator alpha is (1 - value) * 153 on white, for example 0x99FFFFFF at 0 and
        // 0x4CFFFFFF at 0.5 (76).
        animTabLayout.setSelectedTabIndicatorColor((int) ((1 - value) * 153) << 24 | 0x00FFFFFF);
        int color = ((int) ((1 - value) * 255) << 24 | 0x00FFFFFF);
        // The text alpha is floored at 178 (0xb2). At value 0.2 the alpha is 204 and is kept,
        // while at 0.5 it is 127 and is raised to 0xb2ffffff.
        if (Color.alpha(color) < 178) {
            color = 0xb2ffffff;
        }
        L.d(Integer.toHexString(color) + " : onProgress color," + mTabLayout.getSelectedTabPosition());
        // Only the selected tab in the edit-mode layout has its label recoloured.
        View customView = animTabLayout.getTabAt(animTabLayout.getSelectedTabPosition()).getCustomView();
        if (customView != null) {
            ((TextView)customView.findViewById(R.id.tabTv)).setTextColor(color);
        }
    }

    @Override
    public void onRefresh() {
        // Completion is reported through onRefreshDataEvent, which stops the spinner.
        MirrorAlbumSourceData.getInstance().fetchAllFiles();
    }
}
