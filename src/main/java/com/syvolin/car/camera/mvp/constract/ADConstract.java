/*
 * Pairs a view that shows a list of ADInfo with a presenter that has one call to fetch ads from
 * the server and another to load them.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.carcamerabase.model.ADInfo;
import com.syvolin.carcamerabase.mvp.BasePresenter;

import java.util.List;

public interface ADConstract {

    interface View {
        void setADInfoView(List<ADInfo> adInfoList);
    }

    interface Presenter extends BasePresenter {
        void getADInfoFromServer();

        void loadADInfo();
    }
}
