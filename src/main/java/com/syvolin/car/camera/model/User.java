/*
 * Represents the account signed in to the app's own service, caching each field in memory and in
 * PreferenceUtil. Getters reload from storage while a field holds its empty value (0 for the ID,
 * empty text for strings), setters write through, and logout wipes both. The selected device
 * serial is kept here too, while the avatar bitmap lives only in memory.
 */
package com.syvolin.car.camera.model;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.syvolin.carcamerabase.utils.PreferenceUtil;

public class User {
    /**
     * 0 means unknown, and any positive value counts as logged in.
     */
    private int userid;
    private String account;
    private String token;
    private String token_secret;
    private String curDeviceImei;//sn
    private Bitmap avatar;

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    /**
     * While the field is 0, every call reads storage again.
     */
    public int getUserid() {
        if (userid == 0) {
            userid = PreferenceUtil.getInstance().getInt("USER_ID");
        }
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
        PreferenceUtil.getInstance().putInt("USER_ID", userid);
    }

    public String getAccount() {
        if (TextUtils.isEmpty(account)) {
            account = PreferenceUtil.getInstance().getString("USER_ACCOUNT");
        }
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
        PreferenceUtil.getInstance().putString("USER_ACCOUNT", account);
    }

    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = PreferenceUtil.getInstance().getString("TOKEN");
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        PreferenceUtil.getInstance().putString("TOKEN", token);
    }

    public String getToken_secret() {
        if (TextUtils.isEmpty(token_secret)) {
            token_secret = PreferenceUtil.getInstance().getString("TOKEN_SECRET");
        }
        return token_secret;
    }

    public void setToken_secret(String token_secret) {
        this.token_secret = token_secret;
        PreferenceUtil.getInstance().putString("TOKEN_SECRET", token_secret);
    }

    public String getCurDeviceImei() {
        if (TextUtils.isEmpty(curDeviceImei)) {
            curDeviceImei = PreferenceUtil.getInstance().getString("selectDevice_sn");
        }
        return curDeviceImei;
    }

    /**
     * An empty or null serial removes the stored key rather than saving blank text.
     */
    public void setCurDeviceImei(String curDeviceImei) {
        this.curDeviceImei = curDeviceImei;
        if (TextUtils.isEmpty(curDeviceImei)) {
            PreferenceUtil.getInstance().remove("selectDevice_sn");
        } else {
            PreferenceUtil.getInstance().putString("selectDevice_sn", curDeviceImei);
        }
    }

    /**
     * The log line calls getUserid, which can fill the field from storage before the comparison
     * runs.
     */
    public boolean isLogin() {
        Log.e("isLogin", "userid " + getUserid());
        return getUserid() > 0;
    }

    /**
     * Also removes several keys that this class never reads; the avatar field is left unchanged.
     */
    public void logout() {
        PreferenceUtil.getInstance().remove("USER_ID");
        PreferenceUtil.getInstance().remove("USER_ACCOUNT");
        PreferenceUtil.getInstance().remove("USER_NAME");
        PreferenceUtil.getInstance().remove("USER_EMAIL");
        PreferenceUtil.getInstance().remove("USER_MOBILE");
        PreferenceUtil.getInstance().remove("TOKEN");
        PreferenceUtil.getInstance().remove("TOKEN_SECRET");
        PreferenceUtil.getInstance().remove("USER_ICON");
        PreferenceUtil.getInstance().remove("selectDevice_sn");
        token_secret = null;
        token = null;
        account = null;
        userid = 0;
        curDeviceImei = null;
    }

    /**
     * Prints the fields directly, so values not yet loaded lazily appear as 0 or null.
     */
    @Override
    public String toString() {
        return "userid : " + userid + "\naccount : " + this.account + "\ntoken : " + this.token + "\ntoken_secret : " + this.token_secret + "\ncurDevice : " + this.curDeviceImei;
    }
}
