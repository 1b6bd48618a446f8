// Replacement for Realm 3.x: the accessor interface its annotation processor would generate for CameraDevice.
package io.realm;

public interface CameraDeviceRealmProxyInterface {
    String realmGet$cameraType();
    String realmGet$deviceHwVersion();
    String realmGet$deviceMac();
    String realmGet$deviceNick();
    String realmGet$deviceSn();
    String realmGet$deviceSwVersion();
    String realmGet$deviceType();
    String realmGet$p2pId();
    String realmGet$p2pPwd();
    String realmGet$p2pServerString();
    int realmGet$productType();
    int realmGet$userId();
    String realmGet$wifiPsw();
    String realmGet$wifiSsid();
    void realmSet$cameraType(String cameraType);
    void realmSet$deviceHwVersion(String deviceHwVersion);
    void realmSet$deviceMac(String deviceMac);
    void realmSet$deviceNick(String deviceNick);
    void realmSet$deviceSn(String deviceSn);
    void realmSet$deviceSwVersion(String deviceSwVersion);
    void realmSet$deviceType(String deviceType);
    void realmSet$p2pId(String p2pId);
    void realmSet$p2pPwd(String p2pPwd);
    void realmSet$p2pServerString(String p2pServerString);
    void realmSet$productType(int productType);
    void realmSet$userId(int userId);
    void realmSet$wifiPsw(String wifiPsw);
    void realmSet$wifiSsid(String wifiSsid);
}
