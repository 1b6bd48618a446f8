/*
 * Realm-persisted, Serializable record keyed by id, holding a name, size, update time, download
 * address and originMd5Code, all as strings. getDate trims the update time to its first ten
 * characters, and toString builds a log line. The plain getters and setId forward to the Realm
 * accessors, so a managed proxy answers with stored values.
 */
package com.syvolin.carcamerabase.model;

import io.realm.EdogInfoRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class EdogInfo extends RealmObject implements Serializable, EdogInfoRealmProxyInterface {

    @PrimaryKey
    public String id;
    public String name;
    public String size;
    public String updateTime;
    public String downloadUrl;
    public String originMd5Code;

    public EdogInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getDate() {
        // Requires updateTime to have at least ten characters. A shorter value throws
        // StringIndexOutOfBoundsException, and null throws NullPointerException. A
        // sixteen-character value yields only its first ten.
        return realmGet$updateTime().substring(0, 10);
    }

    @Override
    public String toString() {
        // Leaves out id and originMd5Code.
        return "name=" + realmGet$name() + ",size=" + realmGet$size() + ",updateTime=" + realmGet$updateTime()
                + ",downloadUrl=" + realmGet$downloadUrl();
    }

    @Override
    public String realmGet$downloadUrl() {
        return downloadUrl;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$originMd5Code() {
        return originMd5Code;
    }

    @Override
    public String realmGet$size() {
        return size;
    }

    @Override
    public String realmGet$updateTime() {
        return updateTime;
    }

    @Override
    public void realmSet$downloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$originMd5Code(String originMd5Code) {
        this.originMd5Code = originMd5Code;
    }

    @Override
    public void realmSet$size(String size) {
        this.size = size;
    }

    @Override
    public void realmSet$updateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getName() {
        return realmGet$name();
    }

    public String getSize() {
        return realmGet$size();
    }

    public String getUpdateTime() {
        return realmGet$updateTime();
    }

    /**
     * The only setter here; other fields are written through their realmSet$ methods.
     */
    public void setId(String id) {
        realmSet$id(id);
    }
}
