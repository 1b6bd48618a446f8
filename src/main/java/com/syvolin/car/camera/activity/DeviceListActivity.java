/*
 * Lists the locally stored camera devices and lets the user rename or unbind one through a bottom
 * sheet opened by a long press. For mirror devices the rename or delete goes to the server first,
 * and the local Realm record changes only when that call succeeds; other devices change locally
 * right away. Every local change ends in refreshList, which reloads the list from
 * CameraDeviceManager, toggles the empty placeholder and posts a DeviceEditEvent. The activity is
 * registered on the bus from onCreate to onDestroy, closing itself when a C1X connects and
 * refreshing when a C20 bind finishes.
 */
package com.syvolin.car.camera.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.adapter.DeviceListAdapter;
import com.syvolin.car.camera.event.C20BindSuccessEvent;
import com.syvolin.car.camera.event.DeviceEditEvent;
import com.syvolin.car.camera.event.UnbindDevcieEvent;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.C1XConnectSuccessEvent;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.view.EditDeviceBottomSheet;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.MirrorDevice;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.PreferenceUtil;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 设备列表
 */
public class DeviceListActivity extends BaseToolbarActivity implements DeviceListAdapter.DeviceListOnClickListener, EditDeviceBottomSheet.DeviceEditListener {

    @BindView(R.id.device_recyclerView)
    RecyclerView mRecyclerView;
    private DeviceListAdapter adapter;
    /**
     * Backing list handed to the adapter; refreshList clears and refills this same instance rather
     * than replacing it.
     */
    private List<CameraDevice> devices;
    @BindView(R.id.rlNoDevcie)
    RelativeLayout rlNoDevcie;

    /**
     * Created on the first long press and reused afterwards, with only its device swapped.
     */
    private EditDeviceBottomSheet editDeviceBottomSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manage);
        setTitle(getString(R.string.my_device));
        ButterKnife.bind(this);
        // Registration lets the @Subscribe handlers below receive events; it is paired with
        // unregister in onDestroy.
        BusUtil.register(this);
        devices = new ArrayList<>();
        devices.addAll(CameraDeviceManager.getInstance().getLocalDeviceList());
        initView();
    }

    private void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceListAdapter(this, devices);
        adapter.setListener(this);
        mRecyclerView.setAdapter(adapter);
        // The "no device" placeholder shows only when the list is empty.
        rlNoDevcie.setVisibility(devices.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtil.unregister(this);
    }

    @Override
    public void onLongClick(int position) {
        if (editDeviceBottomSheet == null) {
            editDeviceBottomSheet = new EditDeviceBottomSheet(this);
            editDeviceBottomSheet.setDeviceEditListener(this);
        }
        editDeviceBottomSheet.setDevice(devices.get(position));
        editDeviceBottomSheet.show();
    }

    public void onAddDeivce() {
        Intent intent = new Intent(this, ChooseDeviceTypeActivity.class);
        startActivityForResult(intent, 100);
    }

    public void onGoStore() {
        WebViewActivity.launch(this, "", URLHttpClient.SHOP_URL);
        // The list screen closes once the shop page has been opened.
        finish();
    }

    @Override
    public void onClick(int position) {

    }

    @Override
    public void onEditDeviceName(final CameraDevice device) {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        View customView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_edit_device_name_custom_view, null);
        final EditText editDeviceName = (EditText) customView.findViewById(R.id.edt_device_name);
        editDeviceName.setTypeface(Typeface.DEFAULT);
        editDeviceName.setHint(R.string.edit_device_hint);
        editDeviceName.setText(device.realmGet$deviceNick());
        // Puts the cursor after the current nickname, e.g. at position 6 for "Car 01".
        editDeviceName.setSelection(device.realmGet$deviceNick().length());
        builder.customView(customView, false);
        builder.contentColorRes(R.color.black55);
        builder.title(R.string.dialog_edit_device_name_title);
        builder.positiveText(R.string.confirm);
        builder.positiveColorRes(R.color.primary);
        builder.negativeText(R.string.cancel);
        builder.negativeColorRes(R.color.primary);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                String deviceName = editDeviceName.getText().toString().trim();
                // Names are accepted only if 1 to 24 characters remain after trimming; anything
                // else shows a failure toast and changes nothing.
                if (!TextUtils.isEmpty(deviceName) && deviceName.length() <= 24) {
                    getHelper().showLoading(DeviceListActivity.this);
                    if (device.isCarmirror()) {
                        // Mirror devices are renamed on the server first; on error the loading
                        // indicator is dismissed and the local name stays as it was.
                        MirrorAPISourceData.getInstance().editDeviceName(device.realmGet$deviceSn(), deviceName).subscribe(
                                aVoid -> editDeviceName(deviceName, device), throwable -> {
                                    throwable.printStackTrace();
                                    getHelper().dismissLoading();

                                });
                    } else {
                        editDeviceName(deviceName, device);
                    }

                } else {
                    Toast.makeText(DeviceListActivity.this, getResources().getString(R.string.set_failed)
                            + ": " + getResources().getString(R.string.edit_device_hint), Toast.LENGTH_SHORT).show();
                }

            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

            }
        });
        builder.canceledOnTouchOutside(false);
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    private void editDeviceName(String deviceName, CameraDevice device) {
        // Dismisses the loading indicator shown in the dialog callback; it runs for both mirror
        // and local renames.
        getHelper().dismissLoading();
        Realm realm = RealmHelper.getInstance().getRealm();
        // If no stored record has this serial, nothing is written and the list is not refreshed.
        CameraDevice ld = realm.where(CameraDevice.class).equalTo("deviceSn", device.realmGet$deviceSn()).findFirst();
        if (ld != null) {
            // An unmanaged copy is edited inside the transaction and written back with
            // copyToRealmOrUpdate, which updates the stored object that has the same primary key.
            CameraDevice localDevice = realm.copyFromRealm(ld);
            realm.beginTransaction();
            localDevice.realmSet$deviceNick(deviceName);
            realm.copyToRealmOrUpdate(localDevice);
            realm.commitTransaction();
            refreshList();
        }
    }

    private void refreshList() {
        // The edit event is posted before the list reloads; the list is then refilled from
        // CameraDeviceManager, so it reflects whatever the store now holds.
        BusUtil.postEvent(new DeviceEditEvent());
        devices.clear();
        devices.addAll(CameraDeviceManager.getInstance().getLocalDeviceList());
        adapter.notifyDataSetChange(devices);
        rlNoDevcie.setVisibility(devices.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUnbindDevice(CameraDevice device) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(device.realmGet$deviceNick());
        builder.contentColorRes(R.color.black55);
        builder.title(R.string.dialog_unbind_device_title);
        builder.positiveText(R.string.confirm);
        builder.positiveColorRes(R.color.primary);
        builder.negativeText(R.string.cancel);
        builder.negativeColorRes(R.color.primary);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // A mirror device is deleted on the server first; if that fails, the error message
                // is shown and the local record is kept.
                if (device.isCarmirror()) {
                    getHelper().showLoading(DeviceListActivity.this);
                    MirrorAPISourceData.getInstance().deleteDevice(device.realmGet$deviceSn()).subscribe(
                            aVoid -> {
                                deleteFromLocal(device);
                                getHelper().dismissLoading();
                            }, throwble -> {
                                getHelper().dismissLoading();
                                getHelper().showMessage(R.string.unbind_failure);
                            });
                } else {
                    deleteFromLocal(device);
                }

            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

            }
        });
        builder.canceledOnTouchOutside(false);
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    private void deleteFromLocal(CameraDevice device) {
        Realm realm = RealmHelper.getInstance().getRealm();
        CameraDevice ld = realm.where(CameraDevice.class).equalTo("deviceSn", device.realmGet$deviceSn()).findFirst();
        if (ld != null) {
            // The copy is taken before deletion because the managed object cannot be read after
            // deleteFromRealm; the copy is what UnbindDevcieEvent carries.
            CameraDevice localDevice = realm.copyFromRealm(ld);
            realm.beginTransaction();
            ld.deleteFromRealm();
            realm.commitTransaction();
            // The stored selected-device serial is cleared on any unbind, whether or not this
            // device was the selected one.
            PreferenceUtil.getInstance().remove("selectDevice_sn");
            refreshList();
            BusUtil.postEvent(new UnbindDevcieEvent(localDevice));

        }
    }

    /**
     * Replaces the local C20 records with the server's mirror list: each entry is stamped with the
     * current user's id, converted and saved, and the screen is then refreshed. Errors are only
     * printed.
     */
    private void getC20DevicesFromServer() {
        addSubscription(MirrorAPISourceData.getInstance().getDeviceList().subscribe(new Subscriber<List<MirrorDevice>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onNext(List<MirrorDevice> c20Devices) {
                // All C20 devices are removed before saving, so devices missing from the server
                // response disappear locally.
                CameraDeviceManager.getInstance().removeAllC20Devices();
                for (int i = 0; i < c20Devices.size(); i++) {
                    MirrorDevice device = c20Devices.get(i);
                    device.setUserId(UserManager.getInstance().getUser().getUserid());
                    CameraDevice cameraDevice = device.toCameraDevice();
                    RealmHelper.getInstance().saveToRealm(cameraDevice);
                }
                refreshList();
            }
        }));
    }

    /**
     * A successful C1X connection closes this list.
     */
    @Subscribe
    public void onC1XConnectSuccessEvent(C1XConnectSuccessEvent event) {
        //如果连接成功，说明C1X变为在线，关闭此页面
        finish();
    }

    @Subscribe
    public void onC20BindSuccessEvent(C20BindSuccessEvent event) {
        //绑定结束刷新列表
        refreshList();
    }
}
