/*
 * Sends report requests for the report activity and fragment. doReport checks login and the target
 * id, then routes by type to one of three request methods. Each of these subscribes to the
 * matching RetrofitSourceData call and answers the view with success or failure for its fixed
 * type. checkReportContent is a separate validation that the fragment calls before doReport.
 */
package com.syvolin.snssdk.community.report;

import android.content.Context;
import android.text.TextUtils;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.data.RetrofitSourceData;

public class ReportPresenter extends BasePresenter<ReportContract.View>
        implements ReportContract.Presenter {

    public ReportPresenter(ReportContract.View view) {
        super(view);
    }

    /**
     * The subscription is registered through addSubscription from BasePresenter; the returned data
     * is ignored, and any error only leads to onReportFailure.
     */
    public void report(String mId, String content) {
        addSubscription(RetrofitSourceData.getInstance().report(mId, content)
                .subscribe(data -> {
                    getView().onReportSuccess(ReportContract.TYPE_MEDIA);
                }, error -> {
                    getView().onReportFailure(ReportContract.TYPE_MEDIA);
                }));
    }

    public void reportEquipment(String mId, String content){
        addSubscription(RetrofitSourceData.getInstance().reportEquipment(mId, content)
                .subscribe(data -> {
                    getView().onReportSuccess(ReportContract.TYPE_EQUIPMENT);
                }, error -> {
                    getView().onReportFailure(ReportContract.TYPE_EQUIPMENT);
                }));
    }

    public void reportClub(String mId, String content){
        addSubscription(RetrofitSourceData.getInstance().reportClub(mId, content)
                .subscribe(data -> {
                    getView().onReportSuccess(ReportContract.TYPE_CLUB);
                }, error -> {
                    getView().onReportFailure(ReportContract.TYPE_CLUB);
                }));
    }

    @Override
    public int checkReportContent(String content) {
        // TextUtils.isEmpty covers both null and "", so null content yields ERROR_CONTENT_EMPTY
        // rather than failing on length().
        if (TextUtils.isEmpty(content)) {
            return ReportContract.ERROR_CONTENT_EMPTY;
        }
        // Length counts UTF-16 chars: ten Chinese characters pass, while nine give
        // ERROR_CONTENT_TOO_SHORT.
        if (content.length() < 10) {
            return ReportContract.ERROR_CONTENT_TOO_SHORT;
        }
        return 0;
    }

    @Override
    public void doReport(Context context, int type, String mId, String content) {
        // Signed out (login is then requested) or with an empty id, nothing is sent and the view
        // is told the report failed. An unknown type sends nothing and calls back nothing.
        if(YiSnsSdk.getUserManager().isLogin()) {
            if (!TextUtils.isEmpty(mId)) {
                if (type == ReportContract.TYPE_MEDIA) {
                    report(mId, content);
                } else if (type == ReportContract.TYPE_EQUIPMENT) {
                    reportEquipment(mId, content);
                }else if(type == ReportContract.TYPE_CLUB){
                    reportClub(mId, content);
                }
            } else {
                getView().onReportFailure(type);
            }
        }else{
            getView().onReportFailure(type);
            YiSnsSdk.getUserManager().requestLogin(context);
        }
    }



}
