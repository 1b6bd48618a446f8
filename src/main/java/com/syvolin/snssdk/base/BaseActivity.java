/*
 * Base activity for the SDK's screens: on creation it clears full-screen mode, makes the status
 * bar translucent on KitKat and later, and prepares a tint manager and one reusable progress
 * dialog. It tracks whether the activity is between onResume and onPause, shows short toasts that
 * replace any still on screen, and forwards login questions to the user manager held by YiSnsSdk.
 * Dialog show and dismiss are posted to the UI thread, and the dialog is dismissed when the
 * activity is destroyed.
 */
package com.syvolin.snssdk.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.fragment.ProgressDialogFragment;
import com.syvolin.snssdk.utils.SystemBarTintManager;

public class BaseActivity extends AppCompatActivity {
    protected SystemBarTintManager mTintManager;
    private Toast mToast;
    private ProgressDialogFragment mProgressDialog;

    private Boolean isOnShowing =false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(false);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, matching @TargetApi(19) on
        // setTranslucentStatus.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        mProgressDialog = new ProgressDialogFragment();
        mTintManager = new SystemBarTintManager(this);
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only this bit, leaving the window's other flags as they were.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    public boolean isLogin(){
        return YiSnsSdk.getUserManager().isLogin();
    }

    public void login(Context context){
        YiSnsSdk.getUserManager().requestLogin(context);
    }


    /**
     * Cancelling the previous toast first stops rapid calls from queuing messages one after
     * another.
     */
    public void showMessage(int resId) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void showMessage(String message) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public boolean isOnShowing() {
        return isOnShowing;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnShowing =true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnShowing =false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because disDialog is overridable, a subclass's override, and so its own dialog, is what
        // gets dismissed here.
        disDialog();
    }

    public void showDialog() {
        showDialog(null);
    }

    /**
     * Skipped when the dialog is already showing, so repeated calls open at most one dialog.
     */
    public void showDialog(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && !mProgressDialog.isShowIng()) {
                    if (!TextUtils.isEmpty(content)) {
                        mProgressDialog.setText(content);
                    }
                    mProgressDialog.setText(content);
                    mProgressDialog.show(BaseActivity.this);

                }

            }
        });

    }

    public void disDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    // Allowing state loss lets the dismissal go through even after the activity
                    // has saved its state, as during teardown.
                    mProgressDialog.dismissAllowingStateLoss();
                }
            }
        });
    }
}
