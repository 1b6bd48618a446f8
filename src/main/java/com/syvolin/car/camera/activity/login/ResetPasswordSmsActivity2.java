/*
 * Lets the user finish a password reset by entering the security code they were sent and a new
 * password typed twice. The email or phone value and the kind of account come from the launching
 * Intent. One shared TextWatcher keeps the submit button enabled only while all three fields have
 * text. On click, checkValidation runs the local checks, then handInPassword sends the reset
 * request and handles the result asynchronously. handleError turns server and network failures
 * into an error animation on the code field or a general message.
 */
package com.syvolin.car.camera.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.utils.RegExpUtils;
import com.syvolin.car.camera.widget.EdittextLayout;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.http.RetrofitUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.http.SnsRetrofitUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

/**
 * 发送email成功，输入安全码，设置新密码界面
 */
public class ResetPasswordSmsActivity2 extends BaseToolbarActivity implements EdittextLayout.OnPasswordEyeClickListener, View.OnClickListener {

    private static final String TAG = "ResetPasswordSmsActivity2-----";
    private EdittextLayout etEmailCode;
    private EdittextLayout etNewPassword1;
    private EdittextLayout etNewPassword2;
    private Button btnHandIn;

    private String emailOrMobile;
    private boolean isChooseMobile;


    /**
     * One watcher instance is attached to all three fields, so any edit re-checks the button
     * against the current contents of every field, not just the edited one.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            //do nothing
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            //do nothing
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String emailCodeStr = etEmailCode.getEdittext().getText().toString();
            // Only emptiness is checked here, so a whitespace-only code still enables the button;
            // checkValidation then rejects it with its trimmed check.
            if(!TextUtils.isEmpty(emailCodeStr) &&
                    !TextUtils.isEmpty(etNewPassword1.getEdittext().getText().toString()) &&
                    !TextUtils.isEmpty(etNewPassword2.getEdittext().getText().toString())) {
                btnHandIn.setEnabled(true);
            } else {
                btnHandIn.setEnabled(false);
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_sms2);
        setTitle(R.string.yi_user_forget_password);

        btnHandIn = (Button) findView(R.id.btnHandIn);
        etEmailCode = (EdittextLayout) findView(R.id.etEmailCode);
        etNewPassword1 = (EdittextLayout) findView(R.id.etNewPassword1);
        etNewPassword2 = (EdittextLayout) findView(R.id.etNewPassword2);

        // The code field is capped at 32 characters. Both password fields read the same
        // password_max_length resource, so their limits cannot differ.
        etEmailCode.getEdittext().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(32)
        });
        etNewPassword1.getEdittext().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.password_max_length))
        });
        etNewPassword2.getEdittext().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.password_max_length))
        });

        btnHandIn.setOnClickListener(this);
        etNewPassword1.setOnPasswordEyeClickListener(this);
        etNewPassword2.setOnPasswordEyeClickListener(this);
        etEmailCode.getEdittext().addTextChangedListener(textWatcher);
        etNewPassword1.getEdittext().addTextChangedListener(textWatcher);
        etNewPassword2.getEdittext().addTextChangedListener(textWatcher);

        // If these extras are absent, emailOrMobile is null and isChooseMobile defaults to true,
        // so the request is treated as a phone reset.
        emailOrMobile = getIntent().getStringExtra("resetPasswrodEmail");
        isChooseMobile = getIntent().getBooleanExtra("resetPasswordIsPhone", true);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btnHandIn) {
            handInPassword();
        }
    }

    @Override
    public void onPasswordEyeClicked() {
        //ignore
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one error shows: empty
     * code, then mismatch, then format. The format is tested on the first password only, which is
     * enough because by then both are equal.
     */
    private boolean checkValidation() {
        if(TextUtils.isEmpty(etEmailCode.getEdittext().getText().toString().trim())) {
            etEmailCode.startErrorAnimation(getString(R.string.yi_user_error_code_input));
            return false;
        }

        String newPassword1 = etNewPassword1.getEdittext().getText().toString();
        String newPassword2 = etNewPassword2.getEdittext().getText().toString();
        // The untrimmed texts are compared, so a trailing space in only one field counts as a
        // mismatch.
        if(!newPassword1.equals(newPassword2)) {
            etNewPassword2.startErrorAnimation(getString(R.string.yi_user_error_password_not_match));
            return false;
        }

        if(!RegExpUtils.checkPassword(newPassword1)) {
            etNewPassword1.startErrorAnimation(getString(R.string.yi_user_error_password_format));
            return false;
        }
        return true;
    }


    private void handInPassword() {
        if(!checkValidation()) {
            return;
        }
        // Loading is shown only after validation passes, and both subscribe branches dismiss it.
        getHelper().showLoading(this);
        // The code is trimmed before sending, matching the trimmed emptiness check, while the
        // password is sent exactly as typed.
        String emailCode = etEmailCode.getEdittext().getText().toString().trim();
        String newPassword = etNewPassword1.getEdittext().getText().toString();
        // isChooseMobile from the Intent tells the request whether emailOrMobile holds a phone
        // number or an email address.
        addSubscription(RetrofitSourceData.getInstance().resetUserPasswordByEmailOrMobile(
                isChooseMobile, emailOrMobile, newPassword, emailCode)
                .subscribe(responseBody -> {
                    L.d(TAG + "----resetUserPasswordByEmailOrMobile onYiSuccess ");
                    getHelper().dismissLoading();
                    getHelper().showMessage(getString(R.string.reset_success));
                    // On success the activity closes, returning the user to whatever screen
                    // launched it.
                    finish();
                }, throwable -> {
                    L.d(TAG + "---resetUserPasswordByEmailOrMobile----onFailure---throwable=" + throwable.getMessage());
                    getHelper().dismissLoading();

                    // Timeouts and connection failures both become "-1", which hits handleError's
                    // default branch and shows the unknown-error message. Other throwable types
                    // only log a stack trace.
                    if (throwable instanceof SnsRetrofitUtil.APIException) {
                        handleError(((RetrofitUtil.APIException) throwable).code);
                    } else if (throwable instanceof SocketTimeoutException) {
                        handleError("-1");
                    } else if (throwable instanceof ConnectException) {
                        handleError("-1");
                    }
                    throwable.printStackTrace();
                }));
    }


    /**
     * Maps in two steps: first the server code string to a small index, then the index to UI
     * feedback. For example, "-40124" gives 3, which puts the security-code-expired text on the
     * code field. Any unlisted code gives -1 and a general message from the helper instead of a
     * field animation.
     */
    private void handleError(String errorCode) {
        int message;
        switch (errorCode) {
            case "-40120":
                message = 1;
                break;
            case "-40124":
                message = 3;
                break;
            case "-59994":
                message = 2;
                break;
            case "-59997":
                message = 0;
                break;
            default:
                message = -1;
                break;
        }
        switch (message) {
            case 0://邮件或email不存在
                etEmailCode.startErrorAnimation(
                        getString(R.string.yi_user_error_email_not_exist));
                break;
            case 1://错误的验证码
                etEmailCode.startErrorAnimation(
                        getString(R.string.yi_user_error_code));
                break;
            case 2://密码重设失败
                etEmailCode.startErrorAnimation(
                        getString(R.string.yi_user_reset_password_error));
                break;
            case 3:
                etEmailCode.startErrorAnimation(
                        getString(R.string.yi_user_security_code_expire));
                break;
            default://未知错误
                getHelper().showMessage(
                        getString(R.string.yi_user_error_unknown));
                break;
        }
    }

}
