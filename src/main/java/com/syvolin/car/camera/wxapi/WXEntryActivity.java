/*
 * WeChat's SDK opens this activity, and it can also start a login. It creates the API with the
 * configured app id, passes its intent to the SDK, sends an auth request when asked, and finishes
 * at once. A successful auth response is posted on the event bus with the returned code. Failed
 * responses and requests from WeChat trigger nothing beyond finishing.
 */
package com.syvolin.car.camera.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvolin.car.camera.event.LoginGetTokenEvent;
import com.syvolin.car.camera.fragment.LoginFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.snssdk.YiSnsSdk;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's entry screen. Started with is_login it asks WeChat for a login code; WeChat's answer
 * comes back here and its code goes to the login screen as a LoginGetTokenEvent.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, YiSnsSdk.getConfig().weixinAppId, false);
        // Lets the SDK dispatch any response carried by the launching intent to onResp.
        api.handleIntent(getIntent(), this);
        if (getIntent().getBooleanExtra("is_login", false)) {
            SendAuth.Req req = new SendAuth.Req();
            // The scope asks for user info access, and the state value comes back with the
            // response.
            req.scope = "snsapi_userinfo";
            req.state = "login";
            api.sendReq(req);
        }
        // The activity finishes right after sending; WeChat's answer arrives in a new intent
        // handled by onCreate or onNewIntent.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stored intent is replaced so getIntent matches the one being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            BusUtil.postEvent(new LoginGetTokenEvent(((SendAuth.Resp) resp).code, LoginFragment.WECHAT_LONGIN_TYPE));
        }
        finish();
    }
}
