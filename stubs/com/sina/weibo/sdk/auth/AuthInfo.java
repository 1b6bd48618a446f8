// Stand-in for the Sina Weibo SDK: AuthInfo (app key, redirect URL and scope are not used without the service).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
