/*
 * Shows saved camera devices in a RecyclerView, one row per device with its nickname and serial
 * number. Taps and long presses are sent by row position to a single listener. The device list is
 * held by reference and replaced as a whole by notifyDataSetChange, which then redraws every row.
 * Presses made before a listener is set are ignored.
 */
package com.syvolin.car.camera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.utils.L;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "DeviceListAdapter||";

    private Context context;
    private List<CameraDevice> deviceItems;
    private DeviceListOnClickListener listener;

    /**
     * A null argument is replaced by an empty list, so getItemCount returns 0 instead of failing.
     */
    public DeviceListAdapter(Context context, List<CameraDevice> deviceItems) {
        this.context = context;
        this.deviceItems = deviceItems;
        if (deviceItems == null) {
            this.deviceItems = new ArrayList<CameraDevice>();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_device, parent, false);
        return new DeviceHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CameraDevice item = deviceItems.get(position);
        DeviceHolder deviceHolder = (DeviceHolder) holder;
        deviceHolder.nick.setText(item.realmGet$deviceNick());
        deviceHolder.deviceSn.setText(item.realmGet$deviceSn());
        // Each listener captures the position from this bind, and that position identifies the row
        // until it is bound again.
        deviceHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongClick(position);
                }
                // Returning true consumes the long press, so the click listener is not also fired
                // for the same gesture.
                return true;
            }
        });

        deviceHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return deviceItems.size();
    }

    /**
     * Looks up the two text views once per inflated row, so rebinding only has to set text.
     */
    class DeviceHolder extends RecyclerView.ViewHolder {

        private TextView nick;
        private TextView deviceSn;

        public DeviceHolder(View view) {
            super(view);
            nick = (TextView) view.findViewById(R.id.my_device_nickname);
            deviceSn = (TextView) view.findViewById(R.id.my_device_deviceSn);
        }
    }

    /**
     * Takes the new list by reference and refreshes every row. data is dereferenced in the log
     * line, so it must not be null.
     */
    public void notifyDataSetChange(List<CameraDevice> data) {
        L.d(TAG + "notifyDataSetChange deviceItems.size():" + data.size());
        deviceItems = data;
        notifyDataSetChanged();
    }


    public void setListener(DeviceListOnClickListener listener) {
        this.listener = listener;
    }


    /**
     * Both callbacks receive positions in the current device list.
     */
    public interface DeviceListOnClickListener {
        void onLongClick(int position);

        void onClick(int position);
    }
}
