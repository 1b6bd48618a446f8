package com.syvolin.snssdk;

import android.content.Context;

import com.syvolin.snssdk.model.LoginUser;

/**
 * 用户信息管理, implemented by the host app, which owns the account.
 */
public interface IUserManager {

    boolean isLogin();

    /**
     * Selects the China servers, upload endpoints and mobile (instead of email) accounts.
     */
    boolean isChinaUser();

    /**
     * Opens the host's login page.
     */
    void requestLogin(Context context);

    LoginUser getLoginUser();
}
