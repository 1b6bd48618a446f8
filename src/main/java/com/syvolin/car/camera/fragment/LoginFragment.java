/*
 * Runs the login screen, with account-and-password sign-in plus third-party sign-in that trades a
 * platform token or code for a server session. Both paths pass their server result to
 * onLoginSuccess, which fills the shared UserManager state, fetches the profile and opens
 * MainMaterialActivity. Views are only usable after ButterKnife.bind in onCreateView, and the
 * event bus registration made in onCreate lets onGetPlateformToken receive tokens until onDestroy
 * unregisters. Facebook results arrive only because onActivityResult forwards to the
 * CallbackManager created in onCreate. Xiaomi codes are awaited on a background AsyncTask that
 * onDestroy cancels.
 */
package com.syvolin.car.camera.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.squareup.otto.Subscribe;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.activity.login.ResetPasswordSmsActivity;
import com.syvolin.car.camera.event.LoginGetTokenEvent;
import com.syvolin.car.camera.event.SinaLoginEvent;
import com.syvolin.car.camera.event.UpdateUserInfoEvent;
import com.syvolin.car.camera.model.SnsLoginResult;
import com.syvolin.car.camera.model.SnsUser;
import com.syvolin.car.camera.model.User;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.sns.data.SnsLoginSourceData;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.MiPushHelper;
import com.syvolin.car.camera.utils.RegExpUtils;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.widget.EdittextLayout;
import com.syvolin.car.camera.wxapi.WXEntryActivity;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.http.SnsRetrofitUtil;
import com.syvolin.snssdk.model.UserInfoModel;

import rx.Subscriber;

public class LoginFragment extends BaseFragment implements EdittextLayout.OnPasswordEyeClickListener{

    private static final String TAG = LoginFragment.class.getSimpleName();
    /**
     * Platform type strings passed as the second argument of loginSyvoLinServer and sent unchanged
     * to thirdPlatformLogin.
     */
    public static final String XIAOMI_LONGIN_TYPE = "1";
    public static final String WECHAT_LONGIN_TYPE = "2";
    public static final String SINA_LONGIN_TYPE = "3";
    public static final String FACEBOOK_LOGIN_PLATFORM = "9";

    /**
     * Last code received from Xiaomi OAuth, written in onPostExecute on the UI thread.
     */
    String xiaomiCode;
    /**
     * Kept in a field so onDestroy can cancel it and prevent onPostExecute from starting a login
     * on a destroyed fragment.
     */
    private AsyncTask<Void, Void, XiaomiOAuthResults> xiaomiCodeTask;
    private XiaomiOAuthResults xiaomiResults;

    EdittextLayout etMobile;

    EdittextLayout etPassword;

    Button btnSignin;

    TextView tvForgotPassword;

    ImageView ivMiLogin;

    ImageView ivWechatLogin;

    ImageView ivSinaLogin;

    LinearLayout llThirdPlatform;

    TextView tvThirdTitle;

    LoginButton fbLoginButton;

    /**
     * Must exist before onCreateView registers the Facebook callback, and receives every activity
     * result through onActivityResult.
     */
    private CallbackManager mCallbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is required for the @Subscribe method onGetPlateformToken to be called; it
        // is undone in onDestroy, not in onDestroyView.
        BusUtil.register(this);
        mCallbackManager = CallbackManager.Factory.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // Fills every view field through the binding class; any use of those fields before this
        // line would find null.
        ButterKnife.bind(this, view);
        // setFilters replaces any filters already on the EditText, so the only limit is the
        // maximum length taken from the integer resource.
        etMobile.getEdittext().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.email_max_length))});
        etPassword.getEdittext().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.password_max_length))});
        etPassword.setOnPasswordEyeClickListener(this);
        // The watcher is attached before the saved account is written below, so that setText
        // already runs afterTextChanged and sets the sign-in button state; a saved account with an
        // empty password leaves the button disabled.
        etMobile.getEdittext().addTextChangedListener(textWatcher);
        etPassword.getEdittext().addTextChangedListener(textWatcher);
        // Holds the last account that signed in without a third party, stored by onLoginSuccess.
        String account = PreferenceUtil.getInstance().getString("current_account");
        etMobile.getEdittext().setText(account);
        // China builds show the third-party icon row, hide the Facebook button and ask for a phone
        // number; other builds do the opposite and ask for an email.
        if (AppUtil.isChinaApp()) {
            tvThirdTitle.setText(R.string.third_platform);
            llThirdPlatform.setVisibility(View.VISIBLE);
            fbLoginButton.setVisibility(View.GONE);
            etMobile.getEdittext().setHint(R.string.yi_user_phone_num_hint);
        } else {// 海外版
            llThirdPlatform.setVisibility(View.GONE);
            fbLoginButton.setVisibility(View.VISIBLE);
            tvThirdTitle.setText(R.string.third_platform_os);
            etMobile.getEdittext().setHint(R.string.yi_user_email_hint);
        }

        fbLoginButton.setReadPermissions("email");
        // Binding the button to this fragment makes the Facebook login result come back through
        // this fragment's onActivityResult.
        fbLoginButton.setFragment(this);
        // Callback registration
        fbLoginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                String code = loginResult.getAccessToken().getToken();
                L.d("fbLoginButton ---> onSuccess");
                // An empty token stops here without calling the server.
                if (TextUtils.isEmpty(code))
                    return;

                loginSyvoLinServer(code, FACEBOOK_LOGIN_PLATFORM);
            }

            @Override
            public void onCancel() {
                L.d("fbLoginButton ---> onCancel");
                getHelper().dismissLoading();
            }

            @Override
            public void onError(FacebookException exception) {
                L.d("fbLoginButton ---> onError");
                exception.printStackTrace();
                getHelper().dismissLoading();
            }
        });
        return view;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(etMobile.getEdittext().getText().toString())
                    && !TextUtils.isEmpty(etPassword.getEdittext().getText().toString())) {
                btnSignin.setEnabled(true);
            } else {
                btnSignin.setEnabled(false);
            }
        }
    };

    /**
     * Validates the account format, then sends the trimmed account and the untrimmed password to
     * the server; loading is dismissed on both success and failure before the result is handled.
     */
    private void onUserLogin() {
        if (checkValidation() == false)
            return;

        String account = etMobile.getEdittext().getText().toString().trim();
        String password = etPassword.getEdittext().getText().toString();

        getHelper().showLoading(getActivity());
        addSubscription(SnsLoginSourceData.getInstance()
                .loginYiUserByMoblieOrEmail(account, password)
                .subscribe(result -> {
                    getHelper().dismissLoading();
                    onLoginSuccess(result, false);
                }, e -> {
                    L.d(TAG + "loginYiAccountByMoblieOrEmail----onFailure---AppException=" + e.getMessage());
                    getHelper().dismissLoading();
                    if (e instanceof SnsRetrofitUtil.APIException) {
                        // The API error code is parsed to an int and turned back into a string,
                        // which drops a leading plus sign or zeros, so "+59" becomes "59" before
                        // the switch in handleError compares it.
                        handleError("" + Integer.parseInt(((SnsRetrofitUtil.APIException) e).code));
                    } else {
                        getHelper().showMessage(R.string.fail_to_login);
                    }
                    e.printStackTrace();
                }));
    }

    /**
     * isThirdPlatform is true for every path through loginSyvoLinServer and false for password
     * sign-in; it decides whether the typed account is saved.
     */
    private void onLoginSuccess(SnsLoginResult result, boolean isThirdPlatform) {
        // Without a user object the token setup is skipped, but the profile request still runs
        // with result.userId.
        if (result.carUserInfo != null && result.carUserInfo.user != null) {
            User user = result.carUserInfo.user;
            UserManager.getInstance().initUser(user);
            MirrorAPISourceData.getInstance().init(user.getToken(), user.getToken_secret());
        }

        // Navigation happens only in onNext. If getUserInfo fails, the error is printed and a
        // login failure message is shown, with loading already dismissed by the caller.
        addSubscription(RetrofitSourceData.getInstance()
                .getUserInfo(result.userId)
                .subscribe(new Subscriber<UserInfoModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        getHelper().showMessage(R.string.fail_to_login);
                    }

                    @Override
                    public void onNext(UserInfoModel user) {
                        // Writes into the SnsUser object held by UserManager, combining tokens
                        // from the login result with profile fields from getUserInfo.
                        SnsUser data = UserManager.getInstance().getSnsUser();
                        data.setThirdPlatform(isThirdPlatform);  // 是否是第三方登录
                        data.setUserid(result.userId);
                        data.setToken(result.tokenData.token);
                        data.setTokenSecret(result.tokenSecret);
                        data.setEmail(user.realmGet$email());
                        data.setMobile(user.realmGet$mobile());
                        data.setImg(user.realmGet$icon());
                        data.setName(user.realmGet$name());
                        // The activity finishes before the account is read from etMobile below.
                        Intent intent = new Intent(getActivity(), MainMaterialActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                        if (!data.isThirdPlatform()) {
                            // Stores the typed account. This is what appears in the field on the
                            // next visit.
                            PreferenceUtil.getInstance().putString("current_account",
                                    etMobile.getEdittext().getText().toString().trim());
                        }
                        L.d("user : " + data.toString());
                        // Runs on every successful profile fetch, after navigation has started.
                        MiPushHelper.registerMiPushUserAccount(getContext());
                        BusUtil.postEvent(new UpdateUserInfoEvent());
                    }
                }));
    }

    /**
     * Maps server error codes to feedback: "-59997" marks the account field, "-59999" marks the
     * password field, and every other code shows the general unknown-error message.
     */
    private void handleError(String error) {
        switch (error) {
            case "-59997": {
                etMobile.startErrorAnimation(getString(R.string.yi_user_error_email_not_exist));
            }
            break;
            case "-59999": {
                etPassword.startErrorAnimation(getString(R.string.yi_user_error_password));
            }
            break;
            case "-1":
                getHelper().showMessage(getString(R.string.yi_user_error_unknown));
                break;
            default:
                getHelper().showMessage(R.string.yi_user_error_unknown);
                break;
        }

        L.d(TAG, TAG + "-----Error code: " + error);
    }

    /**
     * Accepts the trimmed account if it passes either the phone check or the email check;
     * otherwise the account field shows the format error and sign-in stops.
     */
    private boolean checkValidation() {
        String account = etMobile.getEdittext().getText().toString().trim();
        Boolean isMobileNumber = RegExpUtils.checkPhoneNumber(account);
        Boolean isEmailLegal = RegExpUtils.checkEmail(account);
        if (isMobileNumber || isEmailLegal) {
            return true;
        }
        etMobile.startErrorAnimation(getString(R.string.yi_user_error_mobile_format));
        return false;
    }


    /**
     * Required by EdittextLayout.OnPasswordEyeClickListener; clicking the eye does nothing here.
     */
    @Override
    public void onPasswordEyeClicked() {

    }

    public void onSignin() {
        onUserLogin();
    }

    /**
     * The trimmed account is passed as USER_MOBILE only when non-empty, so an empty field starts
     * the reset screen with no extra.
     */
    public void onForgotPassword() {
        Intent intent = new Intent();
        String mobile = etMobile.getEdittext().getText().toString().trim();
        if (!TextUtils.isEmpty(mobile)) {
            intent.putExtra("USER_MOBILE", mobile);
        }
        intent.setClass(getActivity(), ResetPasswordSmsActivity.class);
        startActivity(intent);
    }

    public void onWechatLogin() {
        Intent intent = new Intent(getActivity(), WXEntryActivity.class);
        // The is_login extra tells WXEntryActivity that this start is for sign-in.
        intent.putExtra("is_login", true);
        startActivity(intent);
    }

    public void onMiLogin() {
        getOAuthCode();
    }

    public void onSinaLogin() {
        BusUtil.postEvent(new SinaLoginEvent());
    }

    /**
     * Called through the event bus registered in onCreate, with a token and platform type carried
     * by the event.
     */
    @Subscribe
    public void onGetPlateformToken(LoginGetTokenEvent event) {
        loginSyvoLinServer(event.mToken, event.mType);
    }

    /**
     * The code returned by the OAuth flow is handled in waitAndShowFutureResult; the scope is
     * always {1} from getScopeFromUi.
     */
    public void getOAuthCode() {
        XiaomiOAuthorize xiaomiOAuthorize = new XiaomiOAuthorize().setAppId(0L /* YOUR_XIAOMI_APP_ID */)
                .setRedirectUrl("http://www.carcam.example")
                .setScope(getScopeFromUi())
                .setKeepCookies(false)
                .setNoMiui(false)
                .setSkipConfirm(false);

        waitAndShowFutureResult(xiaomiOAuthorize.startGetOAuthCode(getActivity()));
    }

    /**
     * future.getResult() blocks, so it is called in doInBackground; onPostExecute then runs on the
     * UI thread, where a null result or an empty code ends the flow with no login and no message.
     */
    private void waitAndShowFutureResult(XiaomiOAuthFuture<XiaomiOAuthResults> future) {
        xiaomiCodeTask = new AsyncTask<Void, Void, XiaomiOAuthResults>() {
            Exception e;

            @Override
            protected XiaomiOAuthResults doInBackground(Void... params) {
                XiaomiOAuthResults result = null;
                try {
                    result = future.getResult();
                } catch (Exception e) {
                    // The caught exception is kept on the task and the method returns null.
                    this.e = e;
                }

                return result;
            }

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected void onPostExecute(XiaomiOAuthResults xiaomiOAuthResults) {
                if (xiaomiOAuthResults != null) {
                    xiaomiResults = xiaomiOAuthResults;
                    if (xiaomiResults != null) {
                        xiaomiCode = xiaomiResults.getCode();
                        if (xiaomiCode != null && xiaomiCode.length() > 0) {
                            loginSyvoLinServer(xiaomiCode, XIAOMI_LONGIN_TYPE);
                        }
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (xiaomiCodeTask != null) {
            // A cancelled AsyncTask does not call onPostExecute, so no login starts after the
            // fragment is gone.
            xiaomiCodeTask.cancel(true);
            xiaomiCodeTask = null;
        }
        BusUtil.unregister(this);
    }

    /**
     * Shared by the Facebook callback, bus events and Xiaomi OAuth; it shows loading here and
     * dismisses it in both onNext and onError, and onError only prints the trace.
     */
    public void loginSyvoLinServer(String token, String type) {
        Log.e("login", "type : " + type);
        getHelper().showLoading(getActivity());
        addSubscription(SnsLoginSourceData.getInstance().thirdPlatformLogin(token, type)
                .subscribe(new Subscriber<SnsLoginResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        getHelper().dismissLoading();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(SnsLoginResult result) {
                        getHelper().dismissLoading();
                        onLoginSuccess(result, true);
                    }
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is what makes the FacebookCallback registered in onCreateView receive its
        // result.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public int[] getScopeFromUi() {
        return new int[]{1};
    }
}
