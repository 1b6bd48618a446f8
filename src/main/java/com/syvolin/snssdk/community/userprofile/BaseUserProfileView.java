/*
 * Gives every UserProfileView callback an empty body, so a subclass such as the anonymous view in
 * UserProfileActivity overrides only the success and failure callbacks it needs and leaves the
 * rest as no-ops.
 */
package com.syvolin.snssdk.community.userprofile;

import com.syvolin.snssdk.model.UserInfoModel;

public class BaseUserProfileView implements UserProfileContract.UserProfileView {
    @Override
    public void onGetUserDataSuccess(UserInfoModel info) {

    }

    @Override
    public void onGetUserDataFailure() {

    }

    @Override
    public void onPayAttentionSuccess(boolean isFollow) {

    }

    @Override
    public void onPayAttentionFailure(boolean isFollow) {

    }

    @Override
    public void onSpecialPayAttentionSuccess(boolean special) {

    }

    @Override
    public void onSpecialPayAttentionFailure(boolean special) {

    }
}
