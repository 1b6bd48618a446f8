/*
 * Contracts for a user's profile page. The header view gets the user's data and the outcome of
 * follow and special-follow requests, and both success and failure carry the state that was asked
 * for. The media tabs load shared or liked posts one page at a time and report back with the tab
 * type, 0 for shared and 1 for liked.
 */
package com.syvolin.snssdk.community.userprofile;

import android.content.Context;

import com.syvolin.snssdk.base.IBasePresenter;
import com.syvolin.snssdk.base.IBaseView;
import com.syvolin.snssdk.model.FindResultModel;
import com.syvolin.snssdk.model.UserInfoModel;

public interface UserProfileContract {

    interface UserProfileView extends IBaseView {
        void onGetUserDataSuccess(UserInfoModel info);

        void onGetUserDataFailure();

        void onPayAttentionSuccess(boolean isFollow);

        void onPayAttentionFailure(boolean isFollow);

        void onSpecialPayAttentionSuccess(boolean special);

        void onSpecialPayAttentionFailure(boolean special);
    }

    interface UserProfilePresenter extends IBasePresenter {
        void getUserData(String userId, boolean isMyselfPage);

        void payAttentionTo(Context context, String userId, boolean isFollowed);

        void specialPayAttentionTo(Context context, String userId, boolean isSpecialFollow);
    }

    /**
     * type 0 is the user's shared posts, 1 the liked ones.
     */
    interface UserMediaView extends IBaseView {
        /**
         * resultModel holds one page for the tab named by type, so a single view can serve both
         * tabs.
         */
        void onLoadDataSuccess(int type, FindResultModel resultModel);

        void onLoadDataFailure(int type);
    }

    interface UserMediaPresenter extends IBasePresenter {
        void getUserShareData(String id, int pageId, int pageSize);

        void getUserLikeData(String id, int pageId, int pageSize);
    }
}
