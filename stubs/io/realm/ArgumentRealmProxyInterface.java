// Replacement for Realm 3.x: the accessor interface its annotation processor would generate for Argument.
package io.realm;

public interface ArgumentRealmProxyInterface {
    String realmGet$clubId();
    String realmGet$content();
    String realmGet$exifInfo();
    String realmGet$fileId();
    String realmGet$filePath();
    int realmGet$fileType();
    double realmGet$latitude();
    String realmGet$locationDesc();
    double realmGet$longitude();
    int realmGet$origin();
    int realmGet$platform();
    String realmGet$remindUsers();
    String realmGet$tag();
    long realmGet$taskId();
    String realmGet$tempFile();
    String realmGet$thumb();
    String realmGet$title();
    String realmGet$userName();
    void realmSet$clubId(String clubId);
    void realmSet$content(String content);
    void realmSet$exifInfo(String exifInfo);
    void realmSet$fileId(String fileId);
    void realmSet$filePath(String filePath);
    void realmSet$fileType(int fileType);
    void realmSet$latitude(double latitude);
    void realmSet$locationDesc(String locationDesc);
    void realmSet$longitude(double longitude);
    void realmSet$origin(int origin);
    void realmSet$platform(int platform);
    void realmSet$remindUsers(String remindUsers);
    void realmSet$tag(String tag);
    void realmSet$taskId(long taskId);
    void realmSet$tempFile(String tempFile);
    void realmSet$thumb(String thumb);
    void realmSet$title(String title);
    void realmSet$userName(String userName);
}
