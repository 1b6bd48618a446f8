/*
 * Builds a seven-day driving-record list that ends today. It first shows one blank item per day,
 * then fetches records for the same range. Each day that has a record is replaced with an item
 * scaled against the longest day's time, and the view also receives the total time. mDataList is
 * shared between the blank stage, the fill stage and the view.
 */
package com.syvolin.car.camera.mvp.presenter;

import com.syvolin.car.camera.items.DayRecordItem;
import com.syvolin.car.camera.model.CarRecord;
import com.syvolin.car.camera.mvp.constract.DayRecordConstract;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.utils.L;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class DayRecordPresenter implements DayRecordConstract.Presenter {
    /**
     * Seven days counted including today, which fixes both the fetched range and the number of
     * list items.
     */
    public static final int DAY_COUNT = 7;
    private DayRecordConstract.View mView;
    List<DayRecordItem> mDataList = new ArrayList<>();

    public DayRecordPresenter(DayRecordConstract.View view) {
        this.mView = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void loadRecords() {
        long current = System.currentTimeMillis();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(current);
        //结束日期为今天 23:59:59
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        //结束日期的毫秒值
        long endDay = calendar.getTimeInMillis();

        // Moves back DAY_COUNT - 1 = 6 days, so a run on the 10th starts on the 4th at 00:00:01.
        // Calendar is lenient by default, so a value below 1 rolls back into the previous year.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - DAY_COUNT + 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 1);
        //开始日期的毫秒值
        long startDay = calendar.getTimeInMillis();

        // Advances the calendar one day per pass from the start day, giving seven yyyyMMdd keys in
        // oldest-first order, each paired with a 0 ratio.
        for (int i = 0; i < DAY_COUNT; i++) {
            String day = DateUtil.formatDateToString(calendar.getTimeInMillis(), "yyyyMMdd");
            CarRecord carRecord = new CarRecord(day);
            DayRecordItem item = new DayRecordItem(carRecord, 0.0F);
            mDataList.add(item);
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
        }
        // Shows the placeholders before the request, so the view has all seven days even if the
        // fetch fails.
        mView.onLoadBlankList(mDataList);
        Subscription subscription = MirrorAPISourceData.getInstance().fetchDayRecords(startDay, endDay)
                   .subscribe(new Subscriber<ArrayList<CarRecord>>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only printed, and the blank list stays on screen.
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(ArrayList<CarRecord> carRecords) {
                            L.d("carRecords : " + carRecords.size());
                            // The largest single-day time becomes the scale for every item, and
                            // totalTime is the sum passed to the view.
                            float maxTime = 0.0F;
                            float totalTime = 0.0F;
                            for (CarRecord carRecord : carRecords) {
                                maxTime = Math.max(maxTime, carRecord.getTime());
                                totalTime += carRecord.getTime();
                            }
                            for (CarRecord carRecord : carRecords) {
                                DayRecordItem dayRecordItem = new DayRecordItem(carRecord, maxTime);
                                for (int i = 0; i < mDataList.size(); i++) {
                                    // Matching uses DayRecordItem.equals. Each match is replaced
                                    // at the same index, so the oldest-first order is kept.
                                    if (dayRecordItem.equals(mDataList.get(i))) {
                                        mDataList.remove(i);
                                        mDataList.add(i, dayRecordItem);
                                    }
                                }
                            }
                            mView.onLoadRecordsSuccess(mDataList, totalTime);
                        }
                    });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }
}
