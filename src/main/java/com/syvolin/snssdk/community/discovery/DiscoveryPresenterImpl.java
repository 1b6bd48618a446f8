/*
 * Fetches discovery data through the shared RetrofitSourceData instance and turns each response
 * into list items for the view. getFindList loads one page of the feed and builds a square
 * thumbnail URL for each picture entry. It then passes the items and next_page_id to the view, so
 * the view can ask for the following page. getBanner splits one response into hot users, hot tags
 * and the carousel. Both subscriptions go to addSubscription, and both error handlers end by
 * sending the throwable's message to getDataFailure.
 */
package com.syvolin.snssdk.community.discovery;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.community.discovery.item.DiscoveryItem;
import com.syvolin.snssdk.community.discovery.item.HotTagItem;
import com.syvolin.snssdk.community.discovery.item.HotUserItem;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.BaseModel;
import com.syvolin.snssdk.model.Classify;
import com.syvolin.snssdk.model.FansModel;
import com.syvolin.snssdk.model.FindModel;
import com.syvolin.snssdk.model.FindResultModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;
import rx.functions.Action1;

public class DiscoveryPresenterImpl extends BasePresenter<DiscoveryContract.View> implements DiscoveryContract.Presenter {

    public DiscoveryPresenterImpl(DiscoveryContract.View view) {
        super(view);
    }

    @Override
    public void getFindList(int page) {
        // The page argument goes straight into the request; the follow-up page comes back as
        // next_page_id and is forwarded with the items.
        addSubscription(RetrofitSourceData.getInstance().getFindList(page).subscribe(new Action1<FindResultModel>() {
            @Override
            public void call(FindResultModel findResultModel) {
                List<DiscoveryItem> list = new ArrayList<>();
                List<FindModel> items = findResultModel.items;
                // Items keep the server's order, and each FindModel becomes exactly one
                // DiscoveryItem.
                for (int i = 0; i < items.size(); i++) {
                    FindModel findModel = items.get(i);
                    if (findModel.mediaType == BaseModel.MEDIA_TYPE_PIC) {
                        // Picture entries get a square thumbnail a third of the screen width on
                        // each side. For example, a 1080-pixel-wide screen gives 360, so the URL
                        // becomes mediaUrl?thumb=1&w=360&h=360. The model is changed in place
                        // before it is wrapped.
                        int thumbSize = DensityUtil.getScreenWidth(YiSnsSdk.getAppContext())/3;
                        findModel.thumbnailUrl = findModel.mediaUrl+"?thumb=1&w="+thumbSize+"&h="+thumbSize;
                    }

                    DiscoveryItem item = new DiscoveryItem(findModel);
                    list.add(item);
                }
                getView().getDiscoveryDataSuccess(list, findResultModel.next_page_id);
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

                // Only HTTP errors have a response body to parse. The code field is read from its
                // JSON, and if that field is missing, both checks below simply fail.
                if (throwable instanceof HttpException) {
                    try {
                        String errorBody = ((HttpException) throwable).response().errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorBody);
                        String code = jsonObject.optString("code");
                        if ("50105".equals(code) || "50104".equals(code)) {
                            //签名失败
                            getView().invalidSignatureError();
                        }
                    } catch (Exception e) {
                        // An unreadable or non-JSON body is only logged, so the generic failure
                        // below still reaches the view.
                        e.printStackTrace();
                    }
                }
                // This runs for every throwable, including the two matched codes, so in that case
                // the view gets invalidSignatureError followed by getDataFailure.
                throwable.printStackTrace();
                getView().getDataFailure(throwable.getMessage());
            }
        }));
    }

    @Override
    public void getBanner() {
        // One response feeds three view callbacks in a fixed order: users first, then tags, then
        // the carousel.
        addSubscription(RetrofitSourceData.getInstance().getBanner().subscribe(carouselsModel -> {

                //热门作者
                List<FansModel> users = carouselsModel.users;
                List<HotUserItem> userItems = new ArrayList<>();
                // Each FansModel is wrapped one to one in a HotUserItem, keeping the server's
                // order.
                for (int i = 0; i < users.size(); i++) {
                    FansModel userModel = users.get(i);
                    HotUserItem item = new HotUserItem(userModel);
                    userItems.add(item);
                }
                getView().getFansSuccess(userItems);

                //热门标签
                List<Classify> tagCategory = carouselsModel.tagCategory;
                List<HotTagItem> tagItems = new ArrayList<>();
                for (int i = 0; i < tagCategory.size(); i++) {
                    HotTagItem item = new HotTagItem(tagCategory.get(i));
                    tagItems.add(item);
                }
                getView().getTagsSuccess(tagItems);

                // The carousel is passed on as received, with no conversion.
                getView().getBannerSuccess(carouselsModel.carousel);

        }, throwable -> {
                throwable.printStackTrace();
                getView().getDataFailure(throwable.getMessage());
        }));
    }
}
