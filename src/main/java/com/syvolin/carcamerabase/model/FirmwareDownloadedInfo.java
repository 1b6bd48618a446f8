/*
 * Realm-persisted record of downloaded firmware for one camera type and hardware version, holding
 * the firmware version, update content and save path. Its primary key comes from generateId, built
 * from camera type and hardware version, so a later download for the same pair carries the same
 * key as the earlier one. The full constructor derives that key itself, while the empty
 * constructor leaves it null.
 */
package com.syvolin.carcamerabase.model;

import io.realm.FirmwareDownloadedInfoRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class FirmwareDownloadedInfo extends RealmObject implements FirmwareDownloadedInfoRealmProxyInterface {

    public String cameraType;
    public String hardwareVersion;
    public String firmwareVersion;
    public String updateContent;
    public String savePath;
    @PrimaryKey
    public String id; //id=相机类型_硬件版本号

    public FirmwareDownloadedInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public FirmwareDownloadedInfo(String cameraType, String hardwareVersion,
                                  String firmwareVersion, String updateContent, String savePath) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // generateId works from the arguments rather than the fields, so setting the id before the
        // other fields is harmless.
        realmSet$id(generateId(cameraType, hardwareVersion));
        realmSet$cameraType(cameraType);
        realmSet$hardwareVersion(hardwareVersion);
        realmSet$firmwareVersion(firmwareVersion);
        realmSet$updateContent(updateContent);
        realmSet$savePath(savePath);
    }

    /**
     * Joins the two parts with an underscore; for example, dashcam and V2 give dashcam_V2. A null
     * part becomes the text null, so a null hardware version gives dashcam_null.
     */
    public static String generateId(String cameraType, String hardwareVersion) {

        return cameraType + "_" + hardwareVersion;
    }

    @Override
    public String realmGet$cameraType() {
        return cameraType;
    }

    @Override
    public String realmGet$firmwareVersion() {
        return firmwareVersion;
    }

    @Override
    public String realmGet$hardwareVersion() {
        return hardwareVersion;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$savePath() {
        return savePath;
    }

    @Override
    public String realmGet$updateContent() {
        return updateContent;
    }

    @Override
    public void realmSet$cameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    @Override
    public void realmSet$firmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    @Override
    public void realmSet$hardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$savePath(String savePath) {
        this.savePath = savePath;
    }

    @Override
    public void realmSet$updateContent(String updateContent) {
        this.updateContent = updateContent;
    }
}
