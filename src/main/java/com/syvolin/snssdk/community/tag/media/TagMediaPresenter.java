/*
 * Sends the tag-detail list requests to RetrofitSourceData and reports each outcome to the view. A
 * media list result goes to onGetTagDetailMediaListSuccess or onGetTagDetailMediaListFailure, and
 * a user list result goes to onGetTagUserListSuccess or onGetTagUserListFailure. Each subscription
 * is handed to addSubscription, and the failure callbacks drop the Throwable.
 */
package com.syvolin.snssdk.community.tag.media;

import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.community.tag.detail.TagDetailConstract;
import com.syvolin.snssdk.data.RetrofitSourceData;

public class TagMediaPresenter extends BasePresenter<TagDetailConstract.MediaView> implements TagDetailConstract.MediaPresenter {

    public TagMediaPresenter(TagDetailConstract.MediaView view) {
        super(view);
    }

    @Override
    public void getTagDetailMediaList(int mediaType,String tag, int pageId, int count) {
        addSubscription(RetrofitSourceData.getInstance().getTagDetailMediaList(mediaType,tag, pageId, count)
                .subscribe(result -> getView().onGetTagDetailMediaListSuccess(result)
                        , throwable -> getView().onGetTagDetailMediaListFailure())
        );
    }

    @Override
    public void getTagDetailUserList(String tag, int pageId, int count) {
        addSubscription(RetrofitSourceData.getInstance()
                .getTagDetailUserList(tag,pageId,count).subscribe(result -> getView().onGetTagUserListSuccess(result)
                , throwable -> getView().onGetTagUserListFailure()));
    }
}
