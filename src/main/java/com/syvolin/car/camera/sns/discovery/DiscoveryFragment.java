/*
 * Hosts the community discovery screen, with a scrolling layout that mounts four child fragments
 * (list, hot tags, banner, market) and gets its data through a presenter. initView calls
 * fetchData, which requests the banners and page 0. The presenter's callbacks pass each result to
 * the child fragment found by its container id. Pull-to-refresh starts again from page 0, and
 * reaching the bottom of the scroll view asks for the page id the last success returned. The
 * refresh spinner also marks a request in flight: getData turns it on, the success and failure
 * callbacks turn it off, and scroll paging waits while it is on.
 */
package com.syvolin.car.camera.sns.discovery;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.InvalidSignatureEvent;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.community.discovery.BannerFragment;
import com.syvolin.snssdk.community.discovery.DiscoveryContract;
import com.syvolin.snssdk.community.discovery.DiscoveryListFragment;
import com.syvolin.snssdk.community.discovery.DiscoveryPresenterImpl;
import com.syvolin.snssdk.community.discovery.HotTagsFragment;
import com.syvolin.snssdk.community.discovery.item.DiscoveryItem;
import com.syvolin.snssdk.community.discovery.item.HotTagItem;
import com.syvolin.snssdk.community.discovery.item.HotUserItem;
import com.syvolin.snssdk.model.BannerModel;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.widget.BaseSwipeRefreshLayout;

import java.util.List;

public class DiscoveryFragment extends BasePresentFragment<DiscoveryContract.Presenter> implements DiscoveryContract.View, SwipeRefreshLayout.OnRefreshListener, NestedScrollView.OnScrollChangeListener {
    private TextView emptyView;
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Page passed to the latest getData call, handed to the list fragment together with the data
     * that answers it.
     */
    private int mCurPageId;
    /**
     * Page id given by the presenter's last successful response; the next bottom-of-scroll load
     * requests it, and it stays 0 until a response arrives.
     */
    private int mNextPageId;
    private View flBanner;
    private View flMarket;
    private NestedScrollView mScrollView;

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
        emptyView = view.findViewById(R.id.error_view);
        mScrollView = view.findViewById(R.id.mScrollView);
        flBanner = view.findViewById(R.id.flBanner);
        flMarket = view.findViewById(R.id.flMarket);
        // The market container is shown only when isChinaApp is true, and AppUtil returns false,
        // so here it stays gone.
        flMarket.setVisibility(AppUtil.isChinaApp() ? View.VISIBLE : View.GONE);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_widget);
        // replace puts one fragment in each container instead of adding on top, and the callbacks
        // later cast findFragmentById on these same ids, so ids and types must stay paired.
        getChildFragmentManager().beginTransaction().replace(R.id.flDiscovery, new DiscoveryListFragment()).commitAllowingStateLoss();
        getChildFragmentManager().beginTransaction().replace(R.id.flHotTags, new HotTagsFragment()).commitAllowingStateLoss();
        getChildFragmentManager().beginTransaction().replace(R.id.flBanner, new BannerFragment()).commitAllowingStateLoss();
        getChildFragmentManager().beginTransaction().replace(R.id.flMarket, new MarketFragment()).commitAllowingStateLoss();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mScrollView.setOnScrollChangeListener(this);
        // Must come after mSwipeRefreshLayout is assigned, because getData turns its spinner on.
        fetchData();
        return view;
    }

    @Override
    public void getDiscoveryDataSuccess(List<DiscoveryItem> data, int pageID) {
        mSwipeRefreshLayout.setRefreshing(false);
        mNextPageId = pageID;
        emptyView.setVisibility(View.GONE);
        ((DiscoveryListFragment) getChildFragmentManager().findFragmentById(R.id.flDiscovery)).setRecoveryDatas(data, mCurPageId);
    }

    @Override
    public void getDataFailure(String msg) {
        L.d("error : " + msg);
        if (getActivity() == null) return;
        mSwipeRefreshLayout.setRefreshing(false);
        bindEmptyView(R.string.remind_no_content);
    }

    /**
     * The cast assumes flHotTags still holds the HotTagsFragment added in initView.
     */
    @Override
    public void getTagsSuccess(List<HotTagItem> data) {
        ((HotTagsFragment) getChildFragmentManager().findFragmentById(R.id.flHotTags)).updateData(data);
    }

    /**
     * Hot-user results are accepted and dropped.
     */
    @Override
    public void getFansSuccess(List<HotUserItem> data) {
    }

    @Override
    public void getBannerSuccess(List<BannerModel> data) {
        // An empty banner list hides the container; a non-empty one shows it again.
        if (data.size() == 0) {
            flBanner.setVisibility(View.GONE);
        } else {
            flBanner.setVisibility(View.VISIBLE);
        }
        ((BannerFragment) getChildFragmentManager().findFragmentById(R.id.flBanner)).updateData(data);
    }

    @Override
    public void invalidSignatureError() {
        // No local view changes; reacting to the failure is left to subscribers of
        // InvalidSignatureEvent on the bus.
        BusUtil.postEvent(new InvalidSignatureEvent());
    }

    @Override
    public void fetchData() {
        getPresenter().getBanner();
        getData(0);
    }

    private void getData(int pageId) {
        // The page is recorded before the request so the success callback can pass the matching
        // page to the list.
        mCurPageId = pageId;
        mSwipeRefreshLayout.setRefreshing(true);
        getPresenter().getFindList(pageId);
    }

    private void bindEmptyView(int resId) {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(resId);
    }

    @Override
    public void onRefresh() {
        getData(0);
        getPresenter().getBanner();
        StatisticHelper.refreshCommunity(1);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        //判断Y方向上是否滑动到ScrollView的底部
        if (mScrollView.getChildAt(0).getHeight() - mScrollView.getHeight()
                == mScrollView.getScrollY() && !mSwipeRefreshLayout.isRefreshing()) {
            getData(mNextPageId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
