/*
 * Shows a bottom sheet with two actions. Each one dismisses the sheet and then passes the device
 * last given to setDevice to the listener; that device is null if setDevice was never called. With
 * no listener set, a tap only dismisses.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.model.CameraDevice;

/**
 * Actions on one device of the device list: rename it or unbind it.
 */
public class EditDeviceBottomSheet extends StrongBottomSheetDialog {

    private CameraDevice device;
    private DeviceEditListener deviceEditListener;

    public EditDeviceBottomSheet(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_edit_device, null);
        setContentView(view);
        view.findViewById(R.id.tvEditDeviceName).setOnClickListener(v -> {
            dismiss();
            if (deviceEditListener != null) {
                deviceEditListener.onEditDeviceName(device);
            }
        });
        view.findViewById(R.id.tvUnbindDevice).setOnClickListener(v -> {
            dismiss();
            if (deviceEditListener != null) {
                deviceEditListener.onUnbindDevice(device);
            }
        });
    }

    /**
     * Call this before the sheet is shown. The actions read the field at tap time, so the latest
     * value is the one reported.
     */
    public void setDevice(CameraDevice device) {
        this.device = device;
    }

    public void setDeviceEditListener(DeviceEditListener deviceEditListener) {
        this.deviceEditListener = deviceEditListener;
    }

    public interface DeviceEditListener {
        void onEditDeviceName(CameraDevice device);

        void onUnbindDevice(CameraDevice device);
    }
}
