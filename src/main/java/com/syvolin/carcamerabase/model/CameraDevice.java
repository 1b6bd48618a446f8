/*
 * Realm-persisted, Serializable record of a paired camera, keyed by serial number. It holds type
 * codes, owner, Wi-Fi credentials, software and hardware versions, and a peer-to-peer login. The
 * constants give the values stored in cameraType and deviceType, and the is... predicates compare
 * those fields against them through the realmGet$ accessors. toCameraWifi copies the stored Wi-Fi
 * fields into a separate CameraWifi object. Records converted from a MirrorDevice arrive with
 * cameraType set to the mirror value and a deviceType chosen from productType.
 */
package com.syvolin.carcamerabase.model;

import io.realm.CameraDeviceRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class CameraDevice extends RealmObject implements Serializable, CameraDeviceRealmProxyInterface {

    /**
     * Values of cameraType, tested by isDashcam, isCarmirror and isSmartBox.
     */
    public static final String CAMERA_TYPE_DASH = "dashcam";
    public static final String CAMERA_TYPE_MIRROR = "carmirror";
    public static final String CAMERA_TYPE_SMARTBOX = "smartbox";

    /**
     * Values of productType; MirrorDevice declares the same three numbers and maps them, plus 3
     * and 4, onto deviceType codes.
     */
    public static final int DEVICE_DEFAULT = 0;
    public static final int DEVICE_SIMPLE = 1;
    public static final int DEVICE_C18 = 2;

    /**
     * Values of deviceType, tested by the isC... predicates; TYPE_QZ, T6 and T8 have no predicate
     * here.
     */
    public static final String TYPE_C20 = "C20";
    public static final String TYPE_C15 = "C15";
    public static final String TYPE_C10 = "C10";
    public static final String TYPE_C20M = "C20M";
    public static final String TYPE_C12 = "C12";
    public static final String TYPE_C1A = "C1A";
    public static final String TYPE_C1B = "C1B";
    public static final String TYPE_C1C = "C1C";
    public static final String TYPE_C1Z = "C1Z";
    /**
     * Its value is the full text TYPE_QZ rather than a short code, so a deviceType compared to it
     * must hold exactly that string.
     */
    public static final String TYPE_QZ = "TYPE_QZ";
    public static final String TYPE_C18 = "C18";

    public static final String TYPE_T6 = "T6";
    public static final String TYPE_T8 = "T8";

    /**
     * Primary key, so Realm keeps one record per serial number; MirrorDevice.toCameraDevice fills
     * it from the device IMEI.
     */
    @PrimaryKey
    public String deviceSn;
    public String deviceType;
    public int productType;
    public int userId;
    public String deviceNick;
    public String deviceMac;

    public String wifiSsid;
    public String wifiPsw;
    public String cameraType;
    public String deviceSwVersion;
    public String deviceHwVersion;

    public String p2pId;
    public String p2pPwd;
    public String p2pServerString;
    public CameraDevice() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Each predicate calls equals on the constant, so a null field returns false instead of
     * throwing.
     */
    public boolean isDashcam() {
        return CAMERA_TYPE_DASH.equals(realmGet$cameraType());
    }

    public boolean isCarmirror() {
        return CAMERA_TYPE_MIRROR.equals(realmGet$cameraType());
    }

    public boolean isSmartBox() {
        return CAMERA_TYPE_SMARTBOX.equals(realmGet$cameraType());
    }

    /**
     * True for either of two codes; a C12 device gives true here and in isC12, but false in isC1A.
     */
    public boolean isC12orC1A() {
        return TYPE_C12.equals(realmGet$deviceType()) || TYPE_C1A.equals(realmGet$deviceType());
    }

    public boolean isC12() {
        return TYPE_C12.equals(realmGet$deviceType());
    }

    public boolean isC1A() {
        return TYPE_C1A.equals(realmGet$deviceType());
    }

    public boolean isC1B() {
        return TYPE_C1B.equals(realmGet$deviceType());
    }

    public boolean isC1Z() {
        return TYPE_C1Z.equals(realmGet$deviceType());
    }

    public boolean isC15() {
        return TYPE_C15.equals(realmGet$deviceType());
    }

    public boolean isC10() {
        return TYPE_C10.equals(realmGet$deviceType());
    }

    public boolean isC20M() {
        return TYPE_C20M.equals(realmGet$deviceType());
    }

    public boolean isC20() {
        return TYPE_C20.equals(realmGet$deviceType());
    }

    public boolean isC18() {
        return TYPE_C18.equals(realmGet$deviceType());
    }

    public boolean isC1C() {
        return TYPE_C1C.equals(realmGet$deviceType());
    }

    /**
     * Passes deviceMac as the bssid argument, which is the middle parameter of CameraWifi's
     * constructor. For example, ssid X, MAC M and password P give a CameraWifi with ssid X, bssid
     * M and password P. The result is a new object created with new, so it is not stored in Realm.
     */
    public CameraWifi toCameraWifi() {
        return new CameraWifi(realmGet$wifiSsid(), realmGet$deviceMac(), realmGet$wifiPsw());
    }

    /**
     * These accessors return the raw fields; Realm's proxy subclass routes them to stored data,
     * which is why the predicates above call them rather than reading fields.
     */
    @Override
    public String realmGet$cameraType() {
        return cameraType;
    }

    @Override
    public String realmGet$deviceHwVersion() {
        return deviceHwVersion;
    }

    @Override
    public String realmGet$deviceMac() {
        return deviceMac;
    }

    @Override
    public String realmGet$deviceNick() {
        return deviceNick;
    }

    @Override
    public String realmGet$deviceSn() {
        return deviceSn;
    }

    @Override
    public String realmGet$deviceSwVersion() {
        return deviceSwVersion;
    }

    @Override
    public String realmGet$deviceType() {
        return deviceType;
    }

    @Override
    public String realmGet$p2pId() {
        return p2pId;
    }

    @Override
    public String realmGet$p2pPwd() {
        return p2pPwd;
    }

    @Override
    public String realmGet$p2pServerString() {
        return p2pServerString;
    }

    @Override
    public int realmGet$productType() {
        return productType;
    }

    @Override
    public int realmGet$userId() {
        return userId;
    }

    @Override
    public String realmGet$wifiPsw() {
        return wifiPsw;
    }

    @Override
    public String realmGet$wifiSsid() {
        return wifiSsid;
    }

    @Override
    public void realmSet$cameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    @Override
    public void realmSet$deviceHwVersion(String deviceHwVersion) {
        this.deviceHwVersion = deviceHwVersion;
    }

    @Override
    public void realmSet$deviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    @Override
    public void realmSet$deviceNick(String deviceNick) {
        this.deviceNick = deviceNick;
    }

    @Override
    public void realmSet$deviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    @Override
    public void realmSet$deviceSwVersion(String deviceSwVersion) {
        this.deviceSwVersion = deviceSwVersion;
    }

    @Override
    public void realmSet$deviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public void realmSet$p2pId(String p2pId) {
        this.p2pId = p2pId;
    }

    @Override
    public void realmSet$p2pPwd(String p2pPwd) {
        this.p2pPwd = p2pPwd;
    }

    @Override
    public void realmSet$p2pServerString(String p2pServerString) {
        this.p2pServerString = p2pServerString;
    }

    @Override
    public void realmSet$productType(int productType) {
        this.productType = productType;
    }

    @Override
    public void realmSet$userId(int userId) {
        this.userId = userId;
    }

    @Override
    public void realmSet$wifiPsw(String wifiPsw) {
        this.wifiPsw = wifiPsw;
    }

    @Override
    public void realmSet$wifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }
}
