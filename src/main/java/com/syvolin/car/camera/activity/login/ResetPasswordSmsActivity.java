/*
 * First step of password recovery: the user enters a phone number or an email plus the text of an
 * image captcha, and on success the flow continues in ResetPasswordSmsActivity2 with that address.
 * refreshCode fetches the captcha on a new thread, decodes the Base64 image and stores the
 * uniqueCode that pairs the typed answer with that image. uploadEmailOrNumber validates both
 * fields, sends the address, answer and uniqueCode, and routes API error codes to handleError,
 * which then fetches a fresh captcha. A TextWatcher keeps the next button enabled only while both
 * fields are non-empty.
 */
package com.syvolin.car.camera.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.Base64;
import com.syvolin.car.camera.utils.RegExpUtils;
import com.syvolin.car.camera.widget.EdittextLayout;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.http.SnsRetrofitUtil;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Reset password, user enter number or
 * email to get sms
 *
 */

public class ResetPasswordSmsActivity extends BaseToolbarActivity implements View.OnClickListener{
    private final static String TAG = "ResetPasswordSmsActivity---";

    private EdittextLayout etMobile,etCode;
    private Button btnNext;
    private ImageView ivCode;
    private ProgressBar pbLoading;

    private boolean isChooseMobile;

    /**
     * Token returned with the current captcha image. It stays null until an image loads and is
     * reset to null after a failed load, and uploadEmailOrNumber sends nothing while it is null.
     */
    private String uniqueCode =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_sms);
        setTitle(R.string.yi_user_forget_password);
        Intent intent = getIntent();
        String mobile = null;
        if (intent != null){
            mobile = intent.getStringExtra("USER_MOBILE");
        }
        // Binds every view field and hides the code field's underline; it has to run before the
        // listener setup below, which dereferences those fields.
        removeBottomEdittextLine();

        ivCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        etCode.getEdittext().addTextChangedListener(textWatcher);
        // The length cap is read from the email_max_length resource and applies to phone numbers
        // as well.
        etMobile.getEdittext().setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.email_max_length))});
        etMobile.getEdittext().addTextChangedListener(textWatcher);
        etMobile.getEdittext().setText(mobile);

        // isChooseMobile selects phone-number validation and is also sent to the server and passed
        // to the next screen; otherwise the address is treated as an email.
        isChooseMobile = AppUtil.isChinaApp();

        refreshCode();
    }

    //初始化views
    private void removeBottomEdittextLine(){
        ivCode = (ImageView) findView(R.id.ivCode);
        etCode = (EdittextLayout) findView(R.id.etCode);
        etCode.getLineView().setVisibility(View.GONE);
        btnNext = (Button) findView(R.id.btnNext);
        pbLoading = (ProgressBar) findView(R.id.pbLoading);
        etMobile = (EdittextLayout) findView(R.id.etMobile);
    }
    //按键事件响应方法
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnNext:
                uploadEmailOrNumber();
                break;
            case R.id.ivCode:
                refreshCode();
                break;
        }
    }
    //输入框监听，两项都有内容时才可点击下一步
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: with an address typed but the code field empty, the button stays disabled;
            // typing one character of code enables it.
            if (!TextUtils.isEmpty(etMobile.getEdittext().getText().toString())
                    && !TextUtils.isEmpty(etCode.getEdittext().getText().toString())){
                btnNext.setEnabled(true);
            }
            else {
                btnNext.setEnabled(false);
            }
        }
    };
    //刷新验证码
    private void refreshCode(){
        Subscription subscription = RetrofitSourceData.getInstance().getValidationCode()
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<ResponseBody, Bitmap>() {
                    @Override
                    public Bitmap call(ResponseBody responseBody) {
                        try {
                            JSONObject jsonObject = new JSONObject((responseBody.string()));
                            String code = jsonObject.optString("code");
                            JSONObject result  =jsonObject.optJSONObject("result");
                            // Only code "1" together with an image that decodes counts as success.
                            // Any other code, a missing result object, or an exception from
                            // parsing or decoding falls through, clears uniqueCode and emits null.
                            if ("1".equals(code)) {//success-----------
                                String imgCode = result.optString("valCode");
                                byte[] d = Base64.decode(imgCode);
                                Bitmap bp = BitmapFactory.decodeByteArray(d, 0, d.length);
                                L.d("result bitmap:"+(bp != null));
                                if (bp != null) {
                                    // uniqueCode is saved only alongside a bitmap that decoded, so
                                    // the token is tied to the image that is about to be
                                    // displayed.
                                    uniqueCode = result.optString("uniqueCode");
                                    return  bp;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        uniqueCode = null;
                        // Emitting null instead of throwing lets onNext show the error icon and
                        // clear the answer field, just as a real failure does.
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
                        L.d("ResetPasswordSmsActivity----------onClick refreshCode onFailure--Throwable="+e);
                        pbLoading.setVisibility(View.INVISIBLE);
                        ivCode.setImageResource(R.mipmap.ic_code_error);
                        etCode.getEdittext().setText("");
                    }

                    @Override
                    public void onNext(Bitmap result) {
                        pbLoading.setVisibility(View.INVISIBLE);
                        if (result != null) {
                            ivCode.setImageBitmap(result);
                        } else {
                            ivCode.setImageResource(R.mipmap.ic_code_error);
                        }
                        // The typed answer is cleared whenever a new image (or the error icon) is
                        // shown, since it belonged to the previous image.
                        etCode.getEdittext().setText("");
                    }
                });
        addSubscription(subscription);
    }
    //准备上传手机邮箱和验证码
    private void uploadEmailOrNumber(){
        if (!checkValidation())
            return;
        // Without a token from a successful captcha load the method returns silently, with no
        // message shown.
        if (uniqueCode  == null)
            return;

        getHelper().showLoading(this);

        final String emailOrMobile = etMobile.getEdittext().getText().toString().trim();
        final String valCode = etCode.getEdittext().getText().toString().trim();

        // On success the address and the phone flag go to the second step, and this screen
        // finishes so that back does not return to it.
        Subscription subscription = RetrofitSourceData.getInstance().requestResetPasswordByEmailOrMobile(isChooseMobile, emailOrMobile,valCode,uniqueCode)
            .subscribe(o -> {
                L.d("ResetPasswordSmsActivity-------requestResetPasswordByEmailOrMobile onYiSuccess ");
                getHelper().dismissLoading();
                Intent intent = new Intent(ResetPasswordSmsActivity.this, ResetPasswordSmsActivity2.class);
                intent.putExtra("resetPasswrodEmail", emailOrMobile);
                intent.putExtra("resetPasswordIsPhone", isChooseMobile);
                startActivity(intent);
                finish();
            }, e -> {
                L.d("ResetPasswordSmsActivity------requestResetPasswordByEmailOrMobile2----onFailure---throwable="+e.getMessage());
                getHelper().dismissLoading();
                // APIException carries the server's error code, which handleError maps to a field
                // message; any other throwable goes to the generic error display.
                if (e instanceof SnsRetrofitUtil.APIException) {
                    handleError(((SnsRetrofitUtil.APIException) e).code);
                }
                else
                    getHelper().showErrorMsg(e);
                e.printStackTrace();
            });
        addSubscription(subscription);
    }
    //错误的回调
    private void handleError(String code) {
        L.d("ResetPasswordSmsActivity-------handleError code="+code);
        // -59995 marks the captcha field and -59997 the address field; any other code shows the
        // unknown-error text with the code appended, e.g. "-1" shows that text followed by -1.
        switch (code){
            case "-59995":
                etCode.startErrorAnimation(getString(R.string.yi_user_error_code));
                break;
            case  "-59997":
                etMobile.startErrorAnimation(getString(R.string.yi_user_error_email_not_exist));
                break;
            default:
                getHelper().showMessage(getString(R.string.yi_user_error_unknown)+code);
                break;
        }
        // A new captcha is fetched after every server error, so the next attempt uses a fresh
        // image and token, and the refresh's callbacks clear the old answer.
        refreshCode();
    }
    //检查邮箱和手机格式
    private String checkEmailOrNumber(String text){
        // The same format message is returned whether the phone-number check or the email check
        // failed.
        boolean isOk = isChooseMobile ? RegExpUtils.checkPhoneNumber(text) : RegExpUtils.checkEmail(text);
        if (!isOk)
            return getString(R.string.yi_user_error_email_format);
        return  null;
    }
    //校验输入的账号和验证码
    private boolean checkValidation(){
        // The address is checked first, so when both fields are bad only the address field shows
        // its error animation.
        String editText = etMobile.getEdittext().getText().toString().trim();
        String error = checkEmailOrNumber(editText);
        if (error != null) {
            etMobile.startErrorAnimation(error);
            return false;
        }
        String code = etCode.getEdittext().getText().toString().trim();
        // The captcha answer must be exactly four characters after trimming; for example "ab1" or
        // "ab12c" fails here before any request is sent.
        if (code.length() != 4) {
            etCode.startErrorAnimation(getString(R.string.yi_user_error_code));
            return false;
        }
        return true;
    }
}
