/*
 * Shows a summary of the most recent drive: its date, start and end times and addresses, duration,
 * distance, average speed, how long ago it ended, and a static map of the route. onCreateView sets
 * up a map that cannot be touched and calls loadRecentDriveInfo. That method's subscription passes
 * the DriveInfo to fillInDriveInfo, which stores it, fills the text views and calls setupMapView.
 * setupMapView fits the camera to the route's bounds, and the camera-finish listener then draws
 * the start and end flags and the route line. mPause, set by onPause and cleared by onResume,
 * stops map work while paused, and the map view's tag records which drive id has already been laid
 * out.
 */
package com.syvolin.car.camera.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.DriveInfo;
import com.syvolin.car.camera.model.DriveSpeedInfo;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.utils.DrivePathUtil;
import com.syvolin.car.camera.utils.GPSUtils;
import com.syvolin.car.camera.view.MediumTextView;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class DriveInfoFragment extends BaseFragment {

    ImageView aMapViewFront;

    MediumTextView tvLastDate;

    NoTouchMapView aMapView;

    TextView tvStartTime;

    TextView tvStartPoint;

    TextView tvEndTime;

    TextView tvEndPoint;

    TextView tvMinuteAgo;

    MediumTextView tvDriveTime;

    MediumTextView tvDriveDistance;

    MediumTextView tvDriveSpeed;

    private AMap aMap;

    /**
     * True between onPause and onResume; while it is set, setupMapView and the camera listener do
     * nothing.
     */
    private boolean mPause;

    /**
     * When true, the camera listener skips drawing the route.
     */
    private boolean mTaskRunning;

    /**
     * Cancelled and cleared in onDestroy if it is set.
     */
    private AsyncTask<Void, Integer, Bitmap> mAsyncTask;

    /**
     * Set by fillInDriveInfo, then read by updateTextViews, setupMapView and
     * updateMapViewLinePath.
     */
    public DriveInfo mRecentDriveInfo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_drive_info, container, false);
        ButterKnife.bind(this, mView);
        // The cover image and the map are both disabled, and all map gestures are turned off
        // below, so the map acts as a still picture.
        aMapViewFront.setEnabled(false);
        aMapView.setEnabled(false);
        // AMap's MapView needs onCreate with the saved state before getMap; its resume, pause and
        // destroy calls are forwarded in the lifecycle methods below.
        aMapView.onCreate(savedInstanceState);
        aMap = aMapView.getMap();
        aMap.getUiSettings().setAllGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        loadRecentDriveInfo(false);
        return mView;
    }

    /*
     * 查找最近的行程
     */
    private void loadRecentDriveInfo(boolean refresh) {
        // The subscription is registered through addSubscription, and errors are only logged.
        addSubscription(MirrorAPISourceData.getInstance().fetchDriveInfo(refresh, -1)
                .subscribe(driveInfo -> {
                            L.d("loadRecentDriveInfo driveInfo = " + driveInfo);
                            fillInDriveInfo(driveInfo);
                        }
                        , e -> L.e("loadRecentDriveInfo e = " + e.getMessage())));
    }

    private void fillInDriveInfo(DriveInfo driveInfo) {
        // Invalid points are filtered from eventList, while the map methods draw from pointList.
        DrivePathUtil.filterInvalidPoint(driveInfo.eventList);
        mRecentDriveInfo = driveInfo;
        // A drive with id -1 leaves the text views untouched, but setupMapView still runs and
        // shows the no_stroke image when there are fewer than two points.
        if (mRecentDriveInfo.id != -1L) {
            updateTextViews();
        }

        setupMapView();

    }

    private void updateTextViews() {
        if (mRecentDriveInfo == null) {
            return;
        }

        // 行程耗时
        int cost = Math.round(mRecentDriveInfo.travelTime + (mRecentDriveInfo.idleTime > 0 ? mRecentDriveInfo.idleTime : 0));
        // A negative total is clamped to 0, so an hour value of 0 shows just the minutes with
        // minute_unit.
        cost = cost < 0 ? 0 : cost;
        int hour = cost / 60;
        String costStr;
        if (hour == 0) {
            costStr = cost % 60 + getString(R.string.minute_unit);
        } else {
            costStr = String.format(getString(R.string.drive_time_hhmm), hour, cost % 60);
        }
        // The date and the "ago" text need a positive endTime, but the start and end times below
        // are formatted whatever the value is.
        if (mRecentDriveInfo.endTime > 0) {
            tvLastDate.setText(DateUtil.formatDateToString(mRecentDriveInfo.endTime, "yyyy/MM/dd"));
        }
        tvStartTime.setText(DateUtil.formatDateToString(mRecentDriveInfo.beginTime, "HH:mm"));
        tvEndTime.setText(DateUtil.formatDateToString(mRecentDriveInfo.endTime, "HH:mm"));
        tvStartPoint.setText(mRecentDriveInfo.beginAddress);
        tvEndPoint.setText(mRecentDriveInfo.endAddress);
        tvDriveTime.setText(costStr);
        tvDriveDistance.setText(String.format(getString(R.string.km), mRecentDriveInfo.distance));
        tvDriveSpeed.setText(String.format(getString(R.string.km_h), String.valueOf(mRecentDriveInfo.avgSpeed)));

        if (mRecentDriveInfo.endTime > 0) {
            // Whole minutes since the drive ended, each unit truncated from the one before. Months
            // count as 30 days and years as 12 months. For example, 4620 minutes gives 77 hours
            // and 3 days, so day_ago shows "3".
            int minutes = (int) ((System.currentTimeMillis() - mRecentDriveInfo.endTime) / 1000 / 60);
            int hours = minutes / 60;
            int days = hours / 24;
            int months = days / 30;
            int years = months / 12;

            int agoTextRes;
            int agoValue;
            // Picks the first unit whose value is still under the next unit's limit.
            if (minutes < 60) {
                agoTextRes = R.string.minute_ago;
                agoValue = minutes;
            } else if (hours < 24) {
                agoTextRes = R.string.hour_ago;
                agoValue = hours;
            } else if (days < 30) {
                agoTextRes = R.string.day_ago;
                agoValue = days;
            } else if (months < 12) {
                agoTextRes = R.string.mouth_ago;
                agoValue = months;
            } else {
                agoTextRes = R.string.year_ago;
                agoValue = years;
            }
            tvMinuteAgo.setText(String.format(getString(agoTextRes), String.valueOf(agoValue)));
        }
    }

    private void setupMapView() {
        FragmentActivity context = getActivity();
        // Without an activity, a drive, or at least two points, the map is hidden and the cover
        // image shows no_stroke instead.
        if (context == null || mRecentDriveInfo == null || mRecentDriveInfo.pointList.size() < 2) {
            L.e("setupMapView return " + getActivity() + "," + mRecentDriveInfo);
            aMapView.setVisibility(View.INVISIBLE);
            aMapViewFront.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.no_stroke));
            return;
        }

        final ArrayList<DriveSpeedInfo> points = mRecentDriveInfo.pointList;
        final Object mapViewTag = aMapView.getTag();
        // The null check above already returned, so this always takes the drive's id.
        final long driveInfoId = mRecentDriveInfo != null ? mRecentDriveInfo.id : 0;

        // Skips the work when paused, or when the tag already holds this drive id, so the same
        // drive is not laid out twice.
        if (mPause || (mapViewTag != null && (long) mapViewTag == driveInfoId)) {
            L.d("setupMapView return " + mPause + "," + mapViewTag);
            return;
        }

        aMapView.setVisibility(View.VISIBLE);
        // The tag is set before the camera moves, so a repeat call for this id returns at the
        // check above.
        aMapView.setTag(mRecentDriveInfo.id);
        //计算地图移动范围
        double minLat, maxLat, minLng, maxLng;
        // The bounds start from the first point and widen over every point; visiting index 0 again
        // changes nothing.
        DriveSpeedInfo firstPoint = points.get(0);
        minLat = firstPoint.latitude;
        maxLat = firstPoint.latitude;
        minLng = firstPoint.longitude;
        maxLng = firstPoint.longitude;
        for (int i = 0, size = points.size(); i < size; ++i) {
            final DriveSpeedInfo p = points.get(i);
            if (p.latitude > maxLat) {
                maxLat = p.latitude;
            }
            if (p.longitude > maxLng) {
                maxLng = p.longitude;
            }
            if (p.latitude < minLat) {
                minLat = p.latitude;
            }
            if (p.longitude < minLng) {
                minLng = p.longitude;
            }
        }

        // Only the two corners are converted from GPS to AMap coordinates, and they serve as the
        // southwest and northeast of the bounds.
        final LatLng leftBtm = GPSUtils.fromGpsToAmap(minLat, minLng);
        final LatLng topRight = GPSUtils.fromGpsToAmap(maxLat, maxLng);
        final LatLngBounds bounds = new LatLngBounds(leftBtm, topRight);

        // Drawing waits until the camera finishes moving, so the route is drawn after the fit to
        // the bounds.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if (DriveInfoFragment.this.mPause) {
                    return;
                }
                if (mTaskRunning) {
                    return;
                }
                updateMapViewLinePath();
            }
        });
        // Moves the camera to fit the bounds with 120 pixels of padding, which triggers
        // onCameraChangeFinish.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 120));
    }

    private void updateMapViewLinePath() {

        // 设置行程路线
        ArrayList<DriveSpeedInfo> points = mRecentDriveInfo.pointList;
        FragmentActivity context = getActivity();
        // Checked again because this runs later from the camera listener, when the activity may be
        // gone.
        if (context == null || points == null || points.size() < 2) {
            L.e("updateMapViewLinePath context = " + getActivity() + "," + points);
            return;
        }

        int n = points.size();

        //绘制起点，终点
        LatLng start = GPSUtils.fromGpsToAmap(points.get(0).latitude, points.get(0).longitude);
        LatLng end = GPSUtils.fromGpsToAmap(points.get(n - 1).latitude, points.get(n - 1).longitude);
        // The start flag goes on the first point and the end flag on the last.
        aMap.addMarker(new MarkerOptions().position(start).icon(BitmapDescriptorFactory.fromBitmap((BitmapFactory.decodeResource(getResources(), R.drawable.ic_flag_start)))));
        aMap.addMarker(new MarkerOptions().position(end).icon(BitmapDescriptorFactory.fromBitmap((BitmapFactory.decodeResource(getResources(), R.drawable.ic_flag_end)))));

        // GPS转换到高德坐标系
        List<LatLng> polyLinePoints = new ArrayList<>();
        // Every point in pointList is converted, and they are drawn in order as one line.
        for (int i = 0; i < n; ++i) {
            polyLinePoints.add(GPSUtils.fromGpsToAmap(points.get(i).latitude, points.get(i).longitude));
        }

        //绘制轨迹
        PolylineOptions po = new PolylineOptions()
                .addAll(polyLinePoints)
                .width(ScreenUtil.dip2px(4))
                .color(0xff4d6cef);
        // The line is 4 dp wide, converted to pixels, in an opaque ARGB colour.
        aMap.addPolyline(po);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag lets the camera listener draw again.
        mPause = false;
        aMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPause = true;
        aMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a running task with interruption and drops the reference.
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
            mAsyncTask = null;
        }
        aMapView.onDestroy();
        BusUtil.unregister(this);
    }

}
