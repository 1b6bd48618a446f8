package com.syvolin.snssdk.model;

/**
 * A user's editable profile. For updateUserInfo only non-null fields are sent; userIcon then
 * holds the urlId of an uploaded avatar (sent as iconUrlId).
 */
public class UserUpdateInfo {
    public String userAccount;
    public String userName;
    public String userIcon;
    public String sign;
    public String gender;
    public String nation;
}
