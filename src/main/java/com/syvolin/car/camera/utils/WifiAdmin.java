package com.syvolin.car.camera.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.text.TextUtils;

import com.syvolin.carcamerabase.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps WifiManager: switching Wi-Fi, scanning, and joining, enabling and forgetting networks.
 */
public class WifiAdmin {
    public static final int TYPE_NO_PASSWORD = 1;
    public static final int TYPE_WEP = 2;
    public static final int TYPE_WPA = 3;

    private final WifiManager mWifiManager;
    private static ConnectivityManager.NetworkCallback sNetworkCallback;

    public WifiAdmin(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void openWifi() {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    public void closeWifi() {
        if (mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(false);
        }
    }

    public void startScan() {
        mWifiManager.startScan();
    }

    /**
     * The last scan results, as a list the caller may change.
     */
    public List<ScanResult> getWifiList() {
        List<ScanResult> results = mWifiManager.getScanResults();
        return results == null ? new ArrayList<>() : new ArrayList<>(results);
    }

    /**
     * SSID of the connected network, in quotes as Android reports it.
     */
    public String getSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info == null ? null : info.getSSID();
    }

    public String getBSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }

    /**
     * The saved configuration of the network with this SSID (with or without quotes), or null.
     */
    public WifiConfiguration getWifiConfigure(String ssid) {
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        if (configs == null || ssid == null) {
            return null;
        }
        String quoted = quote(ssid);
        for (WifiConfiguration config : configs) {
            if (quoted.equals(config.SSID)) {
                return config;
            }
        }
        return null;
    }

    /**
     * A new configuration for the network; type is TYPE_NO_PASSWORD, TYPE_WEP or TYPE_WPA.
     */
    public WifiConfiguration createWifiInfo(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quote(ssid);
        if (type == TYPE_NO_PASSWORD) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == TYPE_WEP) {
            config.hiddenSSID = true;
            config.wepKeys[0] = quote(password);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        } else {
            config.preSharedKey = quote(password);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }

    /**
     * Saves the configuration and joins the network; false when either step fails.
     */
    public boolean addAndEnableNetwork(WifiConfiguration config) {
        int netId = mWifiManager.addNetwork(config);
        if (netId == -1) {
            return false;
        }
        return mWifiManager.enableNetwork(netId, true);
    }

    public boolean enableNetwork(WifiConfiguration config) {
        return mWifiManager.enableNetwork(config.networkId, true);
    }

    /**
     * Joins the saved network with this SSID again, e.g. the one used before the camera.
     */
    public boolean conntectToEnableWifi(String ssid) {
        WifiConfiguration config = getWifiConfigure(ssid);
        return config != null && enableNetwork(config);
    }

    /**
     * From Android 10 on, apps may no longer add networks: the system is asked for a
     * connection to this network instead (the user confirms it). The request stays open until the
     * next one so the connection is kept; the camera clients are bound to the network by WifiHelper.
     */
    public void connectByp2p(String ssid, String password, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            addAndEnableNetwork(createWifiInfo(ssid, password, TYPE_WPA));
            return;
        }
        WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
                .setSsid(ssid)
                .setWpa2Passphrase(password)
                .build();
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier)
                .build();
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (sNetworkCallback != null) {
            cm.unregisterNetworkCallback(sNetworkCallback);
        }
        sNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                L.d("WifiAdmin connectByp2p onAvailable " + network);
            }

            @Override
            public void onUnavailable() {
                L.d("WifiAdmin connectByp2p onUnavailable");
            }
        };
        cm.requestNetwork(request, sNetworkCallback);
    }

    public void disconnect() {
        mWifiManager.disconnect();
    }

    /**
     * Removes every saved network with this SSID or BSSID; true when one was found and all of
     * them were removed.
     */
    public boolean forget(String ssidOrBssid) {
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        if (configs == null || TextUtils.isEmpty(ssidOrBssid)) {
            return false;
        }
        String quoted = quote(ssidOrBssid);
        boolean found = false;
        boolean removed = true;
        for (WifiConfiguration config : configs) {
            if (quoted.equals(config.SSID) || ssidOrBssid.equalsIgnoreCase(config.BSSID)) {
                found = true;
                removed &= mWifiManager.removeNetwork(config.networkId);
            }
        }
        if (found) {
            mWifiManager.saveConfiguration();
        }
        return found && removed;
    }

    private static String quote(String ssid) {
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid;
        }
        return "\"" + ssid + "\"";
    }
}
