/*
 * Shares the report type codes, the content check results and the view and presenter pair used by
 * both the report activity and the report fragment.
 */
package com.syvolin.snssdk.community.report;

import android.content.Context;

import com.syvolin.snssdk.base.IBasePresenter;
import com.syvolin.snssdk.base.IBaseView;

public interface ReportContract {

    /**
     * Results of checkReportContent; any other value (0 in ReportPresenter) means the text may be
     * sent.
     */
    int ERROR_CONTENT_EMPTY = -1;//内容为空
    int ERROR_CONTENT_TOO_SHORT = -2;//内容长度小于10字

    /**
     * Type codes are passed into doReport and handed back unchanged in the view callbacks.
     */
    int TYPE_MEDIA = 0;//举报点赞/评论/回复/广场帖子
    int TYPE_EQUIPMENT = 1;//举报设备
    int TYPE_CLUB = 2;//举报俱乐部

    interface View extends IBaseView {
        void onReportSuccess(int type);

        void onReportFailure(int type);
    }

    interface Presenter extends IBasePresenter {
        int checkReportContent(String content);
        void doReport(Context context, int type, String mId, String content);
    }

}
