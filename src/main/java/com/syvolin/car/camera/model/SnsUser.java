/*
 * Represents the signed-in social account, keeping each field both in memory and in PreferenceUtil
 * under its own key. Getters fall back to the stored value when the field is unset, and setters
 * write through to storage. load refreshes every field at once, and logout deletes the keys and
 * clears the fields. Login state is inferred from whether a user ID is available.
 */
package com.syvolin.car.camera.model;

import android.text.TextUtils;

import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.snssdk.model.LoginUser;

public class SnsUser extends LoginUser {
    private String email;
    private String img;
    public boolean isThirdPlatform;
    private String mobile;

    public SnsUser() {
        super();
    }

    /**
     * Reads storage only while the inherited field is null; once any value, even an empty one, is
     * held, it stays cached.
     */
    public String getName() {
        if (name == null) {
            name = PreferenceUtil.getInstance().getString("SNS_USER_NAME");
        }
        return name;
    }

    /**
     * Writes memory and storage together, so a new instance created later sees the same name.
     */
    public void setName(String name) {
        this.name = name;
        PreferenceUtil.getInstance().putString("SNS_USER_NAME", name);
    }
    public String getMobile() {
        if (mobile == null) {
            mobile = PreferenceUtil.getInstance().getString("SNS_USER_MOBILE");
        }
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
        PreferenceUtil.getInstance().putString("SNS_USER_MOBILE", mobile);
    }
    public String getEmail() {
        if (email == null) {
            email = PreferenceUtil.getInstance().getString("SNS_USER_EMAIL");
        }
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        PreferenceUtil.getInstance().putString("SNS_USER_EMAIL", email);
    }

    public String getImg() {
        if (img == null) {
            img = PreferenceUtil.getInstance().getString("SNS_USER_IMG");
        }
        return img;
    }

    public void setImg(String img) {
        this.img = img;
        PreferenceUtil.getInstance().putString("SNS_USER_IMG", img);
    }
    public String getUserid() {
        if (userId == null) {
            userId = PreferenceUtil.getInstance().getString("SNS_USER_ID");
        }
        return userId;
    }

    public void setUserid(String userid) {
        this.userId = userid;
        PreferenceUtil.getInstance().putString("SNS_USER_ID", userid);
    }

    /**
     * Unlike the name-style getters, this one also reads storage when the token is empty, so an
     * empty value is re-read on every call.
     */
    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = PreferenceUtil.getInstance().getString("SNS_TOKEN");
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        PreferenceUtil.getInstance().putString("SNS_TOKEN", token);
    }

    public String getTokenSecret() {
        if (TextUtils.isEmpty(tokenSecret)) {
            tokenSecret = PreferenceUtil.getInstance().getString("SNS_TOKEN_SECRET");
        }
        return tokenSecret;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
        PreferenceUtil.getInstance().putString("SNS_TOKEN_SECRET", tokenSecret);
    }

    /**
     * Without the field resets below, the lazy getters would keep returning the old cached values
     * even after their keys are removed.
     */
    public void logout() {
        PreferenceUtil.getInstance().remove("SNS_USER_ID");
        PreferenceUtil.getInstance().remove("SNS_TOKEN");
        PreferenceUtil.getInstance().remove("SNS_TOKEN_SECRET");
        PreferenceUtil.getInstance().remove("THIRD_PLATFORM");
        PreferenceUtil.getInstance().remove("SNS_USER_NAME");
        PreferenceUtil.getInstance().remove("SNS_USER_MOBILE");
        PreferenceUtil.getInstance().remove("SNS_USER_EMAIL");
        PreferenceUtil.getInstance().remove("SNS_USER_IMG");
        userId = null;
        token = null;
        tokenSecret = null;
        name = null;
        mobile = null;
        img = null;
        email = null;
        isThirdPlatform = false;
    }

    /**
     * Goes through getUserid, so a new instance still reports logged in when an ID was saved
     * earlier; an empty ID means logged out.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getUserid());
    }

    /**
     * Overwrites every field from storage, including values set in memory since then; the platform
     * flag is taken from storage as well.
     */
    public void load() {
        userId = PreferenceUtil.getInstance().getString("SNS_USER_ID");
        token = PreferenceUtil.getInstance().getString("SNS_TOKEN");
        tokenSecret = PreferenceUtil.getInstance().getString("SNS_TOKEN_SECRET");
        isThirdPlatform = isThirdPlatform();
        img = PreferenceUtil.getInstance().getString("SNS_USER_IMG");
        name = PreferenceUtil.getInstance().getString("SNS_USER_NAME");
        email = PreferenceUtil.getInstance().getString("SNS_USER_EMAIL");
        mobile = PreferenceUtil.getInstance().getString("SNS_USER_MOBILE");
    }

    /**
     * Reads the stored flag each time rather than the public field, so the two can differ if the
     * field is assigned directly.
     */
    public boolean isThirdPlatform() {
        return PreferenceUtil.getInstance().getBoolean("THIRD_PLATFORM", false);
    }

    public void setThirdPlatform(boolean isThirdPlatform) {
        this.isThirdPlatform = isThirdPlatform;
        PreferenceUtil.getInstance().putBoolean("THIRD_PLATFORM", isThirdPlatform);
    }
}
