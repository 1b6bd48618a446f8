/*
 * Contracts between the tag detail screens and their presenters. One pair loads the tag itself,
 * and another loads the tag's pages of posts and of users, each answering with its result model or
 * a bare failure. A fourth interface carries the like and follow toggles fired from list rows,
 * which report nothing back.
 */
package com.syvolin.snssdk.community.tag.detail;

import com.syvolin.snssdk.base.IBasePresenter;
import com.syvolin.snssdk.base.IBaseView;
import com.syvolin.snssdk.model.IndexResultModel;
import com.syvolin.snssdk.model.SearchUserResult;
import com.syvolin.snssdk.model.TagModel;

public interface TagDetailConstract {

    interface DetailView extends IBaseView {
        void onGetTagDetailSuccess(TagModel tag);
    }

    interface DetailPresenter extends IBasePresenter {
        void getTagDetail(String tagId);
    }

    /**
     * The tag's tabs: hot and new posts, and its users.
     */
    interface MediaView extends IBaseView {
        /**
         * These callbacks carry no media type, so the hot and new tabs are told apart only by
         * which view instance receives them.
         */
        void onGetTagDetailMediaListSuccess(IndexResultModel result);

        void onGetTagDetailMediaListFailure();

        void onGetTagUserListSuccess(SearchUserResult result);

        void onGetTagUserListFailure();
    }

    interface MediaPresenter extends IBasePresenter {
        /**
         * @param mediaType TagBaseFragment.MEDIA_TYPE_HOT or MEDIA_TYPE_NEW
         */
        void getTagDetailMediaList(int mediaType, String tag, int pageId, int count);

        void getTagDetailUserList(String tag, int pageId, int count);
    }

    /**
     * Fire-and-forget actions from list rows.
     */
    interface AdapterPresenter {
        void payAttentionTo(String userId, boolean paying);

        void addCommunityLike(String mediaId, boolean addLike);
    }
}
