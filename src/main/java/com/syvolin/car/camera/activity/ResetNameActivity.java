/*
 * Lets the user change the display name. The field is pre-filled with the current name, and a
 * trimmed non-empty name is sent through RetrofitSourceData.updateUserInfo. On success the new
 * name from the server replaces the name held by UserManager, and an UpdateUserInfoEvent is posted
 * so other screens can refresh. The activity then finishes with RESULT_OK.
 */
package com.syvolin.car.camera.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.UpdateUserInfoEvent;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.widget.EdittextLayout;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.UserInfoModel;
import com.syvolin.snssdk.model.UserUpdateInfo;

import rx.Subscriber;

public class ResetNameActivity extends BaseToolbarActivity {

    EdittextLayout etlName;
    Button btnCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_name);
        ButterKnife.bind(this);
        setTitle(R.string.reset_name_title);
        // The current name is both the starting text and the hint, so the hint shows once the text
        // is cleared.
        etlName.getEdittext().setText(UserManager.getInstance().getSnsUser().getName());
        etlName.getEdittext().setHint(UserManager.getInstance().getSnsUser().getName());
    }

    /**
     * Whitespace is trimmed before the check, so a name of only spaces is rejected as empty.
     */
    public void commitClick(View view) {
        String name = etlName.getEdittext().getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            etlName.startErrorAnimation(getString(R.string.name_null_error));
            return;
        }
        // The loading indicator is dismissed in both onError and onNext, because onCompleted does
        // nothing.
        getHelper().showLoading(this);
        UserUpdateInfo userUpdateInfo = new UserUpdateInfo();
        userUpdateInfo.userName = name;
        RetrofitSourceData.getInstance().updateUserInfo(userUpdateInfo).subscribe(new Subscriber<UserInfoModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                getHelper().dismissLoading();
                getHelper().showMessage(R.string.update_failure);
            }

            @Override
            public void onNext(UserInfoModel userInfoModel) {
                L.d("onNext : " + userInfoModel.realmGet$name());
                getHelper().dismissLoading();
                getHelper().showMessage(R.string.update_success);
                // Stores the name the server returned, not the typed text, so the local copy
                // matches the server.
                UserManager.getInstance().getSnsUser().setName(userInfoModel.realmGet$name());
                BusUtil.postEvent(new UpdateUserInfoEvent());
                // RESULT_OK tells the calling screen the name changed; the error path leaves the
                // result unset.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
