/*
 * Shows one day's records as a horizontal list plus a total time label, with the data loaded by a
 * DayRecordPresenter. onCreateView wires a FlexibleAdapter over mDataList and then asks the
 * presenter to load. The presenter answers through onLoadRecordsSuccess or onLoadBlankList. Both
 * callbacks refill the same list instance and notify the adapter, because the adapter keeps that
 * list.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.items.DayRecordItem;
import com.syvolin.car.camera.mvp.constract.DayRecordConstract;
import com.syvolin.car.camera.mvp.presenter.DayRecordPresenter;
import com.syvolin.car.camera.view.NoTouchRecyclerView;
import com.syvolin.carcamerabase.mvp.MvpFragment;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class DayRecordFragment extends MvpFragment<DayRecordConstract.Presenter> implements DayRecordConstract.View {

    NoTouchRecyclerView mRecyclerView;

    TextView tvTotalTime;

    /**
     * The adapter wraps this exact list, so the callbacks clear and refill it rather than
     * assigning a new one.
     */
    List<DayRecordItem> mDataList = new ArrayList<>();
    private FlexibleAdapter mAdapter;

    public DayRecordFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_day_record, container, false);
        ButterKnife.bind(this, mView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new FlexibleAdapter<>(mDataList);
        mRecyclerView.setAdapter(mAdapter);
        // The load is requested only after the adapter is set, so a callback always finds mAdapter
        // ready.
        mvpPresenter.loadRecords();
        return mView;
    }

    @Override
    public boolean isActive() {
        // Counts as active until the fragment is detached.
        return !isDetached();
    }

    @Override
    protected DayRecordConstract.Presenter createPresenter() {
        return new DayRecordPresenter(this);
    }


    @Override
    public void onLoadRecordsSuccess(List<DayRecordItem> itemList, float time) {
        // time is treated as minutes and rounded once for each use, for example 125.4 rounds to
        // 125, giving hour 2 and minute 5.
        int hour = Math.round(time) / 60;
        int minute = Math.round(time) % 60;
        // %d does not pad with zeros, so the example above shows "2:5:00".
        String totalTime = String.format("%d:%d:00", hour, minute);
        tvTotalTime.setText(totalTime);

        mDataList.clear();
        mDataList.addAll(itemList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadBlankList(List<DayRecordItem> recordList) {
        // Replaces the list contents but leaves tvTotalTime as it was.
        mDataList.clear();
        mDataList.addAll(recordList);
        mAdapter.notifyDataSetChanged();
    }
}
