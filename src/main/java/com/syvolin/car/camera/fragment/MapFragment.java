/*
 * Draws a track of LatLng points on a Google map with one marker. The part up to the marker is a
 * solid line and the rest is dashed. setPointList replaces the points and draws the first valid
 * one, and updatePoint(index) moves the marker from point index to index+1 through delayed Handler
 * steps. The camera re-centres whenever the marker leaves the central region of the container. A
 * point that is null or has a zero latitude or longitude is treated as invalid and left out of
 * every line. All drawing reads mGoogleMap, so it relies on onMapReady having run first.
 */
package com.syvolin.car.camera.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;
import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.utils.L;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapFragment extends BaseFragment implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, GoogleMap.OnMarkerClickListener {
    private GoogleMap mGoogleMap;
    private GoogleApiClient mGoogleApiClient;

    /**
     * A single options object is reused for each marker; only its position changes between draws.
     */
    private MarkerOptions markerOptions = new MarkerOptions();
    /**
     * Owned copy: setPointList copies into it, so later changes to the caller's list do not affect
     * the drawing.
     */
    private List<LatLng> pointList = new ArrayList<>();
    /**
     * Created with the constructing thread's looper; the queued marker steps run there.
     */
    private Handler handler = new Handler();
    /**
     * Splits each screen axis into range parts. With width 1080 and range 4, a marker x below 270
     * or above 810 re-centres the camera.
     */
    private int range = 4;
    private int lineColor = 0xff4596ff;
    /**
     * Number of interpolation steps between two points. With 1, updatePoint queues two draws: the
     * previous point at 0 ms and the next point at 1000 ms.
     */
    private int segment = 1;
    private View container;
    /**
     * Width and height can be 0 before the first layout pass, so updatePoint reads them again on
     * each call.
     */
    private int width;
    private int height;
    /**
     * Set true after an animated step has drawn. A pair with an invalid point is redrawn from an
     * earlier valid point only once, then the flag resets so later invalid pairs return at once
     * until an animation runs again.
     */
    private boolean normalUpdate = false;
    private LatLng prevPoint;
    private LatLng nextPoint;
    private static final int PATTERN_DASH_LENGTH_PX = 20;
    private static final int PATTERN_GAP_LENGTH_PX = 20;
    private static final PatternItem GAP = new Gap(PATTERN_GAP_LENGTH_PX);
    private static final PatternItem DASH = new Dash(PATTERN_DASH_LENGTH_PX);

    /**
     * The dashed style (20 px gap, then 20 px dash) marks the part of the track not yet reached.
     */
    private static final List<PatternItem> PATTERN_POLYGON_ALPHA =
            Arrays.asList(GAP, DASH);

    /**
     * An empty list clears the stored points but leaves the current drawing on the map.
     */
    public void setPointList(List<LatLng> pointList) {
        L.d("set point list");
        this.pointList.clear();
        this.pointList.addAll(pointList);
        if (!this.pointList.isEmpty()) {
            showFirstPoint();
        }
    }

    /**
     * Finds the first valid point i and redraws around it. It clears the map, places the marker,
     * zooms to level 16, and draws a solid line over valid points 0..i and a dashed line over
     * i..end. For example, with [null, A, B], i is 1, the solid line is [A] and the dashed line is
     * [A, B]. If no point is valid, only a log line is written.
     */
    private void showFirstPoint() {
        for (int i = 0; i < pointList.size(); i++) {
            final LatLng point = pointList.get(i);
            if (point != null && point.latitude != 0 && point.longitude != 0) {
                mGoogleMap.clear();
                markerOptions.position(point);
                mGoogleMap.addMarker(markerOptions);
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 16));
                // subList's end is exclusive, so i+1 includes point i and both lines share it and
                // join up.
                List<LatLng> tempList = this.pointList.subList(0, i+1);
                List<LatLng> showList = new ArrayList<>();
                for (LatLng latLng : tempList) {
                    if (latLng != null && latLng.longitude != 0 && latLng.latitude != 0) {
                        showList.add(latLng);
                    }
                }
                mGoogleMap.addPolyline(new PolylineOptions().color(lineColor).addAll(showList));
                tempList = this.pointList.subList(i, this.pointList.size());
                showList.clear();
                for (LatLng latLng : tempList) {
                    if (latLng != null && latLng.longitude != 0 && latLng.latitude != 0) {
                        showList.add(latLng);
                    }
                }
                mGoogleMap.addPolyline(new PolylineOptions().pattern(PATTERN_POLYGON_ALPHA).color(lineColor).addAll(showList));
                break;
            } else {
                L.d("invalid point");
            }
        }
    }

    public void clearPoint() {
        // Cancels only the queued steps; what is already drawn stays on the map.
        handler.removeCallbacksAndMessages(null);
    }

    public void updatePoint(final int index) {
        L.d("update point");
        if (container != null) {
            width = container.getMeasuredWidth();
            height = container.getMeasuredHeight();
        }
        // A next point must exist. With 5 points, indexes 0 to 3 are accepted.
        if (index < 0 || index >= pointList.size() - 1) {
            return;
        }
        prevPoint = pointList.get(index);
        nextPoint = pointList.get(index + 1);
        if (prevPoint == null || prevPoint.latitude == 0 || prevPoint.longitude == 0 || nextPoint == null || nextPoint.latitude == 0 || nextPoint.longitude == 0) {
            L.d("invalid point");
            if (normalUpdate) {
                normalUpdate = false;
            } else {
                return;
            }
            // fall back to the nearest valid point before index
            int tempIndex = -1;
            // Searches backwards from index-1 for the nearest valid point to stand in for the
            // marker position.
            for (int i = index - 1; i >= 0; i--) {
                if (pointList.get(i) != null && pointList.get(i).latitude != 0 && pointList.get(i).longitude != 0) {
                    tempIndex = i;
                    break;
                }
            }
            if (tempIndex == -1) {
                showFirstPoint();
                return;
            } else {
                Point point = mGoogleMap.getProjection().toScreenLocation(pointList.get(tempIndex));
                // Integer division sets the central region; with height 1920 and range 4, y below
                // 480 or above 1440 re-centres.
                if (point.x < width / range || point.y < height / range || point.x > width * (range - 1) / range || point.y > height * (range - 1) / range) {
                    L.d("animate camera");
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(pointList.get(tempIndex)));
                }

                mGoogleMap.clear();
                markerOptions.position(pointList.get(tempIndex));
                mGoogleMap.addMarker(markerOptions);
                List<LatLng> tempList = this.pointList.subList(0, tempIndex + 1);
                List<LatLng> showList = new ArrayList<>();
                for (LatLng latLng : tempList) {
                    if (latLng != null && latLng.longitude != 0 && latLng.latitude != 0) {
                        showList.add(latLng);
                    }
                }
                mGoogleMap.addPolyline(new PolylineOptions().color(lineColor).addAll(showList));
                tempList = this.pointList.subList(tempIndex, this.pointList.size());
                showList.clear();
                for (LatLng latLng : tempList) {
                    if (latLng != null && latLng.longitude != 0 && latLng.latitude != 0) {
                        showList.add(latLng);
                    }
                }
                mGoogleMap.addPolyline(new PolylineOptions().pattern(PATTERN_POLYGON_ALPHA).color(lineColor).addAll(showList));
                return;
            }
        }
        // interpolate between the two points, spreading the steps over one second
        for (int i = 0; i <= segment; i++) {
            final int offset = i;
            // The per-step offset stays the same on every iteration. Step k lies k/segment of the
            // way from prevPoint to nextPoint, so the last step is exactly nextPoint.
            double latOffset = (nextPoint.latitude - prevPoint.latitude)/segment;
            double lngOffset = (nextPoint.longitude- prevPoint.longitude)/segment;
            final LatLng latLng = new LatLng(prevPoint.latitude + latOffset * offset, prevPoint.longitude + lngOffset * offset);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Point point = mGoogleMap.getProjection().toScreenLocation(latLng);
                    if (point.x < width / range || point.y < height / range) {
                        L.d("animate camera");
                        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    } else if (point.x > width * (range - 1) / range || point.y > height * (range - 1) / range) {
                        L.d("animate camera");
                        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    }
                    mGoogleMap.clear();
                    markerOptions.position(latLng);
                    mGoogleMap.addMarker(markerOptions);
                    // The lines split at index, not at the interpolated position, so the marker
                    // sits between the solid end and the dashed start.
                    List<LatLng> tempList = pointList.subList(0, index + 1);
                    List<LatLng> showList = new ArrayList<>();
                    for (LatLng latLng : tempList) {
                        if (latLng != null && latLng.longitude != 0 && latLng.latitude != 0) {
                            showList.add(latLng);
                        }
                    }
                    mGoogleMap.addPolyline(new PolylineOptions().color(lineColor).addAll(showList));
                    tempList = pointList.subList(index, pointList.size());
                    showList.clear();
                    for (LatLng latLng : tempList) {
                        if (latLng != null && latLng.longitude != 0 && latLng.latitude != 0) {
                            showList.add(latLng);
                        }
                    }
                    mGoogleMap.addPolyline(new PolylineOptions().pattern(PATTERN_POLYGON_ALPHA).color(lineColor).addAll(showList));
                    // Marks a completed animated step, which lets the next invalid pair use the
                    // fallback redraw.
                    normalUpdate = true;
                }
            }, 1000 * offset/segment);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        L.d("on map ready");
        // Every drawing method dereferences this field, so it stays null until the asynchronous
        // map callback arrives.
        mGoogleMap = googleMap;
        mGoogleMap.stopAnimation();
        mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                L.d("on map loaded");
            }
        });
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    private void setMyLocation() {
    }

    private void showPoint() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must contain a SupportMapFragment with id fm_google_map; getMapAsync calls
        // onMapReady later.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fm_google_map);
        mapFragment.getMapAsync(this);
        container = view.findViewById(R.id.container);
        width = container.getMeasuredWidth();
        height = container.getMeasuredHeight();
    }

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {

        }
    };

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing queued steps stops marker updates from running after the fragment is destroyed.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        // Disconnects the API client only when one has been set, after detaching this fragment's
        // callbacks.
        if(mGoogleApiClient != null){
            mGoogleApiClient.unregisterConnectionCallbacks(this);
            mGoogleApiClient.unregisterConnectionFailedListener(this);
            mGoogleApiClient.disconnect();
        }
    }
}
