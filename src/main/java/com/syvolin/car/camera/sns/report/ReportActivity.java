/*
 * Shows CameraSnsReportFragment under a toolbar titled for community reports, passing the intent's
 * "CommunityModel" string as the report id with type 0.
 */
package com.syvolin.car.camera.sns.report;

import android.os.Bundle;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;

public class ReportActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.report_community);
        setContentView(R.layout.activity_sns);
        // If the extra is missing this is null, and it is passed on unchanged.
        String data = getIntent().getStringExtra("CommunityModel");
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, CameraSnsReportFragment.newInstance(0, data)).commitAllowingStateLoss();

    }

}
