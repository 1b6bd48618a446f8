/*
 * Screen for downloading an Edog data zip and then sending it to the connected camera, with
 * progress shown for both steps. The data row is built only for device serials starting with "CZ":
 * at start when the preference flag says new data is pending, and again on each NewEdogDataEvent.
 * It uses the first EdogInfo record from Realm, and shows either a download icon or a send button
 * depending on whether the stored zip path exists on disk. The download presenter reports back
 * through updateProgress and postExecute, which checks the MD5 and records the path; the upgrade
 * presenter uploads that path and calls the upload and upgrade tip methods. The isDownloading,
 * isUpgrading and updateSuccess flags decide what back presses and Wi-Fi disconnects do.
 */
package com.syvolin.car.camera.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.CarCameraCmdEvent;
import com.syvolin.car.camera.event.NewEdogDataEvent;
import com.syvolin.car.camera.event.UploadFWSuccessEvent;
import com.syvolin.car.camera.mvp.constract.EdogDownloadConstract;
import com.syvolin.car.camera.mvp.constract.FirmwareUpgradeConstract;
import com.syvolin.car.camera.mvp.presenter.EdogDownloadPresenterImpl;
import com.syvolin.car.camera.mvp.presenter.EdogUpgradePresenterImpl;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.FileUtils;
import com.syvolin.car.camera.utils.ForeNotificationUtil;
import com.syvolin.car.camera.utils.NetWorkSwitchHelper;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.widget.DeviceNotConnectDialog;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.model.EdogInfo;
import com.syvolin.carcamerabase.mvp.MvpActivity;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.PreferenceUtil;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * Edog数据更新页面
 */

public class EDogDataActivity extends MvpActivity<EdogUpgradePresenterImpl>
        implements FirmwareUpgradeConstract.FirmwareUpgradeView, EdogDownloadConstract.EdogDownloadView {

    /**
     * Preference keys. KEY_LATEST_UPDATE_STAMP holds a stamp value, and that value is then used as
     * the key under which the downloaded zip path is stored.
     */
    private static final String TAG = "EDogDataActivity";
    public static final String KEY_EDOG_VERSION = "current_edog_version";
    /**
     * initView reads this flag to decide whether to build the data row at start, and
     * showUpgradeSuccessTip resets it to false.
     */
    public static final String KEY_HAS_NEW_EDOG = "has_new_edog_data";
    public static final String KEY_LATEST_UPDATE_STAMP = "latest_update_stamp";
    /**
     * Saved state of the auto-download switch; it reads as false when nothing has been stored.
     */
    public static final String KEY_AUTO_DOWNLOAD = "auto_download_while_wifi";

    /**
     * These views are assigned by EDogDataActivity_ViewBinding during ButterKnife.bind, so they
     * stay null until onCreate has bound them.
     */
    TextView txtUpdateStamp;
    TextView txtNewTag;
    LinearLayout layEdogContainer;
    LinearLayout layUpdateStamp;

    /**
     * Set when the send button is tapped and reset by the upload failure callback and by the
     * upgrade callbacks; while it is true, a Wi-Fi disconnect restores the send button instead of
     * showing the disconnect dialog.
     */
    private boolean isUpgrading = false;//正在更新中
    /**
     * Set when a download starts and reset in postExecute; back() cancels the presenter only while
     * it is true.
     */
    private boolean isDownloading = false;//正在下载中
    private LinearLayout container;
    private Activity context = this;
    /**
     * Set once the upgrade succeeds, so a Wi-Fi disconnect after that no longer shows the
     * disconnect dialog.
     */
    private boolean updateSuccess = false;
    private String deviceSn;//摄像头的SN号
    private RxPermissions rxPermissions;
    private EdogDownloadConstract.EdogDownloadPresenter downloadPresenter;
    /**
     * These views and the dialog are created in hasNewVersion, so they stay null until a data row
     * has been built.
     */
    ImageView imgDownloadIcon;
    TextView txtDownloadProcess, txtSendData2Dev;
    /**
     * First EdogInfo record from Realm; it is loaded in hasNewVersion and handed to the download
     * presenter.
     */
    EdogInfo edogInfo = null;
    DeviceNotConnectDialog deviceNotConnectDialog;
    private NetWorkSwitchHelper netWorkSwitchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_dog);
        /**
         * 注册eventbus
         */
        BusUtil.register(this);
        // Binding has to happen before initView, because initView can call hasNewVersion, which
        // writes to the bound stamp, tag and container views.
        ButterKnife.bind(this);
        // Keeps the screen on while data moves; the flag is cleared on upgrade success or in
        // onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();
    }

    @Override
    protected EdogUpgradePresenterImpl createPresenter() {
        return new EdogUpgradePresenterImpl(this);
    }

    /**
     * Adds the auto-download switch row, reads the device serial and builds the data row at once
     * if new data is pending. Rows added later come from bus events, and each call to
     * hasNewVersion appends another row.
     */
    private void initView() {
        container = (LinearLayout) findViewById(R.id.lay_container);
        //自动下载开关
        View editItem = LayoutInflater.from(this).inflate(R.layout.widget_setting_switcher,null);
        TextView tvName = (TextView) editItem.findViewById(R.id.tvName);
        tvName.setText(R.string.update_when_wifi);
        final Switch switcher = (Switch) editItem.findViewById(R.id.switcher);
        switcher.setChecked(PreferenceUtil.getInstance().getBoolean(KEY_AUTO_DOWNLOAD,false));

        //切换自动下载开关
        editItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole row takes the click, so the handler flips the switch itself and saves
                // its new state.
                switcher.setChecked(!switcher.isChecked());
                PreferenceUtil.getInstance().putBoolean(KEY_AUTO_DOWNLOAD,switcher.isChecked());
            }
        });

        container.addView(editItem);

        deviceSn = getIntent().getStringExtra("deviceSn");
        boolean hasNewData = PreferenceUtil.getInstance().getBoolean(KEY_HAS_NEW_EDOG, false);
        if(hasNewData){
            // Null is passed because hasNewVersion never reads its event argument.
            hasNewVersion(null);
        }

        // These are created after the row is built, but the row's click handlers only use them
        // when a click happens, which is after initView has returned.
        downloadPresenter = new EdogDownloadPresenterImpl(this);
        rxPermissions = new RxPermissions(this);
    }

    /**
     * Called from the bound back image; it cancels an ongoing download through the presenter
     * before closing the screen.
     */
    public void back(View view) {
        if (isDownloading) {
            downloadPresenter.cancel();
        }
        finish();
    }

    @Override
    protected void onPause() {
        // Drops the upgrade presenter's subscriptions whenever the screen leaves the foreground.
        mvpPresenter.unsubscribe();
        super.onPause();
    }

    @Subscribe
    public void checkCameraUploadResult(CarCameraCmdEvent event) {
        // Passes camera command events from the bus to the presenter, which checks them against
        // the running upload.
        mvpPresenter.checkCameraUploadResult(event);
    }

    @Subscribe
    public void hasNewVersion(NewEdogDataEvent HasNewEdogEvent){
        // Only serials starting with "CZ" get a data row; for other or empty serials the event is
        // ignored.
        if(!TextUtils.isEmpty(deviceSn) && deviceSn.startsWith("CZ")){//类型C1Z的摄像头才显示EDOG数据更新
            //常规Edog
            RealmHelper helper = RealmHelper.getInstance();
            Realm realm = helper.getRealm();
            // Expects at least one stored EdogInfo and uses only the first result.
            edogInfo = realm.where(EdogInfo.class).findAll().get(0);
            Log.e("EDOG_DATA_FROM_REALM",edogInfo.toString());
            txtUpdateStamp.setText(getString(R.string.text_edog_data_update_stamp,edogInfo.getDate()));
            txtNewTag.setVisibility(View.VISIBLE);
            layUpdateStamp.setVisibility(View.VISIBLE);
            View editItem = LayoutInflater.from(this).inflate(R.layout.item_edog_data, null);
            TextView tvName = (TextView) editItem.findViewById(R.id.txtDataName);
            tvName.setText(getString(
                    R.string.text_edog_data_china_all,
                    edogInfo.realmGet$name(),edogInfo.realmGet$size()));
            txtDownloadProcess = (TextView) editItem.findViewById(R.id.txtDownloadProcess);

            txtSendData2Dev = (TextView) editItem.findViewById(R.id.txtSendData2Dev);
            deviceNotConnectDialog = new DeviceNotConnectDialog(context);
            txtSendData2Dev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //检测是否连接上摄像头
                    if(CameraStateUtil.getInstance().connectInfo.isConnected()){
                        // The path is read from two preference lookups: the stamp first, then the
                        // zip path stored under that stamp, which postExecute wrote. The send
                        // button stays hidden until an upload callback or a disconnect shows it
                        // again.
                        isUpgrading = true;
                        txtSendData2Dev.setVisibility(View.GONE);
                        String latestStamp = PreferenceUtil.getInstance().getString(KEY_LATEST_UPDATE_STAMP);
                        String filePath = PreferenceUtil.getInstance().getString(latestStamp);
                        mvpPresenter.startUploadForC1Z(filePath);
                    }else{
                        // Without a camera connection no upload starts, and the user sees the
                        // not-connected dialog.
                        deviceNotConnectDialog.show();
                    }
                }
            });

            imgDownloadIcon = (ImageView) editItem.findViewById(R.id.imgDownloadIcon);
            String latestStamp = PreferenceUtil.getInstance().getString(KEY_LATEST_UPDATE_STAMP);
            String filePath = PreferenceUtil.getInstance().getString(latestStamp);
            // Picks the control for the row: if there is no zip on disk the download icon appears,
            // and if the zip exists the send button appears.
            File zipFile = new File(filePath);
            if (!zipFile.exists()){
                imgDownloadIcon.setVisibility(View.VISIBLE);
            }else{
                txtSendData2Dev.setVisibility(View.VISIBLE);
            }
            imgDownloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CameraStateUtil.getInstance().connectInfo.isConnected()){
                        // While the phone is on the camera's connection, only a toast appears and
                        // no download starts; otherwise storage permissions are requested first.
                        Toast.makeText(context, getString(R.string.edog_setting_download), Toast.LENGTH_LONG).show();
                    }else{
                        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(granted -> {
                                    if (granted) {
                                        // The download starts only when the record has a non-empty
                                        // download URL; if it does not, a granted permission has
                                        // no visible effect.
                                        if (edogInfo != null && !TextUtils.isEmpty(edogInfo.realmGet$downloadUrl())) {
                                            isDownloading = true;
                                            imgDownloadIcon.setVisibility(View.GONE);
                                            downloadPresenter.downloadTaskExecute(edogInfo);
                                        }
                                    } else {
                                        getHelper().showMessage(R.string.permission_deny);
                                    }
                                });
                    }
                }
            });

            layEdogContainer.addView(editItem);
        }
    }

    @Override
    protected void onDestroy() {
        BusUtil.unregister(this);
        // Clears the keep-screen-on flag set in onCreate, after leaving the event bus.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();

    }

    @Override
    public boolean checkSDStatus(View view) {
        String strOK = getString(R.string.back_home);

        if(((Button)view).getText().equals(strOK)) {
            BusUtil.postEvent(new UploadFWSuccessEvent());
            finish();
            return false;
        }

        getHelper().showLoading(this);
        if(!CameraStateUtil.getInstance().isSessionStart) {
            // With no camera session, the camera Wi-Fi is dropped and the check fails.
            WifiHelper.getInstance().disconnectCameraWifi();
            getHelper().dismissLoading();
            return false;
        }
        if (!CameraStateUtil.getInstance().getCameraInfo().hasSDCard()) {
            getHelper().dismissLoading();
            getHelper().showMessage(R.string.please_insert_sd);
            return false;
        }
        return true;
    }

    @Subscribe
    public void onDisconnectEvent(CameraWifiDisconnectedEvent event) {
        // During an upload, a disconnect only resets the row so the user can send again. Otherwise
        // a dialog that closes the screen is shown, unless the upgrade already succeeded.
        if(isUpgrading) {
            txtDownloadProcess.setVisibility(View.GONE);
            txtSendData2Dev.setVisibility(View.VISIBLE);
        } else if(!updateSuccess){
            showDisconnectDialog();
        }
    }

    public void showDisconnectDialog() {
        try {
            getHelper().showSingleButtonDialog(R.string.wifi_disconnected,R.string.ok, new MaterialDialogClickListener() {
                @Override
                public void onDialogPositiveClick(MaterialDialog dialog) {
                    finish();
                }

                @Override
                public void onDialogNegativeClick(MaterialDialog dialog) {
                }
            });
        } catch (Exception e) {
            // If showing the dialog throws, the screen closes at once.
            finish();
        }
    }

    /**
     * FirmwareUpgradeConstract.FirmwareUpgradeView中方法
     */
    @Override
    public void sdCardNotEnoughTip() {
        getHelper().dismissLoading();
        getHelper().showMessage(R.string.sd_not_enough);
        ForeNotificationUtil.stopForeNotification(this);
    }

    @Override
    public void firmwareAlreadyDeleteTip() {
        // Offers to download the data again. Unlike the icon click, this path does not check the
        // camera connection or the download URL, only that edogInfo is set.
        getHelper().showDialog(R.string.fw_deleted,R.string.wait_moment,R.string.download_now,
                new MaterialDialogClickListener() {
                    @Override
                    public void onDialogNegativeClick(MaterialDialog dialog) {
                        finish();
                    }

                    @Override
                    public void onDialogPositiveClick(MaterialDialog dialog) {
                        //进入开始下载Edog数据
                        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(granted -> {
                                    if (granted) {
                                        if (edogInfo != null) {
                                            isDownloading = true;
                                            imgDownloadIcon.setVisibility(View.GONE);
                                            downloadPresenter.downloadTaskExecute(edogInfo);
                                        }
                                    } else {
                                        getHelper().showMessage(R.string.permission_deny);
                                    }
                                });
                    }
                });
    }

    @Override
    public void showSwitchDialog() {

    }

    @Override
    public void updateUploadProgress(int progress) {
        // Negative progress values are ignored, leaving the last shown text in place.
        if(progress < 0) {
            return;
        }
        txtDownloadProcess.setVisibility(View.VISIBLE);
        txtDownloadProcess.setText(getString(R.string.text_edog_data_upload_process,progress));
    }
    @Override
    public void showUploadSnackbar() {
        // Only dismisses the loading indicator.
        getHelper().dismissLoading();
    }

    @Override
    public void showUploadSuccessTip() {
        // The send button stays hidden after success; only the failure path shows it again.
        isUpgrading = false;
        txtDownloadProcess.setVisibility(View.GONE);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.autoDismiss(true);
        builder.title(getString(R.string.upload_success));
        builder.iconRes(R.drawable.ic_bind_success);
        builder.build().show();
    }

    @Override
    public void showUploadFailTip() {
        // Asks the presenter to switch the camera mode back only while the connection is still up,
        // then shows the send button again so the user can retry.
        if (CameraStateUtil.getInstance().connectInfo.isConnected()) {
            mvpPresenter.changeModeBack();
        }
        isUpgrading = false;
        txtDownloadProcess.setVisibility(View.GONE);
        txtSendData2Dev.setVisibility(View.VISIBLE);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.autoDismiss(true);
        builder.title(getString(R.string.upload_failure));
        builder.iconRes(R.drawable.ic_bind_failure);
        builder.build().show();
    }

    @Override
    public void showUpgradeSuccessTip() {
        if (CameraStateUtil.getInstance().connectInfo.isConnected()) {
            mvpPresenter.changeModeBack();
        }
        isUpgrading = false;

        updateSuccess = true;
        // The transfer is over, so keeping the screen on is no longer needed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //Edog数据更新成功，显示提示框
        getHelper().showCameraSingleButtonDialog(R.string.edog_upgrade_success,R.string.ok, new MaterialDialogClickListener() {
            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                onBackPressed();
            }

            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {
            }
        });

        ForeNotificationUtil.stopForeNotification(this);
        //隐藏New tag,删除该压缩包文件
        txtNewTag.setVisibility(View.GONE);
        // The zip is found the same way as in the send click and deleted, then its parent
        // directory; File.delete removes a directory only when it is empty.
        String latestStamp = PreferenceUtil.getInstance().getString(KEY_LATEST_UPDATE_STAMP);
        String filePath = PreferenceUtil.getInstance().getString(latestStamp);
        File zipFile = new File(filePath);
        if (zipFile.exists()) {
            zipFile.delete();
        }
        if (zipFile.getParentFile().exists()){
            zipFile.getParentFile().delete();
        }

        // Clearing the flag stops initView from building the row on the next launch, and the
        // posted event tells other subscribers that the upgrade is done.
        PreferenceUtil.getInstance().putBoolean(KEY_HAS_NEW_EDOG, false);
        BusUtil.postEvent(new NewEdogDataEvent.HasUpgradeEvent());
    }

    @Override
    public void showPowerNotEnoughTip() {
        getHelper().showCameraSingleButtonDialog(R.string.please_connect_power,R.string.ok, new MaterialDialogClickListener() {
            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                finish();
            }

            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {
            }
        });

        ForeNotificationUtil.stopForeNotification(this);
    }

    @Override
    public void showUpgradeFailureDialog() {
        getHelper().showCameraSingleButtonDialog(R.string.edog_upgrade_failed,R.string.ok, new MaterialDialogClickListener() {
            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                onBackPressed();
            }

            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {
            }
        });

        ForeNotificationUtil.stopForeNotification(this);
    }

    /**
     * EdogDownloadConstract.EdogDownloadView的接口
     */
    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void updateProgress(Long... values) {
        txtDownloadProcess.setVisibility(View.VISIBLE);
        // values[0] is the number of bytes received and values[1] is the total length, both cut to
        // int. Multiplying by 1.0 makes the division floating point; for example, 512000 of
        // 2048000 gives 0.25 × 100 = 25, where integer division would show 0.
        int contentLength = values[1].intValue();//content-length
        int downloadProgress = (int) (values[0].intValue()*1.0 / contentLength * 100);
        txtDownloadProcess.setText(getString(R.string.text_edog_data_download_process,downloadProgress));
    }

    @Override
    public void postExecute(Boolean isDownloadSuccess, String filePath, EdogInfo edogInfo) {
        isDownloading = false;
        txtDownloadProcess.setVisibility(View.GONE);
        if(isDownloadSuccess) {
            //check asset md5
            String md5Code = null;
            try {
                // If hashing throws, md5Code stays null, the comparison below does not match, and
                // the file is deleted as corrupt.
                md5Code = FileUtils.getFileMD5(new File(filePath));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(edogInfo.realmGet$originMd5Code().equals(md5Code)){
                txtSendData2Dev.setVisibility(View.VISIBLE);
                //底部弹出提示下载成功
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                builder.autoDismiss(true);
                builder.title(getString(R.string.download_success));
                builder.iconRes(R.drawable.ic_bind_success);
                MaterialDialog materialDialog = builder.build();
                // The dialog is skipped when the activity is already finishing, since the download
                // can complete after the user has left the screen.
                if (!isFinishing()) {
                    materialDialog.show();
                }
                //记录edog更新信息的时间戳和文件路径信息，用于传输
                String latestStamp = PreferenceUtil.getInstance().getString(KEY_LATEST_UPDATE_STAMP);
                PreferenceUtil.getInstance().putString(latestStamp,filePath);

            }else{
                /**MD5校验失败，删除该文件*/
                Log.e(TAG,"MD5 code is check failed!");
                File file = new File(filePath);
                if (file.exists()){
                    file.delete();
                }
                if (file.getParentFile().exists()){
                    file.getParentFile().delete();
                }
            }

        }
    }
}
