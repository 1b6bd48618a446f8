/*
 * Uploads the firmware file stored for the camera named in the "deviceSn" extra and follows the
 * upgrade to its end. onCreate reads the stored download record for the file path and the version
 * text. Every click on the upload button goes to the presenter together with that path, and
 * checkSDStatus is the view's gate before an upload starts. Camera command events from the bus go
 * to the presenter, which moves the view through the snackbar, tip and dialog methods. A Wi-Fi
 * drop before success ends the page through a dialog, and the screen stays on from onCreate to
 * onDestroy.
 */
package com.syvolin.car.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.CarCameraCmdEvent;
import com.syvolin.car.camera.event.UploadFWSuccessEvent;
import com.syvolin.car.camera.mvp.constract.FirmwareUpgradeConstract;
import com.syvolin.car.camera.mvp.presenter.FirmwareUpgradePresenterImpl;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.widget.ProgressSnackbar;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.model.FirmwareDownloadedInfo;
import com.syvolin.carcamerabase.mvp.MvpToolbarActivity;
import com.syvolin.carcamerabase.utils.BusUtil;

/**
 * 固件升级: sends the firmware downloaded for this camera ("deviceSn") to it and follows the
 * upgrade through the camera's notifications.
 */
public class FirmwareUpgradeActivity extends MvpToolbarActivity<FirmwareUpgradeConstract.FirmwareUpgradePresenter>
        implements FirmwareUpgradeConstract.FirmwareUpgradeView {

    /**
     * After showUpgradeSuccessTip its label reads back_home, and checkSDStatus takes that label as
     * the sign to close the page instead of uploading.
     */
    private Button btnUpload;
    /**
     * Non-null only between showUploadSnackbar and dismissSnackbar. Progress that arrives outside
     * that window is dropped.
     */
    private ProgressSnackbar uploadSnackbar;
    /**
     * Stays null when no download record exists for the serial; the click still passes it on as it
     * is.
     */
    private String savePath;
    /**
     * Set only by showUpgradeSuccessTip. It silences the disconnect dialog from then on.
     */
    private boolean upgradeSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_upgrade);
        setTitle(R.string.upload_now);
        // Needed for the camera command and disconnect handlers below. It is undone in onDestroy.
        BusUtil.register(this);
        // The camera must not sleep in the middle of the transfer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Looks up the stored download for this serial, or gets null when there is none.
        FirmwareDownloadedInfo info = CameraUtil.findFirmwareDownloadInfoByDeviceSn(getIntent().getStringExtra("deviceSn"));
        if (info != null) {
            savePath = info.realmGet$savePath();
            ((TextView) findView(R.id.tvFirmwareVersion)).setText(info.realmGet$firmwareVersion());
            ((TextView) findView(R.id.tvFirmwareContent)).setText(info.realmGet$updateContent());
        }
        btnUpload = (Button) findView(R.id.btnUpload);
        // The clicked button is passed along because checkSDStatus casts the view to a Button and
        // reads its label.
        btnUpload.setOnClickListener(v -> mvpPresenter.uploadBtnAction(v, savePath));
    }

    @Override
    protected FirmwareUpgradeConstract.FirmwareUpgradePresenter createPresenter() {
        return new FirmwareUpgradePresenterImpl(this);
    }

    @Override
    protected void onDestroy() {
        BusUtil.unregister(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Subscribe
    public void checkCameraUploadResult(CarCameraCmdEvent event) {
        // Each camera command notification goes to the presenter, which reports upload progress
        // and results back through this view's methods.
        mvpPresenter.checkCameraUploadResult(event);
    }

    @Subscribe
    public void onDisconnectEvent(CameraWifiDisconnectedEvent event) {
        // The camera restarts after a successful upgrade, so losing it then is expected.
        if (!upgradeSuccess) {
            getHelper().showSingleButtonDialog(R.string.wifi_disconnected, R.string.ok, finishListener());
        }
    }

    /**
     * Once the upgrade is done the button reads "back home" and only closes the page; otherwise a
     * session and an SD card are needed.
     */
    @Override
    public boolean checkSDStatus(View view) {
        // This is compared with the back_home string in the current language, which only
        // showUpgradeSuccessTip sets.
        if (((Button) view).getText().equals(getString(R.string.back_home))) {
            // Tells other screens that the upgrade finished before this one closes. Returning
            // false keeps any upload from starting.
            BusUtil.postEvent(new UploadFWSuccessEvent());
            finish();
            return false;
        }
        if (!CameraStateUtil.getInstance().isSessionStart) {
            // Without a running camera session, the camera Wi-Fi is dropped and no upload starts.
            WifiHelper.getInstance().disconnectCameraWifi();
            return false;
        }
        if (!CameraStateUtil.getInstance().getCameraInfo().hasSDCard()) {
            getHelper().showMessage(R.string.please_insert_sd);
            return false;
        }
        // Returning true means the upload may start. The loading view stays up until
        // showUploadSnackbar or sdCardNotEnoughTip dismisses it.
        getHelper().showLoading(this);
        return true;
    }

    @Override
    public void showSwitchDialog() {
    }

    @Override
    public void sdCardNotEnoughTip() {
        getHelper().dismissLoading();
        getHelper().showMessage(R.string.sd_not_enough);
    }

    @Override
    public void firmwareAlreadyDeleteTip() {
        // The positive choice opens the download page for the same serial and closes this one. The
        // negative choice only closes this page.
        getHelper().showDialog(R.string.fw_deleted, R.string.wait_moment, R.string.download_now, new MaterialDialogClickListener() {
            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                Intent intent = new Intent(FirmwareUpgradeActivity.this, FirmwareDownloadActivity.class);
                intent.putExtra("deviceSn", getIntent().getStringExtra("deviceSn"));
                startActivity(intent);
                finish();
            }

            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {
                finish();
            }
        });
    }

    @Override
    public void updateUploadProgress(int progress) {
        // Negative values are ignored. The bar's maximum is 100, so progress is a percentage: 42
        // moves the bar to 42 and the text to 42%.
        if (uploadSnackbar != null && progress >= 0) {
            uploadSnackbar.setProgress(progress);
            uploadSnackbar.setText(getString(R.string.uploading, progress + "%"));
        }
    }

    @Override
    public void showUploadSnackbar() {
        getHelper().dismissLoading();
        // Blocks a second upload. The button is enabled again after an upload failure or an
        // upgrade success; the other end paths close the page through a dialog.
        btnUpload.setEnabled(false);
        uploadSnackbar = ProgressSnackbar.make(findView(R.id.flFirmwareUpgrade), getString(R.string.uploading, "0%"), Snackbar.LENGTH_INDEFINITE);
        uploadSnackbar.setMaxProgressValue(100);
        uploadSnackbar.show();
    }

    @Override
    public void showUploadSuccessTip() {
        dismissSnackbar();
        getHelper().showMessage(R.string.upload_success);
    }

    @Override
    public void showUploadFailTip() {
        dismissSnackbar();
        btnUpload.setEnabled(true);
        // The presenter's changeModeBack runs before the user can try again.
        mvpPresenter.changeModeBack();
        getHelper().showMessage(R.string.upload_failure);
    }

    @Override
    public void showUpgradeSuccessTip() {
        // Must be set before the disconnect that follows the upgrade, so onDisconnectEvent shows
        // no dialog.
        upgradeSuccess = true;
        dismissSnackbar();
        btnUpload.setEnabled(true);
        // This label is the marker that checkSDStatus checks on the next click.
        btnUpload.setText(R.string.back_home);
        getHelper().showMessage(R.string.upload_success);
    }

    @Override
    public void showPowerNotEnoughTip() {
        dismissSnackbar();
        // OK closes the page; this path offers no retry.
        getHelper().showCameraSingleButtonDialog(R.string.please_connect_power, R.string.ok, finishListener());
    }

    @Override
    public void showUpgradeFailureDialog() {
        dismissSnackbar();
        getHelper().showCameraSingleButtonDialog(R.string.upload_failure, R.string.ok, finishListener());
    }

    /**
     * Nulling the field makes later progress updates no-ops and a second dismiss harmless.
     */
    private void dismissSnackbar() {
        if (uploadSnackbar != null) {
            uploadSnackbar.dismiss();
            uploadSnackbar = null;
        }
    }

    /**
     * A new listener each time. The positive button closes the page and the negative one does
     * nothing.
     */
    private MaterialDialogClickListener finishListener() {
        return new MaterialDialogClickListener() {
            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                finish();
            }

            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {
            }
        };
    }
}
