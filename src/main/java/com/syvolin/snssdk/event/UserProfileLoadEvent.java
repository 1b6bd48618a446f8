/*
 * Holds one UserInfoModel reference, supplied to the constructor, in a public field.
 */
package com.syvolin.snssdk.event;

import com.syvolin.snssdk.model.UserInfoModel;

public class UserProfileLoadEvent {
    public UserInfoModel userInfo;

    public UserProfileLoadEvent(UserInfoModel userInfo) {
        this.userInfo = userInfo;
    }
}
