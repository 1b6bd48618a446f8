/*
 * Shows hot tags in a horizontally scrolling list and opens a tag detail screen when one is
 * tapped. The adapter is created in onCreateView, so the owner must call updateData only after the
 * view exists. The fragment keeps its own copy of the items in mDataList, so that a clicked
 * position can be mapped back to the tag's id and name.
 */
package com.syvolin.snssdk.community.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseFragment;
import com.syvolin.snssdk.community.discovery.item.HotTagItem;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.StatisticHelper;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门标签
 */
public class HotTagsFragment extends BaseFragment implements FlexibleAdapter.OnItemClickListener {

    RecyclerView mRecycerView;
    /**
     * Mirror of the adapter's contents, indexed by click position; it has to be refilled together
     * with the adapter or clicks will read the wrong tag.
     */
    List<HotTagItem> mDataList = new ArrayList<>();
    FlexibleAdapter mListAdapter;
    LinearLayoutManager mLinearLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sns_fragment_hot_tags, null);
        mRecycerView = (RecyclerView) view.findViewById(R.id.mRecycerView);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycerView.setLayoutManager(mLinearLayoutManager);
        mRecycerView.setItemAnimator(new DefaultItemAnimator());
        mRecycerView.setHasFixedSize(true);
        // The adapter starts on the current list and reports clicks back to this fragment.
        mListAdapter = new FlexibleAdapter(mDataList).addListener(this);
        mRecycerView.setAdapter(mListAdapter);

        return view;
    }

    /**
     * Requires onCreateView to have run, because mListAdapter is assigned there; the old items are
     * dropped rather than merged.
     */
    public void updateData(List<HotTagItem> data) {
        mDataList.clear();
        mDataList.addAll(data);
        mListAdapter.updateDataSet(data);
    }


    @Override
    public boolean onItemClick(int position) {
        // The clicked position is recorded as a string for statistics before navigating.
        StatisticHelper.tagClick(String.valueOf(position));

        // The detail screen is reached through SnsRouter by action string, with the tag id as a
        // string under TAG and its display name under NAME.
        Intent intent = new Intent("action.PAGE_TAG_DETAIL");
        intent.putExtra("TAG", mDataList.get(position).mClassify.id + "");
        intent.putExtra("NAME", mDataList.get(position).mClassify.name);
        SnsRouter.with(getContext()).startActivity(intent);

        // Returning false tells FlexibleAdapter not to mark the item as activated.
        return false;
    }


}
