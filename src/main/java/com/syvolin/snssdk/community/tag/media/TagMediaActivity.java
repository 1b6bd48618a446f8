/*
 * Shows a vertical list of media for the tag passed in the "TAG" intent extra, loaded in pages of
 * 20 from RetrofitSourceData.getTagMediaList. initView wires up the views, pull-to-refresh (which
 * restarts at page 0) and a scroll listener that asks for the next page once the last row is
 * visible and no request is running. getCategoryData starts a request whose success goes to
 * bindData. bindData replaces the list on page 0, appends on later pages and pushes the list into
 * a MediaListAdapter it creates on first use. mSubscription is shared by the scroll guard and
 * onDestroy, which unsubscribes it.
 */
package com.syvolin.snssdk.community.tag.media;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.community.medialist.MediaListAdapter;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.IndexModel;
import com.syvolin.snssdk.model.IndexResultModel;
import com.syvolin.snssdk.widget.BaseSwipeRefreshLayout;
import com.syvolin.snssdk.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class TagMediaActivity extends BaseActivity {
    /**
     * Read from the "TAG" extra and sent with every request; when it is null no first page is
     * loaded.
     */
    private String tag;
    private String name;
    /**
     * Index of the next page to request; pull-to-refresh sets it to 0, and bindData raises it only
     * after a non-empty page, so an empty page makes the next scroll ask for the same index again.
     */
    private int mPageId = 0;
    private MediaListAdapter adapter;
    /**
     * Items gathered across all loaded pages; this is the list handed to the adapter.
     */
    private List<IndexModel> mCommunityList;
    private RecyclerView mListView;
    private LinearLayoutManager layoutManager;
    private TextView errorView;
    private CustomTitleBar titleBar;
    /**
     * Refreshed on every scroll event and compared with the adapter's item count to detect the
     * bottom of the list.
     */
    private int lastVisibleItem;
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the latest request, used to block a second page load while one is running and to
     * cancel it in onDestroy.
     */
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_category_layout);
        initView();
    }

    private void initView() {
        tag = getIntent().getStringExtra("TAG");
        name = getIntent().getStringExtra("NAME");
        errorView = (TextView) findViewById(R.id.error_view);
        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mListView = (RecyclerView) findViewById(R.id.recyclerView);
        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
        if (name != null) {
            titleBar.setMiddleTitle(name);
        }
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setHasFixedSize(true);

        if (mCommunityList == null) {
            mCommunityList = new ArrayList<>();
        }
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 0 makes bindData clear the old items and show the first page
                // alone.
                mPageId = 0;
                getCategoryData(tag);
            }
        });
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: after one page of 20 items, rows 0 to 19 exist, and lastVisibleItem 19
                // plus 1 equals 20, so the next page loads; the subscription check stops a second
                // load while the last request is still subscribed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null
                        && lastVisibleItem + 1 == adapter.getItemCount()
                        && (mSubscription == null || mSubscription.isUnsubscribed())) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    getCategoryData(tag);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });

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
        // The first page loads only when a tag was supplied.
        if(tag!=null){
            getCategoryData(tag);
        }
    }

    public void getCategoryData(String tag) {
        // Without a network the no-content text is set and the spinner stopped, and no request is
        // made.
        if (!YiSnsSdk.getNetworkState().isNetWorkConnected()) {
            errorView.setText(R.string.remind_no_content);
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        mSwipeRefreshLayout.setRefreshing(true);
        // On error only the spinner stops; mPageId and the list stay as they were, so the same
        // page is asked for on the next try.
        mSubscription = RetrofitSourceData.getInstance().getTagMediaList(tag, mPageId, 20)
                .subscribe(new Action1<IndexResultModel>() {
                    @Override
                    public void call(IndexResultModel indexResultModel) {
                        bindData(indexResultModel.items);
                    }
                },e->mSwipeRefreshLayout.setRefreshing(false));
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the callbacks from reaching views of a destroyed activity.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void bindData(List<IndexModel> list) {
        mSwipeRefreshLayout.setRefreshing(false);
        if (list != null && list.size() > 0) {
            errorView.setVisibility(View.GONE);
            // Example: page 0 with 20 items clears the list, adds 20 and sets mPageId to 1; a
            // second page of 20 is appended for 40 items and mPageId 2.
            if (mPageId == 0) {
                mCommunityList.clear();
            }
            mCommunityList.addAll(list);
            mPageId++;
        } else {

            // An empty first page shows the no-content message; an empty later page keeps the
            // items already shown.
            if (mPageId == 0) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(R.string.remind_no_content);
            }
        }
        // The adapter exists only after the first response, so until then the scroll listener's
        // adapter check blocks paging.
        if (adapter == null) {
            adapter = new MediaListAdapter(TagMediaActivity.this);
            mListView.setAdapter(adapter);
        }
        adapter.setData(mCommunityList);
        adapter.notifyDataSetChanged();
    }

}
