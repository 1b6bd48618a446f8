/*
 * Realm-persisted mirror device record that can also be passed between Android components as a
 * Parcelable. Apart from the realm accessors, the code reaches the private fields only through
 * getters and setters that forward to realmGet$ and realmSet$. This includes writeToParcel, the
 * Parcel constructor and toCameraDevice. toCameraDevice converts the record into a CameraDevice,
 * copying identity, login and owner fields and choosing a deviceType code from productType.
 */
package com.syvolin.carcamerabase.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.MirrorDeviceRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class MirrorDevice extends RealmObject implements Parcelable, MirrorDeviceRealmProxyInterface {

    /**
     * productType values, the same numbers CameraDevice declares; toCameraDevice also handles 3
     * and 4, which have no constant here.
     */
    public static final int DEVICE_DEFAULT = 0;
    public static final int DEVICE_SIMPLE = 1;
    public static final int DEVICE_C18 = 2;

    /**
     * Not a Realm primary key, and not copied by toCameraDevice.
     */
    private int id;
    private String serverString;
    private String appParam;
    private String imei;
    private String name;
    private String ipcParam;
    /**
     * Copied to CameraDevice.p2pId, just as password is copied to p2pPwd.
     */
    private String p2pid;
    private String password;
    private int productType;
    private boolean online;
    private int userId;

    /**
     * Calling the accessor instead of the field lets a Realm proxy supply stored values.
     */
    public int getProductType() {
        return realmGet$productType();
    }

    public void setProductType(int productType) {
        realmSet$productType(productType);
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getServerString() {
        return realmGet$serverString();
    }

    public void setServerString(String serverString) {
        realmSet$serverString(serverString);
    }

    public String getAppParam() {
        return realmGet$appParam();
    }

    public void setAppParam(String appParam) {
        realmSet$appParam(appParam);
    }

    public String getImei() {
        return realmGet$imei();
    }

    public void setImei(String imei) {
        realmSet$imei(imei);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getIpcParam() {
        return realmGet$ipcParam();
    }

    public void setIpcParam(String ipcParam) {
        realmSet$ipcParam(ipcParam);
    }

    public String getP2pid() {
        return realmGet$p2pid();
    }

    public void setP2pid(String p2pid) {
        realmSet$p2pid(p2pid);
    }

    public String getPassword() {
        return realmGet$password();
    }

    public void setPassword(String password) {
        realmSet$password(password);
    }

    public boolean isOnline() {
        return realmGet$online();
    }

    public void setOnline(boolean online) {
        realmSet$online(online);
    }

    public int getUserId() {
        return realmGet$userId();
    }

    public void setUserId(int userId) {
        realmSet$userId(userId);
    }

    /**
     * Write order must match the Parcel constructor: id, userId, the seven strings, online, then
     * productType.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(getId());
        parcel.writeInt(getUserId());
        parcel.writeString(getServerString());
        parcel.writeString(getAppParam());
        parcel.writeString(getImei());
        parcel.writeString(getName());
        parcel.writeString(getIpcParam());
        parcel.writeString(getP2pid());
        parcel.writeString(getPassword());
        // online travels as one byte, 1 for true and 0 for false; the constructor treats any
        // nonzero byte as true.
        parcel.writeByte(isOnline() ? (byte) 1 : (byte) 0);
        parcel.writeInt(getProductType());
    }

    /**
     * Realm needs a public no-argument constructor; the proxy check injects context only for
     * Realm's subclass.
     */
    public MirrorDevice() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reads the fields in writeToParcel's order.
     */
    protected MirrorDevice(Parcel parcel) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Each read goes through a setter, so values land via realmSet$ just as an ordinary
        // assignment would.
        setId(parcel.readInt());
        setUserId(parcel.readInt());
        setServerString(parcel.readString());
        setAppParam(parcel.readString());
        setImei(parcel.readString());
        setName(parcel.readString());
        setIpcParam(parcel.readString());
        setP2pid(parcel.readString());
        setPassword(parcel.readString());
        setOnline(parcel.readByte() != 0);
        // productType is both the last value read and the last written. A new field must go at the
        // same position in both methods, or every later value shifts.
        setProductType(parcel.readInt());
    }

    /**
     * Android requires this static CREATOR field to rebuild a Parcelable. createFromParcel
     * delegates to the Parcel constructor, and newArray allocates an array of nulls of the given
     * size.
     */
    public static final Parcelable.Creator<MirrorDevice> CREATOR = new Parcelable.Creator<MirrorDevice>() {
        @Override
        public MirrorDevice createFromParcel(Parcel source) {
            return new MirrorDevice(source);
        }

        @Override
        public MirrorDevice[] newArray(int size) {
            return new MirrorDevice[size];
        }
    };

    /**
     * Builds a new unmanaged CameraDevice in which imei becomes deviceSn, name becomes deviceNick,
     * p2pid and password become the P2P login, and cameraType is always the mirror constant. id,
     * serverString, appParam, ipcParam and online are not carried over, and the Wi-Fi fields stay
     * null.
     */
    public CameraDevice toCameraDevice() {
        CameraDevice cameraDevice = new CameraDevice();
        cameraDevice.realmSet$deviceSn(getImei());
        cameraDevice.realmSet$deviceNick(getName());
        cameraDevice.realmSet$p2pId(getP2pid());
        cameraDevice.realmSet$p2pPwd(getPassword());
        cameraDevice.realmSet$cameraType(CameraDevice.CAMERA_TYPE_MIRROR);
        cameraDevice.realmSet$productType(getProductType());
        cameraDevice.realmSet$userId(getUserId());
        // Maps productType onto a deviceType code: 0 gives C20, 1 gives C20M, 2 gives C18, 3 gives
        // T6 and 4 gives T8. Any other value, such as 5, matches no case and leaves deviceType
        // null, so every isC... predicate on the result is false.
        switch (getProductType()) {
            case DEVICE_DEFAULT:
                cameraDevice.realmSet$deviceType(CameraDevice.TYPE_C20);
                break;
            case DEVICE_SIMPLE:
                cameraDevice.realmSet$deviceType(CameraDevice.TYPE_C20M);
                break;
            case DEVICE_C18:
                cameraDevice.realmSet$deviceType(CameraDevice.TYPE_C18);
                break;
            case 3:
                cameraDevice.realmSet$deviceType(CameraDevice.TYPE_T6);
                break;
            case 4:
                cameraDevice.realmSet$deviceType(CameraDevice.TYPE_T8);
                break;
        }
        return cameraDevice;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String realmGet$appParam() {
        return appParam;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$imei() {
        return imei;
    }

    @Override
    public String realmGet$ipcParam() {
        return ipcParam;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public boolean realmGet$online() {
        return online;
    }

    @Override
    public String realmGet$p2pid() {
        return p2pid;
    }

    @Override
    public String realmGet$password() {
        return password;
    }

    @Override
    public int realmGet$productType() {
        return productType;
    }

    @Override
    public String realmGet$serverString() {
        return serverString;
    }

    @Override
    public int realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$appParam(String appParam) {
        this.appParam = appParam;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$imei(String imei) {
        this.imei = imei;
    }

    @Override
    public void realmSet$ipcParam(String ipcParam) {
        this.ipcParam = ipcParam;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$online(boolean online) {
        this.online = online;
    }

    @Override
    public void realmSet$p2pid(String p2pid) {
        this.p2pid = p2pid;
    }

    @Override
    public void realmSet$password(String password) {
        this.password = password;
    }

    @Override
    public void realmSet$productType(int productType) {
        this.productType = productType;
    }

    @Override
    public void realmSet$serverString(String serverString) {
        this.serverString = serverString;
    }

    @Override
    public void realmSet$userId(int userId) {
        this.userId = userId;
    }
}
