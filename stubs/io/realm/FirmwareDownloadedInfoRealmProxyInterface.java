// Replacement for Realm 3.x: the accessor interface its annotation processor would generate for FirmwareDownloadedInfo.
package io.realm;

public interface FirmwareDownloadedInfoRealmProxyInterface {
    String realmGet$cameraType();
    String realmGet$firmwareVersion();
    String realmGet$hardwareVersion();
    String realmGet$id();
    String realmGet$savePath();
    String realmGet$updateContent();
    void realmSet$cameraType(String cameraType);
    void realmSet$firmwareVersion(String firmwareVersion);
    void realmSet$hardwareVersion(String hardwareVersion);
    void realmSet$id(String id);
    void realmSet$savePath(String savePath);
    void realmSet$updateContent(String updateContent);
}
