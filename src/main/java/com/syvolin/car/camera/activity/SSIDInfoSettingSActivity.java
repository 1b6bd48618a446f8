/*
 * A screen for editing the camera's Wi‑Fi SSID and password, built on an MVP presenter. onCreate
 * binds the views, registers on the event bus, subscribes the presenter and leaves OK disabled
 * until a text watcher passes the input. The View methods below are how the presenter reads and
 * sets the fields, the error text and the progress dialog. Pressing OK runs the presenter's
 * checkError, then a confirmation dialog, then startToChangeWifiSetting. A
 * CameraWifiDisconnectedEvent on the bus closes the screen.
 */
package com.syvolin.car.camera.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.mvp.constract.SSIDInfoSettingConstract;
import com.syvolin.car.camera.mvp.presenter.SSIDInfoSettingPresenter;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.widget.MDProgressDialog;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.mvp.MvpToolbarActivity;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

public class SSIDInfoSettingSActivity extends MvpToolbarActivity<SSIDInfoSettingConstract.Presenter> implements SSIDInfoSettingConstract.View {

    /**
     * These package-private view fields are assigned by SSIDInfoSettingSActivity_ViewBinding
     * during ButterKnife.bind, so they are null until that call in onCreate.
     */
    EditText etWifiPsw;
    EditText etWifiSsid;
    CheckBox cbPswGone;
    TextView tvError;
    Button btnOK;
    /**
     * Tracks the checkbox state so that the password watcher can redraw the matching eye icon on
     * every edit.
     */
    private boolean isShowPsw;
    /**
     * Null means no dialog is open. showProgressLoading creates a dialog only when this is null,
     * so repeated calls don't stack dialogs. restartWifiSuccess expects a dialog to be open
     * already.
     */
    private MDProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_wifiInfo);
        setContentView(R.layout.activity_wifi_setting);
        // Must run before any use of the view fields below.
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy, and needed for onDisconnectEvent to receive events.
        BusUtil.register(this);
        this.setBackground(R.color.windowBackground);
        // Runs after binding, so the presenter can already call the View setters.
        mvpPresenter.subscribe();
        // On a camera for which isC1Z is true, the SSID field is read-only and only the password
        // can be changed.
        if (CameraStateUtil.getInstance().isC1Z()) {
            etWifiSsid.setEnabled(false);
        }
        cbPswGone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isShowPsw = true;
                    // The variation flag is combined with TYPE_CLASS_TEXT because a variation
                    // alone sets no input class.
                    etWifiPsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);               //显示密码
                    cbPswGone.setButtonDrawable(R.drawable.ic_wifi_show_pwd_on);
                } else {
                    isShowPsw = false;
                    etWifiPsw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);   //隐藏密码
                    cbPswGone.setButtonDrawable(R.drawable.ic_wifi_show_pwd_off);
                }
                // Puts the cursor back at the end of the password after the input type changes.
                etWifiPsw.setSelection(etWifiPsw.getText().toString().length());
            }
        });
        setTextChangeListener();
        // OK starts disabled, and only one of the watchers' afterTextChanged branches enables it.
        btnOK.setEnabled(false);
    }

    private void setTextChangeListener() {
        etWifiSsid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Force the "YI" SSID prefix unless the camera allows free naming
                if(! CameraStateUtil.getInstance().isQz() && ! mvpPresenter.isMacAddressCorrect()) {
                    // The replace swaps the whole text for the two characters "YI", so typing
                    // "abc" leaves "YI". The edit fires this watcher again, and the second pass
                    // sees the prefix and makes no change.
                    if (! s.toString().startsWith("YI")) {
                        s.replace(0, s.length(), "YI", 0, 2);
                    }
                }

                // This checks the whole SSID field. On success it enables OK and hides tvError,
                // whichever message tvError was showing.
                if(!WifiHelper.isPatternSsid(etWifiSsid.getText().toString())){
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText(R.string.ssid_not_pat);
                    btnOK.setEnabled(false);
                }else{
                    btnOK.setEnabled(true);
                    tvError.setVisibility(View.INVISIBLE);
                }
            }
        });

        etWifiPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke and redraws the icon from isShowPsw.
                if (isShowPsw) {
                    cbPswGone.setButtonDrawable(R.drawable.ic_wifi_show_pwd_on);
                } else {
                    cbPswGone.setButtonDrawable(R.drawable.ic_wifi_show_pwd_off);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same pattern as the SSID watcher, checking the full password with
                // WifiHelper.isPatternPsw and showing password_not_pat when the check fails.
                if(!WifiHelper.isPatternPsw(etWifiPsw.getText().toString())){
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText(R.string.password_not_pat);
                    btnOK.setEnabled(false);
                }else{
                    btnOK.setEnabled(true);
                    tvError.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Called through the binding's debounced click listener. Nothing happens unless checkError
     * returns true, and the change starts only from the dialog's positive button; cancel does
     * nothing.
     */
    public void okBtnOnClick(Button button) {
        if (mvpPresenter.checkError()) {
            getHelper().showCameraDialog(R.string.camera_change_wifi_prompt_msg, R.string.cancel, R.string.ok, new MaterialDialogClickListener() {
                @Override
                public void onDialogPositiveClick(MaterialDialog dialog) {
                    mvpPresenter.startToChangeWifiSetting();
                }

                @Override
                public void onDialogNegativeClick(MaterialDialog dialog) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtil.unregister(this);
    }

    @Override
    public void restartWifiSuccess(CmdResult myResult) {
        L.d("WIFI 重启");
        mProgressDialog.changeToSuccessState(R.string.camera_wifi_setting_success);
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                WifiHelper.getInstance().disconnectCameraWifi();
            }
        }, 1500);
    }

    @Override
    public void showMessage(String message) {
        getHelper().showMessage(message);
    }

    @Override
    public void dismissProgressLoading() {
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
            // Clearing the field lets the next showProgressLoading create a new dialog.
            mProgressDialog = null;
        }
    }

    @Override
    public void showProgressLoading(int string) {
        if(mProgressDialog == null){
            mProgressDialog = new MDProgressDialog(this,true);
            mProgressDialog.setContent(string);
            mProgressDialog.show();
        }
    }

    @Override
    public void setSsidText(String ssid) {
        etWifiSsid.setText(ssid);
    }

    @Override
    public void setPsw(String psw) {
        etWifiPsw.setText(psw);
    }

    @Override
    public void setSsidSelection(int length) {
        etWifiSsid.setSelection(length);
    }

    @Override
    public String getPsw() {
        return etWifiPsw.getText().toString();
    }

    @Override
    public String getSsid() {
        return etWifiSsid.getText().toString();
    }

    @Override
    public void setTvErrorVisibility(int visibility) {
        tvError.setVisibility(visibility);
    }

    @Override
    public void setTvErrorText(int resId) {
        tvError.setText(resId);
    }

    @Override
    public boolean isActive() {
        // Reports false once the activity is destroyed.
        return !isActivityDestroyed();
    }

    @Override
    protected SSIDInfoSettingConstract.Presenter createPresenter() {
        // Passes this activity for both constructor arguments.
        return new SSIDInfoSettingPresenter(this,this);
    }

    @Subscribe
    public void onDisconnectEvent(CameraWifiDisconnectedEvent e) {
        finish();
    }
}
