/*
 * Report screen that reuses ReportFragment's layout and report logic. It only adds a click
 * listener that calls doReport when the report button is pressed.
 */
package com.syvolin.car.camera.sns.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.car.camera.R;
import com.syvolin.snssdk.community.report.ReportFragment;

public class CameraSnsReportFragment extends ReportFragment implements View.OnClickListener {
    /**
     * Type and id go into the arguments bundle, which the fragment manager keeps when the fragment
     * is recreated, unlike constructor fields.
     */
    public static CameraSnsReportFragment newInstance(int type, String data) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("id", data);
        CameraSnsReportFragment fragment = new CameraSnsReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // The parent builds the view first, and the lookup assumes that view contains btn_report.
        View view = super.initView(inflater, container);
        view.findViewById(R.id.btn_report).setOnClickListener(this);
        return view;
    }


    @Override
    public void onClick(View v) {
        // Only btn_report is handled; clicks from any other id fall through with no effect.
        switch (v.getId()) {
            case R.id.btn_report:
                doReport();
                break;
        }
    }


}
