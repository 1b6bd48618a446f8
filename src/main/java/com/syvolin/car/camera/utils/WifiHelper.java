/*
 * Wraps Android Wi-Fi and connectivity services for a car camera app: it recognizes camera and
 * mirror hotspots by SSID and BSSID, connects to and leaves them, and tracks a Wi-Fi network that
 * need not offer internet. One lazily built instance from getInstance shares the static context
 * set by initInstance, a lazily built WifiAdmin, the last non-camera SSID and the current camera
 * wifi. connectToCameraWifi records the previous SSID, which disconnectCameraWifi and
 * disconnectMirrorWifi later reconnect to. registerWiFiNetwork installs a callback whose
 * onAvailable hands the network to NetworkUtil, Glide and the event bus, and whose onLost removes
 * the callback again.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.syvolin.car.camera.event.CameraConnectFailedEvent;
import com.syvolin.car.camera.event.PinnedNetworkAvailableEvent;
import com.syvolin.car.camera.glide.integration.okhttp3.CameraFactory;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideCameraUrl;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.CameraWifiConnectInfo;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.player.NetworkUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class WifiHelper {
    public static final String TAG = "WifiHelper";
    /**
     * Shared by every method that reaches a system service; initInstance must run before
     * getWifiAdmin or any such call, or getSystemService is invoked on null.
     */
    private static Context context;
    public static void initInstance(Context context) {
        WifiHelper.context = context;
    }
    private WifiHelper() {

    }

    private WifiAdmin wifiAdmin;

    public WifiAdmin getWifiAdmin() {
        if (wifiAdmin == null) {
            wifiAdmin = new WifiAdmin(context);
        }

        return wifiAdmin;
    }

    private static WifiHelper mWifiHelper;

    /**
     * Builds the single instance on first call with no locking; all callers then share its
     * WifiAdmin, lastWifiSSID, pinned network and current camera wifi.
     */
    public static WifiHelper getInstance() {
        if (mWifiHelper == null) {
            mWifiHelper = new WifiHelper();
        }

        return mWifiHelper;
    }

    /**
     * Scans up to five times for a camera wifi with the given ssid.
     *
     * @param ssid   camera's wifi
     * @return  the bssid of the found wifi, or null
     */
    public String getBssidBySsid(String ssid) {
        String connectedBssid = null;
        // Retries up to five full passes, each reading a fresh scan list, and returns on the first
        // pass that contains the SSID; the passes run back to back with no wait between them.
        for (int i = 0; i < 5; i++) {
            List<ScanResult> list = getWifiAdmin().getWifiList();
            ListIterator<ScanResult> iterator = list.listIterator();
            while (iterator.hasNext()) {
                ScanResult scanResult = iterator.next();
                // Drops every result that isCameraWifi rejects, so only camera-like hotspots are
                // printed and matched.
                if (!getInstance().isCameraWifi(scanResult.SSID, scanResult.BSSID)) {
                    iterator.remove();
                }
            }
            printSSIDsLog(list);
            for (ScanResult scanResult : list) {
                // Exact, case-sensitive match: a target of "YI-ABC" does not match a scan entry
                // "yi-abc".
                if (scanResult.SSID.equals(ssid)) {
                    connectedBssid = scanResult.BSSID;
                    L.e("WIFI_SCAN_RESULT", "========found========");
                    break;
                }
            }
            if (connectedBssid != null) {
                return connectedBssid;
            }
        }

        return connectedBssid;
    }

    private void printSSIDsLog(List<ScanResult> list) {
        Log.e("WIFI_SCAN_RESULT", "==============================");
        for (ScanResult scanResult : list) {
            if (scanResult != null) {
                Log.e("WIFI_SCAN_RESULT", "ssid:" + scanResult.SSID);
            }
        }
    }




    private boolean isCameraConnected(String ssid) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        return info != null &&
                !android.text.TextUtils.isEmpty(info.getBSSID()) &&
                !android.text.TextUtils.isEmpty(ssid) &&
                !android.text.TextUtils.isEmpty(ssid) &&
                ssid.replace("\"", "").equalsIgnoreCase(ssid);
    }


    private String lastWifiSSID;
    /**
     * Work runs on a pooled thread, so the method returns before the connection attempt is made
     * and reports failure only through CameraConnectFailedEvent.
     */
    public void connectToCameraWifi(final CameraWifi cameraWifi) {
        ExcutorServiceManager.cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
        // Marks the shared state as connecting and remembers the target before any system call, so
        // getCurrentCameraWifi reflects it even if the attempt fails.
        CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(CameraWifiConnectInfo.STATE_CONNECTING);
        L.e("WifiHelper=====>wifi connection info state: connecting(WifiHelper)");
        mCurrentCameraWifi = cameraWifi;
        getWifiAdmin().startScan();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Saves the current SSID as the one to return to only when a non-camera Wi-Fi is connected
        // and its BSSID differs from the target's; otherwise lastWifiSSID keeps its earlier value.
        if (networkInfo != null &&
                info != null &&
                !android.text.TextUtils.isEmpty(info.getSSID()) &&
                networkInfo.isConnected() &&
                cameraWifi.realmGet$bssid() != null &&
                !cameraWifi.realmGet$bssid().equals(info.getBSSID()) &&
                !isCameraWifi(context)) {
            lastWifiSSID = info.getSSID();
        }

        L.d("WifiHelper" + "debug_wifi will connect: " + cameraWifi.realmGet$ssid() + " | " + cameraWifi.realmGet$bssid());

                WifiConfiguration wifiConfiguration = getWifiAdmin().getWifiConfigure(cameraWifi.realmGet$ssid());
                // An existing system configuration for the SSID is simply enabled, reusing
                // whatever password is stored there rather than the one in cameraWifi.
                if (wifiConfiguration != null) {
            L.d("WifiHelper" + cameraWifi.realmGet$ssid() + " " + cameraWifi.realmGet$bssid() + " alread saved in the system config, just enable");

            getWifiAdmin().enableNetwork(wifiConfiguration);
        } else {
            L.d("WifiHelper" + cameraWifi.realmGet$ssid() + " " + cameraWifi.realmGet$bssid() + " have not saved in the system config, so create");

                    // With no saved configuration, either a WPA configuration is built from the
                    // camera's ssid and password and added, or the credentials go to connectByp2p,
                    // chosen by AppUtil.isSupportAPkualian.
                    if(AppUtil.isSupportAPkualian(context)){
                        WifiConfiguration wifiInfo = getWifiAdmin().createWifiInfo(cameraWifi.realmGet$ssid(), cameraWifi.realmGet$password(), WifiAdmin.TYPE_WPA);

                        boolean success = getWifiAdmin().addAndEnableNetwork(wifiInfo);
                        if (!success) {
                            BusUtil.postEvent(new CameraConnectFailedEvent());
                        }
                    } else {
                    	L.d("WifiHelper"+",走了p2p连接");
                    	getWifiAdmin().connectByp2p(cameraWifi.realmGet$ssid(),cameraWifi.realmGet$password(),context);
                    }
                }
        }
        });
    }

    public void registerWiFiNetwork() {
		L.d("WifiHelper"+",registerWiFiNetwork");

        // The network callback API is only used on API 23 (M) and higher; on older releases this
        // call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerPinningNetworkCallback();
        }        
    }
    
    public void disconnectCameraWifi() {
        // Queued on the pool like connectToCameraWifi, so callers cannot assume the disconnect has
        // finished when this returns.
        ExcutorServiceManager.cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
        L.d("disconnectCameraWifi ");
        String connectedWifiSsid = getWifiAdmin().getSSID();
        // Only forgets and disconnects when the connected network passes isCameraWifi; quotes are
        // stripped from the SSID before forget.
        if (connectedWifiSsid != null &&
                isCameraWifi(connectedWifiSsid, getWifiAdmin().getBSSID())) {
            getWifiAdmin().forget(connectedWifiSsid.replace("\"", ""));
            getWifiAdmin().disconnect();
        }

            // Reconnects to the SSID saved by connectToCameraWifi unless it is the network that
            // was connected at the start.
            if(lastWifiSSID != null && !lastWifiSSID.equals(connectedWifiSsid)) {
                getWifiAdmin().conntectToEnableWifi(lastWifiSSID);
        }
        }
        });
    }

    /**
     * Runs on the calling thread, unlike disconnectCameraWifi, and passes the BSSID rather than an
     * SSID to forget.
     */
    public void disconnectMirrorWifi() {
        L.d("disconnectCameraWifi ");
        String BSSID = getWifiAdmin().getBSSID();
        if (BSSID != null && isMirrorWifi(BSSID)) {
            getWifiAdmin().forget(BSSID);
            getWifiAdmin().disconnect();
        }

        // Unlike disconnectCameraWifi, reconnects to lastWifiSSID whenever it is set, without
        // comparing it to the current network.
        if (lastWifiSSID != null) {
            getWifiAdmin().conntectToEnableWifi(lastWifiSSID);
        }
    }
    
    public void disconnectWifi() {
    	if(getWifiAdmin() != null) {
			getWifiAdmin().disconnect();
    	}
    }
    
    public void closeWifi() {
    	getWifiAdmin().closeWifi();
    }
    
    public void forgetAllCameraWifi() {
		// Iterates every CameraDevice stored in Realm; each wifiSsid must be non-null because
		// replace is called on it directly.
		for(Iterator iterator = RealmHelper.getInstance().getAllObjects(CameraDevice.class).iterator(); iterator.hasNext();) {
			CameraDevice cameraDevice = (CameraDevice) iterator.next();
			forgetSSID(cameraDevice.realmGet$wifiSsid().replace("\"", ""));
		}
    }

    public void forgetAllCameraWifiAsync() {
        // Runs on the io scheduler and logs any throwable instead of propagating it.
        // disconnectCameraWifi only queues its work, so the forget loop below may run before that
        // disconnect completes.
        Observable.just(1).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(value -> {
            //先移除当前连接的wifi
            if(WifiHelper.getInstance().isMirrorWifiConnected()) {
                WifiHelper.getInstance().disconnectMirrorWifi();
            }
            if(WifiHelper.getInstance().isCameraWifiConnected(context)) {
                WifiHelper.getInstance().disconnectCameraWifi();
            }
            for(CameraDevice cameraDevice: CameraDeviceManager.getInstance().getLocalDeviceList()) {
                forgetSSID(cameraDevice.realmGet$wifiSsid().replace("\"", ""));
            }
        }, throwable -> {
            L.e( "forgetAllCameraWifiAsync fail throwable:" + throwable.getMessage());
        });
    }
    
    public boolean forgetSSID(String ssid) {
    	if(getWifiAdmin() != null) {
    		return getWifiAdmin().forget(ssid);
    	}
    	
    	return false;
    }

    /**
     * True only when the current connection info looks like a camera hotspot and Wi-Fi reports
     * CONNECTED.
     */
    public boolean isCameraWifiConnected(Context context) {
        return isCameraWifi(context) && isWifiConnected();
    }

    private boolean isCameraWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        return isCameraWifi(info);
    }
    
    /**
     * Compares the connected BSSID with the stored device MAC using exact, case-sensitive equals,
     * so "aa:bb:cc:dd:ee:ff" and "AA:BB:CC:DD:EE:FF" do not match.
     */
    public boolean isSpecificCameraWifi(Context context, String deviceMac) {
		if (!isWifiConnected()) {
			// 如果wifi没有连接, 直接返回false
			return false;
		}

    	if (TextUtils.isEmpty(deviceMac)) {
			return false;
		}
    	
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        
		if (info != null && !TextUtils.isEmpty(info.getBSSID())) {
			L.d("WifiHelper"+"  isSpecificCameraWifi" + "   info.getBSSID():" + info.getBSSID() + "    deviceMac:" + deviceMac);
			return info.getBSSID().equals(deviceMac);
		} else {
			return false;
		}
        
    }
    
    public boolean isSpecificCameraWifi(Context context, CameraDevice cameraDevice) {
    	if (cameraDevice == null) {
    		return false;
    	}
    	
    	return isSpecificCameraWifi(context, cameraDevice.realmGet$deviceMac());
    }
    

    /**
     * Emits exactly one Boolean then completes; no scheduler is set here, so the check runs on
     * whichever thread subscribes.
     */
    public Observable<Boolean> isSpecificCameraWifiAsync(Context context,CameraDevice cameraDevice) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(isSpecificCameraWifi(context, cameraDevice));
                subscriber.onCompleted();
            }
        });
    }
    
    public Observable<Boolean> isSpecificCameraWifiAsync(Context context,String deviceMac) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
            	subscriber.onNext(isSpecificCameraWifi(context, deviceMac));
                subscriber.onCompleted();
            }
        });
    }
    

    public boolean isCameraWifi(WifiInfo info) {
        if (info == null) {
            return false;
        }

        return isCameraWifi(info.getSSID(), info.getBSSID());


    }

    /**
     * Accepts any of three signs: an SSID starting with "YI" or "TF", an SSID that splits on '-'
     * into two parts with an 8-character second part, or a BSSID accepted by either DeviceUtil
     * check. Example: "CAM-1A2B3C4D" splits into "CAM" and "1A2B3C4D", so it returns true.
     */
    public boolean isCameraWifi(String ssid, String bssid) {
        if (ssid != null) {
            // Connection info reports SSIDs wrapped in double quotes, so they are removed before
            // the prefix and split checks.
            ssid = ssid.replace("\"", "");

            if (ssid.startsWith("YI") || ssid.startsWith("TF")) {
                return true;
            }
            
            // String.split drops trailing empty parts, so "A-B-" also yields two parts here.
            String[] ssidArray = ssid.split("-");
            if (ssid.contains("-") && ssidArray.length == 2 && ssidArray[1].length() == 8) {
            	return true;
            }
        }

        if (bssid != null && DeviceUtil.isMacAddressCorrect(bssid)) {
            return true;
        } else if (bssid != null && DeviceUtil.isMacAddress(bssid)) {
            return true;
        }

        return false;
    }
    
    /**
     * Returns false when initInstance has not been called; otherwise requires both a detailed
     * state of CONNECTED and isConnected on the mobile network.
     */
    public boolean isMobileConnected() {
        boolean result = false;
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            result = networkInfo != null
                    && networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED
                    && networkInfo.isConnected();
        }
        return result;
    }

    public boolean isWifiConnected() {
        boolean result = false;
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            result = networkInfo != null
                    && networkInfo.getDetailedState().equals(NetworkInfo.DetailedState.CONNECTED)
                    && networkInfo.isConnected();
        }

        return result;
    }

    /**
     * True only for a connected Wi-Fi that is not a camera hotspot.
     */
    public boolean isWifiAvailable() {
        if (context == null || !isWifiConnected()) {
            return false;
        } else if (isCameraWifi(context)){
            return false;
        } else {
            return true;
        }
    }

    public boolean isNetWorkConnected() {
        return isWifiConnected() || isMobileConnected();
    }

    /**
     * A phone on mobile data but joined to a camera hotspot still returns false here.
     */
    public boolean isInternetConnected() {
        return isNetWorkConnected() && !isCameraWifiConnected(context);
    }

    public boolean isDataConnect() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int state = manager.getDataState();
        return TelephonyManager.DATA_CONNECTED == state;
    }
    /**
     * Cached ConnectivityManager, filled by initConnectivityManager and also used as the lock for
     * registering and unregistering the callback.
     */
    private ConnectivityManager sCM;



    /**
     * Throws IllegalStateException rather than returning when the service is unavailable, so the
     * register and unregister paths stop before using sCM.
     */
    private void initConnectivityManager() {
        if (sCM == null) {
            sCM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			L.d("WifiHelper"+",initConnectivityManager");

            if (sCM == null) {
                throw new IllegalStateException("Bad luck,ConnectivityService not started");
            }
        }
    }

    /**
     * Set by PinningNetworkCallback.onAvailable and cleared on onLost or
     * unRegisterPinningNetworkCallback; null means no matching network is currently known.
     */
    private Network mPinnedNetwork;


    public Network getPinnedNetwork() {
        return mPinnedNetwork;
    }



    //判断是否连接了镜像设备的wifi热点
    public boolean isMirrorWifiConnected() {
        return isMirrorWifi(context) && isWifiConnected();
    }

    private boolean isMirrorWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        return isMirrorWifi(info);
    }


    public boolean isMirrorWifi(WifiInfo info) {
        if (info == null) {
            return false;
        }

        return isMirrorWifi(info.getBSSID());
    }

    /**
     * Matches only the listed lowercase prefixes with case-sensitive startsWith, so an upper-case
     * BSSID such as "10:FA:CE:B..." returns false.
     */
    public boolean isMirrorWifi(String bssid) {
        if (bssid == null) {
            return false;
        }

        if (bssid.startsWith("10:fa:ce:b")
                || bssid.startsWith("12:fa:ce:b")
                || bssid.startsWith("58:70:c6:fa")
                || bssid.startsWith("58:70:c6:fe")
                || bssid.startsWith("5a:70:c6:fa")
                || bssid.startsWith("5a:70:c6:fe")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Linear search by exact BSSID equality; an empty device list returns false.
     */
    public boolean isUserWifi(ScanResult item, List<CameraDevice> userDiyWifiList) {
        boolean flag = false;
        for(CameraDevice cameraDevice:userDiyWifiList) {
            if(item.BSSID.equals(cameraDevice.toCameraWifi().realmGet$bssid())){
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Filters one scan result list by isMirrorWifi, not by isCameraWifi.
     */
    public List<ScanResult> getYiWifiList() {
        List<ScanResult> yiWifiList = new ArrayList<>();
        List<ScanResult> scanResultList = getWifiAdmin().getWifiList();
        for(ScanResult item : scanResultList) {
            if (isMirrorWifi(item.BSSID)) {
                yiWifiList.add(item);
            }
        }

        return yiWifiList;
    }

    private class PinningNetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
			L.d("WifiHelper"+"onAvailable network " + network);

            mPinnedNetwork = network;

            NetworkUtil.init(network);
            Glide.get(context).register(GlideCameraUrl.class, InputStream.class, new CameraFactory());
            BusUtil.postEvent(new PinnedNetworkAvailableEvent(network));

            L.d("WifiHelper"+"Wifi alternate reality enabled on network " + network);
        }


        @Override
        public void onLost(Network network) {
			L.d("WifiHelper"+"onLost network " + network);
			L.d("WifiHelper"+"Wifi alternate reality disabled on network " + network);
            mPinnedNetwork = null;
            unregisterPinningNetworkCallback();
        }
    }

    public void unRegisterPinningNetworkCallback() {
        mPinnedNetwork = null;
        unregisterPinningNetworkCallback();
    }
    private PinningNetworkCallback mNetworkCallback;
    /**
     * The request asks for Wi-Fi transport with the internet capability removed, so hotspots
     * without internet access still trigger onAvailable.
     */
    private void registerPinningNetworkCallback() {
        initConnectivityManager();

        synchronized (sCM) {
            // Guarded by the field so only one callback is registered. The field is assigned
            // before registering, so it stays set even when registration throws SecurityException,
            // and later calls skip registration until unregister clears it.
            if (mNetworkCallback == null) {
                NetworkRequest request = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)//指定wifi传输类型
                        .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)//去掉internet能力要求
                        .build();
				L.d("WifiHelper"+",registerPinningNetworkCallback PinningNetworkCallback");
				
                mNetworkCallback = new PinningNetworkCallback();
                try {
                    sCM.registerNetworkCallback(request, mNetworkCallback);
                } catch (SecurityException revokedPermission) {
                    L.d("WifiHelper"+ "Failed to register network callback");
                }
            }
        }
    }

    /**
     * Clears the field even when unregistering throws, so a later register call installs a fresh
     * callback.
     */
    private void unregisterPinningNetworkCallback() {
        initConnectivityManager();
        synchronized (sCM) {
            if (mNetworkCallback != null) {
                try {
                    sCM.unregisterNetworkCallback(mNetworkCallback);
                } catch (SecurityException revokedPermission) {
                    L.d("WifiHelper"+ "Failed to unregister network callback");
                }

                mNetworkCallback = null;
            }
        }
    }

    private CameraWifi mCurrentCameraWifi;
    public CameraWifi getCurrentCameraWifi() {
        return mCurrentCameraWifi;
    }

    public void setCurrentCameraWifi(CameraWifi cameraWifi) {
        this.mCurrentCameraWifi = cameraWifi;
    }

    public static boolean isPatternPsw(String psw) {
        // Accepts 8 to 20 ASCII letters or digits: "abc12345" matches, "abc 1234" and "abc1234" do
        // not; a null argument throws.
        String regex = "^[0-9A-Za-z]{8,20}$";
        return Pattern.compile(regex).matcher(psw).matches();
    }

    public static boolean isPatternSsid(String ssid) {
        // Accepts 1 to 20 ASCII letters, digits, hyphens or underscores, such as "YI_Cam-01";
        // spaces or an empty string fail.
        String regex = "^[-0-9A-Za-z_]{1,20}$";
        return Pattern.compile(regex).matcher(ssid).matches();
    }
}
