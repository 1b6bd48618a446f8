/*
 * Shows one day's record as a bar in a chart with a date label beneath it. The bar's value is the
 * record's time divided by a maximum passed in at construction. The label is either the record's
 * date as month/day or a fixed word for today or yesterday. The item that falls on today also
 * loses its right margin.
 */
package com.syvolin.car.camera.items;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.CarRecord;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.view.CountItemView;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.Calendar;
import java.util.List;

public class DayRecordItem extends AbstractFlexibleItem<DayRecordItem.DayRecordViewHolder> {

    private CarRecord mCarRecord;
    /**
     * The divisor for the bar value. bindViewHolder replaces 0 with 1 in this field.
     */
    private float mMaxValue;

    public DayRecordItem(CarRecord carRecord, float maxValue) {
        mCarRecord = carRecord;
        mMaxValue = maxValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DayRecordItem item = (DayRecordItem) o;
        // Equality depends only on the record's date string. Two records of the same day count as
        // one item.
        return mCarRecord.getDate().equals(item.mCarRecord.getDate());
    }

    /**
     * The Layout resource needed by this viewType.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.day_record_item;
    }

    @Override
    public DayRecordViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater,
                                                ViewGroup parent) {
        return new DayRecordViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, DayRecordViewHolder holder, int position,
                               List payloads) {
        // This avoids dividing by zero. The replacement is stored in the field, so it lasts beyond
        // this bind.
        if (mMaxValue == 0) mMaxValue = 1;
        // For example, a time of 30 with a maximum of 120 gives a value of 0.25.
        float value = mCarRecord.getTime() / mMaxValue;
        holder.columnarView.setValue(value, position, true);
        // The stored date must be in yyyyMMdd form. It is parsed to epoch milliseconds and then
        // reformatted as month/day.
        long dataTime = DateUtil.convertStringToTime(mCarRecord.getDate(), "yyyyMMdd");
        String date = DateUtil.formatDateToString(dataTime,"MM/dd");
        Calendar calendar = Calendar.getInstance();
        // Both the day of the year and the year are compared.
        int todayIndex = calendar.get(Calendar.DAY_OF_YEAR);
        int todayYear = calendar.get(Calendar.YEAR);
        // Going back one day can cross into the previous year, so the year is read again after the
        // step back.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        int yesterdayIndex = calendar.get(Calendar.DAY_OF_YEAR);
        int yesterdayYear = calendar.get(Calendar.YEAR);
        // The same Calendar is reused to read the record's own day and year.
        calendar.setTimeInMillis(dataTime);
        int itemIndex = calendar.get(Calendar.DAY_OF_YEAR);
        int itemYear = calendar.get(Calendar.YEAR);
        RecyclerView.LayoutParams layoutParams =
                (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The default margin is restored on every bind, because a recycled holder may have had it
        // set to 0 earlier.
        layoutParams.rightMargin = ScreenUtil.dip2px(16);
        // Both day and year must match, so the same calendar day in another year is not labelled
        // today.
        if (itemIndex == todayIndex && itemYear == todayYear) {
            date = "今天";
            layoutParams.rightMargin = 0;
        }else {
            if (itemIndex == yesterdayIndex && itemYear == yesterdayYear) {
                date = "昨天";
            }
        }
        holder.tvDate.setText(date);
    }

    class DayRecordViewHolder extends FlexibleViewHolder {

        @BindView(R.id.columnarView)
        CountItemView columnarView;
        @BindView(R.id.tvDate)
        TextView tvDate;

        public DayRecordViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            ButterKnife.bind(this, view);
        }

    }
}
