/*
 * Lists Wi-Fi scan results, moves networks whose BSSID equals a known camera's MAC to the top, and
 * marks them with a match icon. sortResults reorders the held results list in place, so the
 * caller's list object is changed. It runs in the constructor and again whenever
 * notifyDataSetChanged(List) swaps in new results. Matching is an exact string equals between
 * BSSID and deviceMac, so case and format must agree.
 */
package com.syvolin.car.camera.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.model.CameraDevice;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class WifiListAdapter extends BaseAdapter {

    private final Context context;
    private List<ScanResult> results;
    private List<ScanResult> tempResults;
    private final List<CameraDevice> mCameraWifis;
    /**
     * Number of matched networks at the front after the last sort. It is only updated when both
     * lists are non-null and non-empty.
     */
    private int mUserWifiCount;

    public WifiListAdapter(Context context, List<ScanResult> results, List<CameraDevice> cameraWifis) {
        this.context = context;
        this.results = results;
        mCameraWifis = cameraWifis;
        sortResults();
    }

    //为了 user wifi front display
    private void sortResults() {
        // One LinkedList is kept as scratch space and cleared between sorts.
        if (tempResults == null) {
            tempResults = new LinkedList<>();
        } else {
            tempResults.clear();
        }
        // With no cameras or no results, the list keeps its scan order.
        if (results != null && mCameraWifis != null && mCameraWifis.size() > 0 && results.size() > 0) {
            mUserWifiCount = 0;
            // Removing through the iterator lets entries be taken out while the list is being
            // walked.
            ListIterator<ScanResult> it = results.listIterator();
            while (it.hasNext()) {
                ScanResult next = it.next();
                if (isUserWifi(next)) {
                    tempResults.add(next);
                    it.remove();
                }
            }
            // Inserting at index 0 keeps matched networks in their scan order. A, B(cam), C,
            // D(cam) becomes B, D, A, C.
            results.addAll(0, tempResults);
            mUserWifiCount = tempResults.size();
        }
    }

    @Override
    public int getCount() {
        return results == null ? 0 : results.size();
    }

    @Override
    public Object getItem(int position) {
        return results == null ? null : results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its holder in its tag, so only new rows inflate the
        // layout and look up views.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.wifi_list_item, null);
            viewHolder.tvWifiName = (TextView) convertView.findViewById(R.id.tvWifiName);
            viewHolder.ivMatch = (ImageView) convertView.findViewById(R.id.ivMatch);
            convertView.setTag(viewHolder);
        }

        viewHolder = (ViewHolder) convertView.getTag();
        ScanResult result = results.get(position);
        viewHolder.tvWifiName.setText(result.SSID);
        // The match is tested again for each bound row, which costs one pass over the camera list
        // per bind.
        if (isUserWifi(result)) {
            viewHolder.ivMatch.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivMatch.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void notifyDataSetChanged(List<ScanResult> results) {
        this.results = results;
        sortResults();
        notifyDataSetChanged();
    }


    //判断是否是用户的wifi
    private boolean isUserWifi(ScanResult result) {
        if (mCameraWifis == null) {
            return false;
        }
        for (CameraDevice camerawiFi : mCameraWifis) {
            // equals is called on the BSSID, so it must not be null.
            String actual = result.BSSID;
            String excepted = camerawiFi.realmGet$deviceMac();
            if (actual.equals(excepted)) {
                return true;
            }
        }
        return false;
    }


    private class ViewHolder {
        public TextView tvWifiName;
        public ImageView ivMatch;
    }
}
