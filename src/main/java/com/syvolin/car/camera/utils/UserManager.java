/*
 * A lazily created singleton that holds the current User and SnsUser. Both getters always return
 * an object, creating a new one on first use or after logout cleared it, and a new SnsUser also
 * calls load(). logout removes the push alias, logs out and drops both users, uninitialises
 * MirrorAPISourceData and deletes every stored MirrorDevice row. initUser copies the credentials
 * into the held User and sets the push alias to the user id.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.syvolin.car.camera.model.SnsUser;
import com.syvolin.car.camera.model.User;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.carcamerabase.model.MirrorDevice;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * 用户管理
 */

public class UserManager {

    private SnsUser snsUser;
    private User user;

    private static UserManager instance;

    private static final String TAG = "UserManager||";

    public static UserManager getInstance() {
        // Creation is unsynchronized, so first access should come from one thread.
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public User getUser() {
        if (user == null) {
            user = new User();
        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public SnsUser getSnsUser() {
        if (snsUser == null) {
            snsUser = new SnsUser();
            snsUser.load();
        }
        return snsUser;
    }

    public void setSnsUser(SnsUser snsUser) {
        this.snsUser = snsUser;
    }


    /**
     * Two strings count as the same file when their parsed URIs have equal path and authority. An
     * empty or null string on either side gives false.
     */
    private boolean isSameFile(String src, String dst) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
            return false;
        }

        Uri srcUri = Uri.parse(src);
        Uri dstUri = Uri.parse(dst);

        if (srcUri != null && dstUri != null) {
            return srcUri.getPath().equals(dstUri.getPath()) && srcUri.getAuthority().equals(dstUri.getAuthority());
        } else {
            return false;
        }
    }

    /**
     * 登出
     */
    public void logout(Context context) {

        //清除推送小米Account
        MiPushClient.unsetAlias(UIUtils.getContext(), getUser().getUserid() + "", null);

        // The alias was removed above using the user id before this clears the user's fields.
        getUser().logout();
        getSnsUser().logout();

        setSnsUser(null);
        // After both are nulled, the next getUser() or getSnsUser() builds a fresh empty object.
        setUser(null);

        //登出清空数据;
        MirrorAPISourceData.getInstance().unInit();

        Realm mRealm = Realm.getDefaultInstance();
        try {
            // All MirrorDevice rows are deleted in one transaction. If anything throws before
            // commit, finally cancels the open transaction, and the Realm instance is closed in
            // every case.
            mRealm.beginTransaction();

            RealmResults query = mRealm.where(MirrorDevice.class).findAll();
            query.deleteAllFromRealm();

            mRealm.commitTransaction();
        } finally {
            if (mRealm.isInTransaction()) {
                mRealm.cancelTransaction();
            }
            mRealm.close();
        }

        MiPushHelper.unregisterAllMiPushUserAccount(context);
    }

    public void initUser(User user) {
        //设置用户信息
        User myUser = getUser();
        // Fields are copied into the held User rather than replacing it, so existing references
        // from getUser() see the new values.
        myUser.setUserid(user.getUserid());
        myUser.setAccount(user.getAccount());
        myUser.setToken(user.getToken());
        myUser.setToken_secret(user.getToken_secret());

        //设置小米Account
        MiPushClient.setAlias(UIUtils.getContext(), user.getUserid() + "", null);

    }

}
