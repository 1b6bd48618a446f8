/*
 * Fetches one tag's details through the shared RetrofitSourceData instance and passes the
 * resulting TagModel to the view's onGetTagDetailSuccess; errors reach an empty handler.
 */
package com.syvolin.snssdk.community.tag.detail;

import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.data.RetrofitSourceData;

public class TagDetailPresenter extends BasePresenter<TagDetailConstract.DetailView>
    implements TagDetailConstract.DetailPresenter{

    public TagDetailPresenter(TagDetailConstract.DetailView view) {
        super(view);
    }

    @Override
    public void getTagDetail(String tagId) {
        RetrofitSourceData.getInstance()
                .getTagDetail(tagId)
                .subscribe(tagModel -> {
                    getView().onGetTagDetailSuccess(tagModel);
                }, throwable -> {

                });
    }

}
