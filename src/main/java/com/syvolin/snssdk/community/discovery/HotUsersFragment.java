/*
 * Shows recommended users in a horizontally scrolling list and opens a user's profile when one is
 * tapped. The adapter is built in onCreateView, so updateData must come after the view is created.
 * The fragment keeps a parallel list, mDataList, which lets a clicked position be turned back into
 * the user's id.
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
import com.syvolin.snssdk.community.discovery.item.HotUserItem;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.StatisticHelper;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class HotUsersFragment extends BaseFragment implements FlexibleAdapter.OnItemClickListener {

    RecyclerView mRecycerView;
    /**
     * Kept in step with the adapter so that onItemClick can look up the tapped user by position.
     */
    List<HotUserItem> mDataList = new ArrayList<>();
    FlexibleAdapter mListAdapter;
    LinearLayoutManager mLinearLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sns_fragment_hot_users, null);
        mRecycerView = (RecyclerView) view.findViewById(R.id.recommend_user);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        // Horizontal orientation lays the users out in a single scrolling row.
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycerView.setLayoutManager(mLinearLayoutManager);
        mRecycerView.setItemAnimator(new DefaultItemAnimator());
        mRecycerView.setHasFixedSize(true);
        mListAdapter = new FlexibleAdapter(mDataList).addListener(this);
        mRecycerView.setAdapter(mListAdapter);

        return view;
    }

    /**
     * Replaces the whole set; mListAdapter must already exist, since only onCreateView creates it.
     */
    public void updateData(List<HotUserItem> data) {
        mDataList.clear();
        mDataList.addAll(data);
        mListAdapter.updateDataSet(data);
    }


    @Override
    public boolean onItemClick(int position) {
        // The click is recorded twice: the position via tagClick before navigating, and a hot-user
        // event after.
        StatisticHelper.tagClick(String.valueOf(position));
        Intent intent = new Intent("action.PAGE_USER_PROFILE");
        // The profile screen receives only the user id, converted to a string, under the
        // CommunityModel key.
        intent.putExtra("CommunityModel", String.valueOf(mDataList.get(position).fansModel.userId));
        SnsRouter.with(getContext()).startActivity(intent);

        StatisticHelper.onHotUserClick();
        // Returning false leaves the item's activated state unchanged in FlexibleAdapter.
        return false;
    }

}
