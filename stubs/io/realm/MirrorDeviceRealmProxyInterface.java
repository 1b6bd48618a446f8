// Replacement for Realm 3.x: the accessor interface its annotation processor would generate for MirrorDevice.
package io.realm;

public interface MirrorDeviceRealmProxyInterface {
    String realmGet$appParam();
    int realmGet$id();
    String realmGet$imei();
    String realmGet$ipcParam();
    String realmGet$name();
    boolean realmGet$online();
    String realmGet$p2pid();
    String realmGet$password();
    int realmGet$productType();
    String realmGet$serverString();
    int realmGet$userId();
    void realmSet$appParam(String appParam);
    void realmSet$id(int id);
    void realmSet$imei(String imei);
    void realmSet$ipcParam(String ipcParam);
    void realmSet$name(String name);
    void realmSet$online(boolean online);
    void realmSet$p2pid(String p2pid);
    void realmSet$password(String password);
    void realmSet$productType(int productType);
    void realmSet$serverString(String serverString);
    void realmSet$userId(int userId);
}
