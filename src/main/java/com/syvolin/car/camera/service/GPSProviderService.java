/*
 * Produces speed heartbeats for the camera link. A START command clears the shared
 * AppHeartbeatQueue and starts a three-second timer that computes speed from the two latest GPS
 * fixes and queues heartbeat bytes. A START_GPS command registers the GPS listener that supplies
 * those fixes, and any other command stops both. The listener and the timer thread share the two
 * location fields, guarded by the service's monitor. With only START, heartbeats carry speed 0
 * while GPS is on, because no fixes ever arrive.
 */
package com.syvolin.car.camera.service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.syvolin.car.camera.model.AppHeartbeatQueue;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.LocationUtils;
import com.syvolin.carcamerabase.utils.L;

import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class GPSProviderService extends Service {

    private Timer send;
    private LocationManager locationManager;
    public static final int GPS_GET_LOCATION_START = 100;
    public static final int GPS_GET_LOCATION_START_GPS = 101;
    public static final int GPS_GET_LOCATION_STOP = 102;

    private int num = 0;
    private int locationChangeCount = 0;
    private String speed = "";
    private Location previousLocation = null;
    private Location latestLocation = null;

    Subscription subscription = null;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            // A missing or unreadable extra leaves -1, which falls to the stop branch like
            // GPS_GET_LOCATION_STOP or any unknown value.
            int cmd = -1;
            try {
                cmd = intent.getIntExtra("cmd", -1);
            } catch (Exception ex) {
            }
            if (cmd == GPS_GET_LOCATION_START) {
                startSend();
            } else if (cmd == GPS_GET_LOCATION_START_GPS) {
                startGPSSend();
            } else {
                stopSend();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        stopSend();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // previousLocation holds the previous fix and latestLocation the newest. Speed is only
            // computed once both are set.
            synchronized (GPSProviderService.this) {
                previousLocation = latestLocation;
                latestLocation = location;
            }
            // Keeps the counter cycling through 1 to 50: at 50 it resets to 0 and the increment
            // below makes it 1.
            if (locationChangeCount >= 50) {
                locationChangeCount = 0;
            }
            locationChangeCount++;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    private void sendLocationInfo() {
        // Ending the previous timer first keeps repeated START commands from running several
        // timers at once.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The first tick fires at once, then one every 3000 ms. Each tick runs doHeartbeat off the
        // main thread, and an error is printed and ends the timer.
        subscription = Observable.interval(0, 3000, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.newThread())
                .subscribe(aLong -> doHeartbeat(aLong), Throwable::printStackTrace);
    }


    private void doHeartbeat(Long aLong) {
        // Speed stays 0 while the GPS provider is on but fewer than two fixes have arrived, and
        // becomes -1 when the provider is off.
        double locationSpeed = 0;
        boolean isGpsStatusOn = checkGpsStatus(locationManager);
        if (isGpsStatusOn) {
            Location first;
            Location second;
            // Both fields are copied under the lock the listener uses, so the pair comes from one
            // update and never mixes an old and a new fix.
            synchronized (this) {
                first = previousLocation;
                second = latestLocation;
            }
            if (null != first && null != second) {
                locationSpeed = LocationUtils.speed(first, second);
            }
        } else {
            locationSpeed = -1;
        }
        // QZ cameras get no heartbeat from this timer. Bytes queued here are written to the camera
        // socket by NotifyStatusService's thread, which drains AppHeartbeatQueue.
        if(!CameraStateUtil.getInstance().isQz()) {
            byte[] data = CameraSourceDataUtil.getSourceData().getHeartbeatData(locationSpeed);
            L.d("NotifyThread doHeartbeat=" + Arrays.toString(data));
            AppHeartbeatQueue.getHearbeatQueueInstance().putTail(data);
        }
    }

    private boolean checkGpsStatus(LocationManager locationManager) {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void updateLocation(LocationManager locationManager) {
        // Without fine-location permission, registering for updates would throw, so the method
        // quietly registers nothing.
        if (PackageManager.PERMISSION_GRANTED != getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getPackageName())) {
            return;
        }
        locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // Asks for GPS fixes at most once per 1000 ms and only after at least 1 metre of movement,
        // delivered to locationListener.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
    }

    private String getCmd(double speed) {
        int result = (int) speed;
        String str = result + "";
        return "02" + ":" + String.format(Locale.US, "%03d", str.length()) + ":" + str;
    }

    private void startSend() {
        // Clearing first drops heartbeats left from an earlier session before the timer queues
        // fresh ones.
        AppHeartbeatQueue.getHearbeatQueueInstance().clear();
        sendLocationInfo();
    }

    private void startGPSSend() {
        // Listening starts only when the setting keyed "2031" reads exactly "on" and the GPS
        // provider is enabled; otherwise the fields keep their earlier fixes.
        if (!"on".equals(Setting.getInstance().get("2031")))
            return;
        if (checkGpsStatus(locationManager)) {
            updateLocation(locationManager);
        }
    }

    private void stopSend() {
        // Stops both the listener and the timer; onDestroy relies on this as well.
        removeUpdata();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void removeUpdata() {
        // Same permission gate as updateLocation: without the permission no listener was added, so
        // none is removed.
        if (PackageManager.PERMISSION_GRANTED != getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getPackageName())) {
            return;
        }
        locationManager.removeUpdates(locationListener);
    }
}
