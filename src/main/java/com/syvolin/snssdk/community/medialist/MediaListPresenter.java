/*
 * Loads pages of community posts and sends like and follow requests, extending UploadPresenter so
 * the same object also serves the upload panel. Both list requests map the response to IndexModel
 * lists, run on the default schedulers and report to the view through bindData or
 * getMediaListFailed. Every subscription is added to compositeSubscription.
 */
package com.syvolin.snssdk.community.medialist;

import com.syvolin.snssdk.base.IBaseView;
import com.syvolin.snssdk.community.upload.UploadPresenter;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.http.HttpResultSubscriber;
import com.syvolin.snssdk.http.TransformMap;
import com.syvolin.snssdk.http.TransformUtils;
import com.syvolin.snssdk.model.IndexModel;

import java.util.List;

public class MediaListPresenter extends UploadPresenter {
    public MediaListPresenter(IBaseView view) {
        super(view);
    }

    public void getNewShare(boolean isRefresh) {

    }

    /**
     * Page index and size come straight from the fragment, which asks for 20 per page in both list
     * modes; results are bound as network data, never as cache.
     */
    public void getMediaList(int pageId, int pageSize) {
        compositeSubscription.add(RetrofitSourceData.getInstance()
            .getIndexList(pageId, pageSize)
            .map(new TransformMap<>(IndexModel.class))
            .compose(TransformUtils.defaultSchedulers())
            .subscribe(new HttpResultSubscriber<List<IndexModel>>(compositeSubscription) {
                @Override
                public void onSuccess(List<IndexModel> indexModels) {
                    getView().bindData(indexModels, false);
                }

                @Override
                public void onFailed(Throwable e) {
                    getView().getMediaListFailed();
                }

                @Override
                public void onSessionExpired() {

                }
            }));

    }

    /**
     * Same pipeline as getMediaList, run against the recommend endpoint.
     */
    public void getRecommendList(int pageId, int pageSize) {
        compositeSubscription.add(RetrofitSourceData.getInstance()
            .getRecommendList(pageId, pageSize)
            .map(new TransformMap<>(IndexModel.class))
            .compose(TransformUtils.defaultSchedulers())
            .subscribe(new HttpResultSubscriber<List<IndexModel>>(compositeSubscription) {
                @Override
                public void onSuccess(List<IndexModel> list) {
                    getView().bindData(list, false);
                }

                @Override
                public void onFailed(Throwable e) {
                    getView().getMediaListFailed();
                }

                @Override
                public void onSessionExpired() {

                }
            }));
    }

    @Override
    public MediaListView getView() {
        return (MediaListView) super.getView();
    }

    /**
     * Fire and forget: the response value is ignored and errors are only printed, so nothing on
     * screen changes from here.
     */
    public void addCommunityLike(String id, boolean isLike) {
        compositeSubscription.add(RetrofitSourceData.getInstance().addLike(id, isLike)
            .subscribe(s -> {
            },throwable -> {
                throwable.printStackTrace();
            }));
    }

    /**
     * Follows or unfollows uid depending on isFollow, with the same ignore-result, print-error
     * handling as addCommunityLike.
     */
    public void follow(String uid, boolean isFollow){
        compositeSubscription.add(RetrofitSourceData.getInstance().follow(uid, isFollow)
                .subscribe(s -> {
                },throwable -> {
                    throwable.printStackTrace();
                }));
    }
}
