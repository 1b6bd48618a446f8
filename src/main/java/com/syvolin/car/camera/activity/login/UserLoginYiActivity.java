/*
 * Hosts login and registration as two tabs in a ViewPager, each tab with a custom title view. It
 * listens on the event bus. A SinaLoginEvent starts Weibo SSO authorization, and the resulting
 * token is posted back to the bus as a LoginGetTokenEvent. An OnRegisterSuccessEvent switches the
 * pager to the login tab. onActivityResult passes results to the Weibo handler and, for the
 * register request code, opens the main screen and closes this one. Bus registration lasts from
 * onCreate to onDestroy.
 */
package com.syvolin.car.camera.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.event.LoginGetTokenEvent;
import com.syvolin.car.camera.event.OnRegisterSuccessEvent;
import com.syvolin.car.camera.event.SinaLoginEvent;
import com.syvolin.car.camera.fragment.LoginFragment;
import com.syvolin.car.camera.fragment.RegisterFragment;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;

public class UserLoginYiActivity extends BaseActivity {

    private static final String TAG = "UserLoginYiActivity||";

    /**
     * Request codes compared in onActivityResult; only the register code is acted on here.
     */
    public static final int SYVOLIN_LOGIN_REQUEST_CODE = 50001;
    public static final int SYVOLIN_REGISTER_REQUEST_CODE = 50002;

    /**
     * Tab indexes shared by the pager adapter, getTabView and the register-success handler, so
     * they must follow the adapter's page order.
     */
    public static final int TAB_LOGIN_POSITION = 0;
    public static final int TAB_REGISTER_POSITION = 1;

    // bound in UserLoginYiActivity_ViewBinding
    TextView tvTitle;

    TabLayout mTabLayout;

    ViewPager mViewPager;

    /**
     * Stays null until a SinaLoginEvent arrives, which is why onActivityResult checks it before
     * use.
     */
    private SsoHandler mSsoHandler;

    /**
     * Indexed by tab position, so its order must match TAB_LOGIN_POSITION and
     * TAB_REGISTER_POSITION.
     */
    private int[] textResId = new int[] {R.string.login,R.string.register};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login_with_yi);
        // Binding must follow setContentView and precede the use of tvTitle, mTabLayout and
        // mViewPager below, or those fields are still null.
        ButterKnife.bind(this);
        BusUtil.register(this);
        ScreenUtil.makeStatusBarTransparent(this);
        tvTitle.setText(R.string.login_title);

        // getItem builds a new fragment for each position: 0 gives login, any other position gives
        // register. getCount fixes the pager at two pages.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == TAB_LOGIN_POSITION){
                    return new LoginFragment();
                }else {
                    return new RegisterFragment();
                }
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        mTabLayout.setupWithViewPager(mViewPager);
        // setupWithViewPager creates the tabs from the adapter, so the custom views can only be
        // set afterwards. Each tab's parent view is tagged with its index.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            final TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(getTabView(i));
                if (tab.getCustomView() != null){
                    ((View) tab.getCustomView().getParent()).setTag(i);
                }
            }
        }
    }

    public void skipThis(){
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult requestCode=" + requestCode);
        // Weibo SSO returns through this callback, so the result goes to the handler whenever one
        // exists, whatever the request code.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // Loading is dismissed for any register result, but the main screen opens only on
        // RESULT_OK.
        if(requestCode == SYVOLIN_REGISTER_REQUEST_CODE) {
            getHelper().dismissLoading();
            if(resultCode == RESULT_OK) {
                // 发送跳转主界面命令，用户刚注册完成；
                startActivity( new Intent(UserLoginYiActivity.this, MainMaterialActivity.class));
                finish();
            }
        }
    }

    //新浪登录代码
    public class SelfWbAuthListener implements WbAuthListener{
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // The token is posted from the UI thread, with the type string "3", for bus
            // subscribers to use in the login.
            UserLoginYiActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("weibo","Oauth2AccessToken : "+token.getToken());
                    BusUtil.postEvent(new LoginGetTokenEvent(token.getToken(),"3"));
                }
            });

        }

        @Override
        public void cancel() {
            getHelper().showMessage("weibo cancel");
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            getHelper().showMessage(errorMessage.getErrorMessage());
        }
    }

    /**
     * Each event replaces mSsoHandler with a new instance bound to this activity and starts
     * authorization with a new listener.
     */
    @Subscribe
    public void onSinaLoginEvent(SinaLoginEvent event) {
        // 创建微博实例
        mSsoHandler = new SsoHandler(UserLoginYiActivity.this);
        mSsoHandler.authorize(new SelfWbAuthListener());
    }

    @Subscribe
    public void onRegisterSuccessEvent(OnRegisterSuccessEvent event) {
        mViewPager.setCurrentItem(TAB_LOGIN_POSITION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the activity stops receiving bus events once
        // destroyed.
        BusUtil.unregister(this);
    }

    /**
     * Inflated without a parent. The login tab's view and text start selected, so tab 0 looks
     * active before any selection change.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.album2_tab, null);
        TextView textView = (TextView)view.findViewById(R.id.textView);
        textView.setText(textResId[position]);
        if (position == TAB_LOGIN_POSITION){
            view.setSelected(true);
            textView.setSelected(true);
        }
        return view;
    }
}
