/*
 * Shows a bottom sheet with a DeviceListAdapter list of camera devices and an add-device row. A
 * tap on a row comes back through onClick, which reads the row's on-screen top and bottom into an
 * InitAniInfo, dismisses the sheet and passes the device and the bounds to the DeviceListListener.
 * The add row dismisses the sheet and calls onAddDevice. The list is empty until setDevices is
 * called. With no listener set, a tap only dismisses.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.adapter.DeviceListAdapter;
import com.syvolin.car.camera.model.InitAniInfo;
import com.syvolin.carcamerabase.model.CameraDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Device picker of the main toolbar: the user's devices, and a row that starts adding a new one.
 * A pick reports the row's screen bounds, from which the change animation grows.
 */
public class AddDeviceBottomSheet extends StrongBottomSheetDialog implements DeviceListAdapter.DeviceListOnClickListener {

    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.container_add_device)
    View containerAddDevcie;
    @BindView(R.id.head_interval)
    View headInterval;
    @BindView(R.id.head_container)
    ViewGroup headContainer;

    /**
     * setDevices refills this list in place rather than reassigning it, so it stays the instance
     * given to the adapter and the one onClick indexes.
     */
    private List<CameraDevice> devices = new ArrayList<>();
    private DeviceListAdapter adapter;
    private DeviceListListener listener;

    public AddDeviceBottomSheet(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_add_device, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DeviceListAdapter(context, devices);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // The sheet is dismissed before the listener runs, so whatever onAddDevice opens appears
        // with the sheet already closing.
        containerAddDevcie.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onAddDevice();
            }
        });
    }

    public void setDeviceListListener(DeviceListListener listener) {
        this.listener = listener;
    }

    public void setDevices(List<CameraDevice> list) {
        devices.clear();
        devices.addAll(list);
        adapter.notifyDataSetChange(devices);
    }

    @Override
    public void onClick(int position) {
        InitAniInfo info = new InitAniInfo();
        // This is null when the row at that position is not laid out; info then keeps its default
        // top and bottom.
        View item = recyclerView.getLayoutManager().findViewByPosition(position);
        if (item != null) {
            int[] location = new int[2];
            item.getLocationOnScreen(location);
            // These are screen coordinates: a row at y = 600 that is 120 px tall gives top 600 and
            // bottom 720.
            info.top = location[1];
            info.bottom = location[1] + item.getHeight();
        }
        dismiss();
        if (listener != null) {
            // The position indexes devices directly, so it must match the list last passed to
            // setDevices.
            listener.onDeviceSelect(devices.get(position), info);
        }
    }

    @Override
    public void onLongClick(int position) {
    }

    public interface DeviceListListener {
        void onDeviceSelect(CameraDevice cameraDevice, InitAniInfo info);

        void onAddDevice();
    }
}
