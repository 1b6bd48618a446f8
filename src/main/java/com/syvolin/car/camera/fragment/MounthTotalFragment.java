/*
 * Shows the current month's driving totals. onCreateView sets the month label, builds a range from
 * the first moment of this month to now, and requests stroke data for that range from
 * MirrorAPISourceData. The subscription is registered through addSubscription. Its onNext fills in
 * total distance and total time, and errors are only printed.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.ResponseExtra;
import com.syvolin.car.camera.model.StrokeItem;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.view.MediumTextView;
import com.syvolin.carcamerabase.base.BaseFragment;

import java.util.Calendar;
import java.util.List;

import rx.Subscriber;

public class MounthTotalFragment extends BaseFragment {
    MediumTextView tvTotalMile;
    MediumTextView tvTotalTime;
    MediumTextView tvMouth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mounth_total, container, false);
        ButterKnife.bind(this, view);

        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so January (0) is shown as "1月" and December (11) as
        // "12月".
        tvMouth.setText((month + 1) + "月");
        // The start is day 1 at 00:00:00.000 local time.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis();
        // The end is the current instant, so the range covers the month so far; on the 15th at
        // 10:00 it runs from day 1 at 00:00 to that moment.
        long end = System.currentTimeMillis();


        addSubscription(MirrorAPISourceData.getInstance()
                .fetchStroke(start, end)
                .subscribe(new Subscriber<ResponseExtra<List<StrokeItem>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseExtra<List<StrokeItem>> listResponseExtra) {
                        // A null totalDistance is shown as "0"; otherwise its string form fills
                        // the km format string.
                        tvTotalMile.setText(String.format(getString(R.string.km), listResponseExtra.totalDistance == null ? "0" : String.valueOf(listResponseExtra.totalDistance)));
                        // sumTravelTime arrives as a string and is divided by 60 before formatting
                        // with the hours string, so "150" gives 2.5. Float.parseFloat throws
                        // NumberFormatException on a non-numeric value.
                        float time = listResponseExtra.sumTravelTime == null ? 0f : Float.parseFloat(listResponseExtra.sumTravelTime) / 60.0f;
                        tvTotalTime.setText(String.format(getString(R.string.h), time));
                    }
                }));

        return view;
    }
}
