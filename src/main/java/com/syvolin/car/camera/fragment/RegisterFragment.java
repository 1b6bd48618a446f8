/*
 * Drives a sign-up screen with two modes chosen by AppUtil.isChinaApp(): one takes a phone number,
 * SMS code and password, the other an email, nickname, image code and password. onCreateView binds
 * the views, hides the fields of the unused mode, and attaches one shared TextWatcher that enables
 * the sign-up and send-code buttons. On sign-up, checkValidation runs first. doRegister then sends
 * the fields plus the uniqueCode stored by refreshCode through RetrofitSourceData, and on failure
 * maps the API code through handleError. mHander carries two messages: START_TIMER starts the
 * resend countdown after the verification dialog returns, and START_LOGIN posts
 * OnRegisterSuccessEvent; taskCancel stops both when the view is destroyed.
 */
package com.syvolin.car.camera.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.EnsureEmailCodeActivity;
import com.syvolin.car.camera.event.OnRegisterSuccessEvent;
import com.syvolin.car.camera.listener.VerificationDialogClickListener;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.Base64;
import com.syvolin.car.camera.utils.RegExpUtils;
import com.syvolin.car.camera.widget.EdittextLayout;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.http.SnsRetrofitUtil;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RegisterFragment extends BaseFragment implements EdittextLayout.OnPasswordEyeClickListener {
    /**
     * Message codes handled by mHander: START_TIMER begins the resend countdown and START_LOGIN
     * announces a finished phone registration.
     */
    public static final int START_TIMER = 0x7d0;
    public static final int START_LOGIN = 0x7d1;
    private static final String TAG = RegisterFragment.class.getSimpleName();
    /**
     * Length of the resend countdown in one-second ticks; timeCount equal to this value also means
     * no countdown is running, which afterTextChanged relies on.
     */
    private static final int SMS_TIMES = 60;
    @BindView(R.id.etAccount)
    EdittextLayout etAccount;
    @BindView(R.id.etPassword)
    EdittextLayout etPassword;
    @BindView(R.id.etSmsCode)
    EdittextLayout etSmsCode;
    @BindView(R.id.etClientCode)
    EdittextLayout etClientCode;
    @BindView(R.id.etNickName)
    EdittextLayout etNickName;
    @BindView(R.id.btnSignUp)
    Button btnSignUp;
    @BindView(R.id.rlSms)
    RelativeLayout rlSms;
    @BindView(R.id.tvSendVerifyCode)
    TextView tvSendVerifyCode;
    @BindView(R.id.tvAgreement)
    TextView tvAgreement;
    @BindView(R.id.cbAgreement)
    CheckBox cbAgreement;
    @BindView(R.id.ivCode)
    ImageView ivCode;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.llClientCode)
    LinearLayout llClientCode;
    /**
     * Seconds left in the countdown, decremented on the UI thread by each tick and reset to
     * SMS_TIMES when the countdown ends.
     */
    private int timeCount = SMS_TIMES;
    /**
     * Handler built without a Looper argument, so it is tied to the thread that constructs the
     * fragment; it turns START_TIMER and START_LOGIN messages into timer and event work.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_TIMER:
                    // Each START_TIMER replaces the shared timer and task fields, which taskCancel
                    // later cancels.
                    timer = new Timer();
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            // Timer callbacks run on a background thread, so all view updates are
                            // posted to the UI thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Trace: the first tick shows "60s" and drops timeCount to 59;
                                    // the tick that finds 0 cancels the timer, restores 60 and
                                    // re-enables the button, so the label counts from 60 down to 1
                                    // before resending is allowed.
                                    if (timeCount < 1) {
                                        timer.cancel();
                                        timer.purge();
                                        timer = null;
                                        timeCount = SMS_TIMES;
                                        tvSendVerifyCode.setText(getString(R.string.yi_user_send_code));
                                        tvSendVerifyCode.setEnabled(true);
                                        return;
                                    } else {
                                        tvSendVerifyCode.setText(timeCount + "s" + getString(R.string.yi_user_after_resend));
                                        tvSendVerifyCode.setEnabled(false);
                                    }
                                    timeCount--;
                                }
                            });
                        }
                    };
                    // Delay 0 shows the first label at once; the 1000 ms period makes each tick
                    // one second.
                    timer.schedule(task, 0, 1000);
                    break;
                case START_LOGIN:
                    // Sent one second after a successful phone registration; taskCancel then
                    // clears other pending messages and any running countdown.
                    BusUtil.postEvent(new OnRegisterSuccessEvent());
                    taskCancel();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private Timer timer;
    private TimerTask task;
    /**
     * Shared by all five inputs, so an edit in any field re-evaluates both buttons.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // hasEmptyField is true when any field this mode requires is empty, so the button is
            // enabled on its negation. The phone mode requires account, SMS code and password. The
            // other mode requires account, nickname, image code and password.
            boolean hasEmptyField;
            if (AppUtil.isChinaApp()) {
                hasEmptyField = TextUtils.isEmpty(etAccount.getEdittext().getText().toString()) || TextUtils.isEmpty(etSmsCode.getEdittext().getText().toString())
                        || TextUtils.isEmpty(etPassword.getEdittext().getText().toString()
                );
            }else {
                hasEmptyField = TextUtils.isEmpty(etAccount.getEdittext().getText().toString())||TextUtils.isEmpty(etNickName.getEdittext().getText().toString())
                        ||TextUtils.isEmpty(etClientCode.getEdittext().getText().toString())||
                        TextUtils.isEmpty(etPassword.getEdittext().getText().toString());
            }
            btnSignUp.setEnabled(!hasEmptyField);
            // The send-code button is enabled only when the trimmed account is exactly 11
            // characters and no countdown is running (timeCount still at SMS_TIMES), so typing
            // cannot re-enable it mid-countdown.
            if (etAccount.getEdittext().getText().toString().trim().length() == 11 && timeCount == SMS_TIMES) {
                tvSendVerifyCode.setEnabled(true);
            } else {
                tvSendVerifyCode.setEnabled(false);
            }
        }
    };
    /**
     * Token returned with the image code by refreshCode and sent with the registration request;
     * null after a failed fetch.
     */
    private String uniqueCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        ButterKnife.bind(this, view);
        // Phone mode shows the SMS row; the other mode shows nickname and image code and loads the
        // first image code right away.
        if (AppUtil.isChinaApp()) {
            etNickName.setVisibility(View.GONE);
            llClientCode.setVisibility(View.GONE);
            rlSms.setVisibility(View.VISIBLE);
            etAccount.getLeftIcon().setImageResource(R.drawable.ic_login_acount);
            etAccount.getEdittext().setHint(R.string.yi_user_phone_num_hint);
        } else {
            etNickName.setVisibility(View.VISIBLE);
            llClientCode.setVisibility(View.VISIBLE);
            rlSms.setVisibility(View.GONE);
            etAccount.getLeftIcon().setImageResource(R.drawable.ic_reset_sms);
            etAccount.getEdittext().setHint(R.string.yi_user_email_hint);
            refreshCode();
        }
        // Both maximum lengths come from integer resources; the account field uses the email limit
        // in both modes.
        etAccount.getEdittext().setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.email_max_length))});
        etPassword.getEdittext().setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.password_max_length))});
        etPassword.setOnPasswordEyeClickListener(this);
        // Stays disabled until the watcher sees an 11-character account.
        tvSendVerifyCode.setEnabled(false);
        etAccount.getEdittext().addTextChangedListener(textWatcher);
        etPassword.getEdittext().addTextChangedListener(textWatcher);
        etSmsCode.getEdittext().addTextChangedListener(textWatcher);
        etClientCode.getEdittext().addTextChangedListener(textWatcher);
        etNickName.getEdittext().addTextChangedListener(textWatcher);
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        //设置账户协议默认选中
        cbAgreement.setChecked(true);
        return view;
    }

    /**
     * Checks in order the account format for the mode (phone or email, both with the same error
     * text), the agreement checkbox, then the password format, and stops at the first failure
     * after showing its message, so one tap shows at most one error.
     */
    private boolean checkValidation() {
        String account = etAccount.getEdittext().getText().toString().trim();
        if (AppUtil.isChinaApp()) {
            if (!RegExpUtils.checkPhoneNumber(account)) {
                etAccount.startErrorAnimation(getString(R.string.yi_user_error_mobile_format));
                return false;
            }
        } else {
            if (!RegExpUtils.checkEmail(account)) {
                etAccount.startErrorAnimation(getString(R.string.yi_user_error_mobile_format));
                return false;
            }
        }
        if (!cbAgreement.isChecked()) {
            getHelper().showMessage(R.string.read_user_agreement);
            return false;
        }
        if (!RegExpUtils.checkPassword(etPassword.getEdittext().getText().toString().trim())) {
            getHelper().showMessage(R.string.yi_user_error_password_format);
            return false;
        }
        return true;
    }

    /**
     * Maps a server error code string to a slot, then the slot to a message: two codes mark the
     * account field with the mobile-registered text, one with the email-registered text, one marks
     * the SMS code field, and anything else shows the unknown-error message. For example "-40122"
     * gives type 3 and animates etSmsCode.
     */
    private void handleError(String code) {
        int type = -1;
        switch (code) {
            case "-40121":
                type = 0;
                break;
            case "-59998":
                type = 1;
                break;
            case "-59993":
                type = 2;
                break;
            case "-40122":
                type = 3;
                break;
            case "-1":
                type = 4;
                break;
            default:
                break;
        }
        switch (type) {
            case 0:
                etAccount.startErrorAnimation(getString(R.string.yi_user_error_mobile_registered));
                break;
            case 1:
                etAccount.startErrorAnimation(getString(R.string.yi_user_error_mobile_registered));
                break;
            case 2:
                etAccount.startErrorAnimation(getString(R.string.yi_user_error_email_registered));
                break;
            case 3:
                etSmsCode.startErrorAnimation(getString(R.string.yi_user_error_code));
                break;
            case 4:
                getHelper().showMessage(getString(R.string.yi_user_error_unknown));
                break;
            default:
                getHelper().showMessage(R.string.yi_user_error_unknown);
                break;
        }
    }

    /**
     * Validates, shows the loading indicator, then subscribes to userRegister with the trimmed
     * fields and the uniqueCode from the last image-code fetch; both callbacks dismiss the loading
     * indicator first.
     */
    public void doRegister() {
        if (!checkValidation()) return;
        getHelper().showLoading(getActivity());
        etNickName.getEdittext().getText().toString().trim();
        String account = etAccount.getEdittext().getText().toString().trim();
        String smsCode = etSmsCode.getEdittext().getText().toString().trim();
        String password = etPassword.getEdittext().getText().toString().trim();
        String clientCode = etClientCode.getEdittext().getText().toString().trim();
        addSubscription(RetrofitSourceData.getInstance()
                .userRegister(account, smsCode, password, clientCode, uniqueCode)
                .subscribe(response -> {
                    getHelper().dismissLoading();
                    getHelper().showMessage(getString(R.string.yi_user_register_ok));
                    // The non-phone mode opens EnsureEmailCodeActivity with the email and password
                    // and clears every input; the phone mode waits one second and sends
                    // START_LOGIN.
                    if (!AppUtil.isChinaApp()) {
                        Intent intent = new Intent(getActivity(), EnsureEmailCodeActivity.class);
                        intent.putExtra("email", account);
                        intent.putExtra("password", password);
                        startActivity(intent);
                        etNickName.getEdittext().setText("");
                        etClientCode.getEdittext().setText("");
                        etSmsCode.getEdittext().setText("");
                        etAccount.getEdittext().setText("");
                        etPassword.getEdittext().setText("");
                    } else {
                        mHander.sendEmptyMessageDelayed(START_LOGIN, 1000L);
                    }
                }, (e) -> {
                    L.d(TAG + "doRegister----onYiFailure---AppException=" + e.getMessage());
                    getHelper().dismissLoading();
                    if (e instanceof SnsRetrofitUtil.APIException) {
                        SnsRetrofitUtil.APIException apiException = (SnsRetrofitUtil.APIException) e;
                        // The code is parsed to int and back to a string, so a value such as
                        // "-040121" becomes "-40121" before it is matched.
                        handleError("" + Integer.parseInt(apiException.code));
                    } else {
                        getHelper().showMessage(R.string.yi_user_error_unknown);
                    }
                    e.printStackTrace();
                }));
    }


    @OnClick(R.id.btnSignUp)
    public void onSignUpClick() {
        doRegister();
    }

    @OnClick(R.id.tvSendVerifyCode)
    public void onSendVerifyCodeClick() {
        // Checks the untrimmed text; on a valid number a VerificationDialogFragment is shown, and
        // its result callback starts the countdown.
        String phoneNumber = etAccount.getEdittext().getText().toString();
        if (RegExpUtils.checkPhoneNumber(phoneNumber)) {
            VerificationDialogFragment.newInstance(phoneNumber)
                    .setVerificationDialogClickListener(new VerificationDialogClickListener() {
                        @Override
                        public void onGetResult(VerificationDialogFragment dialogFragment, String code) {
                            // The returned code is not used here; the callback only starts the
                            // countdown.
                            mHander.sendEmptyMessage(START_TIMER);
                        }
                    }).show(getFragmentManager(), "");
        } else {
            etAccount.startErrorAnimation(getString(R.string.yi_user_error_mobile_format));
        }
    }

    @OnClick(R.id.ivCode)
    public void onClientCodeClick() {
        refreshCode();
    }

    /**
     * Fetches a new image code. The request and JSON parsing run on a new thread, and the result
     * is delivered on the main thread. The typed image code is cleared on every result, so earlier
     * input is never left next to a new image.
     */
    private void refreshCode() {
        addSubscription(RetrofitSourceData.getInstance()
                .getValidationCode()
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<ResponseBody, Bitmap>() {
                    @Override
                    public Bitmap call(ResponseBody body) {
                        try {
                            // A response counts only when code is "1" and valCode decodes to a
                            // bitmap; any other case, including a parse exception, sets uniqueCode
                            // to null and emits null, which onNext shows as the error image.
                            JSONObject jsonObject = new JSONObject(body.string());
                            String code = jsonObject.optString("code");
                            JSONObject resultObject = jsonObject.optJSONObject("result");
                            if ("1".equals(code)) {
                                byte[] decode = Base64.decode(resultObject.optString("valCode"));
                                Bitmap bmp = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                                L.d("result bitmap:" + (bmp != null));
                                if (bmp == null) {
                                    uniqueCode = null;
                                    return null;
                                }
                                // uniqueCode is set only alongside a successfully decoded image,
                                // so the stored token belongs to the image being shown.
                                uniqueCode = resultObject.optString("uniqueCode");
                                return bmp;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        uniqueCode = null;
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onStart() {
                        pbLoading.setVisibility(View.VISIBLE);
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        pbLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG + "-------onClick refreshCode onFailure--Throwable=" + e);
                        // An error shows the error image and clears the typed code, the same as
                        // onNext does for a null bitmap.
                        pbLoading.setVisibility(View.INVISIBLE);
                        ivCode.setImageResource(R.mipmap.ic_code_error);
                        etClientCode.getEdittext().setText("");
                    }

                    @Override
                    public void onNext(Bitmap response) {
                        pbLoading.setVisibility(View.INVISIBLE);
                        if (response != null) {
                            ivCode.setImageBitmap(response);
                        } else {
                            ivCode.setImageResource(R.mipmap.ic_code_error);
                        }
                        etClientCode.getEdittext().setText("");
                    }
                }));
    }

    @Override
    public void onPasswordEyeClicked() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops pending handler messages and the countdown so later ticks and the delayed
        // START_LOGIN do not run after the views are gone.
        taskCancel();
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending message; timer and task are
     * null-checked because they exist only after a countdown has started.
     */
    private void taskCancel() {
        if (mHander != null) {
            mHander.removeCallbacksAndMessages(null);
        }
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }
}
