// Replacement for Realm 3.x: the accessor interface its annotation processor would generate for CameraWifi.
package io.realm;

public interface CameraWifiRealmProxyInterface {
    String realmGet$bssid();
    String realmGet$password();
    String realmGet$ssid();
    void realmSet$bssid(String bssid);
    void realmSet$password(String password);
    void realmSet$ssid(String ssid);
}
