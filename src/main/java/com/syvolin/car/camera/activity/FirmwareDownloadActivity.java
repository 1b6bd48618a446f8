/*
 * Shows the camera's current firmware version beside the newest one and downloads the newest file
 * into the app's external "firmware" directory. onCreate settles the serial number and any
 * firmware info passed in, then starts the presenter. initView either shows that info at once or
 * asks the presenter, which answers through updateUI or onGetFirmwareError;
 * switchAndGetServiceInfo leaves the camera network before the server is asked. The download
 * button toggles a presenter task whose progress comes back through updateProgress and whose
 * result comes back through postExecute. On success postExecute stores the file against the device
 * and closes the page.
 */
package com.syvolin.car.camera.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.car.camera.mvp.constract.FwDownloadConstract;
import com.syvolin.car.camera.mvp.presenter.FwDownloadPresenterImpl;
import com.syvolin.car.camera.utils.ConfigPreferenceUtil;
import com.syvolin.car.camera.utils.NetWorkSwitchHelper;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;

import java.io.File;

/**
 * 固件下载: shows the camera's firmware and the newest one on the server, and downloads the new
 * one to the phone, from where FirmwareUpgradeActivity sends it to the camera.
 */
public class FirmwareDownloadActivity extends BaseToolbarActivity implements FwDownloadConstract.FwDownloadView {

    @BindView(R.id.iv_title)
    ImageView ivTitle;
    @BindView(R.id.tvCameraName)
    TextView tvCameraName;
    @BindView(R.id.tvNowVersionNo)
    TextView tvNowVersionNo;
    @BindView(R.id.tvNewVersionNo)
    TextView tvNewVersionNo;
    @BindView(R.id.tvVersionContent)
    TextView tvUpgradeContent;
    @BindView(R.id.btnDownload)
    Button btnDownload;

    /**
     * Created in onCreate. onDestroy cancels its download and drops its subscriptions before the
     * activity goes away.
     */
    private FwDownloadConstract.FwDownloadPresenter presenter;
    /**
     * Null until it is passed in the intent or delivered by updateUI. The button stays disabled
     * until this holds a non-empty URL, which lets onDownloadBtnClick read it without a check.
     */
    private FirmwareInfo firmwareInfo;
    /**
     * Comes from the "deviceSn" extra or, when that is empty, the last connected camera. It is
     * used for the device lookup, the server queries and the saved record.
     */
    private String deviceSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_download);
        ButterKnife.bind(this);
        setTitle(R.string.download_now);
        // Opened from the live view without extras, the last connected camera is meant.
        deviceSn = getIntent().getStringExtra("deviceSn");
        if (TextUtils.isEmpty(deviceSn)) {
            deviceSn = ConfigPreferenceUtil.getInstance().getLastConnectCameraSN();
        }
        // Null when the caller passes nothing, in which case initView asks the presenter for the
        // newest info.
        firmwareInfo = (FirmwareInfo) getIntent().getSerializableExtra("firmwareInfo");
        presenter = new FwDownloadPresenterImpl(this);
        // deviceSn and firmwareInfo are already set here, and initView reads both.
        presenter.initView();
    }

    @Override
    protected void onDestroy() {
        // Stops a running download before the presenter is unsubscribed below.
        presenter.downloadTaskCancel(true);
        CompositeSubscriptionHelper.getInstance().unsubscribe(presenter);
        super.onDestroy();
    }

    @Override
    public void initView() {
        // A serial the manager doesn't know shows the serial itself as the name and an empty
        // current version.
        CameraDevice device = CameraDeviceManager.getInstance().findDeviceByDeviceSn(deviceSn);
        tvCameraName.setText(device != null ? device.realmGet$deviceNick() : deviceSn);
        tvNowVersionNo.setText(device != null ? device.realmGet$deviceSwVersion() : "");
        // Stays disabled until updateUI sees a firmware URL.
        btnDownload.setEnabled(false);
        if (firmwareInfo != null) {
            updateUI(firmwareInfo);
        } else {
            presenter.getNewestInfo(deviceSn);
        }
    }

    @Override
    public void showLoading() {
        getHelper().showLoading(this);
    }

    /**
     * The firmware server is not reachable over the camera's Wi-Fi, so the phone leaves it first.
     */
    @Override
    public void switchAndGetServiceInfo() {
        // Success continues with presenter.getServerInfo for the same serial. Failure only shows a
        // message, and start and cancel do nothing.
        new NetWorkSwitchHelper(this).doSwitchNetworkDefault(new NetWorkSwitchHelper.SwitchNetworkListener() {
            @Override
            public void onSwitchNetworkStart() {
            }

            @Override
            public void onSwitchNetworkSuccess() {
                presenter.getServerInfo(deviceSn);
            }

            @Override
            public void onSwitchNetworkFail() {
                getHelper().showMessage(R.string.net_failure);
            }

            @Override
            public void onSwitchNetworkCancel() {
            }
        });
    }

    @Override
    public void updateUI(FirmwareInfo firmwareInfo) {
        getHelper().dismissLoading();
        // Stored so a download click saves the version that is shown.
        this.firmwareInfo = firmwareInfo;
        tvNewVersionNo.setText(firmwareInfo.firmwareCode);
        tvUpgradeContent.setText(firmwareInfo.firmwareMemo);
        // An empty or missing URL leaves nothing to download, so the button stays disabled.
        btnDownload.setEnabled(!TextUtils.isEmpty(firmwareInfo.firmwareUrl));
    }

    @Override
    public void onGetFirmwareError(Throwable throwable) {
        getHelper().dismissLoading();
        getHelper().showMessage(R.string.net_failure);
    }

    /**
     * Starts the download, or cancels the one that is running.
     */
    @OnClick(R.id.btnDownload)
    public void onDownloadBtnClick(View view) {
        // A task that is not cancelled means a download is running, so this click stops it. The
        // label set by updateProgress then goes back to the download text.
        if (!presenter.downloadTaskIsCancel()) {
            presenter.downloadTaskCancel(true);
            btnDownload.setText(R.string.download_now);
            return;
        }
        File dir = getExternalFilesDir("firmware");
        dir.mkdirs();
        // The name is the hardware code, an underscore and the firmware code, plus .gz. For
        // example, hardware H1 with firmware 2.0 gives H1_2.0.gz.
        String localPath = new File(dir, firmwareInfo.hardwareCode + "_" + firmwareInfo.firmwareCode + ".gz").getPath();
        presenter.downloadTaskExecute(firmwareInfo, localPath);
    }

    @Override
    public void updateProgress(Long... values) {
        // values[1] is the content length; an unknown length shows no percentage.
        int progress = values[1] > 0 ? (int) (values[0] * 100 / values[1]) : 0;
        btnDownload.setText(progress + "%");
    }

    @Override
    public void postExecute(Boolean result, String filePath) {
        // Resets the task state so the button's next click starts a new download instead of
        // cancelling.
        presenter.downloadTaskCancel(false);
        btnDownload.setText(R.string.download_now);
        CameraDevice device = CameraDeviceManager.getInstance().findDeviceByDeviceSn(deviceSn);
        // The device must still be known to the manager. A finished file for an unknown serial is
        // reported as a failure and is not recorded.
        if (result && device != null) {
            presenter.saveFirmwareDownloadInfo(filePath, device, firmwareInfo);
            getHelper().showMessage(R.string.download_success);
            finish();
        } else {
            getHelper().showMessage(R.string.request_failed);
        }
    }
}
