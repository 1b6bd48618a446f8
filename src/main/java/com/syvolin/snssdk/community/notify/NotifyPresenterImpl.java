/*
 * Gets notification pages and sends delete requests for NotifyFragement through
 * RetrofitSourceData, and reports each result back through the NotifyContract.View callbacks. Each
 * subscription is registered with addSubscription from BasePresenter. The system type reads
 * getMessageList, TYPE_ALL merges three typed pages, and any other type reads getNotifyList for
 * that type. Response bodies are parsed by NotifyModel.parseJson, and read errors are reported as
 * failures.
 */
package com.syvolin.snssdk.community.notify;

import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.NotifyModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;

public class NotifyPresenterImpl extends BasePresenter<NotifyContract.View> implements NotifyContract.Presenter {


    public NotifyPresenterImpl(NotifyContract.View view) {
        super(view);
    }

    @Override
    public void getNotifyList(int type, int pageId) {
        // Routes by type: TYPE_SYSTEM uses its own endpoint, TYPE_ALL goes to the merged request,
        // and other codes pass straight to getNotifyList.
        if (type == NotifyFragement.TYPE_SYSTEM) {
            addSubscription(RetrofitSourceData.getInstance().getMessageList(pageId).subscribe(new Subscriber<ResponseBody>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    getView().getNotifyListFailure(e.getMessage());
                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    try {
                        // The body is read once as a string; an IOException from reading it
                        // reaches the view as a failure with its message.
                        getView().getNotifyListSuccess(NotifyModel.parseJson(responseBody.string()));
                    } catch (IOException e) {
                        e.printStackTrace();
                        getView().getNotifyListFailure(e.getMessage());
                    }
                }
            }));
        } else if (type == NotifyFragement.TYPE_ALL) {
            getNotifyListForCar(pageId);
        } else {
            addSubscription(RetrofitSourceData.getInstance().getNotifyList(type, pageId).subscribe(new Subscriber<ResponseBody>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    getView().getNotifyListFailure(e.getMessage());
                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    try {
                        getView().getNotifyListSuccess(NotifyModel.parseJson(responseBody.string()));
                    } catch (IOException e) {
                        e.printStackTrace();
                        getView().getNotifyListFailure(e.getMessage());
                    }
                }
            }));
        }


    }

    public void getNotifyListForCar(int pageId) {
        // zip waits for all three responses for the same pageId and joins them in order: comment,
        // praise, then system, with no sorting. For example, 10, 5 and 3 items give one page of
        // 18. If any request fails, the whole page goes to onError. The system page here comes
        // from getNotifyList, not getMessageList.
        addSubscription(Observable.zip(RetrofitSourceData.getInstance().getNotifyList(NotifyFragement.TYPE_COMMENT, pageId),
                RetrofitSourceData.getInstance().getNotifyList(NotifyFragement.TYPE_PRAISE, pageId),
                RetrofitSourceData.getInstance().getNotifyList(NotifyFragement.TYPE_SYSTEM, pageId),
                (responseBody, responseBody2, responseBody3) -> {
                    List<NotifyModel> notifyModelList = new ArrayList<>();
                    // If reading a body throws, the whole page is reported as a failure.
                    try {
                        notifyModelList.addAll(NotifyModel.parseJson(responseBody.string()));
                        notifyModelList.addAll(NotifyModel.parseJson(responseBody2.string()));
                        notifyModelList.addAll(NotifyModel.parseJson(responseBody3.string()));
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw new RuntimeException(e);
                    }
                    return notifyModelList;
                }).subscribe(new Subscriber<List<NotifyModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                getView().getNotifyListFailure(e.getMessage());
            }

            @Override
            public void onNext(List<NotifyModel> notifyModels) {
                getView().getNotifyListSuccess(notifyModels);
            }
        }));
    }

    @Override
    public void deleteNotify(String key, int type) {
        // A reply from the server counts as success, and the view then removes the row it
        // remembered.
        addSubscription(RetrofitSourceData.getInstance().deleteNotify(key, type).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                getView().deleteMofityFailure();
            }

            @Override
            public void onNext(Object o) {
                getView().deleteNotifySuccess();
            }
        }));
    }
}
