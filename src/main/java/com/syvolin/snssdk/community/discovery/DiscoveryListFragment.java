/*
 * Shows discovery items in a three-column grid that sits inside the parent's scroll view. The
 * parent feeds it through setRecoveryDatas, replacing the list on page 0 and taking the load-more
 * path otherwise. Tapping an item opens the post detail page for that item's media id.
 */
package com.syvolin.snssdk.community.discovery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseFragment;
import com.syvolin.snssdk.community.discovery.adapter.DiscoveryAdapter;
import com.syvolin.snssdk.community.discovery.item.DiscoveryItem;
import com.syvolin.snssdk.model.BaseModel;
import com.syvolin.snssdk.model.FindModel;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.widget.GridItemDecoration;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryListFragment extends BaseFragment implements FlexibleAdapter.OnItemClickListener {
    /**
     * 发现信息UI展示类
     * RecyclerView
     */
    RecyclerView mRecyclerView;

    /**
     * 数据适配
     */
    DiscoveryAdapter mListAdapter;
    /**
     * Starts empty and is handed to the adapter at creation. Later data goes through adapter calls
     * rather than through this field.
     */
    List<DiscoveryItem> mDataList = new ArrayList<>();
    GridLayoutManager mGridLayoutManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sns_fragment_discovery_list, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);

        mGridLayoutManager = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(itemAnimator);

        GridItemDecoration gridItemDecoration = new GridItemDecoration(getContext(), false);
        gridItemDecoration.setDecorationColor(Color.WHITE);
        gridItemDecoration.setDecorationSize(getResources().getDimensionPixelSize(R.dimen.length_4));
        mRecyclerView.addItemDecoration(gridItemDecoration);
        // Nested scrolling is off, so the grid does not scroll by itself. The parent's
        // NestedScrollView moves it and detects the bottom for paging.
        mRecyclerView.setNestedScrollingEnabled(false);
        FindModel findModel = new FindModel();
        findModel.mediaType = BaseModel.MEDIA_TYPE_PIC;

        // Static call on the library class rather than on this fragment's adapter.
        FlexibleAdapter.enableLogs(true);
        mListAdapter = new DiscoveryAdapter(mDataList);
        mListAdapter.addListener(this);
        mRecyclerView.setAdapter(mListAdapter);
        return view;
    }

    /**
     * Must run after onCreateView, because mListAdapter is created there. A pageId of 0 replaces
     * the whole data set, as on refresh. Any other id passes datas to onLoadMoreComplete as the
     * next page.
     */
    public void setRecoveryDatas(List<DiscoveryItem> datas, int pageId) {
        if (pageId == 0) {
            mListAdapter.updateDataSet(datas);
        } else {
            mListAdapter.onLoadMoreComplete(datas);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onItemClick(int position) {
        DiscoveryItem discoveryItem = mListAdapter.getItem(position);
        Intent intent = new Intent("action.PAGE_COMMUNITY_DETAIL");
        intent.putExtra("CommunityModel", discoveryItem.model.mediaId);
        SnsRouter.with(getActivity()).startActivity(intent);
        return false;
    }
}
