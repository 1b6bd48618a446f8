/*
 * Declares the view and presenter pair for the discovery screen. The presenter loads one page of
 * the find list and the banner data. The view receives each result through its own callback: the
 * list page together with the next page id, then the banners, hot tags and fans, a failure
 * message, and an invalid-signature error.
 */
package com.syvolin.snssdk.community.discovery;

import com.syvolin.snssdk.base.IBasePresenter;
import com.syvolin.snssdk.base.IBaseView;
import com.syvolin.snssdk.community.discovery.item.DiscoveryItem;
import com.syvolin.snssdk.community.discovery.item.HotTagItem;
import com.syvolin.snssdk.community.discovery.item.HotUserItem;
import com.syvolin.snssdk.model.BannerModel;

import java.util.List;

public interface DiscoveryContract {

    interface View extends IBaseView {
        void getDiscoveryDataSuccess(List<DiscoveryItem> datas, int nextPageId);

        void getDataFailure(String error);

        void invalidSignatureError();

        void getBannerSuccess(List<BannerModel> list);

        void getTagsSuccess(List<HotTagItem> list);

        void getFansSuccess(List<HotUserItem> list);
    }

    interface Presenter extends IBasePresenter {
        void getFindList(int page);

        /**
         * Loads the carousel, which also carries the hot tags and users.
         */
        void getBanner();
    }
}
