/*
 * Changes the account password. The input is checked locally first, and then
 * RetrofitSourceData.resetPsw is called with the old and new password. On success the user is
 * logged out through UserManager and the login screen starts as a new task, which clears this
 * task's back stack. Server errors are mapped by code: one code marks the old-password field, and
 * every other code shows a general message.
 */
package com.syvolin.car.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.login.UserLoginYiActivity;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.widget.EdittextLayout;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.http.RetrofitUtil;
import com.syvolin.snssdk.data.RetrofitSourceData;

import rx.Subscriber;

public class ResetPswActivity extends BaseToolbarActivity implements EdittextLayout.OnPasswordEyeClickListener {

    EdittextLayout etlOldPsw;
    EdittextLayout etlNewPsw;
    EdittextLayout etlNewPswOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_psw);
        ButterKnife.bind(this);
        setTitle(R.string.reset_psw_title);
        etlOldPsw.getEdittext().setHint(R.string.yi_user_old_password_hint);
        etlNewPsw.getEdittext().setHint(R.string.yi_user_new_password_hint);
        etlNewPswOk.getEdittext().setHint(R.string.yi_user_new_password2_hint);

        etlOldPsw.setOnPasswordEyeClickListener(this);
        etlNewPsw.setOnPasswordEyeClickListener(this);
        etlNewPswOk.setOnPasswordEyeClickListener(this);
    }

    /**
     * Checks run in order and stop at the first failure, so only one field animates at a time:
     * empty old, empty new, empty confirmation, new equal to old, and confirmation not matching
     * new. The passwords are compared exactly, without trimming.
     */
    public void commitClick(View view) {
        String oldPsw = etlOldPsw.getEdittext().getText().toString();
        String newPsw = etlNewPsw.getEdittext().getText().toString();
        String newPswOk = etlNewPswOk.getEdittext().getText().toString();

        if (TextUtils.isEmpty(oldPsw)) {
            etlOldPsw.startErrorAnimation(getString(R.string.old_password_cannot_null));
            return;
        }
        if (TextUtils.isEmpty(newPsw)) {
            etlNewPsw.startErrorAnimation(getString(R.string.new_password_cannot_null));
            return;
        }

        if (TextUtils.isEmpty(newPswOk)) {
            etlNewPswOk.startErrorAnimation(getString(R.string.new_password_ok_cannot_null));
            return;
        }

        if (oldPsw.equals(newPsw)) {
            etlNewPsw.startErrorAnimation(getString(R.string.yi_user_error_password_same_as_old));
            return;
        }

        if (!newPsw.equals(newPswOk)) {
            etlNewPswOk.startErrorAnimation(getString(R.string.yi_user_error_password_not_match));
            return;
        }

        addSubscription(RetrofitSourceData.getInstance().resetPsw(oldPsw, newPsw).subscribe(new Subscriber<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading indicator starts when the subscription starts, before the request
                // result arrives.
                getHelper().showLoading(ResetPswActivity.this);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                getHelper().dismissLoading();
                if (throwable instanceof RetrofitUtil.APIException) {
                    RetrofitUtil.APIException apiException = (RetrofitUtil.APIException) throwable;
                    // The API error code decides the message; see handleError.
                    handleError(apiException.code);
                } else {
                    throwable.printStackTrace();
                    // Errors that are not API errors are passed as "-1", which falls to the
                    // general message.
                    handleError("-1");
                }
            }

            @Override
            public void onNext(Object o) {
                getHelper().dismissLoading();
                // Logs out before opening the login screen, so the new password has to be used to
                // sign in again.
                UserManager.getInstance().logout(ResetPswActivity.this);
                getHelper().showMessage(R.string.update_success);
                Intent intent = new Intent(ResetPswActivity.this, UserLoginYiActivity.class);
                //清空任务栈，并在新任务栈中开启
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                finish();
            }
        }));

    }

    /**
     * Only "-59996" is matched, and it shows the wrong-password message on the old-password field;
     * any other code, including "-1", shows the unknown-error message.
     */
    private void handleError(String errorCode) {
        switch (errorCode) {
            case "-59996":
                etlOldPsw.startErrorAnimation(getString(R.string.yi_user_error_password));
                break;
            default:
                getHelper().showMessage(getString(R.string.yi_user_error_unknown));
                break;
        }
    }

    @Override
    public void onPasswordEyeClicked() {

    }


}
