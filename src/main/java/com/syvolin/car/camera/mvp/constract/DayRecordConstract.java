/*
 * The presenter loads records; the view receives either a list of DayRecordItem with a float time,
 * or a blank list through onLoadBlankList.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.items.DayRecordItem;
import com.syvolin.carcamerabase.mvp.BasePresenter;

import java.util.List;

public interface DayRecordConstract {

    interface View {
        boolean isActive();

        void onLoadBlankList(List<DayRecordItem> recordList);

        void onLoadRecordsSuccess(List<DayRecordItem> itemList, float time);
    }

    interface Presenter extends BasePresenter {
        void loadRecords();
    }
}
