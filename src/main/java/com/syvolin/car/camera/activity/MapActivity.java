/*
 * Shows a simulated track around the device's last known position on a map. onCreate attaches a
 * MapFragment and starts an asynchronous location lookup. When a location arrives, a list of
 * nearby points is built and handed to the fragment. After a delay, a repeating loop on a Handler
 * asks the fragment to update each point in turn. The handler and the destroyed flag are shared
 * between the callbacks and onDestroy, which stops the loop and blocks late location results.
 */
package com.syvolin.car.camera.activity;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.fragment.MapFragment;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseToolbarActivity {

  private LocationManager locationManager;
  private MapFragment mapFragment;

  private String locationProvider = null;
  /**
   * Set in onDestroy and read by the location callback, which can complete after the activity is
   * gone.
   */
  private boolean destroyed = false;

  /**
   * Carries both the first delayed start and the repeating showPoint loop; onDestroy empties it.
   */
  private Handler handler = new Handler();
  /**
   * Holds the real position at index 0 followed by pointSize generated points, so it has 61
   * entries by default.
   */
  private List<LatLng> pointList = new ArrayList<>();
  //轨迹点个数
  private int pointSize = 60;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_map);

    mapFragment = new MapFragment();
    FragmentTransaction fragmentTransaction =
        getSupportFragmentManager().beginTransaction();
    fragmentTransaction.add(R.id.container, mapFragment);
    fragmentTransaction.commit();

    // The fragment was committed just above, but its view may not exist yet when the result
    // returns; the first point update is delayed anyway.
    getLocation();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    destroyed = true;
    // Passing null removes every pending runnable, which ends the self-reposting showPoint chain.
    handler.removeCallbacksAndMessages(null);
  }

  private void getLocation() {
    FusedLocationProviderClient mFusedLocationClient =
        LocationServices.getFusedLocationProviderClient(this);

    Task<LocationAvailability> locationAvailabilityTask =
        mFusedLocationClient.getLocationAvailability();

    // Last-location is requested once availability succeeds, whatever the availability value is. A
    // null last location is then simply ignored.
    locationAvailabilityTask.addOnSuccessListener(availability -> {

      Task<Location> locationTask = mFusedLocationClient.getLastLocation();

      locationTask.addOnSuccessListener(location -> {
        if (location == null || destroyed) {
          return;
        }
        showTrackAround(new LatLng(location.getLatitude(), location.getLongitude()));
      });
    });
  }

  private void showTrackAround(LatLng latLng) {

    // Clearing first means a repeated call replaces the track instead of appending to it.
    pointList.clear();
    pointList.add(latLng);
    // Point i is offset in both latitude and longitude by a random amount in [0, i/10000) degrees.
    // For example, i = 50 moves it by less than 0.005 degrees, so later points scatter further
    // from the start.
    for (int i = 0; i < pointSize; i++) {
      LatLng latLng1 = new LatLng(latLng.latitude + Math.random() * i / 10000,
          latLng.longitude + Math.random() * i / 10000);
      pointList.add(latLng1);
    }
    if (mapFragment != null) {
      mapFragment.setPointList(pointList);
      // The first update pass starts 3000 ms after the points are handed to the fragment.
      handler.postDelayed(new Runnable() {
        @Override public void run() {
          showPoint();
        }
      }, 3000);
    }
  }

  private void showPoint() {
    // Removing any queued showRunnable before posting keeps at most one pass waiting.
    handler.removeCallbacks(showRunnable);
    handler.post(showRunnable);
    // Reposts itself every pointSize seconds, which is 60 * 1000 = 60000 ms with the default of
    // 60. The loop runs until onDestroy clears the handler.
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        showPoint();
      }
    }, pointSize * 1000);
  }

  private Runnable showRunnable = new Runnable() {
    @Override public void run() {
      // Stops at size - 1, so with 61 points updatePoint receives indexes 0 to 59. This runs on
      // the handler's thread, looping through all indexes in one pass.
      for (int i = 0; i < pointList.size() - 1; i++) {
        if (mapFragment != null) {
          mapFragment.updatePoint(i);
        }
      }
    }
  };
}
