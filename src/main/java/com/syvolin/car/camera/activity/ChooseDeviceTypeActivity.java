/*
 * Shows a two-column grid of camera models and passes the chosen model's code on to
 * SearchWifiTeachActivity. onCreate fills deviceTypes once, picking the list by region, then
 * attaches DeviceTypeAdapter. The adapter reads that list for its item count and for each row's
 * picture, name and description. Tapping a row starts the next screen with the code as the
 * "select_device_type" extra and closes this one.
 */
package com.syvolin.car.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.Tools;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.view.decoration.GridSpacingItemDecoration;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseDeviceTypeActivity extends BaseToolbarActivity {
    RecyclerView recyclerView;

    private DeviceTypeAdapter adapter;
    /**
     * Filled only in onCreate before the adapter is set and never changed afterwards, so adapter
     * positions stay valid for the screen's lifetime.
     */
    private List<DeviceType> deviceTypes = new ArrayList<>();

    /**
     * One grid entry: type is the code handed to the next screen, and the three ints are drawable
     * and string resource ids.
     */
    private class DeviceType {
        public DeviceType(String type, int iconRes, int nameRes, int descriptionRes) {
            this.type = type;
            this.iconRes = iconRes;
            this.nameRes = nameRes;
            this.descriptionRes = descriptionRes;
        }

        String type;
        int iconRes;
        int nameRes;
        int descriptionRes;

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_device_type);
        ButterKnife.bind(this);
        setTitle(getString(R.string.choose_device_type_title));
        // The China list has four entries, or five with C1Z when Tools.needRequestDeviceList
        // returns true; the other list always has six. Both lists give C15 the same strings but a
        // different picture. C12 here and C1A there share name and description strings.
        if (AppUtil.isChinaApp()) {
            deviceTypes.add(new DeviceType("C10", R.drawable.pic_device_c10, R.string.device_type_name1,
                    R.string.device_type_des1));
            deviceTypes.add(new DeviceType("C12", R.drawable.pic_device_c12, R.string.device_type_name4,
                    R.string.device_type_des4));
            deviceTypes.add(new DeviceType("C15", R.drawable.pic_device_c15, R.string.device_type_name3,
                    R.string.device_type_des3));
            deviceTypes.add(new DeviceType("C1C", R.drawable.pic_device_c1c, R.string.device_type_name_c1c,
                    R.string.device_type_des_c1c));
            if (Tools.needRequestDeviceList()) {
                deviceTypes.add(new DeviceType("C1Z", R.drawable.pic_device_c10plus, R.string.device_type_name_c10plus,
                        R.string.device_type_des_c10plus));
            }
        } else {
            deviceTypes.add(new DeviceType("C10", R.drawable.pic_device_c10, R.string.device_type_name1,
                    R.string.device_type_des1));
            deviceTypes.add(new DeviceType("C1A", R.drawable.pic_device_c12, R.string.device_type_name4,
                    R.string.device_type_des4));
            deviceTypes.add(new DeviceType("C15", R.drawable.pic_device_c16, R.string.device_type_name3,
                    R.string.device_type_des3));
            deviceTypes.add(new DeviceType("C1C", R.drawable.pic_device_c1c, R.string.device_type_name_c1c,
                    R.string.device_type_des_c1c));
            deviceTypes.add(new DeviceType("C1B", R.drawable.pic_device_c1b, R.string.device_type_name_c1b, R.string.device_type_des_c1b));
            deviceTypes.add(new DeviceType("C1Z", R.drawable.pic_device_c10plus, R.string.device_type_name_c2a,
                    R.string.device_type_des_c10plus));

        }
        // Two columns, with spacing of 10 dp converted to pixels by ScreenUtil.dip2px.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, ScreenUtil.dip2px(10), true));
        adapter = new DeviceTypeAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class DeviceTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View itemView =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_device_type, parent, false);
            return new DevicTypeViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only ever returns a DevicTypeViewHolder.
            DevicTypeViewHolder holder1 = (DevicTypeViewHolder) holder;
            holder1.icon.setImageResource(deviceTypes.get(position).iconRes);
            // The name is resolved through UIUtils.getString; the description goes through
            // setText(int), which looks the string up from its resource id.
            holder1.name.setText(UIUtils.getString(deviceTypes.get(position).nameRes));
            holder1.des.setText(deviceTypes.get(position).descriptionRes);
            // Each bind makes a new listener that captures this position; deviceTypes never
            // changes after onCreate, so the entry read on tap is the one shown.
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent intent = new Intent(ChooseDeviceTypeActivity.this, SearchWifiTeachActivity.class);
                    intent.putExtra("select_device_type", deviceTypes.get(position).type);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_open_bootom, R.anim.fake_anim);
                    // Finishing removes this screen from the back stack, so leaving the next
                    // screen does not return to the chooser.
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return deviceTypes.size();
        }
    }

    /**
     * Holds one grid row's views. ButterKnife.bind fills them through
     * ChooseDeviceTypeActivity$DevicTypeViewHolder_ViewBinding, so the row layout must contain the
     * three ids that class looks up.
     */
    public class DevicTypeViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;
        TextView des;

        public DevicTypeViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
