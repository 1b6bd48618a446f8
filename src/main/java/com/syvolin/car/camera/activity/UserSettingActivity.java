/*
 * Shows the signed-in user's profile: name, phone or email, and avatar. It also handles logout,
 * password and nickname changes, and replacing the avatar. Profile data comes from the SnsUser
 * held by UserManager. Which contact field and which rows appear depend on AppUtil.isChinaApp()
 * and on whether the account is a third-platform one. A new avatar goes from pick or camera to a
 * square crop, then through onActivityResult to getUploadUrl. That asks the server for an upload
 * URL and urlId, doUpload sends the file there, and updateUserInfo then saves the urlId as the
 * icon. The urlId field carries the id from the first response to the last step, so these steps
 * must run in that order.
 */
package com.syvolin.car.camera.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.soundcloud.android.crop.Crop;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.login.CancellationActivity;
import com.syvolin.car.camera.activity.login.UserLoginYiActivity;
import com.syvolin.car.camera.event.LogoutEvent;
import com.syvolin.car.camera.event.UpdateUserInfoEvent;
import com.syvolin.car.camera.fragment.UploadUserIconFragment;
import com.syvolin.car.camera.model.SnsUser;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.FileUtils;
import com.syvolin.car.camera.utils.GetPathFromUriForKitkatHelper;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.widget.LabelLayout;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.UserInfoModel;
import com.syvolin.snssdk.model.UserUpdateInfo;

import java.io.File;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class UserSettingActivity extends BaseToolbarActivity {

    /**
     * These view fields are assigned by UserSettingActivity_ViewBinding when ButterKnife.bind runs
     * in onCreate. They are null before that call and after unbind.
     */
    LabelLayout llUserPsw;
    LabelLayout llSwitch;
    LinearLayout llAccount;
    ImageView ivUserLogo;
    TextView tvUserName;
    TextView tvUserTel;
    LinearLayout llMobilePassword;
    RelativeLayout rlUserLogo;
    ImageView igRight;
    /**
     * Request code for ResetNameActivity; on RESULT_OK, onActivityResult refreshes the name label.
     */
    private static final int RESET_NAME_CODE = 10010;
    private SnsUser snsUser;
    public static final int USER_CROP_REQUEST_CODE = 10011;
    /**
     * All three must be granted before the avatar source picker opens; RxPermissions emits true
     * only when every requested permission is granted.
     */
    private static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    //等待服务器返回回调值（userIconUrl的字段）
    private String urlId;
    /**
     * Holds the profile update request built in doUpload, where only userIcon is set.
     */
    private UserUpdateInfo mUserUpdateInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        ButterKnife.bind(this);
        setTitle(R.string.user_info);
        // snsUser is read once here, and the RESET_NAME_CODE branch of onActivityResult re-reads
        // its name from this same object.
        snsUser = UserManager.getInstance().getSnsUser();
        tvUserName.setText(snsUser.getName());

        // China builds show the mobile number and leave the account row inert, with the arrow
        // hidden and no listener; other builds show the email and let the row open
        // CancellationActivity.
        if (AppUtil.isChinaApp()) {
            tvUserTel.setText(snsUser.getMobile());
            igRight.setVisibility(View.GONE);
        } else {
            tvUserTel.setText(snsUser.getEmail());
            igRight.setVisibility(View.VISIBLE);
            llAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(UserSettingActivity.this, CancellationActivity.class);
                    startActivity(intent);
                }
            });
        }
        Glide.with(this)
                .load(snsUser.getImg())
                .asBitmap()
                .placeholder(R.drawable.user_place_holder)
                .into(ivUserLogo);

        // For third-platform accounts the mobile/password section is hidden and both avatar views
        // are disabled, so only regular accounts can start an avatar change.
        llMobilePassword.setVisibility(snsUser.isThirdPlatform() ? View.GONE : View.VISIBLE);
        rlUserLogo.setEnabled(!snsUser.isThirdPlatform());
        ivUserLogo.setEnabled(!snsUser.isThirdPlatform());
    }

    /**
     * 登出事件
     *
     * @param view
     */
    public void logout(View view) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.confirm_quit);
        builder.titleColorRes(R.color.black54);
        builder.positiveText(R.string.confirm);
        builder.positiveColorRes(R.color.primary);
        builder.negativeText(R.string.cancel);
        builder.negativeColorRes(R.color.primary);
        // With autoDismiss off, a button press does not close the dialog, so each callback
        // dismisses it itself.
        builder.autoDismiss(false);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
                // The session is cleared first, then the login screen opens and this screen
                // finishes, and last LogoutEvent is posted for other subscribers.
                UserManager.getInstance().logout(getApplicationContext());
                Intent intent = new Intent(UserSettingActivity.this, UserLoginYiActivity.class);
                startActivity(intent);
                finish();
                BusUtil.postEvent(new LogoutEvent());
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        // Touching outside the dialog does not close it; the buttons do.
        builder.canceledOnTouchOutside(false);
        builder.build().show();
    }

    /**
     * 用户密码设置
     */
    public void pswClick(View v) {
        startActivity(new Intent(this, ResetPswActivity.class));
    }

    /**
     * 用户昵称设置
     *
     * @param view
     */
    public void nickNameClick(View view) {
        // Started for a result so that onActivityResult can refresh the name label on RESULT_OK.
        startActivityForResult(new Intent(this, ResetNameActivity.class), RESET_NAME_CODE);
    }

    /**
     * 用户头像设置
     *
     * @param view
     */
    public void userLogoClick(View view) {

        // If any permission is denied nothing happens and no message is shown.
        new RxPermissions(this)
                .request(PERMISSION_CAMERA)
                .subscribe(granted -> {
                    if (granted) {
                        UploadUserIconFragment.newInstance().show(this);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            // picked image
            if (requestCode == Crop.REQUEST_PICK) {
                // A gallery pick goes straight to cropping; the cropped result returns here as
                // Crop.REQUEST_CROP.
                beginCrop(data.getData());
            // cropped image
            } else if (requestCode == Crop.REQUEST_CROP) {
                // The crop output URI is resolved to a file path; the upload starts only if that
                // file exists, otherwise the result is dropped without notice.
                String realPathFromUri = GetPathFromUriForKitkatHelper.getPath(this, Crop.getOutput(data));
                final File file = new File(realPathFromUri);
                if (file.exists()) {
                    getUploadUrl(file);
                }
            // photo taken with the camera
            } else if (requestCode == UploadUserIconFragment.REQUEST_TAKE_PHOTO_CODE) {
                // The camera branch reads no URI from data; it crops the fixed file user_logo.jpg
                // in the app storage directory, just like a gallery pick.
                beginCrop(Uri.fromFile(new File(FileUtils.getStorageDirectory(this), "user_logo.jpg")));
            } else if (requestCode == RESET_NAME_CODE) {
                // The name is re-read from snsUser with no server request.
                tvUserName.setText(snsUser.getName());
            }
        }
    }

    private void beginCrop(Uri source) {
        // The crop always writes to the same cache file, "cropped", so each new crop overwrites
        // the last one.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        // asSquare forces a 1:1 crop, and the result is delivered to onActivityResult.
        Crop.of(source, destination).asSquare().start(this);
    }

    private void getUploadUrl(final File file) {
        // The loading indicator is dismissed in onError or onNext; onCompleted does nothing.
        getHelper().showLoading(this);
        // The first request asks the server for an upload target; its only argument is the current
        // time in milliseconds as a string.
        addSubscription(RetrofitSourceData.getInstance()
                .getHeadImgPic(String.valueOf(System.currentTimeMillis()))
                .flatMap(new Func1<ResponseBody, Observable<UserInfoModel>>() {
                    @Override
                    public Observable<UserInfoModel> call(ResponseBody responseBody) {
                        try {
                            String result = responseBody.string();
                            JSONObject jsonObject = new JSONObject(result);
                            // The response must look like {"result":{"urlId":…,"url":…}}. If
                            // "result" is absent, optJSONObject returns null and the next call
                            // throws; the catch turns that into an error that onError reports as
                            // an upload failure. A missing key gives an empty string instead.
                            urlId = jsonObject.optJSONObject("result").optString("urlId");
                            String url = jsonObject.optJSONObject("result").optString("url");
                            // urlId is stored in the field before doUpload runs, because the later
                            // profile update reads it from there.
                            return doUpload(file, url);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return Observable.<UserInfoModel>error(e);
                        }
                    }
                })
                .subscribe(new Subscriber<UserInfoModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure in the chain ends here with one generic failure message: the
                        // URL request, JSON parsing, the file upload or the profile update.
                        e.printStackTrace();
                        getHelper().dismissLoading();
                        getHelper().showMessage(R.string.upload_failure);
                    }

                    @Override
                    public void onNext(UserInfoModel userInfoModel) {
                        // On success the cached SnsUser image is updated, the avatar is reloaded
                        // from the returned icon, and UpdateUserInfoEvent tells other listeners
                        // the profile changed.
                        getHelper().dismissLoading();
                        getHelper().showMessage(R.string.upload_success);
                        UserManager.getInstance().getSnsUser().setImg(userInfoModel.realmGet$icon());
                        Glide.with(UserSettingActivity.this)
                                .load(userInfoModel.realmGet$icon())
                                .asBitmap()
                                .placeholder(R.drawable.user_place_holder)
                                .into(ivUserLogo);
                        BusUtil.postEvent(new UpdateUserInfoEvent());
                    }
                })
        );
    }

    private Observable<UserInfoModel> doUpload(File file, String url) {
        // The file is sent as the raw request body with no media type.
        RequestBody body = RequestBody.create(null, file);
        // The upload response body is never read; any emission moves on to the profile update,
        // using the urlId stored earlier.
        return RetrofitSourceData.getInstance().uploadUserImg(url, body).flatMap(new Func1<ResponseBody, Observable<UserInfoModel>>() {
            @Override
            public Observable<UserInfoModel> call(ResponseBody responseBody) {
                mUserUpdateInfo = new UserUpdateInfo();
                mUserUpdateInfo.userIcon = urlId;
                return updateUserInfo(mUserUpdateInfo);
            }
        });
    }

    /**
     * Sends the profile change and emits the user model returned by the server call.
     */
    public Observable<UserInfoModel> updateUserInfo(UserUpdateInfo userUpdateInfo) {
        return RetrofitSourceData.getInstance()
                .updateUserInfo(userUpdateInfo);
    }

}
