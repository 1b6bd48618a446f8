/*
 * Realm-persisted, Serializable Wi-Fi credential set that Gson maps to and from JSON under the
 * keys ssid and pwd. Both constructors start bssid at an empty string, and the three-argument
 * constructor then overwrites it with the given value.
 */
package com.syvolin.carcamerabase.model;

import com.google.gson.annotations.SerializedName;

import io.realm.CameraWifiRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class CameraWifi extends RealmObject implements Serializable, CameraWifiRealmProxyInterface {

    public static final String DEFUALT_PASSWORD = "1234567890";
    public static final String DEFUALT_PASSWORD_QZ = "12345678";

    @SerializedName("ssid")
    public String ssid;
    @SerializedName("pwd")
    public String password;
    /**
     * Has no SerializedName annotation, so Gson uses the field name bssid as its key.
     */
    public String bssid;

    public CameraWifi() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$bssid("");
    }

    public CameraWifi(String ssid, String bssid, String password) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$bssid("");
        realmSet$ssid(ssid);
        // Replaces the empty string set just above, so passing null here leaves bssid null.
        realmSet$bssid(bssid);
        realmSet$password(password);
    }

    @Override
    public String realmGet$bssid() {
        return bssid;
    }

    @Override
    public String realmGet$password() {
        return password;
    }

    @Override
    public String realmGet$ssid() {
        return ssid;
    }

    @Override
    public void realmSet$bssid(String bssid) {
        this.bssid = bssid;
    }

    @Override
    public void realmSet$password(String password) {
        this.password = password;
    }

    @Override
    public void realmSet$ssid(String ssid) {
        this.ssid = ssid;
    }
}
