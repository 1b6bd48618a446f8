// Replacement for Realm 3.x: the accessor interface its annotation processor would generate for EdogInfo.
package io.realm;

public interface EdogInfoRealmProxyInterface {
    String realmGet$downloadUrl();
    String realmGet$id();
    String realmGet$name();
    String realmGet$originMd5Code();
    String realmGet$size();
    String realmGet$updateTime();
    void realmSet$downloadUrl(String downloadUrl);
    void realmSet$id(String id);
    void realmSet$name(String name);
    void realmSet$originMd5Code(String originMd5Code);
    void realmSet$size(String size);
    void realmSet$updateTime(String updateTime);
}
