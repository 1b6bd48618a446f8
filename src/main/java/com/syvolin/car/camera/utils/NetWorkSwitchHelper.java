/*
 * Moves the phone off the camera Wi-Fi and waits for another network, reporting progress through
 * SwitchNetworkListener. Each start method disconnects the camera Wi-Fi (doSwitchNetwork only
 * after the user confirms a dialog), then posts a check on a Handler. The check reruns every
 * second until it succeeds or MAX_TIME checks have run. The start methods, runnables and cancel
 * share count, the handler and the current listener, so a new start replaces the previous
 * listener.
 */
package com.syvolin.car.camera.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.base.ActivityHelper;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;

public class NetWorkSwitchHelper {

    /**
     * Number of one-second checks before giving up. Checks run about 1 s, 2 s, up to 10 s after
     * the start, and the tenth failed check reports failure.
     */
    private final static int MAX_TIME = 10;

    private ActivityHelper helper;

    private String disconnectCarCameraPrompt;

    private String switchNetworkFailMessage;

    /**
     * Every start method resets this to 0 after posting. That still takes effect first, because
     * the first check runs a second later.
     */
    private int count = 0;

    private Context context;

    private SwitchNetworkListener switchNetworkListener;

    private Runnable checkNetworkRunnable = new Runnable() {
        @Override
        public void run() {
            count++;
            // Success needs a connected network that is not the camera Wi-Fi. The loading
            // indicator is dismissed before the listener is told.
            if (WifiHelper.getInstance().isNetWorkConnected() && !WifiHelper.getInstance().isCameraWifiConnected(context)) {
                helper.dismissLoading();
                if (switchNetworkListener != null) {
                    switchNetworkListener.onSwitchNetworkSuccess();
                }
            } else {
                if (count < MAX_TIME) {
                    handler.postDelayed(checkNetworkRunnable, 1000);
                } else {
                    helper.dismissLoading();
                    count = 0;
                    handler.removeCallbacks(checkNetworkRunnable);
                    if (switchNetworkListener != null) {
                        switchNetworkListener.onSwitchNetworkFail();
                    }
                }
            }
        }
    };

    private Runnable checkNetworkRunnableWithoutLoading = new Runnable() {
        @Override
        public void run() {
            count++;
            // Unlike the default check, any connected network counts as success here. On failure a
            // message is shown instead, since this path opened no loading indicator.
            if (WifiHelper.getInstance().isNetWorkConnected()) {
                if (switchNetworkListener != null) {
                    switchNetworkListener.onSwitchNetworkSuccess();
                }
            } else {
                if (count < MAX_TIME) {
                    handler.postDelayed(checkNetworkRunnableWithoutLoading, 1000);
                } else {
                    helper.showMessage(switchNetworkFailMessage);
                    count = 0;
                    handler.removeCallbacks(checkNetworkRunnableWithoutLoading);
                    if (switchNetworkListener != null) {
                        switchNetworkListener.onSwitchNetworkFail();
                    }
                }
            }
        }
    };

    /**
     * Created with no Looper argument, so it binds to the thread that constructs this helper, and
     * the checks run on that thread.
     */
    private Handler handler = new Handler();

    public NetWorkSwitchHelper(Context context) {
        this.context = context;

        // The context must be a BaseActivity, and the start methods also cast it to Activity; any
        // other context makes the cast throw.
        helper = new ActivityHelper((BaseActivity) context);

        disconnectCarCameraPrompt = context.getString(R.string.disconnect_car_camera_prompt);

        switchNetworkFailMessage = context.getString(R.string.switch_network_fail);
    }

    /**
     * Replaces the dialog text used by doSwitchNetwork; it must be set before that call to take
     * effect.
     */
    public void setDisconnectCarCameraPrompt(String disconnectCarCameraPrompt) {
        this.disconnectCarCameraPrompt = disconnectCarCameraPrompt;
    }

    /**
     * Replaces the text shown when the no-loading check gives up.
     */
    public void setSwitchNetworkFailMessage(String switchNetworkFailMessage) {
        this.switchNetworkFailMessage = switchNetworkFailMessage;
    }

    private boolean isNetworkConnected() {
        return !WifiHelper.getInstance().isCameraWifiConnected(context) && WifiHelper.getInstance().isNetWorkConnected();
    }

    private boolean isCameraConnected() {
        return WifiHelper.getInstance().isCameraWifiConnected(context);
    }

    private void disconnectCameraWifi() {
        WifiHelper.getInstance().disconnectCameraWifi();
    }

    public void doSwitchNetworkDefault(SwitchNetworkListener networkListener) {
        // Removing any pending check first keeps a repeated call from running two polling chains
        // at once.
        handler.removeCallbacks(checkNetworkRunnable);
        this.switchNetworkListener = networkListener;
        disconnectCameraWifi();
        helper.showLoading((Activity) context);
        handler.postDelayed(checkNetworkRunnable, 1000);
        if (switchNetworkListener != null) {
            switchNetworkListener.onSwitchNetworkStart();
        }
        count = 0;
    }

    public void doSwitchNetworkWithoutLoading(SwitchNetworkListener networkListener) {
        handler.removeCallbacks(checkNetworkRunnableWithoutLoading);
        this.switchNetworkListener = networkListener;
        disconnectCameraWifi();
        handler.postDelayed(checkNetworkRunnableWithoutLoading, 1000);
        if (switchNetworkListener != null) {
            switchNetworkListener.onSwitchNetworkStart();
        }
        count = 0;
    }

    /**
     * Shows a confirm dialog. Only the positive button disconnects and starts polling; the
     * negative button just reports cancel.
     */
    public void doSwitchNetwork(SwitchNetworkListener networkListener) {
        handler.removeCallbacks(checkNetworkRunnable);
        this.switchNetworkListener = networkListener;
        helper.showDialog(disconnectCarCameraPrompt,
                context.getString(R.string.cancel),
                context.getString(R.string.ok),
                new MaterialDialogClickListener() {
                    @Override
                    public void onDialogNegativeClick(MaterialDialog materialDialog) {
                        if (switchNetworkListener != null) {
                            switchNetworkListener.onSwitchNetworkCancel();
                        }
                    }

                    @Override
                    public void onDialogPositiveClick(MaterialDialog materialDialog) {
                        disconnectCameraWifi();
                        helper.showLoading((Activity) NetWorkSwitchHelper.this.context);
                        handler.postDelayed(checkNetworkRunnable, 1000);
                        if (switchNetworkListener != null) {
                            switchNetworkListener.onSwitchNetworkStart();
                        }
                    }
                });
        // count is reset as soon as the dialog opens, well before any check can run after a
        // positive click.
        count = 0;
    }

    /**
     * Stops pending checks only; the loading indicator stays up and no listener callback fires.
     */
    public void cancel() {
        handler.removeCallbacks(checkNetworkRunnable);
        handler.removeCallbacks(checkNetworkRunnableWithoutLoading);
    }

    public interface SwitchNetworkListener {

        void onSwitchNetworkStart();

        void onSwitchNetworkSuccess();

        void onSwitchNetworkFail();

        void onSwitchNetworkCancel();
    }
}
