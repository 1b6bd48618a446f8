// Stand-in for the Sina Weibo SDK: SsoHandler; Weibo sign-in is not available, so authorize reports a failure.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        listener.onFailure(new WbConnectErrorMessage("Weibo sign-in is not available"));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
