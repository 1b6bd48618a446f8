package com.syvolin.snssdk.community.notify;

import com.syvolin.snssdk.base.IBasePresenter;
import com.syvolin.snssdk.base.IBaseView;
import com.syvolin.snssdk.model.NotifyModel;

import java.util.List;

public interface NotifyContract {

    interface View extends IBaseView {
        void getNotifyListSuccess(List<NotifyModel> data);

        void getNotifyListFailure(String msg);

        void deleteNotifySuccess();

        void deleteMofityFailure();
    }

    interface Presenter extends IBasePresenter {
        /**
         * Notices of the given type, or the official messages, one page at a time.
         */
        void getNotifyList(int type, int pageId);

        void deleteNotify(String key, int type);
    }
}
