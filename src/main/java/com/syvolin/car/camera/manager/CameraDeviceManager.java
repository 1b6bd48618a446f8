/*
 * Reads and deletes CameraDevice records in the Realm database, scoped to the signed-in user's id
 * from UserManager. Query methods detach results with copyFromRealm before closing their Realm, so
 * callers can still read them afterwards. getCurrentDevice builds on getLocalDeviceList and
 * findDeviceByDeviceSn and stores its fallback choice as the user's current device IMEI.
 */
package com.syvolin.car.camera.manager;

import android.text.TextUtils;

import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.realm.RealmHelper;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class CameraDeviceManager {

    private final static String TAG = "CameraDeviceManager ";
    private CameraDeviceManager() {

    }

    /**
     * The JVM creates the single manager when getInstance first touches this holder, and class
     * initialization runs only once, even across threads.
     */
    private static class SINGLETON {
        static CameraDeviceManager manager = new CameraDeviceManager();
    }

    public static CameraDeviceManager getInstance() {
        return SINGLETON.manager;
    }

    public List<CameraDevice> getLocalDeviceList() {
        Realm realm = RealmHelper.getInstance().getRealm();
        try {
            RealmResults<CameraDevice> realmResults = realm.where(CameraDevice.class)
                    .equalTo("userId", Integer.valueOf(UserManager.getInstance().getUser().getUserid()))
                    .findAll();
            List<CameraDevice> list = new ArrayList<>();
            // The copy is needed because the finally block closes the Realm before the caller
            // reads the list.
            list.addAll(realm.copyFromRealm(realmResults));
            return list;
        } finally {
            realm.close();
        }
    }

    /**
     * Returns null when the user has no devices; otherwise it returns the device matching the
     * stored current IMEI, or, if none matches, the first listed device, which then becomes the
     * stored current one.
     */
    public CameraDevice getCurrentDevice() {
        CameraDevice device = null;
        List<CameraDevice> deviceList = getLocalDeviceList();
        if (deviceList.size() > 0) {
            String imei = UserManager.getInstance().getUser().getCurDeviceImei();
            device = findDeviceByDeviceSn(imei);
            if (device == null) {
                device = deviceList.get(0);
                imei = device.realmGet$deviceSn();
                UserManager.getInstance().getUser().setCurDeviceImei(imei);
            }
        }
        return device;
    }

    public CameraDevice findDevice(CameraDevice bean) {
        if (bean == null) {
            return null;
        } else {
            return findDeviceByDeviceSn(bean.realmGet$deviceSn());
        }
    }

    public CameraDevice findDeviceByDeviceSn(String deviceSn) {
        if (TextUtils.isEmpty(deviceSn)) return null;
        Realm realm = Realm.getDefaultInstance();
        try {
            CameraDevice device = realm.where(CameraDevice.class)
                    .equalTo("deviceSn", deviceSn)
                    .equalTo("userId", Integer.valueOf(UserManager.getInstance().getUser().getUserid()))
                    .findFirst();
            if (device == null) {
                return null;
            } else {
                return realm.copyFromRealm(device);
            }
        } finally {
            realm.close();
        }
    }

    /**
     * Deletes every device whose isCarmirror flag is set, for all users since the query has no
     * userId filter, in one write transaction.
     */
    public void removeAllC20Devices() {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            RealmResults<CameraDevice> realmResults = realm.where(CameraDevice.class).findAll();
            // Iterates backwards because each delete removes an item from the live RealmResults,
            // which would shift later indexes in a forward loop.
            for (int i = realmResults.size() - 1; i >= 0; i--) {
                CameraDevice device = realmResults.get(i);
                if (device.isCarmirror()) {
                    device.deleteFromRealm();
                }
            }
            realm.commitTransaction();
        } finally {
            // A transaction is still open only if something threw before commit, and cancelling it
            // rolls back the partial deletes.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.close();
        }
    }
}
