/*
 * Loads a user profile and sends follow or special-follow requests through RetrofitSourceData,
 * passing each result or error to the view callback. Every request's subscription goes to
 * addSubscription so the base presenter holds it. Login state and login prompts go through
 * YiSnsSdk's user manager.
 */
package com.syvolin.snssdk.community.userprofile;

import android.content.Context;
import android.text.TextUtils;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.data.RetrofitSourceData;

import rx.Subscription;

public class UserProfilePresenter extends BasePresenter<UserProfileContract.UserProfileView> implements UserProfileContract.UserProfilePresenter {

    public UserProfilePresenter(UserProfileContract.UserProfileView userProfileView) {
        super(userProfileView);
    }


    @Override
    public void getUserData(String userId, boolean isMyselfPage) {
        // A logged-out user gets no request for their own page, but other users' profiles still
        // load without login.
        if(!isLogin()&&isMyselfPage){
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            Logger.print("userId is empty, skip");
            return;
        }
        Subscription  subscription = RetrofitSourceData.getInstance().getUserInfo(userId).subscribe(userInfoModel -> {
            getView().onGetUserDataSuccess(userInfoModel);
        }, throwable -> {
            throwable.printStackTrace();
            getView().onGetUserDataFailure();
        });
        addSubscription(subscription);
    }

    @Override
    public void payAttentionTo(Context context, String userId, boolean isFollowed) {
        if (!isLogin()) {
            login(context);
            return;
        }
        // Appending "" turns the id into a string, so a null id is sent as "null"; both callbacks
        // pass the requested isFollowed back to the view.
        Subscription subscription = RetrofitSourceData.getInstance().follow(userId + "", isFollowed).subscribe(result -> {
            getView().onPayAttentionSuccess(isFollowed);
        }, throwable -> {
            throwable.printStackTrace();
            getView().onPayAttentionFailure(isFollowed);
        });
        addSubscription(subscription);
    }

    @Override
    public void specialPayAttentionTo(Context context, String userId, boolean isSpecialFollow) {
        if (!isLogin()) {
            login(context);
            return;
        }
        Subscription subscription = RetrofitSourceData.getInstance().followSpecial(userId, isSpecialFollow).subscribe(
                result -> {
                    getView().onSpecialPayAttentionSuccess(isSpecialFollow);
                },
                throwable -> {
                    // This error path passes the requested isSpecialFollow back to the view
                    // without printing the throwable.
                    getView().onSpecialPayAttentionFailure(isSpecialFollow);
                }
        );
        addSubscription(subscription);
    }

    public boolean isLogin() {
        return YiSnsSdk.getUserManager().isLogin();
    }

    public void login(Context context) {
        YiSnsSdk.getUserManager().requestLogin(context);
    }
}
