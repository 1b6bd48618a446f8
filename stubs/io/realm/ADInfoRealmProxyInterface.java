// Replacement for Realm 3.x: the accessor interface its annotation processor would generate for ADInfo.
package io.realm;

public interface ADInfoRealmProxyInterface {
    String realmGet$id();
    String realmGet$linkUrl();
    int realmGet$mediaType();
    String realmGet$mediaUrl();
    int realmGet$showTime();
    void realmSet$id(String id);
    void realmSet$linkUrl(String linkUrl);
    void realmSet$mediaType(int mediaType);
    void realmSet$mediaUrl(String mediaUrl);
    void realmSet$showTime(int showTime);
}
