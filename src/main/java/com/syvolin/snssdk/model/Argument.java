/*
 * Holds one pending upload task as a Realm-stored record: tag, mentions, club, text, file path,
 * thumbnail, media and source codes, and location. The constructors first reset defaults and then
 * apply their arguments through setters. The getters and setters go through the
 * realmGet$/realmSet$ accessors, so a Realm-managed proxy can override them. The nested Manager
 * opens a RealmHelper and uses it to list, save and delete these records by taskId, which serves
 * as the key.
 */
package com.syvolin.snssdk.model;

import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.realm.RealmHelper;
import com.syvolin.snssdk.realm.RetainedAttribute;

import io.realm.ArgumentRealmProxyInterface;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.List;

public class Argument extends RealmObject implements Serializable, ArgumentRealmProxyInterface {

    private String tag; // 带#标签
    /**
     * taskId is the value that Manager sorts by when listing and matches on when deleting, so two
     * tasks with the same id are deleted together.
     */
    @RetainedAttribute(FieldAttribute.PRIMARY_KEY)
    private long taskId;
    private String remindUsers; // 需要提醒的用户（uid，多个用逗号隔开）
    private String clubId; // 俱乐部id
    private String content; // 帖子内容
    private String thumb; // 缩略图名称
    /**
     * Public with no plain getter or setter, so callers read it directly or through
     * realmGet$fileId.
     */
    public String fileId;
    private String userName; //用户名
    private String filePath; //路径
    private int fileType; // 1：视频 2：图片
    private int platform; // 1:拍摄录像，2：单张上传，3：多张上传
    private int origin; // 来源(原创 0 转发 1),默认是0
    /**
     * Reached only through realmGet$tempFile and realmSet$tempFile; no public accessor exists.
     */
    private String tempFile; // 视频缓存路径
    private String exifInfo; // 图片中的exif信息
    // 详细介绍
    private String title;
    //地理位置
    private double latitude;
    /**
     * latitude and longitude are never set by a constructor, so they stay 0.0 until setLatitude or
     * setLongitude is called.
     */
    private double longitude;
    private String locationDesc;

    /**
     * Sets the defaults: tag is the text "[]", remindUsers is empty, exifInfo is null, and the
     * three codes are 0.
     */
    public Argument() {
        // Only a managed proxy subclass takes this branch. It has to run before the setter calls
        // below, because those calls are virtual and reach the proxy's overrides.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$tag("[]");
        realmSet$remindUsers("");
        realmSet$exifInfo(null);
        realmSet$origin(0);
        realmSet$fileType(0);
        realmSet$platform(0);
    }

    /**
     * fileType and origin are reset to 0 and then overwritten, so they end up as the arguments.
     * For example, ("/v.mp4", "t", 1, 0, 1) gives fileType 1, origin 0, platform 1 and tag "[]".
     */
    public Argument(String path, String title, int fileType, int origin, int platform) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$tag("[]");
        realmSet$remindUsers("");
        realmSet$exifInfo(null);
        realmSet$origin(0);
        realmSet$fileType(0);
        realmSet$platform(0);
        this.setFilePath(path);
        this.setTitle(title);
        realmSet$fileType(fileType);
        realmSet$origin(origin);
        this.setPlatform(platform);
    }

    /**
     * platform is not a parameter here, so it keeps the default 0, and title stays null.
     */
    public Argument(String path, int fileType, String thumb, int origin) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$tag("[]");
        realmSet$remindUsers("");
        realmSet$exifInfo(null);
        realmSet$origin(0);
        realmSet$fileType(0);
        realmSet$platform(0);
        this.setFilePath(path);
        realmSet$fileType(fileType);
        this.setThumb(thumb);
        realmSet$origin(origin);
    }

    /**
     * Same as the five-argument form but without a title, which therefore stays null.
     */
    public Argument(String path, int fileType, int origin, int platform) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$tag("[]");
        realmSet$remindUsers("");
        realmSet$exifInfo(null);
        realmSet$origin(0);
        realmSet$fileType(0);
        realmSet$platform(0);
        this.setFilePath(path);
        realmSet$fileType(fileType);
        realmSet$origin(origin);
        this.setPlatform(platform);
    }

    /**
     * The parameter order is origin and then fileType, the reverse of the other constructors.
     * Because both are int, passing them swapped still compiles and silently stores the wrong
     * codes.
     */
    public Argument(String path, String title, String content, String thumb, int origin, int fileType, int platform) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$tag("[]");
        realmSet$remindUsers("");
        realmSet$exifInfo(null);
        realmSet$origin(0);
        realmSet$fileType(0);
        realmSet$platform(0);
        this.setTitle(title);
        this.setContent(content);
        this.setFilePath(path);
        this.setThumb(thumb);
        realmSet$fileType(fileType);
        realmSet$origin(origin);
        this.setPlatform(platform);
    }

    public String getClubId() {
        return realmGet$clubId();
    }

    public void setClubId(String clubId) {
        realmSet$clubId(clubId);
    }

    public long getTaskId() {
        return realmGet$taskId();
    }

    public void setTaskId(long taskId) {
        realmSet$taskId(taskId);
    }

    public double getLatitude() {
        return realmGet$latitude();
    }

    public void setLatitude(double latitude) {
        realmSet$latitude(latitude);
    }

    public double getLongitude() {
        return realmGet$longitude();
    }

    public void setLongitude(double longitude) {
        realmSet$longitude(longitude);
    }

    public String getLocationDesc() {
        return realmGet$locationDesc();
    }

    public void setLocationDesc(String loacDesc) {
        realmSet$locationDesc(loacDesc);
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public String getTag() {
        return realmGet$tag();
    }

    public void setTag(String tag) {
        realmSet$tag(tag);
    }

    public String getRemindUsers() {
        return realmGet$remindUsers();
    }

    public void setRemindUsers(String remindUsers) {
        realmSet$remindUsers(remindUsers);
    }

    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    //    micro blog details thumb
    public String getThumb() {
        return realmGet$thumb();
    }

    public void setThumb(String thumb) {
        realmSet$thumb(thumb);
    }

    public String getUserName() {
        return realmGet$userName();
    }

    public void setUserName(String userName) {
        realmSet$userName(userName);
    }

    public String getFilePath() {
        return realmGet$filePath();
    }

    public void setFilePath(String filePath) {
        realmSet$filePath(filePath);
    }

    /**
     * fileType and origin have no public setter, so after construction they change only through
     * realmSet$fileType or realmSet$origin.
     */
    public int getFileType() {
        return realmGet$fileType();
    }

    public void setPlatform(int platform) {
        realmSet$platform(platform);
    }

    public int getPlatform() {
        return realmGet$platform();
    }

    public int getOrigin() {
        return realmGet$origin();
    }

    public String getExifInfo() {
        return realmGet$exifInfo();
    }

    public void setExifInfo(String exifInfo) {
        realmSet$exifInfo(exifInfo);
    }

    /**
     * These accessors read and write the fields directly. On a managed proxy they are overridden,
     * which is why every public getter and setter above calls them instead of touching the fields.
     */
    @Override
    public String realmGet$clubId() {
        return clubId;
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public String realmGet$exifInfo() {
        return exifInfo;
    }

    @Override
    public String realmGet$fileId() {
        return fileId;
    }

    @Override
    public String realmGet$filePath() {
        return filePath;
    }

    @Override
    public int realmGet$fileType() {
        return fileType;
    }

    @Override
    public double realmGet$latitude() {
        return latitude;
    }

    @Override
    public String realmGet$locationDesc() {
        return locationDesc;
    }

    @Override
    public double realmGet$longitude() {
        return longitude;
    }

    @Override
    public int realmGet$origin() {
        return origin;
    }

    @Override
    public int realmGet$platform() {
        return platform;
    }

    @Override
    public String realmGet$remindUsers() {
        return remindUsers;
    }

    @Override
    public String realmGet$tag() {
        return tag;
    }

    @Override
    public long realmGet$taskId() {
        return taskId;
    }

    @Override
    public String realmGet$tempFile() {
        return tempFile;
    }

    @Override
    public String realmGet$thumb() {
        return thumb;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$userName() {
        return userName;
    }

    @Override
    public void realmSet$clubId(String clubId) {
        this.clubId = clubId;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$exifInfo(String exifInfo) {
        this.exifInfo = exifInfo;
    }

    @Override
    public void realmSet$fileId(String fileId) {
        this.fileId = fileId;
    }

    @Override
    public void realmSet$filePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void realmSet$fileType(int fileType) {
        this.fileType = fileType;
    }

    @Override
    public void realmSet$latitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void realmSet$locationDesc(String locationDesc) {
        this.locationDesc = locationDesc;
    }

    @Override
    public void realmSet$longitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void realmSet$origin(int origin) {
        this.origin = origin;
    }

    @Override
    public void realmSet$platform(int platform) {
        this.platform = platform;
    }

    @Override
    public void realmSet$remindUsers(String remindUsers) {
        this.remindUsers = remindUsers;
    }

    @Override
    public void realmSet$tag(String tag) {
        this.tag = tag;
    }

    @Override
    public void realmSet$taskId(long taskId) {
        this.taskId = taskId;
    }

    @Override
    public void realmSet$tempFile(String tempFile) {
        this.tempFile = tempFile;
    }

    @Override
    public void realmSet$thumb(String thumb) {
        this.thumb = thumb;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$userName(String userName) {
        this.userName = userName;
    }


    /**
     * Owns one RealmHelper and opens it as soon as it is constructed. Every method works through
     * helper or helper.realm, so the helper must be open when they are called; close() hands the
     * release to the helper.
     */
    public static class Manager {
        private RealmHelper helper;

        public Manager() {
            helper = new RealmHelper();
            helper.open();
        }

        public void open() {
            helper.open();
        }

        public void close() {
            helper.close();
        }

        /**
         * Loads every stored task sorted by ascending taskId and returns unmanaged copies from
         * copyFromRealm, so the list can be used after close(). It returns null rather than an
         * empty list when there are no rows or when a ClassCastException is thrown, so callers
         * must check for null.
         */
        public List<Argument> getFailedTask() {
            try {
                RealmResults<Argument> results = helper.getAllObjects(Argument.class).sort("taskId");
                if (results != null && results.size() > 0) {
                    return helper.realm.copyFromRealm(results);
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A null task is ignored; otherwise storing is left entirely to RealmHelper.saveToRealm.
         */
        public void saveFailedTask(final Argument task) {
            if (task == null) {
                return;
            }
            helper.saveToRealm(task);
        }

        public void deleteFailedTask(final Argument task) {
            if (task == null) {
                return;
            }
            // The query uses only the passed object's taskId, so a detached copy from
            // getFailedTask works. Every row with that id is logged and deleted inside one
            // transaction.
            helper.realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmResults<Argument> items = realm.where(Argument.class).equalTo("taskId", task.realmGet$taskId()).findAll();
                    for (Argument item : items) {
                        Logger.print("delete upload task " + item.realmGet$taskId());
                        item.deleteFromRealm();
                    }
                }
            });
        }

        public void deleteAllTask() {
            // Removes every stored task in a single transaction, so either all rows go or none do
            // if the transaction fails.
            helper.realm.executeTransaction(new Realm.Transaction() {

                @Override
                public void execute(Realm realm) {
                    RealmResults<Argument> items = realm.where(Argument.class).findAll();
                    for (Argument item : items) {
                        item.deleteFromRealm();
                    }
                }
            });
        }


    }

}
