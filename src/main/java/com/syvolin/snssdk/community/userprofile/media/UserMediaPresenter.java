/*
 * Fetches one page of a user's shared or liked media from RetrofitSourceData and passes the result
 * to the view, tagged 0 for shares and 1 for likes. Each subscription is handed to the base
 * presenter through addSubscription. On error, the stack trace is printed and onLoadDataFailure is
 * called with the same type code.
 */
package com.syvolin.snssdk.community.userprofile.media;

import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.community.userprofile.UserProfileContract;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.FindResultModel;

public class UserMediaPresenter extends BasePresenter<UserProfileContract.UserMediaView>
        implements UserProfileContract.UserMediaPresenter {


    public UserMediaPresenter(UserProfileContract.UserMediaView userMediaView) {
        super(userMediaView);
    }

    @Override
    public void getUserShareData(String id, int pageId, int pageSize) {
        // Request for shares; success reports type 0 to the view.
        addSubscription(RetrofitSourceData.getInstance()
                .getShareMediaList(id, pageId, pageSize)
                .subscribe((FindResultModel findResultModel) -> getView().onLoadDataSuccess(0, findResultModel),
                        throwable -> {
                            throwable.printStackTrace();
                            getView().onLoadDataFailure(0);
                        }));

    }

    @Override
    public void getUserLikeData(String id, int pageId, int pageSize) {
        // Request for likes; success reports type 1 to the view.
        addSubscription(RetrofitSourceData.getInstance()
                .getLikeMediaList(id, pageId, pageSize)
                .subscribe((FindResultModel findResultModel) -> getView().onLoadDataSuccess(1, findResultModel),
                        throwable -> {
                            throwable.printStackTrace();
                            getView().onLoadDataFailure(1);
                        }));
    }
}
