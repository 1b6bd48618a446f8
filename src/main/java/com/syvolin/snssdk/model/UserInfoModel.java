/*
 * Holds the signed-in user's credentials and profile as a Realm object, filled from two JSON
 * responses. parseToken reads expires, pid and token from result.tokenData, and tokenSecret and
 * userId from result. parseInfo reads the profile and notification settings from result, and
 * checkLive turns entries of its "funs" array into the customLive and canLive flags. Every write
 * goes through a realmSet$ method, so the call reaches an override if one exists. The constructor
 * sets defaults before any parse runs. Both parse methods set userId, so the one that runs last
 * decides its value.
 */
package com.syvolin.snssdk.model;

import io.realm.RealmObject;
import io.realm.UserInfoModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoModel extends RealmObject implements FastJsonModel, UserInfoModelRealmProxyInterface {

    /**
     * Written by both parseToken and parseInfo; a missing key stores 0.
     */
    public long userId;
    public long expires;        // 过期时间
    public int pid;
    public String token;        // 交互密钥

    /**
     * Starts as "" from the constructor and is replaced only by parseToken.
     */
    public String tokenSecret;    // 验证密钥
    public int isCommentNotice; // 是否接收评论消息推送
    public int isFollow;  // 当前用户是否关注了TA
    public int isFollowNotice; // 是否接收关注消息推送
    public int isLikeNotice; // 是否接收喜欢消息推送
    public int isSysNotice;  // 是否接收系统消息推送
    public int isV; // 是否是认证用户
    public int likes;  // like counts
    public int fans;  // fans counts
    public int loginType; // 登录类型
    public String mobile;  // 手机
    public String name;  // 用户名
    public String nation; // 国家
    public int passportId; // passportId
    public int shares;
    public String sign; // 签名
    public String icon;  // 用户头像
    public String gender; // 性别
    public String email;  // 邮箱
    public int userType;  // 用户类型
    /**
     * Never filled by parseInfo; the "funs" array is only scanned by checkLive for the live flags.
     */
    public List<String> funs; // 支持的模块列表
    public String password; // 密码
    /**
     * This flag and canLive are only ever set to true by checkLive. Once set, a later parse whose
     * "funs" array lacks the matching entry leaves them true.
     */
    public boolean customLive; // 是否可以使用自定义的直播
    public boolean canLive;  // 是否可直播
    public int follows;  // follow counts
    /**
     * Neither parse method writes this, so it changes only through realmSet$liveCount.
     */
    public int liveCount; //开播成功次数

    public UserInfoModel() {
        // When the instance is a Realm proxy subclass, its object context is injected first. The
        // setters below then dispatch to the proxy's overrides, which run with that context in
        // place.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // tokenSecret starts as "" rather than null. fans stays -1 until parseInfo finds a result
        // object and overwrites it, with 0 if the key is absent.
        realmSet$tokenSecret("");
        realmSet$fans(-1);
    }

    /**
     * The argument is the JSON response text, not the token itself. Malformed text is caught and
     * changes nothing. If result is absent or not an object, nothing changes either.
     */
    public void parseToken(String token) {
        try {
            JSONObject jObj = new JSONObject(token);
            JSONObject jResult = jObj.optJSONObject("result");
            if (jResult != null) {
                JSONObject jTokenData = jResult.optJSONObject("tokenData");
                // Without a tokenData object, expires, pid and token keep their old values, while
                // tokenSecret and userId below are still overwritten.
                if (jTokenData != null) {
                    realmSet$expires(jTokenData.optLong("expires"));
                    realmSet$pid(jTokenData.optInt("pid"));
                    realmSet$token(jTokenData.optString("token"));
                }

                // optString and optLong give "" and 0 for missing keys, so an empty result object
                // clears both values.
                realmSet$tokenSecret(jResult.optString("tokenSecret"));
                realmSet$userId(jResult.optLong("userId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When result is present, every listed field is overwritten with optString/optInt defaults for
     * missing keys: "" for strings and 0 for numbers. Credential fields (expires, pid, token,
     * tokenSecret) are left untouched.
     */
    public void parseInfo(String info) {
        try {
            JSONObject jObj = new JSONObject(info);
            JSONObject jResult = jObj.optJSONObject("result");
            if (jResult != null) {
                realmSet$email(jResult.optString("email"));
                realmSet$fans(jResult.optInt("fans"));
                realmSet$follows(jResult.optInt("follows"));
                realmSet$gender(jResult.optString("gender"));
                realmSet$icon(jResult.optString("icon"));
                realmSet$isCommentNotice(jResult.optInt("isCommentNotice"));
                realmSet$isFollow(jResult.optInt("isFollow"));
                realmSet$isFollowNotice(jResult.optInt("isFollowNotice"));
                realmSet$isLikeNotice(jResult.optInt("isLikeNotice"));
                realmSet$isSysNotice(jResult.optInt("isSysNotice"));
                // The response key is lowercase "isv", unlike the field name.
                realmSet$isV(jResult.optInt("isv"));
                realmSet$likes(jResult.optInt("likes"));
                realmSet$loginType(jResult.optInt("loginType"));
                realmSet$mobile(jResult.optString("mobile"));
                realmSet$name(jResult.optString("name"));
                realmSet$nation(jResult.optString("nation"));
                realmSet$passportId(jResult.optInt("passportId"));
                realmSet$shares(jResult.optInt("shares"));
                realmSet$sign(jResult.optString("sign"));
                realmSet$userId(jResult.optLong("userId"));
                realmSet$userType(jResult.optInt("userType"));
                realmSet$password(jResult.optString("password"));
                // Without a "funs" key, the live flags keep whatever they held before.
                if (jResult.has("funs")) {
                    JSONArray jArray = jResult.optJSONArray("funs");
                    checkLive(jArray);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares each entry exactly and case-sensitively. For example, ["user.live",
     * "user.live.url"] sets both flags, while ["user.live.url"] sets only customLive. Non-matching
     * entries are ignored and never clear a flag.
     */
    private void checkLive(JSONArray jArray) {
        if (null != jArray && jArray.length() > 0) {
            for (int i = 0; i < jArray.length(); i++) {
                String content = jArray.optString(i);
                if ("user.live.url".equals(content)) {
                    realmSet$customLive(true);
                } else if ("user.live".equals(content)) {
                    realmSet$canLive(true);
                }
            }
        }
    }

    public void copyFromUserInfo(UserInfoModel user) {
    }

    /**
     * On a plain instance these getters and setters only read or assign the public field. The
     * parse methods call them instead of touching fields directly, so a subclass override also
     * takes effect.
     */
    @Override
    public boolean realmGet$canLive() {
        return canLive;
    }

    @Override
    public boolean realmGet$customLive() {
        return customLive;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public long realmGet$expires() {
        return expires;
    }

    @Override
    public int realmGet$fans() {
        return fans;
    }

    @Override
    public int realmGet$follows() {
        return follows;
    }

    @Override
    public String realmGet$gender() {
        return gender;
    }

    @Override
    public String realmGet$icon() {
        return icon;
    }

    @Override
    public int realmGet$isCommentNotice() {
        return isCommentNotice;
    }

    @Override
    public int realmGet$isFollow() {
        return isFollow;
    }

    @Override
    public int realmGet$isFollowNotice() {
        return isFollowNotice;
    }

    @Override
    public int realmGet$isLikeNotice() {
        return isLikeNotice;
    }

    @Override
    public int realmGet$isSysNotice() {
        return isSysNotice;
    }

    @Override
    public int realmGet$isV() {
        return isV;
    }

    @Override
    public int realmGet$likes() {
        return likes;
    }

    @Override
    public int realmGet$liveCount() {
        return liveCount;
    }

    @Override
    public int realmGet$loginType() {
        return loginType;
    }

    @Override
    public String realmGet$mobile() {
        return mobile;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$nation() {
        return nation;
    }

    @Override
    public int realmGet$passportId() {
        return passportId;
    }

    @Override
    public String realmGet$password() {
        return password;
    }

    @Override
    public int realmGet$pid() {
        return pid;
    }

    @Override
    public int realmGet$shares() {
        return shares;
    }

    @Override
    public String realmGet$sign() {
        return sign;
    }

    @Override
    public String realmGet$token() {
        return token;
    }

    @Override
    public String realmGet$tokenSecret() {
        return tokenSecret;
    }

    @Override
    public long realmGet$userId() {
        return userId;
    }

    @Override
    public int realmGet$userType() {
        return userType;
    }

    @Override
    public void realmSet$canLive(boolean canLive) {
        this.canLive = canLive;
    }

    @Override
    public void realmSet$customLive(boolean customLive) {
        this.customLive = customLive;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$expires(long expires) {
        this.expires = expires;
    }

    @Override
    public void realmSet$fans(int fans) {
        this.fans = fans;
    }

    @Override
    public void realmSet$follows(int follows) {
        this.follows = follows;
    }

    @Override
    public void realmSet$gender(String gender) {
        this.gender = gender;
    }

    @Override
    public void realmSet$icon(String icon) {
        this.icon = icon;
    }

    @Override
    public void realmSet$isCommentNotice(int isCommentNotice) {
        this.isCommentNotice = isCommentNotice;
    }

    @Override
    public void realmSet$isFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    @Override
    public void realmSet$isFollowNotice(int isFollowNotice) {
        this.isFollowNotice = isFollowNotice;
    }

    @Override
    public void realmSet$isLikeNotice(int isLikeNotice) {
        this.isLikeNotice = isLikeNotice;
    }

    @Override
    public void realmSet$isSysNotice(int isSysNotice) {
        this.isSysNotice = isSysNotice;
    }

    @Override
    public void realmSet$isV(int isV) {
        this.isV = isV;
    }

    @Override
    public void realmSet$likes(int likes) {
        this.likes = likes;
    }

    @Override
    public void realmSet$liveCount(int liveCount) {
        this.liveCount = liveCount;
    }

    @Override
    public void realmSet$loginType(int loginType) {
        this.loginType = loginType;
    }

    @Override
    public void realmSet$mobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$nation(String nation) {
        this.nation = nation;
    }

    @Override
    public void realmSet$passportId(int passportId) {
        this.passportId = passportId;
    }

    @Override
    public void realmSet$password(String password) {
        this.password = password;
    }

    @Override
    public void realmSet$pid(int pid) {
        this.pid = pid;
    }

    @Override
    public void realmSet$shares(int shares) {
        this.shares = shares;
    }

    @Override
    public void realmSet$sign(String sign) {
        this.sign = sign;
    }

    @Override
    public void realmSet$token(String token) {
        this.token = token;
    }

    @Override
    public void realmSet$tokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    @Override
    public void realmSet$userId(long userId) {
        this.userId = userId;
    }

    @Override
    public void realmSet$userType(int userType) {
        this.userType = userType;
    }
}
