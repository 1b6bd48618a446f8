// Stand-in for the Xiaomi account OAuth SDK: XiaomiOAuthorize; sign-in is not available, the future reports cancel.
package com.xiaomi.account.openauth;

import android.app.Activity;

public class XiaomiOAuthorize {
    public XiaomiOAuthorize setAppId(long appId) { return this; }

    public XiaomiOAuthorize setRedirectUrl(String url) { return this; }

    public XiaomiOAuthorize setScope(int[] scope) { return this; }

    public XiaomiOAuthorize setKeepCookies(boolean keepCookies) { return this; }

    public XiaomiOAuthorize setNoMiui(boolean noMiui) { return this; }

    public XiaomiOAuthorize setSkipConfirm(boolean skipConfirm) { return this; }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetOAuthCode(Activity activity) {
        return new XiaomiOAuthFuture<>();
    }
}
