/*
 * Hosts the discovery screen by placing four child fragments (hot users, the discovery grid, hot
 * tags and the banner) into its layout. It drives a presenter whose results come back through the
 * View callbacks here. Each success callback returns early when the fragment has no activity,
 * otherwise it finds the child by container id and passes the list on. Paging uses mCurPageId, set
 * when a request goes out, and mNextPageId, taken from each grid response. Pull-to-refresh
 * restarts at page 0, and reaching the scroll bottom asks for the next page.
 */
package com.syvolin.snssdk.community.discovery;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.community.discovery.item.DiscoveryItem;
import com.syvolin.snssdk.community.discovery.item.HotTagItem;
import com.syvolin.snssdk.community.discovery.item.HotUserItem;
import com.syvolin.snssdk.model.BannerModel;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.widget.BaseSwipeRefreshLayout;

import java.util.List;

public class DiscoveryFragment extends BasePresentFragment<DiscoveryContract.Presenter> implements DiscoveryContract.View, SwipeRefreshLayout.OnRefreshListener, NestedScrollView.OnScrollChangeListener {
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private NestedScrollView mScrollView;
    private TextView emptyView;

    /**
     * 当前请求的页面Id
     */
    private int mCurPageId;
    /**
     * Page id the last successful grid response named as next. It stays 0 until the first response
     * arrives.
     */
    private int mNextPageId;


    @Override
    protected DiscoveryContract.Presenter createPresenter() {
        return new DiscoveryPresenterImpl(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.sns_discover_layout, container, false);
        emptyView = (TextView) view.findViewById(R.id.error_view);
        mScrollView = (NestedScrollView) view.findViewById(R.id.mScrollView);
        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        // Each child is placed by container id, and the callbacks below find it again by the same
        // id and cast it. The id and child class here must stay paired with those casts.
        getChildFragmentManager().beginTransaction().replace(R.id.flHotUsers, new HotUsersFragment()).commitAllowingStateLoss();
        getChildFragmentManager().beginTransaction().replace(R.id.flDiscovery, new DiscoveryListFragment()).commitAllowingStateLoss();
        getChildFragmentManager().beginTransaction().replace(R.id.flHotTags, new HotTagsFragment()).commitAllowingStateLoss();
        getChildFragmentManager().beginTransaction().replace(R.id.flBanner, new BannerFragment()).commitAllowingStateLoss();

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mScrollView.setOnScrollChangeListener(this);

        // Requests start before the view is returned. mSwipeRefreshLayout must already be
        // assigned, since getData sets it refreshing.
        fetchData();
        return view;
    }

    @Override
    public void getDiscoveryDataSuccess(List<DiscoveryItem> datas, int nextPageId) {
        // The response can arrive after the fragment has left its activity. Returning here keeps
        // it from touching views in that state.
        if (getActivity() == null) {
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);
        emptyView.setVisibility(View.GONE);
        // 设置页面获取数据
        mNextPageId = nextPageId;
        DiscoveryListFragment fragment = (DiscoveryListFragment) getChildFragmentManager().findFragmentById(R.id.flDiscovery);
        // Passes the page that was requested, not the next one. For page 0 the grid replaces its
        // list; for any other page it takes the load-more path.
        fragment.setRecoveryDatas(datas, mCurPageId);
    }

    @Override
    public void getDataFailure(String error) {
        L.d("error : " + error);
        if (getActivity() == null) {
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // Shows the empty message even if earlier pages are still in the grid. The message stays
        // visible until a later grid success hides it.
        bindEmptyView(R.string.remind_no_content);
    }

    @Override
    public void invalidSignatureError() {
    }

    @Override
    public void getFansSuccess(List<HotUserItem> list) {
        if (getActivity() == null) {
            return;
        }
        HotUsersFragment fragment = (HotUsersFragment) getChildFragmentManager().findFragmentById(R.id.flHotUsers);
        fragment.updateData(list);
    }

    @Override
    public void getTagsSuccess(List<HotTagItem> list) {
        if (getActivity() == null) {
            return;
        }
        HotTagsFragment fragment = (HotTagsFragment) getChildFragmentManager().findFragmentById(R.id.flHotTags);
        fragment.updateData(list);
    }

    @Override
    public void getBannerSuccess(List<BannerModel> list) {
        if (getActivity() == null) {
            return;
        }
        BannerFragment fragment = (BannerFragment) getChildFragmentManager().findFragmentById(R.id.flBanner);
        fragment.updateData(list);
    }

    @Override
    public void fetchData() {
        // Asks for the banner and page 0 of the grid. The banner request has no page id.
        getPresenter().getBanner();
        getData(0);
    }

    private void getData(int pageId) {
        // Recorded before the request because the response carries only the next page id. The
        // success callback needs this value to tell a reload from an append.
        mCurPageId = pageId;
        mSwipeRefreshLayout.setRefreshing(true);
        getPresenter().getFindList(pageId);
    }

    private void bindEmptyView(int error) {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(error);
    }

    @Override
    public void onRefresh() {
        getData(0);
        getPresenter().getBanner();
        StatisticHelper.refreshCommunity(1);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The bottom is reached when the content height minus the viewport height equals the
        // scroll offset. For example, 3000 px of content in a 1200 px view is at the bottom when
        // scrollY is 1800. getData turns refreshing on, so the isRefreshing check stops further
        // scroll events from sending another request while one is pending.
        if (!mSwipeRefreshLayout.isRefreshing() && mScrollView.getChildAt(0).getHeight() - mScrollView.getHeight() == mScrollView.getScrollY()) {
            //加载更多功能的代码
            getData(mNextPageId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
