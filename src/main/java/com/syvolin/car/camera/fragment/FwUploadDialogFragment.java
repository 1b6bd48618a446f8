/*
 * Shows a dimmed dialog describing a firmware update for one camera, identified by its serial
 * number, and lets the user start the upgrade or dismiss it. newInstance puts the serial into the
 * arguments, onCreateView reads it back, looks up the downloaded firmware record and shows its
 * update text, and the bound buttons call okBtnClick or cancelOrCloseBtnClick. Both handlers can
 * record the choice as an analytics event, but only a confirm made while a camera session is
 * active opens FirmwareUpgradeActivity.
 */
package com.syvolin.car.camera.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.FirmwareUpgradeActivity;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.model.FirmwareDownloadedInfo;
import com.syvolin.carcamerabase.utils.UmengStatistic;

import java.util.HashMap;

public class FwUploadDialogFragment extends DimPanelFragment {


    @Override
    protected int inflateLayout() {
        return R.layout.fragment_fw_upload_dialog;
    }


    /**
     * Package-private so FwUploadDialogFragment_ViewBinding, in the same package, can assign it
     * during ButterKnife.bind.
     */
    TextView contentTV;
    /**
     * Serial read from the arguments in onCreateView and later forwarded to the upgrade screen.
     */
    private String deviceSn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    public static FwUploadDialogFragment newInstance(String deviceSn) {
        Bundle args = new Bundle();
        // Stored with putSerializable but read back with getString under the same key, which works
        // because the value is a String.
        args.putSerializable("deviceSn", deviceSn);

        FwUploadDialogFragment fragment = new FwUploadDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void show(BaseActivity activity) {
        // The flag is set before the transaction, so it stays true even if the add below throws
        // and the exception is swallowed.
        isShown = true;
        try {
            FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, null);
            // Allowing state loss lets the dialog be added after the activity has saved its state
            // instead of throwing.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflate, @Nullable ViewGroup parent, Bundle savedInstanceState) {
        View root = super.onCreateView(layoutInflate, parent, savedInstanceState);
        ButterKnife.bind(this, root);
        Bundle arguments = getArguments();
        deviceSn = arguments.getString("deviceSn");
        // The text shown comes from the firmware record stored for this serial.
        FirmwareDownloadedInfo firmwareDownloadInfo = CameraUtil.findFirmwareDownloadInfoByDeviceSn(deviceSn);
        contentTV.setText(firmwareDownloadInfo.realmGet$updateContent());


        return root;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void okBtnClick() {
        // Dismisses first, so the dialog closes whether or not the upgrade can start.
        dismissAllowingStateLoss();
        // Without an active camera session only a toast is shown and no analytics event is sent.
        if (!CameraStateUtil.getInstance().isSessionStart ) {
            Toast.makeText(getActivity(), R.string.wifi_disconnected, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> data = new HashMap<>();
        data.put("open", "confirm");
        UmengStatistic.onUMengEvent(getActivity(), "FwUploadNotice_v2", data);

        Intent intent = new Intent(UIUtils.getContext(), FirmwareUpgradeActivity.class);
        intent.putExtra("deviceSn", deviceSn);
        startActivity(intent);
    }

    /**
     * Shared by the cancel button and the close icon; the choice is logged before the dialog is
     * dismissed.
     */
    public void cancelOrCloseBtnClick() {
        HashMap<String, String> data = new HashMap<>();
        data.put("open", "cancel");
        UmengStatistic.onUMengEvent(getActivity(), "FwUploadNotice_v2", data);
        dismissAllowingStateLoss();
    }

}
